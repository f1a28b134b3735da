/*
 * Connects a ProductLinkHolder to its three-link row: bind finds eight display views and three
 * button containers by resource id, casts them into the holder's fields, and gives each button a
 * debounced click listener that calls link1Clicked, link2Clicked or link3Clicked. The returned
 * InnerUnbinder keeps the three button views, so unbind can remove their listeners and null all
 * eleven fields. unbind may run once per bind; a second call throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ProductLinkHolder$$ViewBinder<T extends ProductLinkHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before the lookups so each button view can be recorded in it as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Every id here is required: a missing one makes findRequiredView throw, with the quoted field
    // name in the message.
    target.productCell = (RelativeLayout) finder.castView(finder.<View>findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    target.link1 = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.link1, "field 'link1'"), R.id.link1, "field 'link1'");
    target.link2 = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.link2, "field 'link2'"), R.id.link2, "field 'link2'");
    target.link3 = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.link3, "field 'link3'"), R.id.link3, "field 'link3'");
    target.link1Image = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.link1Image, "field 'link1Image'"), R.id.link1Image, "field 'link1Image'");
    target.link2Image = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.link2Image, "field 'link2Image'"), R.id.link2Image, "field 'link2Image'");
    target.link3Image = (ImageView) finder.castView(finder.<View>findRequiredView(source, R.id.link3Image, "field 'link3Image'"), R.id.link3Image, "field 'link3Image'");
    target.linkHolder = (LinearLayout) finder.castView(finder.<View>findRequiredView(source, R.id.linkHolder, "field 'linkHolder'"), R.id.linkHolder, "field 'linkHolder'");
    View view;
    // One lookup serves both the link1Btn field and its listener, and the description names both
    // uses.
    view = finder.findRequiredView(source, R.id.link1Btn, "field 'link1Btn' and method 'link1Clicked'");
    target.link1Btn = (RelativeLayout) finder.castView(view, R.id.link1Btn, "field 'link1Btn'");
    unbinder.link1BtnView = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops a click arriving while a
    // previous one is still pending, so a fast double tap calls the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link1Clicked();
      }
    });
    view = finder.findRequiredView(source, R.id.link2Btn, "field 'link2Btn' and method 'link2Clicked'");
    target.link2Btn = (RelativeLayout) finder.castView(view, R.id.link2Btn, "field 'link2Btn'");
    unbinder.link2BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link2Clicked();
      }
    });
    view = finder.findRequiredView(source, R.id.link3Btn, "field 'link3Btn' and method 'link3Clicked'");
    target.link3Btn = (RelativeLayout) finder.castView(view, R.id.link3Btn, "field 'link3Btn'");
    unbinder.link3BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.link3Clicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ProductLinkHolder> implements Unbinder {
    private T target;

    View link1BtnView;

    View link2BtnView;

    View link3BtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first unbind makes any repeat call fail here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.productCell = null;
      target.link1 = null;
      target.link2 = null;
      target.link3 = null;
      target.link1Image = null;
      target.link2Image = null;
      target.link3Image = null;
      target.linkHolder = null;
      // Listeners are removed through the views saved at bind time, before the matching fields are
      // nulled.
      link1BtnView.setOnClickListener(null);
      target.link1Btn = null;
      link2BtnView.setOnClickListener(null);
      target.link2Btn = null;
      link3BtnView.setOnClickListener(null);
      target.link3Btn = null;
    }
  }
}

/*
 * Wires a ProductInfoHolder to the views of its row: bind finds each required view by resource id,
 * casts it into the holder's field, and attaches debounced click listeners that forward to
 * favoriteClicked, favoriteClickedRight and viewReviews. The views carrying listeners are recorded
 * in the returned InnerUnbinder, so unbind can detach those listeners and null all seven fields
 * bind filled. Each bind is undone by one unbind; a second unbind throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class ProductInfoHolder$$ViewBinder<T extends ProductInfoHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so each listener-bearing view can be stored in it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.simpleRatingBar = (SimpleRatingBar) finder.castView(finder.<View>findRequiredView(source, R.id.ratingStars, "field 'simpleRatingBar'"), R.id.ratingStars, "field 'simpleRatingBar'");
    target.productTitle = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.productTitle, "field 'productTitle'"), R.id.productTitle, "field 'productTitle'");
    target.productPrice = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.productPrice, "field 'productPrice'"), R.id.productPrice, "field 'productPrice'");
    target.productCell = (RelativeLayout) finder.castView(finder.<View>findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    View view;
    // One lookup serves both the favLeft field and the click listener; a missing id makes
    // findRequiredView throw with this description in its message.
    view = finder.findRequiredView(source, R.id.favLeft, "field 'favLeft' and method 'favoriteClicked'");
    target.favLeft = (ImageView) finder.castView(view, R.id.favLeft, "field 'favLeft'");
    unbinder.favLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoriteClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.favRight, "field 'favRight' and method 'favoriteClickedRight'");
    target.favRight = (ImageView) finder.castView(view, R.id.favRight, "field 'favRight'");
    unbinder.favRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoriteClickedRight();
      }
    });
    target.comparePriceTextView = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.comparePrice, "field 'comparePriceTextView'"), R.id.comparePrice, "field 'comparePriceTextView'");
    // viewRatings gets only a click handler and no field, so the unbinder is the sole place its
    // view is kept.
    view = finder.findRequiredView(source, R.id.viewRatings, "method 'viewReviews'");
    unbinder.viewRatingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewReviews();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ProductInfoHolder> implements Unbinder {
    private T target;

    View favLeftView;

    View favRightView;

    View viewRatingsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null after the first unbind is what makes a repeat call fail here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.simpleRatingBar = null;
      target.productTitle = null;
      target.productPrice = null;
      target.productCell = null;
      // Listeners are cleared through the saved views, because the holder has no field for
      // viewRatings.
      favLeftView.setOnClickListener(null);
      target.favLeft = null;
      favRightView.setOnClickListener(null);
      target.favRight = null;
      target.comparePriceTextView = null;
      viewRatingsView.setOnClickListener(null);
    }
  }
}

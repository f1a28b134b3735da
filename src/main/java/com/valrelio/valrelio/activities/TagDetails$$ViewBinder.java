/*
 * Binds a TagDetails screen's views to its fields and attaches two click handlers, then returns an
 * unbinder that undoes both. bind looks up each required view by id in the source through the
 * Finder, casts it to the field's type and stores it on the target. The settings button and the
 * close button also get debouncing click listeners that call viewSearch and closeSearch. The
 * unbinder keeps those two button views so that unbind can detach their listeners and null every
 * bound field, and it can run only once per bind.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class TagDetails$$ViewBinder<T extends TagDetails> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mValrelioHeader = finder.castView(finder.<View>findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'"), R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mHeaderTitle = finder.castView(finder.<View>findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'"), R.id.headerTitle, "field 'mHeaderTitle'");
    target.blogList = finder.castView(finder.<View>findRequiredView(source, R.id.blogList, "field 'blogList'"), R.id.blogList, "field 'blogList'");
    View view;
    // The settings button is both a field and a click target, so the one looked-up view is cast
    // into the field and also kept on the unbinder, which needs it later to remove the listener.
    view = finder.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'viewSearch'");
    target.settingsBtn = finder.castView(view, R.id.settingsBtn, "field 'settingsBtn'");
    unbinder.view2131231170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewSearch();
      }
    });
    target.settingIcon = finder.castView(finder.<View>findRequiredView(source, R.id.settingsLogo, "field 'settingIcon'"), R.id.settingsLogo, "field 'settingIcon'");
    target.searchHolder = finder.castView(finder.<View>findRequiredView(source, R.id.searchHolder, "field 'searchHolder'"), R.id.searchHolder, "field 'searchHolder'");
    target.search = finder.castView(finder.<View>findRequiredView(source, R.id.search, "field 'search'"), R.id.search, "field 'search'");
    // The close button is only a click target, so no field on the target is set, but the view is
    // still kept on the unbinder for detaching.
    view = finder.findRequiredView(source, R.id.closeBtn, "method 'closeSearch'");
    unbinder.view2131230826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeSearch();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TagDetails> implements Unbinder {
    private T target;

    View view2131231170;

    View view2131230826;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of touching
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(final T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.blogList = null;
      view2131231170.setOnClickListener(null);
      target.settingsBtn = null;
      target.settingIcon = null;
      target.searchHolder = null;
      target.search = null;
      view2131230826.setOnClickListener(null);
    }
  }
}

/*
 * Connects SettingsActivity's four annotated view fields to views in the inflated layout, and
 * clears them again. bind resolves each id through the Finder, casts the view to the field's type
 * and assigns it, then returns an InnerUnbinder that holds the target. Its unbind sets the same
 * four fields to null and drops the target, so a second call throws.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    SettingsActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mValrelioHeader = finder.castView(view, R.id.valrelioHeader, "field 'mValrelioHeader'");
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.castView(view, R.id.headerTitle, "field 'mHeaderTitle'");
    // Each id pairs with one field of SettingsActivity. A missing view makes bind fail, with the
    // quoted field name in the error.
    view = finder.findRequiredView(source, R.id.settingsList, "field 'mSettingsList'");
    target.mSettingsList = finder.castView(view, R.id.settingsList, "field 'mSettingsList'");
    view = finder.findRequiredView(source, R.id.settingsBG, "field 'settingsBG'");
    target.settingsBG = finder.castView(view, R.id.settingsBG, "field 'settingsBG'");
    return unbinder;
  }

  protected SettingsActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new SettingsActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SettingsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * This is final so the already-cleared check always runs; a subclass extends the protected
     * unbind(T) instead.
     */
    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.mSettingsList = null;
      target.settingsBG = null;
    }
  }
}

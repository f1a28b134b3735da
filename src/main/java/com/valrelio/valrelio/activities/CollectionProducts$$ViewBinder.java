/*
 * Butter Knife binder for CollectionProducts. bind finds each required view in the source by id,
 * casts it and stores it in the matching activity field. It also wires the settings button to
 * filterClicked. The returned InnerUnbinder keeps the target and the settings button view, so
 * unbind can null every field and remove the listener; it works once per bind.
 */
package com.valrelio.valrelio.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class CollectionProducts$$ViewBinder<T extends CollectionProducts> implements ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field when the id is not in the inflated
   * layout, so every view listed here must exist in activity_collection_products.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mValrelioHeader = finder.castView(finder.findRequiredView(source, R.id.valrelioHeader, "field 'mValrelioHeader'"), R.id.valrelioHeader, "field 'mValrelioHeader'");
    target.mHeaderTitle = finder.castView(finder.findRequiredView(source, R.id.headerTitle, "field 'mHeaderTitle'"), R.id.headerTitle, "field 'mHeaderTitle'");
    target.loadingText = finder.castView(finder.findRequiredView(source, R.id.loadingText, "field 'loadingText'"), R.id.loadingText, "field 'loadingText'");
    target.mCollectionProductsList = finder.castView(finder.findRequiredView(source, R.id.collectionProductsList, "field 'mCollectionProductsList'"), R.id.collectionProductsList, "field 'mCollectionProductsList'");
    target.loadingView = finder.castView(finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'"), R.id.loadingView, "field 'loadingView'");
    target.mBrandLogo = finder.castView(finder.findRequiredView(source, R.id.brandLogo, "field 'mBrandLogo'"), R.id.brandLogo, "field 'mBrandLogo'");
    View view;
    // The settings button is both a bound field and a click source, so its raw view is also stored
    // in the unbinder for removing the listener later.
    view = finder.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'filterClicked'");
    target.settingsBtn = finder.castView(view, R.id.settingsBtn, "field 'settingsBtn'");
    unbinder.settingsBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a quick double tap triggers filterClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filterClicked();
      }
    });
    target.settingsLogo = finder.castView(finder.findRequiredView(source, R.id.settingsLogo, "field 'settingsLogo'"), R.id.settingsLogo, "field 'settingsLogo'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CollectionProducts> implements Unbinder {
    private T target;

    View settingsBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran; a second call throws instead of clearing fields
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Subclasses can override this hook. The click listener is removed from the stored view before
     * the settingsBtn field is cleared.
     */
    protected void unbind(T target) {
      target.mValrelioHeader = null;
      target.mHeaderTitle = null;
      target.loadingText = null;
      target.mCollectionProductsList = null;
      target.loadingView = null;
      target.mBrandLogo = null;
      settingsBtnView.setOnClickListener(null);
      target.settingsBtn = null;
      target.settingsLogo = null;
    }
  }
}

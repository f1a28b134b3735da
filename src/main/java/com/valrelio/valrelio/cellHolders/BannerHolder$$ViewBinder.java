/*
 * Connects a BannerHolder to the views in its item layout: bind looks up each view by resource id,
 * casts it to the field's type, stores it on the holder and returns an unbinder that keeps the
 * holder. Calling unbind on that unbinder nulls the same fields, and a second call throws because
 * the stored target is cleared after the first.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class BannerHolder$$ViewBinder<T extends BannerHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mBannerCell = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.bannerCell, "field 'mBannerCell'"), R.id.bannerCell, "field 'mBannerCell'");
    target.mBannerImage = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.bannerImage, "field 'mBannerImage'"), R.id.bannerImage, "field 'mBannerImage'");
    // The progress bar is looked up as optional, so a layout without that id leaves progressBar
    // null; BannerHolder checks for null before touching it.
    target.progressBar = finder.<ProgressBar>castView(finder.<View>findOptionalView(source, R.id.progressBar, null), R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BannerHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mBannerCell = null;
      target.mBannerImage = null;
      target.progressBar = null;
    }
  }
}

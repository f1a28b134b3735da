/*
 * Binds a ProductPictureHolder's view fields by resource id, connects clicks on the favorite image
 * to addToFavorites, and returns an unbinder that reverses both. bind must run before the holder
 * touches its fields. The returned InnerUnbinder keeps the target and the clicked view, so unbind
 * can clear the listener and null every field that bind set. Unbinding works once; a second call
 * throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ProductPictureHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.ProductPictureHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup uses the required form, so a layout missing one of these ids fails during bind
    // instead of leaving a null field.
    target.productCell = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    target.pageControl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.pageControl, "field 'pageControl'"), R.id.pageControl, "field 'pageControl'");
    target.pictureScroll = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.pictureScroll, "field 'pictureScroll'"), R.id.pictureScroll, "field 'pictureScroll'");
    View view;
    // The raw view is saved on the unbinder before the cast, so its listener can still be cleared
    // after target.favImage is nulled.
    view = unbinder.favImageView = finder.findRequiredView(source, R.id.favImage, "field 'favImage' and method 'addToFavorites'");
    target.favImage = (ImageView) finder.castView(view, R.id.favImage, "field 'favImage'");
    // The debouncing listener filters rapid repeated taps before addToFavorites is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addToFavorites();
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply their own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /** Simplifies unbinding Views. */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.ProductPictureHolder> implements Unbinder {
    private T target;

    // Clicked view, kept so its listener can be cleared on unbind.
    View favImageView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target marks bindings as already cleared, so the second unbind call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbind(target);

      // The target is cleared only after unbind(target) returns, so if that call throws, the
      // unbinder still holds its target.
      this.target = null;
    }

    protected void unbind(T target) {
      target.productCell = null;
      target.pageControl = null;
      target.pictureScroll = null;

      // Uses the saved view because the field on the target is nulled on the next line.
      favImageView.setOnClickListener(null);
      target.favImage = null;
    }
  }
}

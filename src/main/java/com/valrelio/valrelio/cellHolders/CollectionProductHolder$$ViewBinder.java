/*
 * Connects the view fields of a CollectionProductHolder to the views in its cell layout, and later
 * clears them. bind looks up each view id under the source view through the ButterKnife finder,
 * casts it to the field's type and stores it on the target. It then returns an InnerUnbinder that
 * holds the target, and unbind on that object nulls the same eight fields. Required lookups pass a
 * field description for the finder's error message. Optional lookups pass null, so a layout may
 * leave out the square image, circle image, action icon and separator.
 */
package com.valrelio.valrelio.cellHolders;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CollectionProductHolder$$ViewBinder<T extends CollectionProductHolder> implements ViewBinder<T> {
  @Override
  @CallSuper
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup. createUnbinder is protected, so a subclass can
    // return its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mProductText = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.productTitle, "field 'mProductText'"), R.id.productTitle, "field 'mProductText'");
    target.mSquareImageView = (ImageView) finder.castView(
        (View) finder.findOptionalView(source, R.id.squareImageView, null), R.id.squareImageView, "field 'mSquareImageView'");
    target.productCell = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    target.mProductPrice = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.productPrice, "field 'mProductPrice'"), R.id.productPrice, "field 'mProductPrice'");
    target.circleImageView = (CircleImageView) finder.castView(
        (View) finder.findOptionalView(source, R.id.circleImageView, null), R.id.circleImageView, "field 'circleImageView'");
    target.actionImage = (ImageView) finder.castView(
        (View) finder.findOptionalView(source, R.id.actionImage, null), R.id.actionImage, "field 'actionImage'");
    // No cast is needed because the field is typed View, which is the type the finder returns.
    target.lineSep = (View) finder.findOptionalView(source, R.id.lineSep, null);
    target.progressBar = (ProgressBar) finder.castView(
        (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target until unbind runs once, then drops it so the holder is no longer referenced
   * from here.
   */
  protected static class InnerUnbinder<T extends CollectionProductHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * An overridable step that clears the fields. It runs before target is dropped, so an override
     * still sees the holder.
     */
    protected void unbind(T target) {
      target.mProductText = null;
      target.mSquareImageView = null;
      target.productCell = null;
      target.mProductPrice = null;
      target.circleImageView = null;
      target.actionImage = null;
      target.lineSep = null;
      target.progressBar = null;
    }
  }
}

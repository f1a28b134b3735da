/*
 * Connects the six view fields of a CartDiscountHolder to views looked up by id in a source, and
 * returns an unbinder that later nulls those same fields. bind looks up each id as a required view
 * and casts it to the field's declared type. createUnbinder is the hook a subclass can override to
 * supply its own InnerUnbinder. The unbinder keeps the target until unbind is first called, and a
 * second call throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class CartDiscountHolder$$ViewBinder<T extends CartDiscountHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only if every required view is
    // found and cast.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.giftCode = finder.castView(finder.<View>findRequiredView(source, R.id.giftCode, "field 'giftCode'"), R.id.giftCode, "field 'giftCode'");
    target.couponCode = finder.castView(finder.<View>findRequiredView(source, R.id.couponCode, "field 'couponCode'"), R.id.couponCode, "field 'couponCode'");
    target.couponText = finder.castView(finder.<View>findRequiredView(source, R.id.couponText, "field 'couponText'"), R.id.couponText, "field 'couponText'");
    target.giftText = finder.castView(finder.<View>findRequiredView(source, R.id.giftText, "field 'giftText'"), R.id.giftText, "field 'giftText'");
    target.giftImage = finder.castView(finder.<View>findRequiredView(source, R.id.giftImage, "field 'giftImage'"), R.id.giftImage, "field 'giftImage'");
    target.codeImage = finder.castView(finder.<View>findRequiredView(source, R.id.codeImage, "field 'codeImage'"), R.id.codeImage, "field 'codeImage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CartDiscountHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so this guard makes a repeated unbind fail loudly
      // instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned, so the holder no longer references the
     * detached views.
     */
    protected void unbind(T target) {
      target.giftCode = null;
      target.couponCode = null;
      target.couponText = null;
      target.giftText = null;
      target.giftImage = null;
      target.codeImage = null;
    }
  }
}

/*
 * Binds the seven view fields of a SearchResultsHolder to views looked up by id in the given
 * source, and returns an unbinder that can later clear them. ButterKnife.bind in the holder's
 * constructor triggers bind. The unbinder keeps the target until unbind runs, which it may do
 * once.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchResultsHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.SearchResultsHolder> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id throws instead of leaving a field null.
   * castView then checks the view against the field's type, and the quoted text names the field in
   * any error message.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.productCell = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    target.title = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.productTitle, "field 'title'"), R.id.productTitle, "field 'title'");
    target.price = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.productPrice, "field 'price'"), R.id.productPrice, "field 'price'");
    target.productImage = finder.<CircleImageView>castView(finder.<View>findRequiredView(source, R.id.circleImageView, "field 'productImage'"), R.id.circleImageView, "field 'productImage'");
    target.imageView = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.imageView, "field 'imageView'"), R.id.imageView, "field 'imageView'");
    target.lineSep = finder.findRequiredView(source, R.id.lineSep, "field 'lineSep'");
    target.actionImage = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.actionImage, "field 'actionImage'"), R.id.actionImage, "field 'actionImage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target so its fields can be nulled later. A second unbind call finds target
   * null and throws IllegalStateException.
   */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.SearchResultsHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same seven fields that bind set, so the holder no longer references those views.
     */
    protected void unbind(T target) {
      target.productCell = null;
      target.title = null;
      target.price = null;
      target.productImage = null;
      target.imageView = null;
      target.lineSep = null;
      target.actionImage = null;
    }
  }
}

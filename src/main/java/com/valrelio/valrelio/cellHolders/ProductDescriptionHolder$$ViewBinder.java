/*
 * Binds ProductDescriptionHolder's four fields (the cell and header layouts, the title text and
 * the description WebView) and returns an unbinder that nulls them. Every view is required, so a
 * layout lacking any of the ids fails at bind time. The unbinder clears its target after one use
 * and throws if it is called again.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ProductDescriptionHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.ProductDescriptionHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.productCell, "field 'productCell'");
    target.productCell = (RelativeLayout) finder.castView(view, R.id.productCell, "field 'productCell'");
    // The desHeader field is found under the descHeader id; the two names differ by one letter.
    view = finder.findRequiredView(source, R.id.descHeader, "field 'desHeader'");
    target.desHeader = (RelativeLayout) finder.castView(view, R.id.descHeader, "field 'desHeader'");
    view = finder.findRequiredView(source, R.id.desTitle, "field 'desTitle'");
    target.desTitle = (TextView) finder.castView(view, R.id.desTitle, "field 'desTitle'");
    view = finder.findRequiredView(source, R.id.desHtml, "field 'desHtml'");
    target.desHtml = (WebView) finder.castView(view, R.id.desHtml, "field 'desHtml'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.ProductDescriptionHolder> implements Unbinder {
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
     * Only the fields are cleared; the WebView and its loaded page are left as they are.
     */
    protected void unbind(T target) {
      target.productCell = null;
      target.desHeader = null;
      target.desTitle = null;
      target.desHtml = null;
    }
  }
}

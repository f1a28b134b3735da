/*
 * Binds a ProductStyleHolder's view fields by resource id, connects clicks on the option1 view to
 * viewOption1, and returns an unbinder that reverses this. bind has to finish before the holder
 * reads its fields, because ProductStyleHolder's constructor calls it first. The InnerUnbinder
 * keeps the target plus the clicked view, so unbind detaches the listener and nulls all six
 * fields. A second unbind throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ProductStyleHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.ProductStyleHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Required lookups fail during bind when the layout lacks an id, so no bound field is left
    // null.
    target.productCell = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.productCell, "field 'productCell'"), R.id.productCell, "field 'productCell'");
    target.optionsHolder = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.optionsHolder, "field 'optionsHolder'"), R.id.optionsHolder, "field 'optionsHolder'");
    View view;
    // The raw view is saved before the cast so its click listener can be removed later, even after
    // target.option1 is cleared.
    view = unbinder.option1View = finder.findRequiredView(source, R.id.option1, "field 'option1' and method 'viewOption1'");
    target.option1 = (RelativeLayout) finder.castView(view, R.id.option1, "field 'option1'");
    // The debouncing listener filters rapid repeat taps before viewOption1 runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewOption1();
      }
    });
    // These three views get no listener, so unbind only nulls them.
    target.styleType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.styleType, "field 'styleType'"), R.id.styleType, "field 'styleType'");
    target.styleValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.styleValue, "field 'styleValue'"), R.id.styleValue, "field 'styleValue'");
    target.image1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image1, "field 'image1'"), R.id.image1, "field 'image1'");
    return unbinder;
  }

  /**
   * Subclasses may override this to return their own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /** Simplifies unbinding Views. */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.ProductStyleHolder> implements Unbinder {
    private T target;

    // Clicked view, kept so its listener can be cleared on unbind.
    View option1View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran once, so a repeat call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbind(target);

      // Cleared only after unbind(target) succeeds; if that throws, the unbinder keeps its target.
      this.target = null;
    }

    protected void unbind(T target) {
      target.productCell = null;
      target.optionsHolder = null;

      // Detaches through the saved view, since the next line nulls the target's own field.
      option1View.setOnClickListener(null);
      target.option1 = null;
      target.styleType = null;
      target.styleValue = null;
      target.image1 = null;
    }
  }
}

/*
 * Wires a FourGridHolder to its layout. bind finds eight required views and casts them into the
 * holder's fields: the four grid images, the bottom header, the right icon and text, and the grid
 * container. The bottom header is both a field and a debounced click target that calls
 * viewCollection, so the unbinder keeps its own reference to it. InnerUnbinder.unbind clears that
 * listener and all eight fields once; a second call throws because target is already null.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class FourGridHolder$$ViewBinder<T extends FourGridHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.image1, "field 'image1'");
    target.image1 = finder.castView(view, R.id.image1, "field 'image1'");
    view = finder.findRequiredView(source, R.id.image2, "field 'image2'");
    target.image2 = finder.castView(view, R.id.image2, "field 'image2'");
    view = finder.findRequiredView(source, R.id.image3, "field 'image3'");
    target.image3 = finder.castView(view, R.id.image3, "field 'image3'");
    view = finder.findRequiredView(source, R.id.image4, "field 'image4'");
    target.image4 = finder.castView(view, R.id.image4, "field 'image4'");
    // The header is looked up once and used for both the field and the click binding.
    view = finder.findRequiredView(source, R.id.bottomHeader, "field 'bottomHeader' and method 'viewCollection'");
    target.bottomHeader = finder.castView(view, R.id.bottomHeader, "field 'bottomHeader'");
    // Stored on the unbinder so unbind can remove the listener without going through the holder's
    // field.
    unbinder.bottomHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.viewCollection();
      }
    });
    view = finder.findRequiredView(source, R.id.rightIcon, "field 'rightIcon'");
    target.rightIcon = finder.castView(view, R.id.rightIcon, "field 'rightIcon'");
    view = finder.findRequiredView(source, R.id.rightText, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.rightText, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.gridHolder, "field 'gridHolder'");
    target.gridHolder = finder.castView(view, R.id.gridHolder, "field 'gridHolder'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FourGridHolder> implements Unbinder {
    private T target;

    View bottomHeaderView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * This public entry is final; a subclass changes what gets cleared only through unbind(T),
     * which receives the target before it is nulled.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.image1 = null;
      target.image2 = null;
      target.image3 = null;
      target.image4 = null;

      bottomHeaderView.setOnClickListener(null);
      target.bottomHeader = null;
      target.rightIcon = null;
      target.rightText = null;
      target.gridHolder = null;
    }
  }
}

/*
 * Ties a TagCell to its layout. bind looks up its five required views by resource id (the row
 * container, two text views, the image and the progress bar), casts each to its expected type and
 * stores it on the cell. It returns an InnerUnbinder that later nulls those fields. unbind works
 * once; calling it again throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class TagCell$$ViewBinder<T extends TagCell> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup fails with the given description if the id is missing, and the cast checks
        // the view's type, so all five views must exist in the row layout.
        target.tagCell = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tagCell, "field 'tagCell'"), R.id.tagCell, "field 'tagCell'");
        target.leftTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.leftTextView, "field 'leftTextView'"), R.id.leftTextView, "field 'leftTextView'");
        target.rightTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rightTextView, "field 'rightTextView'"), R.id.rightTextView, "field 'rightTextView'");
        target.tagImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.tagImage, "field 'tagImage'"), R.id.tagImage, "field 'tagImage'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends TagCell> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * A null target means the bindings were already cleared, so a second call throws instead
         * of doing nothing.
         */
        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.tagCell = null;
            target.leftTextView = null;
            target.rightTextView = null;
            target.tagImage = null;
            target.progressBar = null;
        }
    }
}

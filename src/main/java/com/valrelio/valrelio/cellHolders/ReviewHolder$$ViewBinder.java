/*
 * Connects a ReviewHolder to its row layout. bind finds seven required views by id, casts them to
 * the holder's field types and stores them. It gives readMore a click listener that calls
 * readMoreContent. The returned unbinder keeps the readMore view so unbind can detach that
 * listener, then nulls all seven fields; unbind may run only once.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class ReviewHolder$$ViewBinder<T extends ReviewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ratingStars, "field 'ratingBar'");
    target.ratingBar = finder.<SimpleRatingBar>castView(view, R.id.ratingStars, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.<TextView>castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.reviewCell, "field 'reviewCell'");
    target.reviewCell = finder.<RelativeLayout>castView(view, R.id.reviewCell, "field 'reviewCell'");
    view = finder.findRequiredView(source, R.id.reviewMessage, "field 'reviewMessage'");
    target.reviewMessage = finder.<TextView>castView(view, R.id.reviewMessage, "field 'reviewMessage'");
    view = finder.findRequiredView(source, R.id.readMore, "field 'readMore' and method 'readMoreContent'");
    target.readMore = finder.<TextView>castView(view, R.id.readMore, "field 'readMore'");
    // Kept on the unbinder, so unbind can clear the listener on this view itself rather than
    // through the holder's field.
    unbinder.readMoreView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap runs readMoreContent
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.readMoreContent();
      }
    });
    view = finder.findRequiredView(source, R.id.postedBy, "field 'postedBy'");
    target.postedBy = finder.<TextView>castView(view, R.id.postedBy, "field 'postedBy'");
    view = finder.findRequiredView(source, R.id.lineSep, "field 'lineSep'");
    // lineSep is stored as a plain View, so no cast is needed.
    target.lineSep = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ReviewHolder> implements Unbinder {
    private T target;

    View readMoreView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A null target means the bindings were already cleared, so a second call throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ratingBar = null;
      target.date = null;
      target.reviewCell = null;
      target.reviewMessage = null;

      readMoreView.setOnClickListener(null);
      target.readMore = null;

      target.postedBy = null;
      target.lineSep = null;
    }
  }
}

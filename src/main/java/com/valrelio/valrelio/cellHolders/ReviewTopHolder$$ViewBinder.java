/*
 * Wires a ReviewTopHolder to its layout: bind looks up four required views by id, casts each into
 * the holder's fields, and puts a debounced click listener on the review button that calls
 * publishReview. The returned InnerUnbinder keeps the button view so that unbind can detach that
 * listener before nulling the holder's fields. Unbinding works once; a second call throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class ReviewTopHolder$$ViewBinder<T extends ReviewTopHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups because the button view is recorded on it partway
    // through binding.
    ReviewTopHolder$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.topHeader, "field 'topHeader'");
    target.topHeader = (TextView) finder.castView(view, R.id.topHeader, "field 'topHeader'");
    view = finder.findRequiredView(source, R.id.reviewRating, "field 'reviewRating'");
    target.reviewRating = (SimpleRatingBar) finder.castView(view, R.id.reviewRating, "field 'reviewRating'");
    // The description names both the field and the click method, since both depend on this one id.
    view = finder.findRequiredView(source, R.id.reviewBtn, "field 'reviewBtn' and method 'publishReview'");
    target.reviewBtn = (Button) finder.castView(view, R.id.reviewBtn, "field 'reviewBtn'");
    // Kept here so unbind can still reach the button after target.reviewBtn has been set to null.
    viewBinding.reviewBtnView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so rapid taps don't queue several publishReview calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishReview();
      }
    });
    view = finder.findRequiredView(source, R.id.reviewText, "field 'reviewText'");
    target.reviewText = (EditText) finder.castView(view, R.id.reviewText, "field 'reviewText'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ReviewTopHolder> implements Unbinder {
    private T target;

    View reviewBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target at the end of the first unbind is what makes any later call throw here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.topHeader = null;
      target.reviewRating = null;
      // The saved view is used because the holder's reviewBtn field is nulled on the next line.
      reviewBtnView.setOnClickListener(null);
      target.reviewBtn = null;
      target.reviewText = null;
    }
  }
}

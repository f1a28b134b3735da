/*
 * Connects a SearchHolder to its layout by looking up four required views by id and casting each
 * into the holder's fields, one of them the CustomEditTextView search bar. No click handlers are
 * bound, so the unbinder only nulls the fields again. Like the other unbinders, it refuses a
 * second unbind with IllegalStateException.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class SearchHolder$$ViewBinder<T extends SearchHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    SearchHolder$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.searchBarHolder, "field 'mSearchBarHolder'");
    target.mSearchBarHolder = (RelativeLayout) finder.castView(view, R.id.searchBarHolder, "field 'mSearchBarHolder'");
    view = finder.findRequiredView(source, R.id.fakeSearch, "field 'fakeSearch'");
    target.fakeSearch = (RelativeLayout) finder.castView(view, R.id.fakeSearch, "field 'fakeSearch'");
    view = finder.findRequiredView(source, R.id.searchBar, "field 'mSearchBar'");
    // The cast is to the custom EditText subclass, so the layout's searchBar view must be of that
    // type or castView fails.
    target.mSearchBar = (CustomEditTextView) finder.castView(view, R.id.searchBar, "field 'mSearchBar'");
    view = finder.findRequiredView(source, R.id.searchIcon, "field 'mSearchIcon'");
    target.mSearchIcon = (ImageView) finder.castView(view, R.id.searchIcon, "field 'mSearchIcon'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Setting target to null after the fields are reset is what makes a repeated unbind throw.
      target = null;
    }

    protected void unbind(T target) {
      target.mSearchBarHolder = null;
      target.fakeSearch = null;
      target.mSearchBar = null;
      target.mSearchIcon = null;
    }
  }
}

/*
 * Wires the four views of a SearchFragment layout into its fields and returns an unbinder that
 * sets them back to null. bind looks up each id through the Finder as a required view and casts it
 * to the field's type, so a layout that lacks one of these ids fails at bind time instead of
 * later. The returned InnerUnbinder keeps the fragment until unbind is called; a second call
 * throws.
 */
package com.valrelio.valrelio.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class SearchFragment$$ViewBinder<T extends com.valrelio.valrelio.fragments.SearchFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.searchList = finder.castView(finder.<View>findRequiredView(source, R.id.searchList, "field 'searchList'"), R.id.searchList, "field 'searchList'");
    target.searchBackground = finder.castView(finder.<View>findRequiredView(source, R.id.searchBackground, "field 'searchBackground'"), R.id.searchBackground, "field 'searchBackground'");
    target.initialLoader = finder.castView(finder.<View>findRequiredView(source, R.id.initialLoader, "field 'initialLoader'"), R.id.initialLoader, "field 'initialLoader'");
    target.loadingText = finder.castView(finder.<View>findRequiredView(source, R.id.loadingText, "field 'loadingText'"), R.id.loadingText, "field 'loadingText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.valrelio.valrelio.fragments.SearchFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is cleared after the first unbind, a repeated call fails loudly and does
      // not quietly null the fields a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This is protected so a subclass can release more bindings; it runs while the target
     * reference is still held.
     */
    protected void unbind(T target) {
      target.searchList = null;
      target.searchBackground = null;
      target.initialLoader = null;
      target.loadingText = null;
    }
  }
}

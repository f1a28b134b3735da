/*
 * Ties a ShippingHolder to its layout. bind looks up nine required EditText views by resource id
 * and stores each in the holder's fields. It also sets a debouncing click listener on the
 * select-country view that calls selectCountryCode. The returned InnerUnbinder keeps the holder
 * and that clicked view, so unbind can later null the fields and detach the listener; a second
 * unbind throws.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ShippingHolder$$ViewBinder<T extends ShippingHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is made first so the click view can be stored in it before it is returned.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the given description if the id is absent from source, and
        // castView checks the view really is an EditText, so every id here must exist in the
        // layout with that type.
        target.fullname = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.fullname, "field 'fullname'"), R.id.fullname, "field 'fullname'");
        target.email = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'email'"), R.id.email, "field 'email'");
        target.phone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.phone, "field 'phone'"), R.id.phone, "field 'phone'");
        target.zip = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.zip, "field 'zip'"), R.id.zip, "field 'zip'");
        target.country = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.country, "field 'country'"), R.id.country, "field 'country'");
        target.state = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.state, "field 'state'"), R.id.state, "field 'state'");
        target.unit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.unit, "field 'unit'"), R.id.unit, "field 'unit'");
        target.address = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'address'"), R.id.address, "field 'address'");
        target.city = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.city, "field 'city'"), R.id.city, "field 'city'");
        // This view is never stored on the holder; keeping it only in the unbinder is what lets
        // unbind clear its listener.
        View view = (View) finder.findRequiredView(source, R.id.selectCountry, "method 'selectCountryCode'");
        unbinder.selectCountryView = view;
        // The debouncing listener drops taps that arrive while a previous click is still pending,
        // so a quick double tap does not open two country pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCountryCode();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the target until unbind; a null target is the marker that the bindings were already
     * cleared.
     */
    protected static class InnerUnbinder<T extends ShippingHolder> implements Unbinder {
        private T target;

        View selectCountryView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Nulling the fields lets the holder drop its views after unbinding, and clearing the
         * listener breaks the view's reference back to the target through the anonymous listener.
         */
        protected void unbind(T target) {
            target.fullname = null;
            target.email = null;
            target.phone = null;
            target.zip = null;
            target.country = null;
            target.state = null;
            target.unit = null;
            target.address = null;
            target.city = null;

            selectCountryView.setOnClickListener(null);
        }
    }
}

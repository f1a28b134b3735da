/*
 * Connects a BillingHolder to its form: bind finds the nine text fields by resource id, casts each
 * to EditText and stores it on the holder. It also finds the country selector view and gives it a
 * click listener that calls selectCountryCode on the holder. The unbinder keeps that selector view
 * as well as the holder, so unbind can null the fields and detach the listener. Calling unbind a
 * second time throws, because the target is cleared after the first call.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class BillingHolder$$ViewBinder<T extends BillingHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.fullname = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.fullname, "field 'fullname'"), R.id.fullname, "field 'fullname'");
    target.email = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.email, "field 'email'"), R.id.email, "field 'email'");
    target.phone = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.phone, "field 'phone'"), R.id.phone, "field 'phone'");
    target.zip = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.zip, "field 'zip'"), R.id.zip, "field 'zip'");
    target.country = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.country, "field 'country'"), R.id.country, "field 'country'");
    target.state = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.state, "field 'state'"), R.id.state, "field 'state'");
    target.unit = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.unit, "field 'unit'"), R.id.unit, "field 'unit'");
    target.address = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.address, "field 'address'"), R.id.address, "field 'address'");
    target.city = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.city, "field 'city'"), R.id.city, "field 'city'");
    // The selector view is stored on the unbinder, not on the holder, so only the unbinder can
    // later remove its listener.
    unbinder.selectCountryView = finder.<View>findRequiredView(source, R.id.selectCountry, "method 'selectCountryCode'");
    // The debouncing listener ignores taps that arrive too close together, so a double tap does
    // not open two country pickers.
    unbinder.selectCountryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectCountryCode();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BillingHolder> implements Unbinder {
    private T target;

    /**
     * Kept only so that unbind can detach the click listener set in bind.
     */
    View selectCountryView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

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

      // Removing the listener drops the reference the selector view holds to the holder through
      // the anonymous class.
      selectCountryView.setOnClickListener(null);
    }
  }
}

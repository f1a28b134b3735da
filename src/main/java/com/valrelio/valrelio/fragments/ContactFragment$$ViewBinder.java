/*
 * Connects the views of the inflated contact layout to a ContactFragment's fields and routes
 * clicks on the send button to sendContactMessage. bind looks up each required view by id in the
 * source, casts it to the field's type and assigns it. It returns an unbinder that later nulls the
 * same fields and detaches the click listener. The send button's view is also kept on the unbinder
 * so the listener can still be removed after the field is cleared. Each unbinder may be used once.
 */
package com.valrelio.valrelio.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class ContactFragment$$ViewBinder<T extends ContactFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The description string names the field in the error Butter Knife raises when the id is
    // missing from the layout or the view has the wrong type.
    target.viewHolder = finder.castView(finder.findRequiredView(source, R.id.viewHolder, "field 'viewHolder'"), R.id.viewHolder, "field 'viewHolder'");
    target.fullnameHolder = finder.castView(finder.findRequiredView(source, R.id.fullnameHolder, "field 'fullnameHolder'"), R.id.fullnameHolder, "field 'fullnameHolder'");
    target.emailHolder = finder.castView(finder.findRequiredView(source, R.id.emailHolder, "field 'emailHolder'"), R.id.emailHolder, "field 'emailHolder'");
    target.messageHolder = finder.castView(finder.findRequiredView(source, R.id.messageHolder, "field 'messageHolder'"), R.id.messageHolder, "field 'messageHolder'");
    target.contactUserImage = finder.castView(finder.findRequiredView(source, R.id.contactUserImage, "field 'contactUserImage'"), R.id.contactUserImage, "field 'contactUserImage'");
    target.emailUserImage = finder.castView(finder.findRequiredView(source, R.id.emailUserImage, "field 'emailUserImage'"), R.id.emailUserImage, "field 'emailUserImage'");
    target.emailText = finder.castView(finder.findRequiredView(source, R.id.emailText, "field 'emailText'"), R.id.emailText, "field 'emailText'");
    target.fullnameText = finder.castView(finder.findRequiredView(source, R.id.fullnameText, "field 'fullnameText'"), R.id.fullnameText, "field 'fullnameText'");
    target.messageText = finder.castView(finder.findRequiredView(source, R.id.messageText, "field 'messageText'"), R.id.messageText, "field 'messageText'");
    View view;
    // One lookup serves both the field and the click binding, so the description names both.
    view = finder.findRequiredView(source, R.id.sendMessageBtn, "field 'sendMessageBtn' and method 'sendContactMessage'");
    target.sendMessageBtn = finder.castView(view, R.id.sendMessageBtn, "field 'sendMessageBtn'");
    // Saved here because unbind clears the listener through this reference, not through the
    // target's field.
    unbinder.sendMessageBtnView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap does not start sendContactMessage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendContactMessage();
      }
    });
    target.sendMessageTextView = finder.castView(finder.findRequiredView(source, R.id.sendMessageTextView, "field 'sendMessageTextView'"), R.id.sendMessageTextView, "field 'sendMessageTextView'");
    return unbinder;
  }

  /**
   * Hook so a subclass binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ContactFragment> implements Unbinder {
    private T target;

    View sendMessageBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran on this instance.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target makes a second unbind call throw instead of touching a fragment whose
      // views are gone.
      this.target = null;
    }

    protected void unbind(T target) {
      target.viewHolder = null;
      target.fullnameHolder = null;
      target.emailHolder = null;
      target.messageHolder = null;
      target.contactUserImage = null;
      target.emailUserImage = null;
      target.emailText = null;
      target.fullnameText = null;
      target.messageText = null;
      // The listener is removed through the saved view before the field is nulled on the next
      // line.
      sendMessageBtnView.setOnClickListener(null);
      target.sendMessageBtn = null;
      target.sendMessageTextView = null;
    }
  }
}

/*
 * Binds the views of a SettingsActionHolder by id and wires four click targets to its methods. The
 * push switch calls turnOnOffNotes, and the privacy, terms and logout rows call viewPrivacy,
 * viewTerms and logUserOut. The views that carry listeners are kept in the returned unbinder, so
 * unbind can remove those listeners as well as null the fields.
 */
package com.valrelio.valrelio.cellHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valrelio.valrelio.R;

public class SettingsActionHolder$$ViewBinder<T extends com.valrelio.valrelio.cellHolders.SettingsActionHolder> implements ViewBinder<T> {
  /**
   * target is final because the anonymous listeners below capture it. findRequiredView throws when
   * an id is absent, so every listed view must exist in the cell layout.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.settingsCell = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.settingsCell, "field 'settingsCell'"), R.id.settingsCell, "field 'settingsCell'");
    target.pushText = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.pushText, "field 'pushText'"), R.id.pushText, "field 'pushText'");
    target.termsText = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.TermsText, "field 'termsText'"), R.id.TermsText, "field 'termsText'");
    target.privacyText = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.PrivacyText, "field 'privacyText'"), R.id.PrivacyText, "field 'privacyText'");
    target.logout = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.Logout, "field 'logout'"), R.id.Logout, "field 'logout'");
    target.lineSep = finder.findRequiredView(source, R.id.lineSep, "field 'lineSep'");
    target.lineSep2 = finder.findRequiredView(source, R.id.lineSep2, "field 'lineSep2'");
    target.lineSep3 = finder.findRequiredView(source, R.id.lineSep3, "field 'lineSep3'");
    target.lineSep4 = finder.findRequiredView(source, R.id.lineSe4, "field 'lineSep4'");
    View view;
    // One lookup serves the switch as both a field and a click target. Its click fires after the
    // switch has toggled, so turnOnOffNotes reads the new checked state.
    view = finder.findRequiredView(source, R.id.pushSwitch, "field 'pushSwitch' and method 'turnOnOffNotes'");
    target.pushSwitch = finder.<Switch>castView(view, R.id.pushSwitch, "field 'pushSwitch'");
    unbinder.pushSwitchView = view;
    // DebouncingOnClickListener drops further clicks until the next frame, so a double tap reaches
    // the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.turnOnOffNotes();
      }
    });
    target.actionsHeader = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.actionsHeader, "field 'actionsHeader'"), R.id.actionsHeader, "field 'actionsHeader'");
    // The privacy, terms and logout rows are click targets only and have no matching field on the
    // holder.
    view = finder.findRequiredView(source, R.id.privacy, "method 'viewPrivacy'");
    unbinder.privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.terms, "method 'viewTerms'");
    unbinder.termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewTerms();
      }
    });
    view = finder.findRequiredView(source, R.id.logoutHolder, "method 'logUserOut'");
    unbinder.logoutHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logUserOut();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the four listener views. unbind may run once; a second call throws
   * IllegalStateException.
   */
  protected static class InnerUnbinder<T extends com.valrelio.valrelio.cellHolders.SettingsActionHolder> implements Unbinder {
    private T target;

    View pushSwitchView;

    View privacyView;

    View termsView;

    View logoutHolderView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each field that bind set and removes the four click listeners, so those views no
     * longer call back into the holder.
     */
    protected void unbind(T target) {
      target.settingsCell = null;
      target.pushText = null;
      target.termsText = null;
      target.privacyText = null;
      target.logout = null;
      target.lineSep = null;
      target.lineSep2 = null;
      target.lineSep3 = null;
      target.lineSep4 = null;
      pushSwitchView.setOnClickListener(null);
      target.pushSwitch = null;
      target.actionsHeader = null;
      privacyView.setOnClickListener(null);
      termsView.setOnClickListener(null);
      logoutHolderView.setOnClickListener(null);
    }
  }
}

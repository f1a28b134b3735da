// Stand-in for xyz.belvi.luhn.BaseActivity of the card-form library (not served here): an AppCompatActivity
// that tells its subclass when the soft keyboard opens or closes over a given root layout.
package xyz.belvi.luhn;

import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class BaseActivity extends AppCompatActivity {

    private View keyboardRoot;
    private boolean keyboardShown;

    /** Compares the window's visible frame with the root view: a covered part larger than 15% is the keyboard. */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
            Rect visible = new Rect();
            keyboardRoot.getWindowVisibleDisplayFrame(visible);
            int screenHeight = keyboardRoot.getRootView().getHeight();
            int keyboardHeight = screenHeight - visible.bottom;
            boolean shown = keyboardHeight > screenHeight * 0.15;
            if (shown == keyboardShown) return;
            keyboardShown = shown;
            if (shown) {
                onShowKeyboard(keyboardHeight);
            } else {
                onHideKeyboard();
            }
        }
    };

    protected abstract void onShowKeyboard(int keyboardHeight);

    protected abstract void onHideKeyboard();

    protected void attachKeyboardListeners(int rootLayoutId) {
        keyboardRoot = findViewById(rootLayoutId);
        keyboardRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardRoot != null) keyboardRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
    }
}

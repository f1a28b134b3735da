// Stand-in for xyz.belvi.luhn.screens.CardVerificationProgressScreen of the card-form library (not served
// here): a dialog with a spinner that stays up, and cannot be cancelled, while a card is being checked.
package xyz.belvi.luhn.screens;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CardVerificationProgressScreen extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(getContext()));
        TextView label = new TextView(getContext());
        label.setText("Verifying card...");
        label.setPadding(0, pad / 2, 0, 0);
        box.addView(label);
        return box;
    }
}

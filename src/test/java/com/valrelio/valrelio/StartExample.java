package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.valrelio.valrelio.activities.LandingActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.managers.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, as the host does it: README's start command runs this. AppHarness.start() starts the stand-in
 * server on a free port and points the backend_url setting (NetworkManager.BASEURL) at it; this then signs
 * in on the launcher activity with the sample store's id and code (-Dstore.id, -Dstore.code), lets
 * ParentActivty run its start-up chain, prints the texts on the screen and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void signInAndShowTheStore() throws Exception {
        start();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ((EditText) landing.findViewById(R.id.shopid)).setText(System.getProperty("store.id", "1001"));
        ((EditText) landing.findViewById(R.id.codeid)).setText(System.getProperty("store.code", "4321"));
        landing.findViewById(R.id.signInBtnLanding).performClick();
        idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null || !dialogText().isEmpty(), 20_000);
        Intent next = shadowOf(landing).getNextStartedActivity();
        if (next == null) {
            System.out.println("== Sign-in screen ==\n" + screenText(landing) + "== Alert ==\n" + dialogText());
            writePng(landing);
            return;
        }
        ParentActivty shell = openShell(next);
        idleFor(1_500);
        System.out.println("== " + NetworkManager.sharedManager().STORE + " ==\n" + screenText(shell));
        writePng(shell);
    }

    static void writePng(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen written to " + out);
    }
}

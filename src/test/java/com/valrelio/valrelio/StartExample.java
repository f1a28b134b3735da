package com.valrelio.valrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.valrelio.valrelio.activities.LandingActivity;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.managers.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The start, as the host does it: README's start command runs this. It starts the stand-in server on a
 * free port, points the backend_url setting (NetworkManager.BASEURL) at it, signs in on the launcher
 * activity with the sample store's id and code (-Dstore.id, -Dstore.code), lets ParentActivty run its
 * start-up chain, then prints the texts on the screen and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            NetworkManager.sharedManager().BASEURL = server.baseUrl();
            // The host creates the manifest's content providers (Robolectric leaves that to the test).
            Robolectric.setupContentProvider(PicassoProvider.class);
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
            ((EditText) landing.findViewById(R.id.shopid)).setText(System.getProperty("store.id", "1001"));
            ((EditText) landing.findViewById(R.id.codeid)).setText(System.getProperty("store.code", "4321"));
            landing.findViewById(R.id.signInBtnLanding).performClick();
            idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null, 20_000);
            Intent next = shadowOf(landing).getNextStartedActivity();
            if (next == null) {
                Dialog alert = ShadowDialog.getLatestDialog();
                System.out.println("== Sign-in screen ==");
                printTexts(landing.getWindow().getDecorView());
                if (alert != null) {
                    System.out.println("== Alert ==");
                    printTexts(alert.getWindow().getDecorView());
                }
                writePng(landing, "target/screens/start.png");
                return;
            }
            ParentActivty shell = Robolectric.buildActivity(ParentActivty.class, next).setup().get();
            idleUntil(() -> {
                RecyclerView feed = shell.mHomeFragment.getView() == null ? null
                        : (RecyclerView) shell.mHomeFragment.getView().findViewById(R.id.flexibleList);
                return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
            }, 30_000);
            idleUntil(() -> false, 1_500);
            System.out.println("== " + NetworkManager.sharedManager().STORE + " ==");
            printTexts(shell.getWindow().getDecorView());
            writePng(shell, "target/screens/start.png");
        } finally {
            server.stop();
        }
    }

    static void idleUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            System.out.println(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    static void writePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen written to " + out);
    }
}

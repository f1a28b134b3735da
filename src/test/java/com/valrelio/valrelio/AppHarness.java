package com.valrelio.valrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.squareup.picasso.PicassoProvider;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the host's part (one stand-in server per sandbox, the backend_url setting pointed
 * at it, the manifest's content provider), fresh app singletons per test, and ways to wait and look.
 */
public final class AppHarness {
    public static final String STORE = "sample-store.example";
    private static StandInServer server;

    private AppHarness() {}

    /** Call first in every test (from @Before): fresh managers, the server, the setting, Picasso's provider. */
    public static StandInServer start() throws Exception {
        for (Class<?> manager : new Class<?>[]{NetworkManager.class, UserManager.class, PurchaseManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // ButterKnife allows one tap per frame through a static flag; a test that ended right after a tap
        // would leave it off for the next one.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        if (server == null) server = StandInServer.start();
        NetworkManager.sharedManager().BASEURL = server.baseUrl();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Runs the main looper until done says so, or fails after the given time. */
    public static void idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** The sample store opened as the demo button opens it, its start-up chain finished (home feed shown). */
    public static ParentActivty openShell() {
        NetworkManager.sharedManager().STORE = STORE;
        return openShell(new Intent(RuntimeEnvironment.getApplication(), ParentActivty.class));
    }

    /** ParentActivty started with intent for the store NetworkManager.STORE names, its start-up chain finished. */
    public static ParentActivty openShell(Intent intent) {
        // ParentActivty's own Resources (helpers.Res) load framework drawables through the system class
        // loader, which under this host is not the app's: a spinner made first puts them in the shared cache.
        new ProgressBar(RuntimeEnvironment.getApplication());
        ParentActivty shell = Robolectric.buildActivity(ParentActivty.class, intent).setup().get();
        idleUntil(() -> {
            RecyclerView feed = shell.mHomeFragment.getView() == null ? null
                    : (RecyclerView) shell.mHomeFragment.getView().findViewById(R.id.flexibleList);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        }, 30_000);
        idleFor(300);
        return shell;
    }

    /** All texts shown by the latest dialog (SweetAlert or AlertDialog), joined by newlines, or "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog.getWindow() == null) return "";
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** All texts shown in an activity, joined by newlines. */
    public static String screenText(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            texts.append(((TextView) view).getText().toString().trim()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** What the app saved under key with Utils.saveToFileSystem (a new Object() when nothing is saved). */
    public static Object file(String key) {
        return Utils.readFromFileSystem(RuntimeEnvironment.getApplication(), key);
    }

    /** The view holder at position, once the list has scrolled it into its window. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) idleFor(20);
        return list.findViewHolderForAdapterPosition(position);
    }
}

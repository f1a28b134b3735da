// Stand-in for me.anwarshahriar.calligrapher.Calligrapher (library not served here): sets the typeface
// loaded from a font asset on every TextView of an activity or of a view tree.
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class Calligrapher {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private final Context context;

    public Calligrapher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Applies the font to the activity's content; with includeActionBar the whole window is walked,
     * which also covers the action bar title.
     */
    public void setFont(Activity activity, String fontPath, boolean includeActionBar) {
        View root = includeActionBar ? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content);
        setFont(root, fontPath);
    }

    public void setFont(View view, String fontPath) {
        Typeface typeface = load(fontPath);
        if (typeface != null && view != null) apply(view, typeface);
    }

    /** Loads each font asset once; a missing asset is logged and yields null. */
    private Typeface load(String fontPath) {
        synchronized (FONTS) {
            if (FONTS.containsKey(fontPath)) return FONTS.get(fontPath);
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                Log.w("Calligrapher", "font asset not found: " + fontPath);
            }
            FONTS.put(fontPath, typeface);
            return typeface;
        }
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            // keeps the view's bold/italic style on the new face
            Typeface old = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) apply(group.getChildAt(i), typeface);
        }
    }
}

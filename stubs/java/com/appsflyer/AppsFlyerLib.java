// Stand-in for com.appsflyer.AppsFlyerLib of the attribution SDK (SDK not served here): only what
// AppsFlyerLib$1 uses — the conversion listener, storing attribution JSON for the app, and handing the
// attribution data on to the listener. Nothing in the app sets the SDK up.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    /** Where access$11300 keeps its values. */
    static final String PREFERENCES = "appsflyer-data";

    /** The app's conversion listener; null while none is set. */
    static AppsFlyerConversionListener ॱˊ;

    /** Hands the attribution data on to the conversion listener, if one is set. */
    static void access$13100(Map<String, String> data) {
        if (ॱˊ != null) ॱˊ.onAppOpenAttribution(data);
    }

    /** Stores the JSON text under key in the app's private preferences. */
    static void access$11300(Context context, String key, String json) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }
}

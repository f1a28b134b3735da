/*
 * Recursively follows getBaseContext through each ContextWrapper layer, including
 * CustomContextWrapper, until it reaches a non-wrapper context, and returns that context's own
 * Resources.
 */
package com.valrelio.valrelio.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class CustomResourcesWrapper {

    public static Resources findOriginalResources(Context context) {
        if (context instanceof CustomContextWrapper || context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;

            return findOriginalResources(wrapper.getBaseContext());
        }

        return context.getResources();
    }
}

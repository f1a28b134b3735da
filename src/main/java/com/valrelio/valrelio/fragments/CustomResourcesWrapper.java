/*
 * Recursively walks a chain of ContextWrapper instances through getBaseContext and returns the
 * Resources of the innermost context that is not a wrapper.
 */
package com.valrelio.valrelio.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class CustomResourcesWrapper {
    public static Resources findOriginalResources(Context base) {
        if (base instanceof ContextWrapper) {
            return findOriginalResources(((ContextWrapper) base).getBaseContext());
        } else {
            return base.getResources();
        }
    }
}

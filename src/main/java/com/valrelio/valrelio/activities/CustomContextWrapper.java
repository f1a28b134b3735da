/*
 * Context that passes every call through to its base context except getResources, which returns
 * the Resources object supplied to the constructor.
 */
package com.valrelio.valrelio.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class CustomContextWrapper extends ContextWrapper {

    private final Resources wrappedResources;

    public CustomContextWrapper(Context base, Resources resources) {
        super(base);

        wrappedResources = resources;
    }

    @Override
    public Resources getResources() {

        return wrappedResources;
    }
}

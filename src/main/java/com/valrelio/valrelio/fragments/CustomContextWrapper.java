/*
 * Wraps a Context so that getResources returns the supplied Resources object, while every other
 * call is delegated to the base context.
 */
package com.valrelio.valrelio.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class CustomContextWrapper extends ContextWrapper {
    private final Resources wrappedResources;

    public CustomContextWrapper(Context base, Resources wrappedResources) {
        super(base);
        this.wrappedResources = wrappedResources;
    }

    @Override
    public Resources getResources() {
        return wrappedResources;
    }
}

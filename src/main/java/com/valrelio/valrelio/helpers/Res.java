package com.valrelio.valrelio.helpers;

import android.content.res.Resources;

/**
 * The Resources ParentActivty hands out. It is built on the original's assets, metrics and
 * configuration and passes every lookup through unchanged.
 */
public class Res extends Resources {

    public Res(Resources original) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
    }
}

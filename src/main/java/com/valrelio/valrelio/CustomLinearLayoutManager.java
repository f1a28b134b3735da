package com.valrelio.valrelio;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical LinearLayoutManager of the home feed and the side menu.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}

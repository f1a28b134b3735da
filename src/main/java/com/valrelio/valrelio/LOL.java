/*
 * Logs the constructor argument, int or String, at debug level under a fixed tag.
 */
package com.valrelio.valrelio;

import android.util.Log;

public class LOL {

    String tag = "heyheyhye";

    public LOL(int test){
        Log.d(tag,test + "");
    }

    public LOL(String test){
        Log.d(tag,test + "");
    }
}

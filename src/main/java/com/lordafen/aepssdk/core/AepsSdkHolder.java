package com.lordafen.aepssdk.core;

import android.content.Context;

/**
 * The AEPS module's entry point: the host application hands it its context once, at start.
 */
public class AepsSdkHolder {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}

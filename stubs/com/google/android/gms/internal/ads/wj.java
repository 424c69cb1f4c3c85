// Stand-in for an ads SDK class: no ad is ever served. Log lines.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class wj {
    public static void c(String message) {
        Log.i("Ads", message);
    }

    public static void c(String message, Throwable t) {
        Log.i("Ads", message, t);
    }

    public static void d(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}

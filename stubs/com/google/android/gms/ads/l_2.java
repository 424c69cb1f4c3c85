// Stand-in for an ads SDK class: no ad is ever served. Interstitial ad: every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l_2 {
    public static class b_2 {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }

    public final b_2 a = new b_2();
    c_2 listener;

    public l_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    // Reports no fill (3) once the caller's current work returns, so a listener set later gets it.
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(3);
            }
        });
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }
}

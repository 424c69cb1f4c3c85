// Stand-in for an ads SDK class: no ad is ever served. Mobile ads settings.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.p_2;

public class ejn {
    private static final ejn instance = new ejn();
    public final Object a = new Object();
    public eii b;
    public boolean c;
    public boolean d;
    public p_2 e = new p_2();
    public ejq f;

    public static ejn a() {
        return instance;
    }

    public void a(Context context) {
        wj.c("Ads initialised (stand-in)");
    }

    public String b() {
        return "1.0";
    }
}

// Stand-in for an ads SDK class: no ad is ever served. App id setter.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class li {
    public static li a() {
        return new li();
    }

    public void a(Context context, String appId) {
        wj.c("App id " + appId);
    }
}

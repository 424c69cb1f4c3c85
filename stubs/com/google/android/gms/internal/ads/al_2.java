// Stand-in for an ads SDK class: no ad is ever served. Flags.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class al_2 {
    public static w_2<Boolean> cR = new w_2<>(false);

    public static void a(Context context) {
    }
}

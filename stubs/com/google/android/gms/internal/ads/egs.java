// Stand-in for an ads SDK class: no ad is ever served. Ads manager builder.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class egs {
    public egs(egk factory, Context context) {
    }

    public eii a(Context context, boolean flag) {
        return new eii();
    }
}

// Stand-in for an ads SDK class: no ad is ever served. Request configuration parcel.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.p_2;

public class k_2 {
    public k_2(p_2 configuration) {
    }
}

// Stand-in for an ads SDK class: no ad is ever served. Initialisation status.
package com.google.android.gms.internal.ads;

public class ejq {
    public ejq(ejn settings) {
    }
}

// Stand-in for an ads SDK class: no ad is ever served. Request configuration.
package com.google.android.gms.ads;

public class p_2 {
    public int a = -1;
    public int b = -1;
}

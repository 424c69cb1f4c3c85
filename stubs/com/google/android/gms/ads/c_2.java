// Stand-in for an ads SDK class: no ad is ever served. Ad listener.
package com.google.android.gms.ads;

public class c_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}

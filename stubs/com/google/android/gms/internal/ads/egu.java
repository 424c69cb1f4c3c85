// Stand-in for an ads SDK class: no ad is ever served. Client and flag access.
package com.google.android.gms.internal.ads;

public class egu {
    public static egk b() {
        return new egk();
    }

    public static egu e() {
        return new egu();
    }

    public <T> T a(w_2<T> flag) {
        return flag.value;
    }
}

// Stand-in for an ads SDK class: no ad is ever served. Ad request.
package com.google.android.gms.ads;

import android.os.Bundle;

public class e_2 {
    public static class a_2 {
        public a_2 a(Class<?> adapter, Bundle extras) {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}

// Stand-in for an ads SDK class: no ad is ever served. Flag with a default value.
package com.google.android.gms.internal.ads;

public class w_2<T> {
    final T value;

    public w_2(T value) {
        this.value = value;
    }
}

// Stand-in for an ads SDK class: no ad is ever served. Adapter creator.
package com.google.android.gms.internal.ads;

public class lp {
}

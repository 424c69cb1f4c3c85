// Stand-in for an ads SDK class: no ad is ever served. Client factory.
package com.google.android.gms.internal.ads;

public class egk {
}

// Stand-in for an ads SDK class: no ad is ever served. Mediation adapter marker.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

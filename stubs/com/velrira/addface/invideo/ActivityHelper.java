// Stand-in for the app's ad helper: shows no ad and does nothing.
package com.velrira.addface.invideo;

import android.app.Activity;
import android.widget.LinearLayout;

public class ActivityHelper {
    public static boolean personalizedAds = false;

    public static void init(Activity activity) {
    }

    public static void setup(Activity activity) {
    }

    public static void prepare(Activity activity) {
    }

    public static void onBack() {
    }

    public static void trigger() {
    }

    public static void loadBannerAd(Activity activity, LinearLayout container) {
    }

    public static void loadNativeAd(Activity activity, LinearLayout container) {
    }

    public static void showNativeAd(Activity activity, LinearLayout container) {
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitialAd() {
    }

    public static void showAd() {
    }
}

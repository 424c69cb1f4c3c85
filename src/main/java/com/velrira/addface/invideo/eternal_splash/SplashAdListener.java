/*
 * Callback for the splash screen's interstitial. Both a() overloads run the superclass version and
 * then send the splash on to the home screen through goToHome. b() shows the interstitial through
 * interstitialAd.a.c() or, failing that, also goes home. It keeps the owning splash so it can read
 * interstitialAd and call goToHome.
 */
package com.velrira.addface.invideo.eternal_splash;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.l_2;

final class SplashAdListener extends c_2 {
    /**
     * The splash that created this listener; it supplies interstitialAd and goToHome.
     */
    final eternal_Splash_Screen splashScreen;

    SplashAdListener(eternal_Splash_Screen screen) {
        this.splashScreen = screen;
    }

    @Override
    public final void a() {
        super.a();
        this.splashScreen.goToHome();
    }

    @Override
    public final void a(int errorCode) {
        // The error code is passed only to the superclass; whatever its value, the splash moves on
        // to home.
        super.a(errorCode);
        this.splashScreen.goToHome();
    }

    // shows the interstitial when it is ready, otherwise goes on to the home screen
    @Override
    public final void b() {
        l_2 interstitialAd = this.splashScreen.interstitialAd;
        if (interstitialAd.a.a() && interstitialAd != null) {
            interstitialAd.a.c();
        } else {
            this.splashScreen.goToHome();
        }
    }
}

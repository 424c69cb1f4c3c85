/*
 * Splash screen that waits 5 s and then, with a network, requests an interstitial whose
 * SplashAdListener either shows it or moves to eternal_Home. Without a network it goes straight to
 * eternal_Home through goToHome, which also finishes the splash.
 */
package com.velrira.addface.invideo.eternal_splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.velrira.addface.invideo.ActivityHelper;
import com.velrira.addface.invideo.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.l_2;

public class eternal_Splash_Screen extends Activity {
    public static Boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return  activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    l_2 interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.eternal_spash_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back before the 5 s finishes the splash; then neither ad nor home follows.
                if (isFinishing()) {
                    return;
                }
                if (isNetworkAvailable(eternal_Splash_Screen.this)) {
                    // A new interstitial is created for each run, with the ad unit id from
                    // resources.
                    interstitialAd = new l_2(eternal_Splash_Screen.this);
                    interstitialAd.a(getString(R.string.admob_interstitial));
                    e_2 adRequest;
                    if(ActivityHelper.personalizedAds) {
                         adRequest = new e_2.a_2().a();
                    }else{
                        // The "npa" extra set to "1" on the AdMobAdapter bundle asks AdMob for
                        // non-personalized ads when personalizedAds is false.
                        Bundle extras = new Bundle();
                        extras.putString("npa","1");
                        adRequest = new e_2.a_2().a(AdMobAdapter.class,extras).a();
                    }

                    interstitialAd.a(adRequest);
                    interstitialAd.a(new SplashAdListener(eternal_Splash_Screen.this));
                    // Returning here leaves the move to home to SplashAdListener once the ad loads
                    // or fails.
                    return;
                }

                goToHome();
            }

        }, 5000);
    }

    final void goToHome() {
        // Finishing after starting home keeps the splash out of the back stack, so Back from home
        // does not return here.
        startActivity(new Intent(this, eternal_Home.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}

/*
 * Home screen with start, menu, share, rate and privacy buttons. Views call the public click
 * methods. onCreate sets up the Mobile Ads SDK inside a synchronized block on shared settings,
 * runs ActivityHelper setup, shows a native ad and, on API 23 and later, asks for storage
 * permissions with request code 124. onRequestPermissionsResult closes the screen with a toast
 * when either storage permission ends up denied. The share, rate and privacy handlers hide the sub
 * menu before leaving, and start opens eternal_MainActivity with request code 1020, then calls
 * ActivityHelper.showAd.
 */
package com.velrira.addface.invideo.eternal_splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrira.addface.invideo.ActivityHelper;
import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.eternal_MainActivity;
import com.google.android.gms.ads.p_2;
import com.google.android.gms.internal.ads.al_2;
import com.google.android.gms.internal.ads.egk;
import com.google.android.gms.internal.ads.egs;
import com.google.android.gms.internal.ads.egu;
import com.google.android.gms.internal.ads.eii;
import com.google.android.gms.internal.ads.ejn;
import com.google.android.gms.internal.ads.ejq;
import com.google.android.gms.internal.ads.k_2;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.lp;
import com.google.android.gms.internal.ads.w_2;
import com.google.android.gms.internal.ads.wj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class eternal_Home extends AppCompatActivity {
    /**
     * Static, so the last measured screen size is shared by every instance and any code in the
     * package that reads it.
     */
    static int screenWidth,screenHeight;
    Context context;
    ImageView startButton, menuButton, shareButton, rateButton, policyButton;
    RelativeLayout startLayout, subMenuLayout;
    private LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eternal_activity_home);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ActivityHelper.init(this);

        // Mobile Ads SDK initialization with the app id
        String appId = getString(R.string.App_id);
        ejn adsSettings = ejn.a();
        // The block is serialised on adsSettings.a and runs only while both c and d are false; c
        // is set before any work, so a later onCreate skips it while c stays true, even if the
        // work below threw.
        synchronized (adsSettings.a) {
            if (!adsSettings.c && !adsSettings.d) {
                adsSettings.c = true;
                try {
                    li.a().a(this, appId);
                    // adsSettings.b is created only when it is still null, so an existing instance
                    // is reused.
                    if (adsSettings.b == null) {
                        egk factory = egu.b();
                        adsSettings.b = (eii) new egs(factory, this).a(this, false);
                    }
                    adsSettings.b.a(new lp());
                    adsSettings.b.a();
                    adsSettings.b.a(appId, cm.b_2.a((Runnable) () -> adsSettings.a(this)));
                    // The request configuration is passed on only when e.a or e.b differs from -1.
                    if (adsSettings.e.a != -1 || adsSettings.e.b != -1) {
                        p_2 configuration = adsSettings.e;
                        try {
                            adsSettings.b.a(new k_2(configuration));
                        } catch (RemoteException e) {
                            wj.c("Unable to set request configuration parcel.", e);
                        }
                    }
                    al_2.a(this);
                    w_2<Boolean> flag = al_2.cR;
                    // When the flag is false and adsSettings.b() does not end in "0", a warning is
                    // logged and adsSettings.f is assigned.
                    if (!egu.e().a(flag).booleanValue() && !adsSettings.b().endsWith("0")) {
                        wj.c("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsSettings.f = new ejq(adsSettings);
                    }
                } catch (RemoteException e) {
                    wj.d("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        ActivityHelper.setup(this);
        ActivityHelper.prepare(this);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
        ActivityHelper.showNativeAd(this, adContainer);

        context = this;
        startLayout = (RelativeLayout) findViewById(R.id.relstart);
        startButton = (ImageView) findViewById(R.id.ivstart);
        menuButton = (ImageView) findViewById(R.id.menu);
        subMenuLayout = (RelativeLayout) findViewById(R.id.laysub);
        shareButton = (ImageView) findViewById(R.id.share);
        rateButton = (ImageView) findViewById(R.id.rate);
        policyButton = (ImageView) findViewById(R.id.policy);

        // Runtime permission requests exist only from API 23, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("camera");
            }
            if (!addPermission(permissionsList,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }

            // Any missing permission is requested with code 124, which onRequestPermissionsResult
            // handles.
            if (permissionsList.size() > 0) {
                requestPermissions(
                        permissionsList.toArray(new String[permissionsList.size()]),
                        124);

            } else {
                Log.d("ABSOLUTE", "c");
            }
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted; returns false only in that
     * case and when no rationale should be shown, otherwise true.
     */
    private boolean addPermission(List<String> permissionsList,
                                  String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 124: {
                // Both storage permissions default to GRANTED, so one that is absent from the
                // result arrays counts as granted; for example, if only READ was requested and
                // denied, WRITE stays GRANTED, READ is DENIED, and the screen finishes.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ABSOLUTE", "d");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(
                                this.getApplicationContext(),
                                "My globale_App cannot run without Storage Permissions.\nRelaunch My globale_App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();

                        // Leaving the screen here means the app goes no further without both
                        // storage permissions.
                        this.finish();
                    }
                }

            }
            break;
            case 1001:

                // If the first result is denied and read access is still missing, the same request
                // goes out again under 1001, so this repeats for as long as the user denies it.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1001);
                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called explicitly after the default back handling.
        finish();
    }

    public void menu(View view){
        // Passing the current visibility makes each tap toggle the sub menu: VISIBLE becomes GONE,
        // and GONE or INVISIBLE becomes VISIBLE.
        setMenuVisible(subMenuLayout.getVisibility());
    }

    public void share(View view){
        // Passing VISIBLE always hides the sub menu before the chooser opens.
        setMenuVisible(View.VISIBLE);

        // Any exception while building or starting the share chooser is swallowed, so nothing is
        // shown to the user.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                    + "https://play.google.com/store/apps/details?id=" + getPackageName());

            startActivity(Intent.createChooser(sendIntent, "choose one"));

        } catch (Exception e) {
        }
    }

    public void rate(View view){
        setMenuVisible(View.VISIBLE);
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // When no app handles the market: URI, ActivityNotFoundException is caught and a toast is
        // shown.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_LONG).show();
        }
    }

    public void privacy(View view){
        setMenuVisible(View.VISIBLE);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home")));
    }

    public void start(View view){
        // ActivityHelper.showAd is called right after eternal_MainActivity is launched.
        startActivityForResult(new Intent(this, eternal_MainActivity.class), 1020);
        ActivityHelper.showAd();
    }

    // takes the sub menu's current visibility: hides it when visible, shows it otherwise
    private void setMenuVisible(int visible){
        if(visible == View.VISIBLE){
            subMenuLayout.setVisibility(View.GONE);
            menuButton.setImageResource(R.drawable.menu);
        }else{
            subMenuLayout.setVisibility(View.VISIBLE);
            menuButton.setImageResource(R.drawable.menu_h);
        }
    }
}

/*
 * Home screen: it records the screen size in static fields, checks whether the installing package
 * is one of two listed installers, asks for the storage permissions and wires four buttons to
 * other screens. The gallery button starts a video pick whose result comes back through
 * onActivityResult. That method resolves the chosen URI to a path in SharedState.videoPath before
 * opening the emoji screen. On each onResume, when at least one storage permission is granted, the
 * .temp folder under the app folder on external storage is deleted with all its contents.
 */
package com.velrira.addface.invideo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrira.addface.invideo.imageedit.Activity.eternal_SelectImageActivity;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class eternal_MainActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static and set in onCreate; scaleBitmap reads screenWidth, so it depends on this screen
     * having been created first.
     */
    static int screenHeight;
    static int screenWidth;
    /**
     * Matched in onActivityResult to tell the video pick from other results.
     */
    int pickRequestCode = 1111;
    ImageView imageEditButton;
    ImageView startButton;
    ImageView myWorkButton;
    ImageView playIcon;
    ImageView galleryButton;
    String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Set once per onCreate from isInstalledFromStore and readable from other classes.
     */
    public static boolean hasStoreInstaller;
    private LinearLayout adContainer;

    /**
     * Returns a square bitmap whose side is screenWidth * source height / 1080. A 720px screen and
     * a 300px-high bitmap give 720 * 300 / 1080 = 200, so the result is 200x200; the source width
     * does not enter.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int scaledBitmapWidth = screenWidth * bitmap.getHeight() / 1080;
        return Bitmap.createScaledBitmap(bitmap, scaledBitmapWidth, scaledBitmapWidth, true);
    }

    /**
     * Deletes children first because File.delete removes a directory only when it is empty; a path
     * that does not exist is not a directory, and its delete simply returns false.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * A null or empty installer name, a name outside the two listed, or any exception gives false.
     */
    private static boolean isInstalledFromStore(Context context) {
        final List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
        }
        return false;
    }

    private void requestStoragePermissions() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // Below API 23 storage permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which does not check request code
            // 100.
            requestPermissions(storagePermissions, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a completed pick from the gallery intent continues.
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            {
                // getData is the URI of the chosen video; MediaPathResolver turns it into a file
                // path.
                SharedState.videoPath = MediaPathResolver.getPathFromUri(this, intent.getData());
            }
            startActivity(new Intent(getApplicationContext(), eternal_EmojiActivity.class));

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.eternal_activity_main);
        adContainer = (LinearLayout)findViewById(R.id.native_ad_container);

        ActivityHelper.loadNativeAd(this, adContainer);
        ActivityHelper.loadInterstitialAd(this);
        hasStoreInstaller = isInstalledFromStore(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide status bar
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The permission dialog is asynchronous, so the buttons below are wired whether or not it
        // is answered.
        requestStoragePermissions();
        startButton = (ImageView) findViewById(R.id.start);
        imageEditButton   = (ImageView) findViewById(R.id.imagedition);
        myWorkButton   = (ImageView) findViewById(R.id.mywork);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        galleryButton = (ImageView) findViewById(R.id.gallery);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), eternal_Selection_List.class));
                ActivityHelper.showInterstitialAd();
            }
        });
        imageEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), eternal_SelectImageActivity.class));
            }
        });

        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), eternal_MyWork.class));
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                // The pick result comes back to onActivityResult under pickRequestCode.
                startActivityForResult(intent, pickRequestCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request is repeated while either permission is still missing, unless the user chose
        // not to be asked again: then the system refuses at once, and requests would loop.
        if (Build.VERSION.SDK_INT >= 23 && (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")
                || shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"))) {
            requestStoragePermissions();
        }
    }

    @Override
    public void onResume() {
        // Either permission alone is enough for the cleanup to run.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            //delete the temp folder
            deleteRecursively(new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/.temp"));
        }

        super.onResume();
    }


}

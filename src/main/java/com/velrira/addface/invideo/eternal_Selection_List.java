/*
 * Offers a grid of preview images listed from the asset folder sc. A tap copies the asset
 * video/videoFiles[pos] to mysong.mp4 in the app's temp folder on external storage. It records the
 * tapped position in SharedState.selectedIndex and the copy's path in SharedState.videoPath, then
 * opens the crop screen and finishes. The copy runs in the click handler on the UI thread, with
 * progressDialog shown around it. onResume rebuilds videoNames and videoPaths from the files in
 * the app's Android/data folder and notifies the adapter.
 */
package com.velrira.addface.invideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapters.SelectionGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class eternal_Selection_List extends androidx.appcompat.app.AppCompatActivity {
    ImageView backButton;
    SelectionGridAdapter adapter;
    Typeface typeface;
    GridView grid;
    static int screenWidth;
    static int screenHeight;
    ProgressDialog progressDialog;
    String assetFolder;
    String[] videoFiles;
    String[] scFiles;
    TextView titleView;
    ArrayList<String> videoPaths = new ArrayList<String>();
    /**
     * Public and static; holds each file name from the Android/data folder with .mp4 removed.
     */
    public static ArrayList<String> videoNames = new ArrayList<String>();
    public static String folderName = "FunnyFaces_Videos";
    String serverTag = "Server@ExampleStudio";
    private LinearLayout adContainer;
    ArrayList<String> selectionCache = new ArrayList<String>();

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read: a
     * 2500-byte asset goes out as 1024, 1024 and 452. It closes neither stream; the caller does.
     */
    static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    /**
     * finish takes this list off the back stack once the crop screen is started.
     */
    public final void openCropScreen() {
        startActivity(new Intent(getApplicationContext(), eternal_Crop_Image.class));
        finish();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.eternal_sel_list);
        adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
        ActivityHelper.loadBannerAd(this, adContainer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide status bar
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        grid = (GridView) findViewById(R.id.grid);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);

        try {
            typeface = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleView.setTypeface(typeface);
        } catch (Exception exception) {
        }
        selectionCache.clear();
        try {

            // Preview pos in sc is paired with clip pos in video only by index, so both folders
            // must list in matching order.
            scFiles = getAssets().list("sc");
            videoFiles = getAssets().list("video");
            assetFolder = "sc";
            adapter = new SelectionGridAdapter(this, scFiles, assetFolder);
            grid.setAdapter(adapter);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Set before the copy, so it changes even when the copy then fails.
                SharedState.selectedIndex = pos;
                progressDialog.show();
                String rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
                String videoPath = rootPath + "/" + getString(R.string.temp_folder) + "/mysong.mp4";
                InputStream inputStream = null;
                OutputStream outputStream = null;
                File dir = new File(rootPath + "/" + getString(R.string.temp_folder));
                // mkdirs ignores its result; a folder that cannot be made surfaces as an
                // IOException from FileOutputStream and ends in the failure toast.
                dir.mkdirs();
                try {
                    inputStream = getAssets().open("video/" + videoFiles[pos]);
                    // FileOutputStream replaces any earlier mysong.mp4, so only the most recent
                    // pick is kept.
                    outputStream = new FileOutputStream(new File(dir, "mysong.mp4"));
                    copyStream(inputStream, outputStream);

                    progressDialog.dismiss();
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: mysong.mp4", e);
                    // Without the clip there is nothing to crop for, so the tap ends here.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Failed to copy video", Toast.LENGTH_SHORT).show();
                    return;

                } finally {
                    // The finally block also runs on the early return above, so both streams are
                    // closed on failure too; errors from close are ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // videoPath is set, and the crop screen opened, only after a successful copy.
                SharedState.videoPath = videoPath;
                openCropScreen();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();

            }
        });

        RelativeLayout.LayoutParams backParams;
        // back button size is scaled from a 1080px-wide layout
        backParams = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(backParams);

    }


    @Override

    public void onResume() {
        videoNames.clear();
        videoPaths.clear();
        // Scans only the top level of external storage/Android/data/<package name> and keeps
        // regular files, skipping subfolders.
        File appDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName());
        if (appDirectory.isDirectory()) {
            File[] files = appDirectory.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    // clip.mp4 becomes clip; replace removes every .mp4 in the name, not only a
                    // trailing one.
                    videoNames.add(files[i].getName().replace(".mp4", ""));
                    videoPaths.add(files[i].getAbsolutePath());

                }
            }
        }
        adapter.notifyDataSetChanged();
        super.onResume();

    }


}

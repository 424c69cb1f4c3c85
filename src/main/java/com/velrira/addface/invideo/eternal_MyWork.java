/*
 * Shows the contents of the app folder on external storage as a grid of saved work. loadWorkFiles
 * refills the shared static workPaths from that folder and deletes entries whose names contain
 * temp. It then sorts the paths in reverse case-insensitive order. The adapter holds the same list
 * object, so onResume refreshes the list in place and then notifies the adapter.
 */
package com.velrira.addface.invideo;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapters.WorkGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class eternal_MyWork extends Activity {
    ImageView backButton;
    WorkGridAdapter adapter;
    Typeface typeface;
    String appFolderName;
    File[] files = null;
    /**
     * Public and static, and passed as the same object to WorkGridAdapter, so clearing and
     * refilling it changes what the grid shows after notifyDataSetChanged.
     */
    public static ArrayList<String> workPaths = new ArrayList();
    GridView grid;
    int screenWidth;
    int screenHeight;
    TextView titleView;
    private LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_mywork);
        adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
        ActivityHelper.loadBannerAd(this, adContainer);
        ActivityHelper.loadInterstitialAd(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //hide status bar
        appFolderName = getResources().getString(R.string.app_name);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        grid = (GridView) findViewById(R.id.gridview);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        workPaths.clear();
        // Must follow the appFolderName assignment, which the folder path is built from.
        loadWorkFiles();
        adapter = new WorkGridAdapter(this, workPaths);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        try {
            typeface = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleView.setTypeface(typeface);
        } catch (Exception e) {

        }

        RelativeLayout.LayoutParams backParams;
        // back button size is scaled from a 1080px-wide layout
        backParams = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(backParams);



    }

    @Override
    public void onResume() {

        super.onResume();
        // onResume also runs just after onCreate, so on first open the folder is scanned twice.
        loadWorkFiles();
        adapter.notifyDataSetChanged();
    }

    private void loadWorkFiles() {
        //inhalte des ordners
        workPaths.clear();
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), appFolderName);
        // If the folder is missing or cannot be listed, the list stays empty and the grid shows
        // nothing.
        if (dir.isDirectory()) {
            files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; ++i) {
                // Any name containing temp is deleted, not listed; File.delete removes a directory
                // only when it is empty, so a non-empty one stays on disk but is still left out.
                if (files[i].getName().contains("temp")) {
                    files[i].delete();
                } else {
                    workPaths.add(files[i].getAbsolutePath());
                }
            }
        }
        // Reverse case-insensitive text order, not numeric: clip_2 sorts before Clip_10 because
        // the character 2 is greater than 1.
        Collections.sort(workPaths, new Comparator<String>() {
            @Override
            public final int compare(String lhs, String rhs) {
                return rhs.compareToIgnoreCase(lhs);
            }
        });
    }
}

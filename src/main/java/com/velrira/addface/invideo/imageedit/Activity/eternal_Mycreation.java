/*
 * Shows every file saved in the app's folder on external storage as a grid. When there are none,
 * it shows a toast and leaves. Leaving by the system back, the on-screen back button or the empty
 * case always opens eternal_SelectImageActivity and finishes this activity.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.ImageGridAdapter;

import com.velrira.addface.invideo.R;

import java.io.File;
import java.util.ArrayList;

public class eternal_Mycreation extends AppCompatActivity {

    GridView gridView;
    Context context;
    ArrayList<String> creations = new ArrayList<>();
    ImageGridAdapter adapter;
    String saveDirectory;
    ImageView backButton;
    int screenWidth,screenHeight;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back does more than return: it starts the image selection screen and then finishes this
        // one.
        Intent start_from_scratch = new Intent(getApplicationContext(), eternal_SelectImageActivity.class);
        startActivity(start_from_scratch);
        finish();
    }


    /**
     * Lists the plain files in the folder eternal_FaceChange_Activity saves to, skipping
     * subfolders. listFiles returns null when the folder is missing or unreadable, which leaves
     * the list empty.
     */
    private ArrayList<String> loadCreations() {
        ArrayList<String> savedCreations = new ArrayList<>();

        File f = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getResources().getString(R.string.app_name)).getAbsoluteFile();
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    continue;
                } else {
                    savedCreations.add(files[i].getAbsolutePath());
                }
            }

        }
        return savedCreations;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        gridView = (GridView) findViewById(R.id.Grid_list);
        backButton = (ImageView) findViewById(R.id.back);

        saveDirectory = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        creations = loadCreations();

          // Each side is 100 pixels per 1080 of width or 1920 of height, so 100x100 on a 1080x1920
          // screen.
          backButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 100 / 1080, screenHeight * 100 / 1920));

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eternal_Mycreation.this.onBackPressed();
            }
        });

        // With no files the activity calls onBackPressed at once, which moves on to the selection
        // screen.
        if (creations.size() != 0) {
            adapter = new ImageGridAdapter(this, creations, screenHeight, screenWidth);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), "You don't have any Creation", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }
}

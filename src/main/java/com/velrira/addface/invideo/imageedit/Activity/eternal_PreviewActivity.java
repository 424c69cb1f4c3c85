/*
 * onCreate decodes the file named by the "imageUri" extra into the image view once. The title font
 * is set only if the asset loads. The back button is sized to the screen width and only goes back.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrira.addface.invideo.R;

/**
 * Shows the image whose file path comes in the "imageUri" extra.
 */
public class eternal_PreviewActivity extends AppCompatActivity {
    ImageView backButton, imageView;
    TextView titleText;
    Typeface titleFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        backButton = findViewById(R.id.back);
        imageView = findViewById(R.id.image);
        titleText = findViewById(R.id.title);
        try {
            // A font that fails to load is ignored, and the title keeps its default typeface.
            titleFont = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleText.setTypeface(titleFont);
        } catch (Exception ignored) {
        }

        // The extra is passed to decodeFile, so it must hold a file path. If the file cannot be
        // decoded, decodeFile returns null and the view stays empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imageUri")));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // back button size is scaled from a 1080px-wide layout
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        // These params replace those from the layout file: 720 * 60 / 1080 = 40 px on a 720-px
        // screen.
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(backParams);
    }
}

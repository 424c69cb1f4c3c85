/*
 * The pick button opens the gallery with request code 222. onActivityResult resolves the returned
 * URI to a file path through MediaPathResolver, stores it in the static selectedImagePath and then
 * opens the face-change screen, so the path is always set before that screen is created. The
 * creations button opens eternal_Mycreation and finishes this screen.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrira.addface.invideo.MediaPathResolver;
import com.velrira.addface.invideo.R;

/**
 * Start of the photo editor: picks a photo from the gallery for eternal_FaceChange_Activity, or
 * opens the saved creations.
 */
public class eternal_SelectImageActivity extends AppCompatActivity {
    /**
     * The picked photo's file path, which eternal_FaceChange_Activity reads when it is created.
     */
    public static String selectedImagePath;
    /**
     * onActivityResult matches this code to tell the gallery reply apart from any other result.
     */
    int pickRequestCode = 222;
    ImageView pickButton, creationsButton;
    TextView titleText;
    Typeface titleFont;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the screen as it is.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            // The path is null when the URI is neither file: nor content: or its row cannot be
            // read, and the face-change screen is started anyway.
            selectedImagePath = MediaPathResolver.getPathFromUri(this, data.getData());
            // This screen stays on the back stack, so going back from the face-change screen
            // returns here.
            startActivity(new Intent(this, eternal_FaceChange_Activity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_select_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pickButton = findViewById(R.id.pick_photo);
        creationsButton = findViewById(R.id.my_creations);
        titleText = findViewById(R.id.title);
        try {
            // A font that fails to load is swallowed, leaving the default typeface.
            titleFont = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleText.setTypeface(titleFont);
        } catch (Exception ignored) {
        }

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery's reply for this content URI is normally a content: URI, which
                // MediaPathResolver reads through the media store's data column.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
            }
        });
        creationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eternal_Mycreation opens this screen again when it is left.
                startActivity(new Intent(getApplicationContext(), eternal_Mycreation.class));
                finish();
            }
        });
    }
}

/*
 * Lets the user pick a gallery image, crop it to a square and pass the crop on. onCreate launches
 * the system picker at once; a successful result loads the image into the crop view with a fixed
 * 1:1 ratio, and any other result backs out. Done stores the cropped bitmap in
 * SharedState.croppedImage, opens eternal_Create_Mask and finishes this screen. Back, whether from
 * the button or the system, also calls ActivityHelper.onBack after the normal back handling.
 */
package com.velrira.addface.invideo;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

public class eternal_Crop_Image extends AppCompatActivity {

    ImageView backButton, doneButton;
    TextView titleText;
    Typeface titleFont;
    int screenWidth;
    int screenHeight;
    CropImageView cropView;
    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    int pickRequestCode = 111;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            Uri imageuri = data.getData();
            // Loads the picked content URI asynchronously into the crop view.
            cropView.setImageUriAsync(imageuri);
            //cropview Set  square shape to crop image
            cropView.setFixedAspectRatio(true);
            cropView.a.setAspectRatioX(1);
            cropView.a.setAspectRatioY(1);
        }else
        {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.onBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_crop_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActivityHelper.init(this);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        cropView = findViewById(R.id.img);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        titleText = findViewById(R.id.title);

        try {
            titleFont = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleText.setTypeface(titleFont);
        } catch (Exception ignored) {

        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in shared state before the next screen starts, because this screen
                // finishes right after.
                SharedState.croppedImage = cropView.getCroppedImage();
                startActivity(new Intent(getApplicationContext(), eternal_Create_Mask.class));

                // finish() removes this screen from the back stack.
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Started from onCreate, so the picker covers the screen as soon as it opens; its result
        // arrives in onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, pickRequestCode);


        // Sizes scale from a design 1080 px wide, so on a 1440-px screen back is 80 px and done is
        // 96 px.
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        button.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(button);

        RelativeLayout.LayoutParams done = new RelativeLayout.LayoutParams(screenWidth * 72 / 1080, screenWidth * 72 / 1080);
        done.addRule(RelativeLayout.CENTER_IN_PARENT);
        doneButton.setLayoutParams(done);

    }


}

/*
 * onCreate reads SharedState.croppedImage, so the crop screen must set it before this screen
 * starts. maskToOval turns it into an oval-masked copy, which is shown and kept in maskedFace.
 * Done writes that copy into the app's temp folder on external storage, records the path in
 * SharedState.imagePath and replaces this screen with the video screen. Back only leaves the
 * screen.
 */
package com.velrira.addface.invideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Masks the cropped face in SharedState.croppedImage to the oval inscribed in it. Done writes the
 * masked face as the img.png that eternal_Create_Video_Activity lays over the faces.
 */
public class eternal_Create_Mask extends AppCompatActivity {
    ImageView backButton, doneButton, maskView;
    TextView titleText;
    Typeface titleFont;
    int screenWidth;
    Bitmap maskedFace;

    /**
     * Keeps the pixels of the face inside the inscribed oval; outside it the result is
     * transparent.
     */
    static Bitmap maskToOval(Bitmap face) {
        // ARGB_8888 lets the area outside the oval hold alpha 0, and a new bitmap starts fully
        // transparent.
        Bitmap masked = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The oval fills the whole bitmap. A 100x100 face gives a circle of radius 50 with
        // transparent corners, and a non-square face gives an ellipse.
        canvas.drawOval(new RectF(0, 0, face.getWidth(), face.getHeight()), paint);
        // SRC_IN keeps the face's pixels only where the oval already has alpha, weighted by that
        // alpha at the anti-aliased edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(face, 0, 0, paint);
        return masked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_create_mask);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        maskView = findViewById(R.id.img);
        titleText = findViewById(R.id.title);
        try {
            // A missing or unreadable font throws, and the exception is swallowed, so the title
            // keeps its default typeface.
            titleFont = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleText.setTypeface(titleFont);
        } catch (Exception ignored) {
        }

        // The mask is computed once here and reused by Done, so croppedImage must be non-null when
        // the screen is created.
        maskedFace = maskToOval(SharedState.croppedImage);
        maskView.setImageBitmap(maskedFace);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is app_name/temp_folder under the external storage root; mkdirs
                // changes nothing if it already exists.
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name) + "/" + getString(R.string.temp_folder));
                dir.mkdirs();
                File outputFile = new File(dir, "img.png");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    // PNG is lossless and keeps the transparent corners; the quality argument has
                    // no effect on PNG.
                    maskedFace.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // The path is recorded only after a successful write. On IOException it keeps
                    // its previous value, yet the next screen still opens.
                    SharedState.imagePath = outputFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Finishing this screen means leaving the video screen does not return here.
                startActivity(new Intent(getApplicationContext(), eternal_Create_Video_Activity.class));
                finish();
            }
        });

        // Scaled from a 1080-px-wide screen, as on the crop screen.
        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        // These params replace those from the layout file. The side is 60/1080 of the width, so a
        // 720-px screen gives 40 px.
        button.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(button);

        // The done button is 72/1080 of the width, so a 720-px screen gives 48 px.
        RelativeLayout.LayoutParams done = new RelativeLayout.LayoutParams(screenWidth * 72 / 1080, screenWidth * 72 / 1080);
        done.addRule(RelativeLayout.CENTER_IN_PARENT);
        doneButton.setLayoutParams(done);
    }
}

/*
 * Checks under Robolectric that eternal_PreviewActivity reads a PNG from the file path given in
 * the "imageUri" extra and shows it, with its size and colour intact, in the view with id image.
 * The test writes a 30×20 green PNG to the app folder, starts the activity with that path, and
 * then reads the bitmap back from the view.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode gives Bitmap compress, decode and getPixel real pixel data, and the size
 * and colour checks below rely on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    /** Job 13: shows the image whose path comes in "imageUri". */
    @Test
    public void showsGivenImage() throws Exception {
        File file = new File(TestSupport.appFolder(), "Face_Change_1.png");
        // The app folder may not exist in a fresh test sandbox, so it is created before the write.
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), eternal_PreviewActivity.class).putExtra("imageUri", file.getPath());
        // setup takes the activity through create, start and resume, so the image is shown before
        // the assertions run.
        eternal_PreviewActivity preview = Robolectric.buildActivity(eternal_PreviewActivity.class, intent).setup().get();
        // These casts fail with ClassCastException if the view is not an ImageView holding a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
        // PNG is lossless, so an opaque green pixel at (5, 5) reads back exactly.
        assertEquals(Color.GREEN, shown.getPixel(5, 5));
    }
}

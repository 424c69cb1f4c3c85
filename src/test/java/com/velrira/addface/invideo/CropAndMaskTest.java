/*
 * Robolectric tests of the crop and mask screens with native graphics, so pixel values are real.
 * JUnit makes a new instance per test, so each test gets a freshly set-up crop screen and the pick
 * request it started during setup. The mask test sets SharedState.croppedImage itself and builds
 * the mask screen directly.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndMaskTest {
    private final eternal_Crop_Image crop = Robolectric.buildActivity(eternal_Crop_Image.class).setup().get();
    /**
     * The stored request carries the intent and request code that receiveResult needs to route the
     * reply back.
     */
    private final ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();

    /** Job 5: the screen asks for a photo; a picked 60x40 photo, then done, leaves its centred 40x40 square and opens Create_Mask. */
    @Test
    public void cropsPickedPhotoToCentredSquare() throws Exception {
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 10 to 49 are exactly the centred 40x40 square of a 60x40 photo, since (60 - 40)
        // / 2 = 10. A centred crop therefore has only green corners, and an off-centre cut would
        // show red.
        for (int x = 10; x < 50; x++) {
            for (int y = 0; y < 40; y++) {
                photo.setPixel(x, y, Color.GREEN);
            }
        }
        File file = new File(crop.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI resolves to its path without a media store row.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        crop.findViewById(R.id.done).performClick();

        Bitmap face = SharedState.croppedImage;
        assertEquals(40, face.getWidth());
        assertEquals(40, face.getHeight());
        for (int[] p : new int[][]{{0, 0}, {39, 0}, {0, 39}, {39, 39}}) {
            assertEquals(Color.GREEN, face.getPixel(p[0], p[1]));
        }
        assertEquals(eternal_Create_Mask.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    /** Job 5: a cancelled pick leaves the crop screen. */
    @Test
    public void cancelledPickLeaves() {
        // A cancelled reply carries null data.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
    }

    /** Job 6: done writes .temp/img.png, transparent in its corners and opaque in its centre, and opens create-video. */
    @Test
    public void maskWritesOvalFace() {
        // In a 100x100 face the inscribed circle has radius 50. The corners lie about 70 px from
        // the centre, so they fall outside and must be fully transparent, while the centre stays
        // opaque blue.
        Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.BLUE);
        SharedState.croppedImage = face;
        eternal_Create_Mask mask = Robolectric.buildActivity(eternal_Create_Mask.class).setup().get();
        mask.findViewById(R.id.done).performClick();

        File img = new File(TestSupport.tempFolder(), "img.png");
        Bitmap out = BitmapFactory.decodeFile(img.getPath());
        assertEquals(100, out.getWidth());
        for (int[] p : new int[][]{{0, 0}, {99, 0}, {0, 99}, {99, 99}}) {
            assertEquals(0, Color.alpha(out.getPixel(p[0], p[1])));
        }
        assertEquals(Color.BLUE, out.getPixel(50, 50));
        // The mask screen must record the written file's path for the video screen.
        assertEquals(img.getPath(), SharedState.imagePath);
        assertEquals(eternal_Create_Video_Activity.class.getName(),
                shadowOf(mask).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mask.isFinishing());
    }
}

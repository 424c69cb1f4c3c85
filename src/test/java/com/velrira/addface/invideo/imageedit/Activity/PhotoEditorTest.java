/*
 * Robolectric tests of the photo editor at a 320x470 mdpi screen with native graphics. openEditor
 * writes a solid blue PNG, picks it through the select screen and builds the editor from the
 * intent that screen starts. addSticker adds a sticker from the first pack and returns its view.
 * touch builds multi-pointer events so a sticker can be dragged and pinched. The tests check
 * adding and undoing stickers, the background colour, saving and cropping, fitting a portrait
 * photo, and the failure paths.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class PhotoEditorTest {
    /**
     * photoBg is set by openEditor. Its child 0 is the base photo and each later child is a
     * sticker.
     */
    FrameLayout photoBg;

    eternal_FaceChange_Activity openEditor(int width, int height) throws Exception {
        // The photo is written outside the app folder so that only saved output appears in it.
        File photo = new File(TestSupport.appFolder().getParentFile(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        eternal_SelectImageActivity select = Robolectric.buildActivity(eternal_SelectImageActivity.class).setup().get();
        select.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(eternal_FaceChange_Activity.class.getName(), started.getComponent().getClassName());
        // The editor is built with the intent the select screen started, carrying whatever that
        // screen passed on.
        eternal_FaceChange_Activity editor = Robolectric.buildActivity(eternal_FaceChange_Activity.class, started).setup().get();
        photoBg = editor.findViewById(R.id.photoBg);
        return editor;
    }

    /**
     * The helper opens the packs, picks pack 0 (which has two stickers), picks the sticker at
     * position and idles so it gets added. The last child is the new sticker.
     */
    View addSticker(eternal_FaceChange_Activity editor, int position) {
        editor.findViewById(R.id.btntatoo).performClick();
        Gallery packs = editor.findViewById(R.id.packs_gallery);
        assertEquals(View.VISIBLE, packs.getVisibility());
        packs.performItemClick(null, 0, 0);
        Gallery stickers = editor.findViewById(R.id.ga);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(2, stickers.getAdapter().getCount());
        stickers.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return photoBg.getChildAt(photoBg.getChildCount() - 1);
    }

    /** Job 11: a picked photo opens the editor; a pack's sticker is added, undo drops the newest; a colour becomes the background; save writes the PNG and opens the preview. */
    @Test
    public void editsAndSavesPhoto() throws Exception {
        eternal_FaceChange_Activity editor = openEditor(200, 100);
        // At first only the base photo is present.
        assertEquals(1, photoBg.getChildCount());
        View first = addSticker(editor, 0);
        addSticker(editor, 1);
        assertEquals(3, photoBg.getChildCount());
        editor.findViewById(R.id.btnundo).performClick();
        assertEquals(2, photoBg.getChildCount());
        // Undo removes the newest sticker and leaves the first one at index 1.
        assertSame(first, photoBg.getChildAt(1));

        editor.findViewById(R.id.btnchangecolor).performClick();
        // Item 2 in the colour dialog makes the ownphoto background red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.ownphoto).getBackground()).getColor());

        editor.findViewById(R.id.btnsave).performClick();
        // Only the saved PNG is in the app folder, named Face_Change_ followed by digits.
        File[] saved = TestSupport.appFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Face_Change_\\d+\\.png"));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(eternal_PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved[0].getPath(), preview.getStringExtra("imageUri"));
        // The top-left pixel of the saved image comes from the blue photo.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(0, 0));
    }

    /**
     * The helper takes x,y pairs, one per pointer, gives pointer i the id i and dispatches the
     * event. It returns whether the view consumed it.
     */
    static boolean touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Times are 0. The meta and button states, device, edge flags, source and flags are 0, and
        // the x and y precisions are 1.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Rules: the base photo takes no touch, a sticker is dragged and pinch-scaled, the PNG is cropped to the opaque pixels, undo keeps the base photo. */
    @Test
    public void stickerMovesAndSaveCropsToOpaquePixels() throws Exception {
        eternal_FaceChange_Activity editor = openEditor(200, 100);
        View sticker = addSticker(editor, 0);
        // photo 320x160 centred in the 320x414 frame (rows 127..286); sticker a1 128x128 at (160,207), opaque in 6..122
        assertFalse(touch(photoBg.getChildAt(0), MotionEvent.ACTION_DOWN, 160, 207));
        // A touch at row 100 falls outside the sticker's opaque rows, so it is not consumed.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 160, 100));
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 160, 207));
        // Pointer 0 drags the sticker 50 down, from 207 to 257.
        touch(sticker, MotionEvent.ACTION_MOVE, 160, 257);
        // A second pointer, index 1, goes down 30 px below the first.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 257, 160, 287);
        // The gap grows from 30 to 60, a 2x scale.
        touch(sticker, MotionEvent.ACTION_MOVE, 160, 257, 160, 317);
        // With no index bits, this lifts pointer 0, and pointer 1 at 317 remains.
        touch(sticker, MotionEvent.ACTION_POINTER_UP, 160, 257, 160, 317);
        // The remaining pointer moves 10 more, 317 to 327, so the drag totals 60.
        touch(sticker, MotionEvent.ACTION_MOVE, 160, 327);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btnsave).performClick();
        Bitmap png = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("imageUri"));
        // dragged 60 down and scaled 2x: sticker rows 139..394, opaque 151..384; with the photo, rows 127..384
        assertEquals(320, png.getWidth());
        // The opaque rows run from 127 to 384, so the height is 384 - 127 + 1 = 258.
        assertEquals(258, png.getHeight());
        assertEquals(Color.BLUE, png.getPixel(0, 0));

        // Three undos with one sticker must remove the sticker without removing the base photo.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.btnundo).performClick();
        }
        assertEquals(1, photoBg.getChildCount());
        // The base photo is disabled, which is why it took no touch.
        assertFalse(photoBg.getChildAt(0).isEnabled());
    }

    /** Fit and errors: a 0.9 photo, taller than wide but wider than the screen, fills its width; a failed save says so and opens nothing; a missing photo closes the editor. */
    @Test
    public void fitsPortraitPhotoAndReportsFailures() throws Exception {
        // A 180x200 photo has a width-to-height ratio of 0.9, and it is fitted to the full 320 px
        // screen width.
        eternal_FaceChange_Activity editor = openEditor(180, 200);
        assertEquals(320, eternal_FaceChange_Activity.currentBitmap.getWidth());
        // A plain file at the app folder path blocks the save.
        assertTrue(TestSupport.appFolder().createNewFile());
        // Earlier starts are cleared so a start from this save would show.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.btnsave).performClick();
        assertEquals("Image Save Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // The static path points at a file that was never written. The editor, built without an
        // intent, must toast and close.
        eternal_SelectImageActivity.selectedImagePath = new File(TestSupport.appFolder(), "gone.png").getPath();
        eternal_FaceChange_Activity gone = Robolectric.buildActivity(eternal_FaceChange_Activity.class).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals("Image can't be opened", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the main screen. They cover cleaning the temp folder on resume, the
 * buttons' target screens, the video picker's result handling through a fake media provider, the
 * static helpers deleteRecursively and scaleBitmap, and re-asking for refused permissions. The
 * pick helper simulates a gallery pick by answering the pick intent directly. It resets
 * SharedState.videoPath beforehand so each result's effect on that path can be read afterwards.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.velrira.addface.invideo.imageedit.Activity.eternal_SelectImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** Media store stand-in: every row's data column is /media/clip.mp4. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor's columns come from the caller's projection. Because each row holds a single
         * value, this works only for a one-column query, which then reads /media/clip.mp4 whatever
         * the URI.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"/media/clip.mp4"});
            return c;
        }
        /**
         * Type, insert, delete and update are never used by the picker path, so they return empty
         * answers.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * This clicks a button and returns the class name of the screen it opened.
     */
    private static String clickAndNext(eternal_MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The helper opens the gallery picker and checks that it asks for any video. It then delivers
     * result and picked as the picker's answer and returns the screen that answer opened, or null.
     */
    private static String pick(eternal_MainActivity main, int result, Uri picked) {
        main.findViewById(R.id.gallery).performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ask.getAction());
        assertEquals("video/*", ask.getType());
        // The sentinel "unset" shows whether handling the result wrote SharedState.videoPath at
        // all, even when it wrote null.
        SharedState.videoPath = "unset";
        // Any earlier start is dropped so the intent read below can only come from this result.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(ask, result, new Intent().setData(picked));
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Job 3: resume clears .temp, the buttons open their screens, a picked video opens the emoji screen. */
    @Test
    public void mainScreen() throws Exception {
        // The resume clean-up runs only with the storage grant, as the last test but one shows.
        TestSupport.grantStorage();
        // A nested file under .temp proves that the deletion recurses into subfolders.
        File nested = new File(TestSupport.tempFolder(), "frames/sub");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "temp1.jpg").createNewFile());
        // A file next to .temp must survive, so only .temp itself is removed.
        File kept = new File(TestSupport.appFolder(), "video_1.mp4");
        assertTrue(kept.createNewFile());
        eternal_MainActivity main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
        assertFalse(TestSupport.tempFolder().exists());
        assertTrue(kept.exists());

        assertEquals(eternal_Selection_List.class.getName(), clickAndNext(main, R.id.start));
        assertEquals(eternal_SelectImageActivity.class.getName(), clickAndNext(main, R.id.imagedition));
        assertEquals(eternal_MyWork.class.getName(), clickAndNext(main, R.id.mywork));

        File video = new File(TestSupport.appFolder(), "picked.mp4");
        // A file URI gives its own path.
        assertEquals(eternal_EmojiActivity.class.getName(), pick(main, Activity.RESULT_OK, Uri.fromFile(video)));
        assertEquals(video.getPath(), SharedState.videoPath);
    }

    /** MediaPathResolver through the picker: content URI gives the data column, another scheme null; a cancel does nothing. */
    @Test
    public void pickedVideoPath() {
        TestSupport.grantStorage();
        // The fake provider is registered under the media authority, so content URIs for media
        // rows are answered by Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        eternal_MainActivity main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
        assertEquals(eternal_EmojiActivity.class.getName(), pick(main, Activity.RESULT_OK, row));
        assertEquals("/media/clip.mp4", SharedState.videoPath);
        // A URI that is neither content nor file gives a null path, yet the emoji screen still
        // opens.
        assertEquals(eternal_EmojiActivity.class.getName(), pick(main, Activity.RESULT_OK, Uri.parse("https://x.example/a.mp4")));
        assertNull(SharedState.videoPath);
        // A cancelled pick opens nothing and leaves videoPath at the sentinel.
        assertNull(pick(main, Activity.RESULT_CANCELED, row));
        assertEquals("unset", SharedState.videoPath);
    }

    /** deleteRecursively: a missing path is no error; without the storage grant, resume keeps .temp. */
    @Test
    public void deleteRecursivelyAndResumeWithoutGrant() {
        File missing = new File(TestSupport.appFolder(), "none/deeper");
        // A path whose parent does not exist must return quietly without throwing.
        eternal_MainActivity.deleteRecursively(missing);
        assertFalse(missing.exists());
        assertTrue(TestSupport.tempFolder().mkdirs());
        // Without the grant, resuming must leave .temp in place.
        Robolectric.buildActivity(eternal_MainActivity.class).setup();
        assertTrue(TestSupport.tempFolder().exists());
    }

    /** scaleBitmap: square, side = screen width * bitmap height / 1080. */
    @Test
    public void scaleBitmapIsSquareFromScreenWidth() {
        eternal_MainActivity main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The source width of 200 is ignored. Both sides are width * 540 / 1080, half the screen
        // width, so a 320 px screen gives 160.
        Bitmap scaled = eternal_MainActivity.scaleBitmap(Bitmap.createBitmap(200, 540, Bitmap.Config.ARGB_8888));
        assertEquals(width * 540 / 1080, scaled.getWidth());
        assertEquals(width * 540 / 1080, scaled.getHeight());
    }

    /** Permission result: a refusal is asked again while the system would still ask, not after "don't ask again". */
    @Test
    public void refusedPermissionsAskedAgainUntilNeverAsk() {
        // Setting up the screen starts the system permission request for a result. Later passes
        // read the re-request that the previous pass triggered.
        eternal_MainActivity main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
        for (boolean askable : new boolean[]{true, false}) {
            // This flag is what the system would report after a refusal. True means it may ask
            // again; false means the user chose never to be asked again.
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", askable);
            Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
            // The extras mimic the platform's permission result, with both requested permissions
            // answered -1 (denied).
            shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(main).getLastRequestedPermission().requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
            // A new request for a result must appear exactly when asking is still allowed.
            assertEquals(askable, shadowOf(main).peekNextStartedActivityForResult() != null);
        }
    }
}

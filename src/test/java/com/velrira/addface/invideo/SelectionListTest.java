/*
 * Robolectric tests of the clip list. One test taps a clip and checks that its asset is copied
 * byte for byte into .temp/mysong.mp4 before the crop screen opens. The other makes the copy fail
 * and checks that the list stays.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectionListTest {
    /** Job 4: a tap on clip 2 copies video/2.mp4 to .temp/mysong.mp4, sets the video path and opens the crop screen. */
    @Test
    public void tapCopiesClipAndOpensCrop() throws Exception {
        eternal_Selection_List list = Robolectric.buildActivity(eternal_Selection_List.class).setup().get();
        GridView grid = list.findViewById(R.id.grid);
        // The grid shows two clips.
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 maps to the asset video/2.mp4.
        grid.performItemClick(null, 1, 1);

        File song = new File(TestSupport.tempFolder(), "mysong.mp4");
        try (InputStream asset = list.getAssets().open("video/2.mp4")) {
            // The copy must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(song.toPath()));
        }
        assertEquals(song.getPath(), SharedState.videoPath);
        assertEquals(eternal_Crop_Image.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The list screen closes after handing over to the crop screen.
        assertTrue(list.isFinishing());
    }

    /** A copy that fails opens nothing: the dialog goes, a toast says so and the list stays. */
    @Test
    public void failedCopyStaysOnTheList() throws Exception {
        // The plain file at the .temp path blocks the folder, so the copy cannot be written.
        TestSupport.appFolder().mkdirs();
        assertTrue(TestSupport.tempFolder().createNewFile());
        eternal_Selection_List list = Robolectric.buildActivity(eternal_Selection_List.class).setup().get();
        ((GridView) list.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // No looper idling happens here, so the failure toast must already exist when the click
        // returns.
        assertEquals("Failed to copy video", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown for the copy must be dismissed on failure too.
        assertFalse(list.progressDialog.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }
}

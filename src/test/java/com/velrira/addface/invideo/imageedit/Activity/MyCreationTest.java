/*
 * Robolectric tests of the saved-creations screen. One test fills the app folder with two images
 * and a subfolder, then drives a tile's view, share and delete buttons. The other starts with no
 * files and checks the redirect to the image picker.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /** Job 12: lists the saved images, not the subfolders; a bound tile changes no data; view opens the preview, share sends the image, delete removes the file and its tile. */
    @Test
    public void viewsSharesAndDeletesCreations() throws Exception {
        File folder = TestSupport.appFolder();
        folder.mkdirs();
        // Empty files are enough because the grid lists them by path.
        assertTrue(new File(folder, "Face_Change_1.png").createNewFile());
        assertTrue(new File(folder, "Face_Change_2.png").createNewFile());
        // The .temp subfolder must not be listed, so the count is 2.
        assertTrue(new File(folder, ".temp").mkdir());
        eternal_Mycreation creations = Robolectric.buildActivity(eternal_Mycreation.class).setup().get();
        GridView grid = creations.findViewById(R.id.Grid_list);
        assertEquals(2, grid.getAdapter().getCount());
        // The screen's creations list holds the tile paths, and tile 0 is the one used below.
        String path = creations.creations.get(0);
        boolean[] changed = {false};
        // The observer records any notifyDataSetChanged call, so it catches getView changing the
        // data while binding a tile.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changed[0] = true; }
        });
        View tile = grid.getAdapter().getView(0, null, grid);
        assertFalse(changed[0]);

        tile.findViewById(R.id.view).performClick();
        Intent preview = shadowOf(creations).getNextStartedActivity();
        assertEquals(eternal_PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the file path in the "imageUri" extra.
        assertEquals(path, preview.getStringExtra("imageUri"));

        tile.findViewById(R.id.share).performClick();
        // Share starts a chooser that wraps the SEND intent.
        Intent send = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(path, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        tile.findViewById(R.id.delete).performClick();
        // Delete removes the file, the tile and the list entry, then shows a toast.
        assertFalse(new File(path).exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(creations.creations.contains(path));
        assertEquals("Image Deleted..!", ShadowToast.getTextOfLatestToast());
    }

    /** Job 12, empty folder: a toast, and the image picker opens instead. */
    @Test
    public void noCreationsOpensPicker() {
        // With no files present, the screen shows a toast, opens the image picker and closes
        // itself.
        eternal_Mycreation creations = Robolectric.buildActivity(eternal_Mycreation.class).setup().get();
        assertEquals("You don't have any Creation", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(creations).getNextStartedActivity();
        assertEquals(eternal_SelectImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(creations.isFinishing());
    }
}

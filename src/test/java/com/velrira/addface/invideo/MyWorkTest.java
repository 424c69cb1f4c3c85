/*
 * A Robolectric test of the "my work" screen. It creates files in the app folder, opens the screen
 * and checks the grid's ordering, the removal of temp entries and the player launch from a tile.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * The helper creates an empty file under the app folder, making parent folders as needed. It
     * fails if the file already existed.
     */
    File file(String name) throws Exception {
        File f = new File(TestSupport.appFolder(), name);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        return f;
    }

    /** Job 10 and its rules: lists the folder in descending, case-insensitive name order, deletes "temp" entries, a tap plays the file. */
    @Test
    public void listsWorkAndOpensPlayer() throws Exception {
        // Descending, case-insensitive order puts c before B before a. The name containing "temp"
        // must be deleted rather than listed.
        File a = file("a.mp4"), b = file("B.mp4"), c = file("c.mp4"), temp = file("video_temp.mp4");
        // A file inside the .temp subfolder must not become a tile, so the count stays at 3.
        file(".temp/frame1.png");
        eternal_MyWork work = Robolectric.buildActivity(eternal_MyWork.class).setup().get();
        GridView grid = work.findViewById(R.id.gridview);
        ListAdapter tiles = grid.getAdapter();
        assertEquals(3, tiles.getCount());
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), Arrays.asList(tiles.getItem(0), tiles.getItem(1), tiles.getItem(2)));
        assertFalse(temp.exists());
        // Tile 1 is B.mp4, and its path is passed to the player as the "path" extra.
        tiles.getView(1, null, grid).performClick();
        Intent started = shadowOf(work).getNextStartedActivity();
        assertEquals(eternal_Video_Player.class.getName(), started.getComponent().getClassName());
        assertEquals(b.getPath(), started.getStringExtra("path"));
    }
}

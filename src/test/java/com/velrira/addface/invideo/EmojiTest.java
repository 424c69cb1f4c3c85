/*
 * Robolectric tests of the emoji grid screen, run with native graphics so PNGs really encode and
 * decode. One test taps the second tile, waits for the background save and checks the written
 * image, the shared image path and the hand-off to the create-video screen. The other test makes
 * the save fail and checks that the grid stays open.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiTest {
    /** Job 7: a tap on emoji 2 writes it as .temp/img.png and opens the create-video screen. */
    @Test
    public void tapWritesFaceAndOpensCreateVideo() throws Exception {
        // setup() runs the screen through create, start and resume, so the grid and its adapter
        // exist before the click.
        eternal_EmojiActivity emoji = Robolectric.buildActivity(eternal_EmojiActivity.class).setup().get();
        ((GridView) emoji.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // The save ends on the main looper, so the test pumps it for up to 10 seconds.
        // peekNextStartedActivity leaves the intent in place for the check further down.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(emoji).peekNextStartedActivity() != null, 10));

        File img = new File(TestSupport.tempFolder(), "img.png");
        Bitmap expected;
        // Position 1 in the grid is expected to match the asset emoji/2.png.
        try (InputStream asset = emoji.getAssets().open("emoji/2.png")) {
            expected = BitmapFactory.decodeStream(asset);
        }
        // sameAs compares size, config and every pixel, so this proves a faithful copy rather than
        // just the presence of a file.
        assertTrue(expected.sameAs(BitmapFactory.decodeFile(img.getPath())));
        assertEquals(img.getPath(), SharedState.imagePath);
        assertEquals(eternal_Create_Video_Activity.class.getName(),
                shadowOf(emoji).getNextStartedActivity().getComponent().getClassName());
        // The emoji screen must close itself after handing over.
        assertTrue(emoji.isFinishing());
    }

    /** A face that can't be written opens nothing: a toast says so and the grid stays. */
    @Test
    public void failedWriteStaysOnTheGrid() throws Exception {
        // The plain file created at the .temp path takes the folder's place, so writing
        // .temp/img.png cannot succeed.
        TestSupport.appFolder().mkdirs();
        assertTrue(TestSupport.tempFolder().createNewFile());
        eternal_EmojiActivity emoji = Robolectric.buildActivity(eternal_EmojiActivity.class).setup().get();
        ((GridView) emoji.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // The failure is reported by a toast that only shows once the background work has returned
        // to the main thread, so the test waits for that exact text.
        assertTrue(TestSupport.idleUntil(() -> "Failed to save emoji".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertNull(shadowOf(emoji).getNextStartedActivity());
        assertFalse(emoji.isFinishing());
    }
}

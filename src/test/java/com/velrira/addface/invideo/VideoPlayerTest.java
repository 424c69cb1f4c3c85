/*
 * Robolectric tests of the video player, opened on an empty video_1.mp4 in the app folder. One
 * test covers playback controls, sharing, confirmed deletion and the stop of the periodic time
 * refresh after destroy. The other sets a duration and position and checks the mm:ss labels.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * These fields are set by open() and used by the tests that call it.
     */
    File video;
    /**
     * The controller is kept so the test can later drive pause, stop and destroy.
     */
    ActivityController<eternal_Video_Player> controller;

    /**
     * The helper grants storage and builds the main screen, which serves as the intent's context.
     * It then starts the player with the file in the "path" extra.
     */
    eternal_Video_Player open() throws Exception {
        TestSupport.grantStorage();
        eternal_MainActivity main = Robolectric.buildActivity(eternal_MainActivity.class).setup().get();
        video = new File(TestSupport.appFolder(), "video_1.mp4");
        video.getParentFile().mkdirs();
        // The shadow VideoView only records the path and the play state, so an empty file is
        // enough.
        assertTrue(video.createNewFile());
        Intent intent = new Intent(main, eternal_Video_Player.class).putExtra("path", video.getPath());
        controller = Robolectric.buildActivity(eternal_Video_Player.class, intent).setup();
        return controller.get();
    }

    int icon(eternal_Video_Player player) {
        // This returns the resource id of the drawable currently on the play/pause button.
        return shadowOf(((ImageView) player.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId();
    }

    /** Job 9: plays the "path" video, play/pause swap the icon, share sends it, delete asks: NO keeps, YES removes and closes, and the refresh ends. */
    @Test
    public void playsSharesAndDeletes() throws Exception {
        eternal_Video_Player player = open();
        VideoView view = player.findViewById(R.id.bg_video);
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(view.isPlaying());
        // Once paused, the button shows the play icon; once playing again, it shows the pause
        // icon.
        assertEquals(R.drawable.play2, icon(player));
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.pause2, icon(player));

        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream URI must point at the same file.
        assertEquals(video.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        player.findViewById(R.id.delete).performClick();
        // NO closes the dialog, so the file and the player both stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        assertFalse(player.isFinishing());
        player.findViewById(R.id.delete).performClick();
        // YES deletes the file, shows a toast and finishes the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // The screen is taken through destroy so the test can check that the periodic label
        // refresh has stopped.
        controller.pause().stop().destroy();
        TextView time = player.findViewById(R.id.start_time);
        // If the refresh were still running, the 50 ms idle would overwrite this text.
        time.setText("closed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("closed", time.getText().toString());
    }

    /** Rule: the time labels read mm:ss with minutes never folded into hours (3,725,000 ms is 62:05). */
    @Test
    public void timeLabelsReadMinutesAndSeconds() throws Exception {
        eternal_Video_Player player = open();
        VideoView view = player.findViewById(R.id.bg_video);
        // A duration of 3,725,000 ms is 62 minutes 5 seconds, which reads as 62:05 because minutes
        // are not folded into hours.
        shadowOf(view).setDuration(3725000);
        // A position of 125,000 ms is 2 minutes 5 seconds, which reads as 02:05.
        view.seekTo(125000);
        // 20 ms of idling lets the refresh update both labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("02:05", ((TextView) player.findViewById(R.id.start_time)).getText().toString());
        assertEquals("62:05", ((TextView) player.findViewById(R.id.end_time)).getText().toString());
    }
}

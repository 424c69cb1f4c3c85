/*
 * Starts a MergeAudioTask on the video path with "0", the shared audio path, the output path and
 * the player's duration in whole seconds as text; for example 12,345 ms becomes "12" through
 * integer division.
 */
package com.velrira.addface.invideo;

import android.media.MediaPlayer;

import app.video.task.MergeAudioTask;

public final class MergeAudioRunnable implements Runnable {
    final eternal_Create_Video_Activity activity;
    final String videoPath;
    final MediaPlayer player;
    final String outputPath;

    public MergeAudioRunnable(eternal_Create_Video_Activity activity, String videoPath, MediaPlayer player, String outputPath) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.player = player;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        new MergeAudioTask(activity, videoPath, "0", SharedState.audioPath, player.getDuration() / 1000 + "", outputPath)
                .execute(new Void[0]);
    }
}

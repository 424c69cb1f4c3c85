/*
 * Finishes the save step: it stores the path in SharedState.videoPath, then posts a "Video Saved"
 * notification naming the file when the activity is paused, or else opens eternal_Video_Player on
 * the path, and finishes the activity in both cases.
 */
package com.velrira.addface.invideo;

import android.content.Intent;

import java.io.File;

public final class SaveCompleteRunnable implements Runnable {
    final eternal_Create_Video_Activity activity;
    final String path;

    public SaveCompleteRunnable(eternal_Create_Video_Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // This is set first because showNotification reads this path for the notification's
        // intent.
        SharedState.videoPath = path;
        if (eternal_Create_Video_Activity.paused) {
            eternal_Create_Video_Activity.showNotification(activity, "Video Saved", new File(path).getName());
        } else {
            Intent i = new Intent(activity, eternal_Video_Player.class);
            i.putExtra("path", path);
            activity.startActivity(i);
        }
        activity.finish();
    }
}

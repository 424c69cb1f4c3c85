/*
 * Runs ffmpeg in the background to copy a video's audio into sound.mp3 under the app folder's
 * .temp directory, and publishes that path through SharedState.audioPath. The start and end hooks
 * only log.
 */
package app.video.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.velrira.addface.invideo.SharedState;
import com.velrira.addface.invideo.R;
import com.netcompss.loader.LoadJNI;

import ffmpeg.CommandException;

import java.io.File;

public final class ExtractAudioTask extends AsyncTask {
    String appFolder;
    Context context;
    String soundPath;
    File appDir;
    String videoPath;

    public ExtractAudioTask(Context context, String videoPath) {
        this.context = context;
        this.videoPath = videoPath;
        // The folder is the external storage root plus the app_name string, such as
        // /storage/emulated/0 followed by that name.
        this.appFolder = Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name);
    }

    private Boolean extractAudio() {
        this.appDir = new File(this.appFolder);
        if (!this.appDir.exists()) {
            // mkdir creates only this one level and does not create the .temp subfolder.
            this.appDir.mkdir();
        }
        this.soundPath = this.appDir + File.separator + ".temp/sound.mp3";
        // Published before ffmpeg runs, so SharedState.audioPath is set even if extraction fails or
        // the video has no audio.
        SharedState.audioPath = this.soundPath;
        File path = new File(this.soundPath);
        if (path.exists()) {
            // An old sound.mp3 is removed first because the command passes no -y, and ffmpeg would
            // otherwise stop to ask about overwriting.
            path.delete();
        }
        LoadJNI jni = new LoadJNI();
        // -map a keeps only audio streams, and -q:a 0 asks for the highest variable audio quality.
        String[] cmd = new String[] {context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg", "-i", this.videoPath, "-q:a", "0", "-map", "a", "-preset", "ultrafast", this.soundPath};
        try {
            jni.run(cmd, context.getFilesDir().getAbsolutePath(), context);
        } catch (CommandException e) {
            e.printStackTrace();
            Log.e("test", "vk run exception." + e.toString(), e);
        }
        // TRUE is returned once run returns or its CommandException has been logged.
        return Boolean.TRUE;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return extractAudio();
    }

    @Override
    public final void onPostExecute(Object aBoolean) {
        Log.e("Audio", "End");
        super.onPostExecute(aBoolean);
    }

    @Override
    public final void onPreExecute() {
        Log.e("Audio", "Start");
        super.onPreExecute();
    }
}

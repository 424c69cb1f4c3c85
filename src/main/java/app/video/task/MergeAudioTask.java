/*
 * Runs ffmpeg in the background to combine a video's picture with audio from a separate file,
 * starting the audio at a given offset and cutting the result to a given duration. On success it
 * clears the app's .temp folder and, one second later, hands the output path to
 * SaveCompleteRunnable on the UI thread.
 */
package app.video.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.eternal_Create_Video_Activity;
import com.velrira.addface.invideo.SaveCompleteRunnable;
import com.velrira.addface.invideo.eternal_MainActivity;
import com.netcompss.loader.LoadJNI;

import ffmpeg.CommandException;

import java.io.File;

public final class MergeAudioTask extends AsyncTask {
    String appFolder;
    String audioPath;
    Context context;
    String duration;
    String outputPath;
    String startTime;
    String videoPath;

    public MergeAudioTask(Context context, String videoPath, String startTime, String audioPath, String duration, String outputPath) {
        this.context = context;
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.audioPath = audioPath;
        this.duration = duration;
        this.outputPath = outputPath;
        this.appFolder = Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name);
    }

    private Boolean mergeAudio() {
        File file = new File(this.outputPath);
        if (file.exists()) {
            // An existing output file is deleted first because the command passes no -y.
            file.delete();
        }
        LoadJNI jni = new LoadJNI();
        // -ss comes before the audio input, so it seeks in the audio only. -c:v copy keeps the
        // video stream without re-encoding, and -t caps the output length. With startTime 5 and
        // duration 10, audio from second 5 onward fills a 10 second result.
        String[] complexCommand = new String[] {context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg", "-i", this.videoPath, "-ss", this.startTime, "-i", this.audioPath, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-t", this.duration, "-preset", "ultrafast", this.outputPath};
        try {
            jni.run(complexCommand, context.getFilesDir().getAbsolutePath(), context);
        } catch (CommandException e) {
            e.printStackTrace();
            Log.e("test", "vk run exception." + e.toString(), e);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return mergeAudio();
    }

    @Override
    public final void onPostExecute(Object aBoolean) {
        // A failed merge leaves no video to open, so the temp files are kept and the failure shown.
        if (aBoolean == Boolean.FALSE) {
            ((eternal_Create_Video_Activity) context).convertingText.setText("Creating Video Failed");
            return;
        }
        // This clears the frames, the sound file and the intermediate video under .temp, so the
        // merged output has to be outside that folder to survive.
        eternal_MainActivity.deleteRecursively(new File(appFolder + "/.temp"));
        final eternal_Create_Video_Activity activity = (eternal_Create_Video_Activity) context;
        // The Handler is created inside onPostExecute on the UI thread, so the runnable also runs
        // there.
        new Handler().postDelayed(new SaveCompleteRunnable(activity, outputPath), 1000L);
        Log.e("exampledev_AddAudio", "End");
        super.onPostExecute(aBoolean);
    }

    @Override
    public final void onPreExecute() {
        Log.e("exampledev_AddAudio", "Start");
        super.onPreExecute();
    }
}

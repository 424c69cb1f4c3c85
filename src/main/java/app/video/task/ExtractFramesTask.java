/*
 * Runs ffmpeg in the background to split a video into numbered JPEG frames in the app's temp
 * folder. Back on the UI thread, it collects and sorts those frame paths in the owning activity
 * and starts face detection on the first one. The context must be an
 * eternal_Create_Video_Activity, since onPostExecute casts it. The activity's framePaths,
 * frameFiles, savedFrames and detectTask fields are rewritten here.
 */
package app.video.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.eternal_Create_Video_Activity;
import com.velrira.addface.invideo.FilenameComparator;
import com.netcompss.loader.LoadJNI;

import ffmpeg.CommandException;

import java.io.File;
import java.util.Collections;

public final class ExtractFramesTask extends AsyncTask {
    String appFolder;
    Context context;
    String videoPath;

    public ExtractFramesTask(Context context, String videoPath) {
        this.context = context;
        this.videoPath = videoPath;
        this.appFolder = Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name);
    }

    private Boolean extractFrames() {
        LoadJNI jni = new LoadJNI();
        // -vsync 0 writes each decoded frame once without dropping or duplicating frames.
        // temp%03d.jpg numbers the frames from temp001.jpg with three-digit padding.
        String[] cmd = new String[] {context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg", "-i", videoPath, "-vsync", "0", "-preset", "ultrafast", appFolder + "/" + context.getString(R.string.temp_folder) + "/temp%03d.jpg"};
        try {
            jni.run(cmd, context.getFilesDir().getAbsolutePath(), context);
        } catch (CommandException e) {
            e.printStackTrace();
            Log.e("test", "vk run exception." + e.toString(), e);
            // This is the Boolean.FALSE constant itself, which the identity check in onPostExecute
            // relies on.
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return extractFrames();
    }

    @Override
    public final void onPostExecute(Object aBoolean) {
        Log.e("Video_To_Image", "End");
        eternal_Create_Video_Activity activity = (eternal_Create_Video_Activity) context;
        // Checks a static stop flag. When it is set, no frames are listed and no editing starts,
        // though the task still finishes normally. When ffmpeg failed, the failure is shown instead.
        if (aBoolean == Boolean.FALSE) {
            activity.convertingText.setText("Extracting Frames Failed");
        } else if (!eternal_Create_Video_Activity.exiting) {
            activity.convertingText.setText("Editing Frames...");
            activity.framePaths.clear();
            // The path is rebuilt from the same app name and temp folder strings that form the
            // ffmpeg output pattern, so it names the folder the frames were written to.
            File frameFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                    + activity.getString(R.string.app_name) + File.separator + activity.getString(R.string.temp_folder));
            if (frameFolder.isDirectory()) {
                activity.frameFiles = frameFolder.listFiles();
                // Only names containing temp are kept. The backward scan order does not matter,
                // because the list is sorted afterwards.
                for (int i = activity.frameFiles.length - 1; i >= 0; i--) {
                    if (activity.frameFiles[i].getName().contains("temp")) {
                        activity.framePaths.add(activity.frameFiles[i].getAbsolutePath());
                    }
                }
                Collections.sort(activity.framePaths, new FilenameComparator(activity));
            }
            // Resets the index, so editing always starts from the first sorted frame. If no frame
            // was found, detectTask stays null and nothing runs.
            activity.savedFrames = 0;
            activity.detectTask = null;
            // Start editing with the first extracted frame
            if (activity.framePaths.size() > 0) {
                activity.detectTask = activity.new DetectFacesTask(activity.framePaths.get(activity.savedFrames));
                // execute gets an empty String array, because the frame path reaches the task
                // through its constructor.
                activity.detectTask.execute(new String[0]);
            }
        }
        super.onPostExecute(aBoolean);
    }

    @Override
    public final void onPreExecute() {
        Log.e("Video_To_Image", "Start");
        super.onPreExecute();
    }
}

/*
 * Runs ffmpeg in the background to encode the numbered JPEG frames in the app's temp folder into
 * temp.mp4 at a given frame rate. Back on the UI thread, it picks a timestamped save path beside
 * the temp folder and prepares a MediaPlayer on the encoded file. It then passes both to
 * MergeAudioRunnable through the activity's handler.
 */
package app.video.task;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.velrira.addface.invideo.R;
import com.velrira.addface.invideo.eternal_Create_Video_Activity;
import com.velrira.addface.invideo.MergeAudioRunnable;
import com.netcompss.loader.LoadJNI;

import ffmpeg.CommandException;

import java.io.File;

public final class VideoEncodeTask extends AsyncTask {
    String appFolder;
    Context context;
    String frameRate;
    String outputPath;

    public VideoEncodeTask(Context context, String frameRate) {
        this.context = context;
        this.frameRate = frameRate;
        this.appFolder = Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name);
    }

    private Boolean encodeVideo() {
        File folder = new File(this.appFolder).getAbsoluteFile();
        if (!folder.exists()) {
            folder.mkdir();
        }
        // outputPath is written here on the background thread and read in onPostExecute, and
        // AsyncTask makes the write visible there.
        this.outputPath = folder + File.separator + "/" + context.getString(R.string.temp_folder) + "/temp.mp4";
        LoadJNI jni = new LoadJNI();
        // -r before -i sets the image sequence rate, so 250 frames at frameRate 25 give a 10
        // second video. -y overwrites an older temp.mp4, and yuv420p keeps the H.264 output widely
        // playable.
        String[] cmd = new String[] {context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg", "-y", "-r", frameRate, "-i", this.appFolder + "/" + context.getString(R.string.temp_folder) + "/temp%03d.jpg", "-vcodec", "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", this.outputPath};
        try {
            jni.run(cmd, context.getFilesDir().getAbsolutePath(), context);
        } catch (CommandException e) {
            e.printStackTrace();
            Log.e("test", "vk run exception." + e.toString(), e);
        }
        return Boolean.TRUE;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return encodeVideo();
    }

    @Override
    public final void onPostExecute(Object aBoolean) {
        Log.e("Create", "End");
        eternal_Create_Video_Activity activity = (eternal_Create_Video_Activity) context;
        // Dropping /.temp from folderPath gives the parent app folder, so /sdcard/App/.temp
        // becomes /sdcard/App. mkdirs then creates that folder along with any missing parents.
        File saveFolder = new File(activity.folderPath.replace("/.temp", ""));
        saveFolder.mkdirs();
        // The millisecond timestamp gives each saved video its own name, such as video_1000.mp4.
        String savePath = new File(saveFolder.getAbsolutePath(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(outputPath);
            // prepare() runs on the UI thread. If it throws, the player is released and the failure
            // shown instead of the delayed follow-up below.
            player.prepare();
            activity.handler.postDelayed(new MergeAudioRunnable(activity, outputPath, player, savePath), 100L);
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            activity.convertingText.setText("Creating Video Failed");
        }
        super.onPostExecute(aBoolean);
    }

    @Override
    public final void onPreExecute() {
        Log.e("Create", "Start");
        super.onPreExecute();
    }
}

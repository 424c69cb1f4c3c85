/*
 * Previews a video as a frame slideshow with its extracted audio, draws an overlay image on faces
 * detected in every extracted frame, and starts encoding once all frames are saved. onCreate reads
 * the video's frame rate, queues the audio and frame extraction tasks and loads the overlay image.
 * Frames are edited in a chain of AsyncTasks: DetectFacesTask decodes one frame and finds a face,
 * DrawFacesTask draws the overlay into a copy, and SaveImageTask writes that copy and starts
 * DetectFacesTask on the next path. The counter savedFrames indexes framePaths for the chain,
 * while frameIndex and handler drive the preview. The static exiting flag stops the chain after a
 * back press, and SaveCompleteRunnable reads paused to choose between notifying and opening the
 * player.
 */
package com.velrira.addface.invideo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.FaceDetector;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.video.task.ExtractAudioTask;
import app.video.task.ExtractFramesTask;
import app.video.task.VideoEncodeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class eternal_Create_Video_Activity extends AppCompatActivity {
    ImageView backButton, doneButton,playButton;
    TextView titleText, noteText,percentText;
    public TextView convertingText;
    Typeface titleFont, bodyFont;
    SeekBar progressSeek;
    MediaPlayer mediaPlayer;
    /**
     * Posts the preview ticks; the play click swaps in a new Handler, and stopPlayback clears
     * whichever one is current.
     */
    public Handler handler = new Handler();

    /*Image Editing*/
    public int savedFrames;
    SaveImageTask saveTask;
    /**
     * findFaces fills this with up to maxFaces entries; only the first faceCount of them are
     * valid.
     */
    FaceDetector.Face[] faces;
    public DetectFacesTask detectTask;
    int frameIndex;

    /**
     * Caps detection at one face per frame, so at most one overlay is drawn on each frame.
     */
    int maxFaces = 1;
    FaceDetector faceDetector;
    int faceCount;
    int bitmapWidth;
    int bitmapHeight;

    /**
     * Holds the eye distance of the face drawn last; each face overwrites it.
     */
    float eyesDistance;

    /**
     * ARGB copy of sourceBitmap with the overlays drawn on it; it is handed to SaveImageTask and
     * recycled once the frame is saved.
     */
    Bitmap compositeBitmap;

    /**
     * The frame being edited, decoded by DetectFacesTask and recycled after its save.
     */
    Bitmap sourceBitmap;
    ImageView imageView;
    DrawFacesTask drawTask;
    /**
     * Decoded from img.png in the temp folder during onCreate and scaled onto each face.
     */
    Bitmap faceOverlay;
    public String folderPath;
    /**
     * Static, so tasks that are still running see it; a back press sets it and onResume clears it.
     */
    public static boolean exiting = false;
    public File[] frameFiles = null;
    /**
     * Frame paths in order; the preview, the editing chain and the Done check all index or count
     * this list.
     */
    public ArrayList<String> framePaths = new ArrayList<String>();
    /**
     * Frames per second read from the video track, or 15 when none is read; it sets the preview
     * delay and is passed to the encoder.
     */
    int frameRate;
    int screenWidth, screenHeight;
    ImageLoader imageLoader;


    /**
     * Posts a notification that opens eternal_Video_Player with SharedState.videoPath as the
     * "path" extra, so callers must set that path first. On API 26 and later a high-importance
     * channel is registered; older versions use high priority instead. Only the notification built
     * at the end of the method is posted.
     */
    public static void showNotification(Context context, String title, String body) {

        Intent notificationIntent = new Intent(context, eternal_Video_Player.class);
        notificationIntent.putExtra("path", SharedState.videoPath);

        int requestID = 0;
        int flags = 0;
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(context,
                requestID, notificationIntent, flags);


        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notiBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "notification_id";
            CharSequence CHANNEL_NAME = "notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notiBuilder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.not_icon)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(notificationPendingIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);
            Notification notification1 = notiBuilder.build();
            notification1.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        } else {
            notiBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.not_icon)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(notificationPendingIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);
            Notification notification1 = notiBuilder.build();
            notification1.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notiBuilder.setSmallIcon(R.drawable.not_icon);
            notiBuilder.setColor(context.getResources().getColor(android.R.color.black));
        } else {
            notiBuilder.setSmallIcon(R.drawable.not_icon);
        }

        Notification notification1 = notiBuilder.build();
        notification1.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            // Because the id 1212 is fixed, each new notification replaces the previous one.
            notificationManager.notify(1212, notiBuilder.build());
        }

    }

    public static void loadImage(String path, ImageView image_view) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        String url = "file:///" + path;
        imageLoader.displayImage(url, image_view, new DisplayImageOptions.Builder().build());
    }


    /**
     * Each tick shows framePaths[frameIndex], advances the index and posts the next tick after
     * 1000 / frameRate ms, which is 66 ms at 15 fps by integer division. A tick with frameIndex at
     * size - 1 or beyond calls stopPlayback instead, which ends the loop.
     */
    public final void playNextFrame() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameIndex < (framePaths.size() - 1)) {
                    loadImage(framePaths.get(frameIndex), imageView);
                    frameIndex += 1;
                    playNextFrame();
                } else {
                    stopPlayback();
                }
            }
        }, 1000 / frameRate);
    }

    /**
     * Sets frameIndex past the end so a tick already running stops, resets the player, drops
     * queued ticks and shows the first frame, if there is one yet.
     */
    public final void stopPlayback() {
        frameIndex = framePaths.size();
        mediaPlayer.reset();
        handler.removeCallbacksAndMessages(null);
        if (!framePaths.isEmpty()) {
            loadImage(framePaths.get(0), imageView);
        }
        playButton.setImageResource(R.drawable.play2);
    }


    @Override
    public void onBackPressed() {
        // Set before the cancels, so any task that still reaches a check or onPostExecute starts
        // nothing more.
        exiting = true;
        if (detectTask != null) {
            detectTask.cancel(true);
        }
        if (drawTask != null) {
            drawTask.cancel(true);
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_create_video_activity);
        MediaExtractor extractor = new MediaExtractor();
        // Fallback used when no video track reports a frame rate or the extractor fails.
        frameRate = 15;
        try {
            extractor.setDataSource(SharedState.videoPath);
            int numTracks = extractor.getTrackCount();
            // If several video tracks report a rate, the last one wins.
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the extractor is also freed when reading fails.
            extractor.release();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        folderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + getResources().getString(R.string.app_name);

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true).build();
        // This must run before any loadImage call; the default options cache images in memory and
        // on disk.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).build());

        // execute() queues on AsyncTask's shared serial executor, so these two tasks and the later
        // editing tasks run one at a time in queue order.
        new ExtractAudioTask(eternal_Create_Video_Activity.this, SharedState.videoPath).execute(new Void[0]);
        new ExtractFramesTask(eternal_Create_Video_Activity.this, SharedState.videoPath).execute(new Void[0]);

        // decodeFile returns null when img.png is missing or cannot be decoded.
        faceOverlay = BitmapFactory.decodeFile(new File(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name)+"/"+ getString(R.string.temp_folder)), "img.png").toString());

        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        playButton = findViewById(R.id.play_pause);
        imageView = findViewById(R.id.image);
        titleText = findViewById(R.id.title);
        noteText = findViewById(R.id.txt_note);
        convertingText = findViewById(R.id.txt_converting);
        percentText = findViewById(R.id.txt_per);
        progressSeek=findViewById(R.id.progress_seek);
        // With a maximum of 100, every progress value is a percentage.
        progressSeek.setMax(100);

        try {
            // Both fonts come from the same asset; if loading fails, the views keep their default
            // fonts.
            titleFont = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            bodyFont = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleText.setTypeface(titleFont);
            noteText.setTypeface(bodyFont);
            convertingText.setTypeface(bodyFont);
            percentText.setTypeface(titleFont);
        } catch (Exception ignored) {
        }


        mediaPlayer = new MediaPlayer();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click swaps in a fresh Handler, so later ticks and removals go through the
                // new one. The old one's queued ticks are dropped first, so no old loop survives.
                handler.removeCallbacksAndMessages(null);
                handler=new Handler();
                // A playing player means a preview is running, so the click stops it; otherwise
                // the audio and the frames restart from the beginning.
                if (mediaPlayer.isPlaying()) {
                    stopPlayback();
                } else {
                    // If any step here throws, nothing is started and the play icon stays as it
                    // is.
                    try {
                        // reset() returns the player to the idle state, the only state in which
                        // setDataSource is allowed.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(SharedState.audioPath);
                        // prepare() is synchronous, so start() can follow at once.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // When the audio ends, the frames stop with it.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopPlayback();
                            }
                        });
                        // Frames restart at index 0, in step with the audio starting over.
                        frameIndex = 0;
                        playNextFrame();
                        playButton.setImageResource(R.drawable.pause2);
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Encoding waits until every frame is edited; the last save clicks Done itself.
                if (framePaths.isEmpty() || savedFrames < framePaths.size()) {
                    return;
                }
                // The preview is stopped before encoding begins.
                stopPlayback();
                convertingText.setText("Creating Video...");
                // The frame rate is passed to the encoder as a string, for example "30".
                new VideoEncodeTask(eternal_Create_Video_Activity.this, frameRate + "").execute(new Void[0]);
            }
        });

        // Only the exact lowercase phrase is highlighted; if the note lacks that phrase, the text
        // is left unchanged.
        noteText.setText(Html.fromHtml(getResources().getString(R.string.note).replace("editing process", "<font color=#95FF86>Editing Process</font>")));

        /*layout*/

        RelativeLayout.LayoutParams button = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        // Button sizes scale from a design 1080 px wide: on a 720-px screen, back is 60 * 720 /
        // 1080 = 40 px, done is 48 px and play is 83 px.
        button.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(button);

        RelativeLayout.LayoutParams done = new RelativeLayout.LayoutParams(screenWidth * 72 / 1080, screenWidth * 72 / 1080);
        done.addRule(RelativeLayout.CENTER_IN_PARENT);
        doneButton.setLayoutParams(done);

        RelativeLayout.LayoutParams play = new RelativeLayout.LayoutParams(screenWidth * 125 / 1080, screenWidth * 125 / 1080);
        play.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setLayoutParams(play);

    }

    /**
     * Static so SaveCompleteRunnable can read it. It is true between onPause and onResume, when a
     * finished video raises a notification instead of opening the player.
     */
    static boolean paused = false;

    @Override
    public void onPause() {
        paused = true;
        // While no frames exist there is no preview to stop.
        if (framePaths.size() > 0) {
            stopPlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning to the screen clears both flags.
        exiting = false;
        paused = false;
        super.onResume();
    }


    /*Image Editing*/
    final class SaveImageTask extends AsyncTask {

        /**
         * The composite to write; compress reads it, and then it is recycled.
         */
        Bitmap bitmap;

        SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Writes the finished frame as a JPEG at quality 70 into the temp folder under the source
         * frame's file name, replacing any file already there. Nothing is written once cancelled
         * or exiting. Returns the error when the write fails, else null.
         */
        private String saveFrame() {
            if (!isCancelled() && !exiting) {
                // Shadows the field with the same path: the storage root plus the app name.
                String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
                // Named after the frame at index savedFrames, so the edited JPEG keeps the file
                // name of the frame being edited.
                String name = new File(framePaths.get(savedFrames)).getName();
                File dir = new File(folderPath + File.separator + getString(R.string.temp_folder));
                // Creates the temp folder and any missing parent folders; an existing folder is
                // left as it is.
                dir.mkdirs();
                File imageFile = new File(dir, name);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                    bitmap.recycle();


                    // The counter advances only after a successful write. After a failed write,
                    // onPostExecute stops the chain.
                    savedFrames += 1;
                } catch (Exception e) {
                    Log.e("Save : ", "Failed" + e.toString());
                    return e.toString();
                }
            }
            // Also returned when the save was skipped. A cancelled task gets onCancelled instead
            // of onPostExecute, so a cancel ends the chain here.
            return null;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            return saveFrame();
        }

        /**
         * Frees this frame's bitmaps, then starts detection on the next frame. Once every frame is
         * saved, it triggers encoding through the done button. A failed save stops the chain.
         */
        @Override
        public final void onPostExecute(Object o) {
            // Both bitmaps of this frame are freed first; the next DetectFacesTask decodes a new
            // sourceBitmap, and DrawFacesTask makes a new compositeBitmap.
            sourceBitmap.recycle();
            compositeBitmap.recycle();
            if (!exiting) {
                if (o != null) {
                    convertingText.setText("Editing Frames Failed");
                } else if (savedFrames < framePaths.size()) {
                    detectTask = new DetectFacesTask(framePaths.get(savedFrames));
                    detectTask.execute(new String[0]);
                } else {
                    // savedFrames now equals framePaths.size(), so the Done check passes and
                    // encoding starts.
                    doneButton.performClick();
                    progressSeek.setProgress(100);
                    percentText.setText("100%");
                    loadImage(framePaths.get(0), imageView);
                }
            }
            super.onPostExecute(o);
        }


        @Override
        public final void onPreExecute() {
            // Percentage of frames already saved, for example 45 of 150 gives 30; 100 is shown
            // only by onPostExecute after the last save.
            int percentComplete = (savedFrames * 100) / framePaths.size();
            if (percentComplete < 100) {
                progressSeek.setProgress(percentComplete);
                percentText.setText(percentComplete+"%");
            }
            convertingText.setText("Editing Frames...");
            Log.e("SaveAsyc", "Start " + savedFrames);
            super.onPreExecute();
        }
    }


    /**
     * Copies the decoded frame in the background, draws the overlay over each detected face, then
     * passes the copy to SaveImageTask.
     */
    final class DrawFacesTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            if (!exiting) {
                // createBitmap gives a mutable ARGB_8888 bitmap that a Canvas can draw on, unlike
                // a decoded frame.
                compositeBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(compositeBitmap);
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                // When no face is found, faceCount is 0 and the frame is saved unchanged.
                for (int i = 0; i < faceCount; i++) {
                    FaceDetector.Face f = faces[i];
                    PointF midPoint = new PointF();
                    f.getMidPoint(midPoint);
                    eyesDistance = f.eyesDistance();

                    Log.e("distance", eyesDistance + "");
                    // The half-side of the square is eyesDistance * eyesDistance * 2.4 / 45. For
                    // example, 30 px gives scale 1.6 and a 96-px square centred on the midpoint.
                    float scale = (eyesDistance * 2.4f) / 45;

                    // A null source rect scales the whole overlay into the square centred on the
                    // face's midpoint.
                    canvas.drawBitmap(faceOverlay, null, new Rect((int) (midPoint.x - (eyesDistance * scale)), (int) (midPoint.y - (eyesDistance * scale)), (int) (midPoint.x + (eyesDistance * scale)), (int) (midPoint.y + (eyesDistance * scale))), null);


                }
            }
            return null;
        }


        @Override
        public final void onPostExecute(Object o) {
            if (!exiting) {
                // Next link in the chain: the composite goes to the save task.
                saveTask = new SaveImageTask(compositeBitmap);
                saveTask.execute(new String[0]);
            }
            Log.e("End", "Detect");
            super.onPostExecute(o);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * First link of the chain for each frame: it decodes the frame at framePath and finds faces,
     * then starts DrawFacesTask.
     */
    public final class DetectFacesTask extends AsyncTask {

        String framePath;

        public DetectFacesTask(String framePath) {
            this.framePath = framePath;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (!exiting) {
                // Decode the frame from its file as RGB_565
                BitmapFactory.Options options = new BitmapFactory.Options();
                // FaceDetector only works on RGB_565 bitmaps.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                sourceBitmap = BitmapFactory.decodeFile(framePath, options);

                // Detect faces in the frame
                bitmapWidth = sourceBitmap.getWidth();
                bitmapHeight = sourceBitmap.getHeight();
                faces = new FaceDetector.Face[maxFaces];
                // A new detector is made for each frame because a detector is tied to one width
                // and height.
                faceDetector = new FaceDetector(bitmapWidth, bitmapHeight, maxFaces);
                // Returns how many faces were found, at most maxFaces, and fills faces from the
                // start.
                faceCount = faceDetector.findFaces(sourceBitmap, faces);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            if (!exiting) {
                drawTask = new DrawFacesTask();
                drawTask.execute(new String[0]);
            }
            super.onPostExecute(o);
        }

        @Override
        public final void onPreExecute() {
            Log.e("Start", "Detect");
            super.onPreExecute();
        }
    }
}

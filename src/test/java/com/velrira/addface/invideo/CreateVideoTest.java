/*
 * Robolectric tests of eternal_Create_Video_Activity that call the host's ffmpeg and ffprobe
 * through run, so both must be on the PATH. Before each test, the setup copies the asset clip and
 * a green face PNG into the temp folder and points SharedState.videoPath at the clip. The detector
 * shadow reports a fixed face, so each frame gets the overlay. The main test drives extraction,
 * per-frame drawing and saving, Done, encoding, merging and the player start. The other tests
 * cover sort order, back, the paused notification, an unreadable clip and a silent clip.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.FaceDetector;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics make Bitmap pixel reads and writes real, which the colour checks need. Config
 * installs the detector shadow for every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CreateVideoTest.OneFaceDetector.class)
public class CreateVideoTest {

    /** The host finds no faces; this detector reports one at (80, 60), eyes 30 px apart. */
    @Implements(FaceDetector.class)
    public static class OneFaceDetector {
        /**
         * The real FaceDetector is needed as the outer instance for the inner Face constructor.
         */
        @RealObject FaceDetector detector;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception {
            // Face's constructor takes its FaceDetector and is not accessible, so reflection
            // builds one. Only faces[0] is filled and 1 is returned, whatever the bitmap or array
            // size.
            Constructor<FaceDetector.Face> constructor = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
            constructor.setAccessible(true);
            faces[0] = constructor.newInstance(detector);
            // Each pair is a field name and the value parsed as a float into it: a midpoint of
            // (80, 60) and an eye distance of 30.
            for (String[] value : new String[][]{{"mMidPointX", "80"}, {"mMidPointY", "60"}, {"mEyesDist", "30"}}) {
                Field field = FaceDetector.Face.class.getDeclaredField(value[0]);
                field.setAccessible(true);
                field.setFloat(faces[0], Float.parseFloat(value[1]));
            }
            return 1;
        }
    }

    /**
     * stderr is merged into stdout, and all output is read before waitFor, so a full pipe cannot
     * block the process. A non-zero exit fails the test with the output as its message.
     */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /**
     * This is where the activity encodes temp.mp4. The media info provider probes it, and
     * backStopsTheChain checks that it never appears.
     */
    File encoded;

    /** The state the crop and mask screens leave: the sample clip and the face image in .temp. */
    @Before
    public void sampleClipWithFace() throws Exception {
        File temp = TestSupport.tempFolder();
        temp.mkdirs();
        File clip = new File(temp, "mysong.mp4");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("video/1.mp4")) {
            Files.copy(in, clip.toPath());
        }
        // The activity reads this path as its source clip.
        SharedState.videoPath = clip.getPath();
        // A solid green 64x64 square stands in as the masked face so its colour can be found in
        // output frames.
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(temp, "img.png"))) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A phone's player reads the encoded video's length; the host's is told it.
        encoded = new File(temp, "temp.mp4");
        // The provider ignores the source and probes the encoded file, turning seconds into ms
        // (1.0 becomes 1000) with no preparation delay. Wrapping in RuntimeException is needed
        // because the lambda cannot throw checked exceptions.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", encoded.getPath());
                return new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(seconds) * 1000), 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Job: sound and frames out, every frame through detect, draw and save, encoded (not before), sound merged, player opened. */
    @Test
    public void makesTheVideoWithTheFaceAndOpensThePlayer() throws Exception {
        // setup runs create, start and resume, so extraction begins at once.
        eternal_Create_Video_Activity activity = Robolectric.buildActivity(eternal_Create_Video_Activity.class).setup().get();
        // Done waits for the last frame.
        assertTrue(TestSupport.idleUntil(() -> activity.savedFrames >= 1, 60));
        activity.findViewById(R.id.done).performClick();
        // The status text changes on the click, before editing ends.
        assertEquals("Editing Frames...", ((TextView) activity.findViewById(R.id.txt_converting)).getText().toString());
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 180));

        // The sample clip gives 30 frames. Their paths must already be in case-insensitive order,
        // with the first named temp001.jpg.
        assertEquals("100%", ((TextView) activity.findViewById(R.id.txt_per)).getText().toString());
        assertEquals(30, activity.framePaths.size());
        List<String> sorted = new ArrayList<>(activity.framePaths);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, activity.framePaths);
        assertTrue(activity.framePaths.get(0).endsWith("/temp001.jpg"));
        assertEquals(30, activity.savedFrames);

        // This consumes the intent that peekNextStartedActivity only looked at.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(eternal_Video_Player.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("path"));
        assertEquals(TestSupport.appFolder().getAbsoluteFile(), video.getParentFile());
        assertTrue(video.getName().matches("video_\\d+\\.mp4"));
        // ffprobe prints one codec type per line. A video stream followed by an audio stream shows
        // that the sound was merged.
        assertEquals(Arrays.asList("video", "audio"), Arrays.asList(run("ffprobe", "-v", "error",
                "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath()).split("\\s+")));
        // Success deletes the temp folder and closes the screen.
        assertFalse(TestSupport.tempFolder().exists());
        assertTrue(activity.isFinishing());

        // The face lies over the found face of a red frame.
        File frame = new File(video.getParent(), "frame.png");
        // A frame at 1 s is extracted as frame.png beside the video.
        run("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", frame.getPath());
        Bitmap still = BitmapFactory.decodeFile(frame.getPath());
        // (80, 60) is the shadow's face midpoint, so it must be green. The corner (5, 5) keeps the
        // clip's red. The thresholds allow for lossy encoding.
        assertTrue(Color.green(still.getPixel(80, 60)) > 200 && Color.red(still.getPixel(80, 60)) < 60);
        assertTrue(Color.red(still.getPixel(5, 5)) > 150 && Color.green(still.getPixel(5, 5)) < 80);
    }

    /** Frames are sorted as plain case-insensitive text. */
    @Test
    public void framesSortAsCaseInsensitiveText() {
        // Compared as text, "temp10" sorts before "temp2" because '1' < '2' at the fifth
        // character, and the capital T is ignored.
        List<String> names = new ArrayList<>(Arrays.asList("temp2.jpg", "Temp10.jpg", "temp1.jpg"));
        names.sort(new FilenameComparator(null));
        assertEquals(Arrays.asList("temp1.jpg", "Temp10.jpg", "temp2.jpg"), names);
    }

    /** Back stops the chain: no further frame is saved and nothing is encoded. */
    @Test
    public void backStopsTheChain() throws Exception {
        eternal_Create_Video_Activity activity = Robolectric.buildActivity(eternal_Create_Video_Activity.class).setup().get();
        // Back comes after two frames are saved. One more save already under way is tolerated, but
        // not all frames.
        assertTrue(TestSupport.idleUntil(() -> activity.savedFrames >= 2, 120));
        activity.onBackPressed();
        int saved = activity.savedFrames;
        // A condition that is never true makes idleUntil just run the loop for the whole limit.
        TestSupport.idleUntil(() -> false, 3);
        assertTrue(activity.savedFrames <= saved + 1);
        assertTrue(activity.savedFrames < activity.framePaths.size());
        assertFalse(encoded.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** While the screen is paused, the saved video is announced by a notification that opens the player. */
    @Test
    public void whilePausedTheSaveIsNotified() {
        // The paused controller puts the activity out of the foreground before the save completes.
        ActivityController<eternal_Create_Video_Activity> controller = Robolectric.buildActivity(eternal_Create_Video_Activity.class).setup();
        controller.pause();
        // The runnable is run directly with a path that need not exist. Only the intent and
        // notification contents are checked.
        new SaveCompleteRunnable(controller.get(), "/videos/video_1.mp4").run();

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 1212. Its content intent carries the video path as
        // the "path" extra.
        Notification notification = shadowOf(manager).getNotification(1212);
        assertEquals("Video Saved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("video_1.mp4", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("/videos/video_1.mp4", open.getStringExtra("path"));
    }

    /** A clip ffmpeg can't read: extraction says it failed; with no frames Done does nothing and a preview stops by itself. */
    @Test
    public void unreadableClipEditsNothing() throws Exception {
        // none.mp4 is never created, so ffmpeg fails on it.
        SharedState.videoPath = new File(TestSupport.tempFolder(), "none.mp4").getPath();
        eternal_Create_Video_Activity activity = Robolectric.buildActivity(eternal_Create_Video_Activity.class).setup().get();
        TextView converting = activity.findViewById(R.id.txt_converting);
        assertTrue(TestSupport.idleUntil(() -> "Extracting Frames Failed".equals(converting.getText().toString()), 30));
        activity.findViewById(R.id.done).performClick();
        // The clip is copied to the encoded path so that the media info provider has a real file
        // to probe when play is pressed.
        Files.copy(new File(TestSupport.tempFolder(), "mysong.mp4").toPath(), encoded.toPath());
        activity.findViewById(R.id.play_pause).performClick();
        TestSupport.idleUntil(() -> false, 1);
        ImageView play = activity.findViewById(R.id.play_pause);
        // The play icon still showing means the preview stopped without a click.
        assertEquals(R.drawable.play2, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A clip without sound: the merge fails and says so, and no player opens. */
    @Test
    public void silentClipFailsTheMerge() throws Exception {
        File silent = new File(TestSupport.tempFolder(), "silent.mp4");
        // lavfi makes a 0.5 s red 160x120 clip at 10 fps with no audio stream.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:s=160x120:d=0.5", "-r", "10", silent.getPath());
        SharedState.videoPath = silent.getPath();
        eternal_Create_Video_Activity activity = Robolectric.buildActivity(eternal_Create_Video_Activity.class).setup().get();
        TextView converting = activity.findViewById(R.id.txt_converting);
        assertTrue(TestSupport.idleUntil(() -> "Creating Video Failed".equals(converting.getText().toString()), 60));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

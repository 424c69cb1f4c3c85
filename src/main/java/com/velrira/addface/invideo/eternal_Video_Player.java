/*
 * Plays one video file full screen with a play/pause button, a seek bar, elapsed and total time
 * labels, and share, delete and back buttons. onCreate resolves the path, starts playback and
 * calls updateProgress, which reposts progressUpdater on handler so the labels and seek bar follow
 * the playing position until onDestroy removes that callback. A frame grabbed near the start is
 * kept in frame. onPause pauses playback and shows that frame as the video's background, and the
 * play/pause handler clears the background on each tap. Button and bar sizes are scaled from the
 * screen width against a 1080-pixel reference.
 */
package com.velrira.addface.invideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Full-screen player for one video file. The path comes from the "path" intent extra, or from
 * SharedState.videoPath when that extra is absent.
 */
public class eternal_Video_Player extends Activity {

    VideoView video;

    RelativeLayout centerLayout,overlayLayout;
    LinearLayout playLayout;

    SeekBar seekBar;
    ImageView backButton, shareButton, deleteButton, playPauseButton;
    TextView  titleView, startTime, endTime;

    /**
     * Read once in onCreate; only screenWidth feeds the size calculations below.
     */
    int screenWidth, screenHeight;
    String videoPath;

    Typeface typeface;
    /**
     * Stays null if the frame grab in onCreate throws, since that exception is swallowed.
     */
    Bitmap frame;

    /**
     * updateProgress posts this runnable again on every call, so once started the refresh keeps
     * repeating every 10 ms, until onDestroy removes it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Created during field initialisation on the thread that builds the activity, so
     * progressUpdater runs on that thread's looper together with the view updates it makes.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_video_player);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        video = (VideoView) findViewById(R.id.bg_video);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);

        overlayLayout = findViewById(R.id.unt);
        centerLayout = findViewById(R.id.center_lay);
        playLayout = findViewById(R.id.play_lay);

        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        playPauseButton = findViewById(R.id.play_pause);
        seekBar = findViewById(R.id.player_seek);

        videoPath = getIntent().getStringExtra("path");
        if(videoPath == null){
            videoPath = SharedState.videoPath;
        }
        video.setVideoPath(videoPath);
        // On completion the icon goes back to play and the bar is zeroed; the still-running
        // refresh loop then keeps setting progress from the current position.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setImageResource(R.drawable.play2);
                seekBar.setProgress(0);
            }
        });
        // Starting playback and then calling updateProgress is what begins the refresh loop; no
        // other shown code starts it.
        video.start();
        updateProgress();
        // If the font asset cannot be loaded the exception is ignored and the three labels keep
        // their default font.
        try{
            typeface = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleView.setTypeface(typeface);
            startTime.setTypeface(typeface);
            endTime.setTypeface(typeface);
        }catch(Exception e) {}

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+new File(videoPath).getAbsolutePath()));
                startActivity(Intent.createChooser(share, "Share bg_video"));
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes any frame that onPause set as the background, so the video surface is
                // visible again whichever branch runs.
                video.setBackgroundDrawable(null);
                if(video.isPlaying()){
                    video.pause();
                    playPauseButton.setImageResource(R.drawable.play2);
                }else{
                    video.start();
                    playPauseButton.setImageResource(R.drawable.pause2);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPause();
                AlertDialog.Builder adb = new AlertDialog.Builder(eternal_Video_Player.this);
                adb.setTitle("Confirm Delete !");
                adb.setMessage("Are you sure to delete Video??");
                 adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         File file = new File(videoPath);
                         // delete() returns false when the file is missing or cannot be removed;
                         // then no toast appears, but the screen is still left through
                         // onBackPressed, which stops playback.
                         boolean deleted = file.delete();
                             if (deleted) {
                                 Toast.makeText(eternal_Video_Player.this, "File Deleted", Toast.LENGTH_SHORT).show();
                             }
                         eternal_Video_Player.this.onBackPressed();
                     }

                 });
                adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                     }

            });
                adb.show();
            }
        });
        // Giving the overlay a listener makes it clickable, so taps on it are handled here and do
        // nothing instead of reaching views behind it.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so 1000 asks for a frame 1 ms into the video; any
            // failure leaves frame null.
            frame = mediaMetadataRetriever.getFrameAtTime(1000);
        }catch (Exception e){}
        // Release is in its own try so it still runs when setDataSource or the frame grab threw.
        try {
            mediaMetadataRetriever.release();
        }catch (Exception e){}

        // Multiplying before dividing keeps precision: on a 720-px-wide screen this gives
        // 60*720/1080 = 40 px; the 100 below gives 66 px and the 160 gives 106 px.
        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(screenWidth * 60/1080, screenWidth * 60/1080);
        smallParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(smallParams);
        // All three small buttons share this one LayoutParams object, so a change to it affects
        // each of them.
        deleteButton.setLayoutParams(smallParams);
        shareButton.setLayoutParams(smallParams);

        RelativeLayout.LayoutParams mediumParams = new RelativeLayout.LayoutParams(screenWidth * 100/1080, screenWidth * 100/1080);
        mediumParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playPauseButton.setLayoutParams(mediumParams);

        RelativeLayout.LayoutParams largeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 160/1080);
        largeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playLayout.setLayoutParams(largeParams);

        seekBar.setThumb(new BitmapDrawable(getResources(), eternal_MainActivity.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.thumb))));

    }

    public final void updateProgress(){
        // Max is reset on every tick so it picks up the duration once the player reports one.
        seekBar.setMax(video.getDuration());

        // Minutes are not capped at 60; for example 125000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, "02:05", while 3700000 ms gives "61:40".
        startTime.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(video.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds(video.getCurrentPosition()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(video.getCurrentPosition()))));

        endTime.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(video.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(video.getDuration()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(video.getDuration()))));

        seekBar.setProgress(video.getCurrentPosition());

        // Reposting with a 10 ms delay is what keeps the loop going; each run of progressUpdater
        // lands back here.
        handler.postDelayed(progressUpdater, 10);
    }

    @Override
    public void onPause() {
        video.pause();
        // Shows the saved frame behind the paused video so the player does not show an empty
        // surface while paused.
        video.setBackgroundDrawable(new BitmapDrawable(frame));
        playPauseButton.setImageResource(R.drawable.play2);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before the default back handling leaves the activity.
        video.stopPlayback();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Without this the pending progressUpdater would keep reposting and touching this
        // activity's views after it is destroyed.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }
}

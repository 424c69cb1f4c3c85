/*
 * Shows a grid of emoji previews listed from the asset folder emoji_pre. A tap decodes the full
 * image at the same position in the asset folder emoji into the shared bitmap field.
 * SaveBitmapTask then writes that bitmap as img.png in the app's temp folder on external storage
 * and records its path in SharedState.imagePath. It then opens the video creation screen and
 * finishes this one. The two folder listings are matched only by index, so a tap on preview pos
 * loads emojiFiles[pos].
 */
package com.velrira.addface.invideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapters.SelectionGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class eternal_EmojiActivity extends androidx.appcompat.app.AppCompatActivity {
    ImageView backButton;
    SelectionGridAdapter adapter;
    Typeface typeface;
    String[] emojiFiles;
    String[] emojiPreFiles;
    /**
     * Written by the grid tap and read by SaveBitmapTask on its background thread; a second tap
     * before the save runs replaces it.
     */
    Bitmap bitmap;
    ProgressDialog progressDialog;
    int screenWidth, screenHeight;
    TextView titleView;
    GridView grid;
    private LinearLayout adContainer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.eternal_activity_emoji);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide status bar
        adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
        ActivityHelper.loadBannerAd(this, adContainer);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        grid = (GridView) findViewById(R.id.grid);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);

        try {
            typeface = Typeface.createFromAsset(getAssets(), "JosefinSans-SemiBold.ttf");
            titleView.setTypeface(typeface);
        } catch (Exception exception) {
        }
        try {
            // Both listings are taken before the adapter is built; if either throws, the adapter
            // is never set and the grid stays empty.
            emojiFiles = getAssets().list("emoji");
            emojiPreFiles = getAssets().list("emoji_pre");
            adapter = new SelectionGridAdapter(this, emojiPreFiles, "emoji_pre");
            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // If opening the asset fails, the exception is swallowed and the tap does nothing.
                try (InputStream inputStream = getAssets().open("emoji/" + emojiFiles[pos])) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // An AsyncTask instance can run only once, so each tap creates a fresh task.
                    new SaveBitmapTask().execute();
                } catch (Exception exception) {
                }
            }
        });

        RelativeLayout.LayoutParams backParams;

        // back button size is scaled from a 1080px-wide layout
        backParams = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(backParams);


    }

    /**
     * Writes the bitmap on a background thread. The result is the error when the PNG cannot be
     * written, else null; after an error onPostExecute opens no screen.
     */
    final class SaveBitmapTask extends AsyncTask {
        /**
         * Kept on the task so saveBitmap can publish its absolute path after the write.
         */
        File outputFile;

        @Override
        public final Object doInBackground(Object[] arrayOfObject) {
            // The String or null from saveBitmap becomes the argument of onPostExecute, which runs
            // on the UI thread.
            return saveBitmap();
        }

        private String saveBitmap() {
            // Builds external storage root / app_name / temp_folder; mkdirs ignores its result, so
            // a folder that cannot be made shows up as an exception from FileOutputStream below.
            File path = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name) + "/" + getString(R.string.temp_folder));
            path.mkdirs();
            outputFile = new File(path, "img.png");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // imagePath is updated only after the PNG has been written. If the write throws,
                // imagePath keeps its earlier value, and the next screen is not opened.
                SharedState.imagePath = outputFile.getAbsolutePath();

            } catch (Exception exception) {
                // A non-null string signals failure; onPostExecute only checks for null, not the
                // text.
                return exception.toString();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object str) {
            progressDialog.dismiss();
            if (str != null) {
                Toast.makeText(getApplicationContext(), "Failed to save emoji", Toast.LENGTH_SHORT).show();
                return;
            }
            // finish removes this screen from the back stack, so Back from the video screen does
            // not return to the emoji grid.
            startActivity(new Intent(getApplicationContext(), eternal_Create_Video_Activity.class));
            finish();
            super.onPostExecute(str);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }
}

/*
 * Lets the user place sticker images over a chosen photo and save the result as a PNG. onCreate
 * reads the path from eternal_SelectImageActivity.selectedImagePath, fits the image to the screen,
 * decodes it with its EXIF rotation and adds it as a BitmapOverlayView to photoBackground. The
 * tattoo button shows packsGallery. Picking a pack fills stickerGallery with that letter's
 * drawables from resourceGroups, and picking a sticker stacks another overlay view on
 * photoBackground. Undo removes the newest overlay, and save snapshots photoBackground, crops it
 * to its visible pixels, writes it under saveDirectory and opens the preview.
 */
package com.velrira.addface.invideo.imageedit.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import widget.BitmapOverlayView;
import widget.ColorPickerDialog;
import utils.ViewSizer;

import com.velrira.addface.invideo.ActivityHelper;
import com.velrira.addface.invideo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class eternal_FaceChange_Activity extends AppCompatActivity {
    /**
     * Photo decoded in onCreate; it is static, so it stays reachable after this activity instance
     * ends.
     */
    public static Bitmap currentBitmap;
    int screenHeight;
    int screenWidth;
    /**
     * Size the photo is fitted to in onCreate; decodeScaledBitmap uses bitmapWidth and
     * bitmapHeight as its target.
     */
    int bitmapWidth;
    int bitmapHeight;
    RelativeLayout homeLayout;
    /**
     * Gets the photo view first, then one overlay view per added sticker in the order they were
     * added; undo and save both work on this stack.
     */
    public FrameLayout photoBackground;
    /**
     * Shows one pack's stickers; it is hidden until a pack is picked and hidden again once a
     * sticker is chosen.
     */
    Gallery stickerGallery;
    /**
     * Shows one entry per group letter; the tattoo button reveals it and picking an entry hides
     * it.
     */
    Gallery packsGallery;
    ImageView saveButton;
    ImageView colorButton;
    private ImageView undoButton;
    RelativeLayout ownPhotoLayout;
    /**
     * Taken from eternal_SelectImageActivity.selectedImagePath; the EXIF read and both decoding
     * passes open this path.
     */
    String imagePath;
    /**
     * Degrees from the EXIF orientation, applied after scaling in decodeScaledBitmap.
     */
    float rotation;
    ImageView tattooButton;
    /**
     * External storage root plus the app name; eternal_Mycreation lists the same folder.
     */
    StringBuilder saveDirectory;
    float galleryOffset = 0;
    View photoView;
    final Context context = this;
    Drawable previousDrawable;
    /**
     * Maps each one-letter group, taken from drawable names with their digits removed, to the
     * resource ids of the drawables in that group; built at the end of onCreate and read when a
     * pack is picked.
     */
    public HashMap<String, List<Integer>> resourceGroups;


    /**
     * Maps the photo's EXIF orientation tag to a rotation in degrees. Any other value, including
     * mirrored orientations and a missing tag, gives 0, and so does an IOException while reading
     * the file.
     */
    private float getExifRotation() {
        try {
            switch (new ExifInterface(this.imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180.0f;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90.0f;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270.0f;
            }

            return 0.0f;
        } catch (IOException e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

   /**
    * Decodes imagePath so that it fits bitmapWidth x bitmapHeight, then rotates it by the current
    * rotation. The result has the target size before rotation, so at 90 or 270 degrees its width
    * and height are swapped. Both bitmapWidth/bitmapHeight and rotation must be set before this is
    * called. Returns null when the file cannot be opened or decoded.
    */
   private Bitmap decodeScaledBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(this.imagePath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int targetWidth = this.bitmapWidth;
        int targetHeight = this.bitmapHeight;
        // Example: a 4000-pixel-wide file with a 1080 target loops once, because 2000 / 2 = 1000
        // is not above 1080, leaving sampleSize 2 and outWidth 2000.
        int sampleSize = 1;
        // Halve the sample size until the halved width no longer exceeds the target width
        while (outWidth / 2 > targetWidth) {
            outWidth /= 2;
            outHeight /= 2;
            sampleSize *= 2;
        }
        // The matrix scales the sampled bitmap the rest of the way; in the example above scaleX is
        // 1080 / 2000 = 0.54, and the height gets its own factor, targetHeight / outHeight.
        float scaleX = ((float) targetWidth) / ((float) outWidth);
        float scaleY = ((float) targetHeight) / ((float) outHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = sampleSize;
        // With inScaled false the decoder applies no density scaling, so inSampleSize and the
        // matrix alone set the final size.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Second pass opens the file again because the first stream was read to its end.
        try (FileInputStream in = new FileInputStream(this.imagePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            matrix.postRotate(this.rotation);

            // filter true smooths the scaled and rotated pixels; the new bitmap is returned, not
            // the sampled one.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Feeds both galleries. In pack mode it builds its own lists from the R.drawable fields and
     * counts one item per group letter; otherwise it shows the given drawable ids, one per item.
     */
    final class StickerAdapter extends BaseAdapter {
        List<Integer> drawableIds;
        boolean packMode;
        List<String> groupLetters;

        public StickerAdapter(boolean mode, List<Integer> drawable) {
            this.packMode = mode;
            this.drawableIds = drawable;

            if (mode) {
                // Reflection over the generated R.drawable class yields the drawable names in the
                // app.
                Field[] fields = R.drawable.class.getDeclaredFields();
                groupLetters = new ArrayList<>();
                drawableIds = new ArrayList<>();

                for (Field field : fields) {
                    String letter = field.getName();
                    // Digits are stripped before matching, so names such as a1 and a27 both give
                    // group a, and a pack_ name with digits still contains pack_.
                    letter = letter.replaceAll("\\d", "");
                    if (letter.length() == 1) {
                        if (!groupLetters.contains(letter)) {
                            groupLetters.add(letter);
                        }
                    } else if (letter.contains("pack_")) {
                        // getIdentifier turns the field name back into its resource id, which goes
                        // into the list this adapter draws in pack mode.
                        drawableIds.add(getResources().getIdentifier(field.getName(), "drawable", getPackageName()));

                    }
                }


            }
        }

        public int getCount() {
            if (packMode) {
                return groupLetters.size();
            }
            return drawableIds.size();

        }

        /**
         * Both return the position itself; the click listeners index the adapters' lists with the
         * position directly.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            if (packMode) {
                i++;
            }
            // A new ImageView is built on each call; the view passed in is not reused.
            ImageView imageView = new ImageView(eternal_FaceChange_Activity.this.context);
            imageView.setImageResource(drawableIds.get(i));
            // Each side is 150 pixels on a 1080x1920 screen, scaled per axis; on 720x1280 both
            // sides come to 100.
            imageView.setLayoutParams(new Gallery.LayoutParams((getResources().getDisplayMetrics().widthPixels * 150) / 1080, (getResources().getDisplayMetrics().heightPixels * 150) / 1920));
            return imageView;
        }
    }


    /**
     * Press feedback: shrinks the view to 95% around its centre over 100 ms. When that ends, the
     * listener starts a second animation that grows it back over another 100 ms. The view's layout
     * size is not changed.
     */
    public void ClickEffect(final View view) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation2.setDuration(100);
        view.startAnimation(scaleAnimation);
        // The listener is attached after the animation starts, but onAnimationEnd comes 100 ms
        // later, so it still fires.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationStart(Animation animation) {
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationEnd(Animation animation) {
                view.startAnimation(scaleAnimation2);
            }
        });
    }








    /**
     * Snapshots photoBackground and crops it to the area that has any non-transparent pixel. It
     * writes the result as a PNG named Face_Change_<millis>.png, opens the preview, and returns
     * saveDirectory/fileName, or null when the file cannot be created.
     */
    public final String saveImage() {
        FileOutputStream fileOutputStream;
        // The drawing cache renders the photo and every sticker view into one bitmap; it is turned
        // off again once the crop is made.
        this.photoBackground.invalidate();
        this.photoBackground.setDrawingCacheEnabled(true);
        this.photoBackground.buildDrawingCache();
        Bitmap cacheCopy = Bitmap.createBitmap(Bitmap.createBitmap(this.photoBackground.getDrawingCache()));
        Bitmap croppedBitmap;
        int width = cacheCopy.getWidth();
        int height = cacheCopy.getHeight();
        int[] pixels = new int[(width * height)];
        cacheCopy.getPixels(pixels, 0, width, 0, 0, width, height);
        // minX and minY start at the full size, while maxX and maxY start at -1, so that any
        // opaque pixel tightens all four.
        int minX = width;
        int minY = height;
        int maxX = -1;
        int index = 0;
        int maxY = -1;
        // Find the bounding box of the non-transparent pixels
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Bits 24 to 31 hold alpha: 0x80FF0000 gives 128 and counts, while 0x00FFFFFF
                // gives 0 and is skipped.
                if ((pixels[index] >> 24 & 255) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
                // index walks the row-major pixel array and always equals y * width + x.
                index++;
            }
        }
        // The bounds stay inverted only when no pixel had any alpha.
        if (maxX < minX || maxY < minY) {
            croppedBitmap = null;
        } else {
            // Bounds are inclusive, so opaque columns 10 through 19 give a width of 10.
            croppedBitmap = Bitmap.createBitmap(cacheCopy, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        }
        this.photoBackground.setDrawingCacheEnabled(false);
        // mkdir creates only the last folder, so the parent of saveDirectory must already exist.
        File file = new File(this.saveDirectory.toString());
        if (!file.isDirectory()) {
            file.mkdir();
        }

        String prefix = "Face_Change_";
        String extension = ".png";
        // A millisecond timestamp gives each save its own name.
        String fileName = prefix + System.currentTimeMillis() + extension;
        String absolutePath = new File(file, fileName).getPath();

        try {
            fileOutputStream = new FileOutputStream(new File(file, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        // savedPath names the same file as absolutePath, built from the saveDirectory text; it is
        // what gets scanned and returned.
        String savedPath = this.saveDirectory + File.separator + fileName;
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] paths = {savedPath};

        // Scanning adds the new PNG to the media store; the completion callback does nothing.
        MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // The preview gets the file path in the imageUri extra.
        Intent intent = new Intent(context, eternal_PreviewActivity.class);
        intent.putExtra("imageUri", absolutePath);
        startActivity(intent);
        ActivityHelper.trigger();

        return savedPath;
    }

    /**
     * For request code 30 only, drops ownPhotoLayout's disappearing children and drawing cache and
     * asks for a garbage collection; every result first goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 30) {
            this.ownPhotoLayout.clearDisappearingChildren();
            this.ownPhotoLayout.destroyDrawingCache();
            System.gc();
        }
    }


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.eternal_activity_face_change);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.saveDirectory = new StringBuilder();
        // Built before any save, so saveImage always has a folder path.
        this.saveDirectory.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(this.getString(R.string.app_name));

        ActivityHelper.init(this);


        this.homeLayout = (RelativeLayout) findViewById(R.id.home);
        this.ownPhotoLayout = (RelativeLayout) findViewById(R.id.ownphoto);
        this.photoBackground = (FrameLayout) findViewById(R.id.photoBg);
        this.stickerGallery = (Gallery) findViewById(R.id.ga);
        this.stickerGallery.setSelection(1);
        this.packsGallery = (Gallery) findViewById(R.id.packs_gallery);
        this.packsGallery.setSelection(1);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.stickerGallery.getLayoutParams();
        // Both galleries get a left margin of minus (125 + half the screen width); on a
        // 1080-pixel-wide screen that is -665.
        marginLayoutParams.setMargins(-(125 + (displayMetrics.widthPixels / 2)), marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.packsGallery.getLayoutParams();
        layoutParams.setMargins(-(125 + (displayMetrics.widthPixels / 2)), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        this.tattooButton = (ImageView) findViewById(R.id.btntatoo);
        this.saveButton = (ImageView) findViewById(R.id.btnsave);
        this.colorButton = (ImageView) findViewById(R.id.btnchangecolor);
        this.undoButton = (ImageView) findViewById(R.id.btnundo);
        // Both galleries start hidden; only the tattoo button reveals the pack list.
        this.stickerGallery.setVisibility(View.GONE);
        this.packsGallery.setVisibility(View.GONE);
        final Display defaultDisplay = getWindowManager().getDefaultDisplay();
        this.screenHeight = defaultDisplay.getHeight();
        this.screenWidth = defaultDisplay.getWidth();
        this.galleryOffset = (float) (this.screenWidth - 20);
        // Pack mode ignores the null list and builds its own lists from R.drawable.
        this.packsGallery.setAdapter(new StickerAdapter(true, null));
        this.imagePath = eternal_SelectImageActivity.selectedImagePath;
        // Rotation must be set before decodeScaledBitmap runs, because that method applies it.
        this.rotation = getExifRotation();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode; outWidth and outHeight feed the fit below.
        BitmapFactory.decodeFile(this.imagePath, options);

        WindowManager windowManager = getWindowManager();
        float imageWidth = options.outWidth;
        float imageHeight = options.outHeight;
        float width = 0.0f;
        float height = 0.0f;

        // ratio is the file's width divided by its height. An image wider than the screen fills the
        // screen width; otherwise the image fills the screen height. For example, a 2000x4000 image
        // on a 1080x1920 screen has ratio 0.5, giving 960x1920.
        float ratio = imageWidth / imageHeight;

        if (ratio > (float) this.screenWidth / this.screenHeight) {
            width = (float) windowManager.getDefaultDisplay().getWidth();
            height = width / ratio;
        } else {
            height = (float) windowManager.getDefaultDisplay().getHeight();
            width = height * ratio;
        }


        this.bitmapWidth = (int) width;
        this.bitmapHeight = (int) height;

        // Null means the file could not be opened or decoded, so the activity shows a toast and
        // closes before any views are wired.
        currentBitmap = decodeScaledBitmap();
        if (currentBitmap == null) {
            Toast.makeText(this, "Image can't be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The photo view goes into photoBackground before any sticker and is disabled.
        this.photoView = new BitmapOverlayView(this, currentBitmap);
        this.photoView.setEnabled(false);
        this.photoBackground.addView(this.photoView);
        ViewSizer.resize(this.context, findViewById(R.id.layout_bottom), 1080, 230);
        ViewSizer.resize(this.context, this.tattooButton, 170, 150);
        ViewSizer.resize(this.context, this.saveButton, 170, 150);
        ViewSizer.resize(this.context, this.undoButton, 170, 150);
        ViewSizer.resize(this.context, this.colorButton, 170, 150);


        this.colorButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                eternal_FaceChange_Activity.this.ClickEffect(view);
                new ColorPickerDialog(eternal_FaceChange_Activity.this, new ColorPickerDialog.OnColorSelectedListener() {
                    public final void onColorSelected(int color) {
                        // The chosen colour only changes ownPhotoLayout's background.
                        eternal_FaceChange_Activity.this.ownPhotoLayout.setBackgroundColor(color);
                    }
                }).show();
            }

        });

        this.tattooButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                eternal_FaceChange_Activity.this.ClickEffect(view);
                eternal_FaceChange_Activity.this.packsGallery.setVisibility(View.VISIBLE);
            }

        });

        this.stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eternal_FaceChange_Activity.this.previousDrawable != null) {
                    eternal_FaceChange_Activity.this.previousDrawable = null;
                    System.gc();
                }
                eternal_FaceChange_Activity.this.photoBackground.refreshDrawableState();
                // Decodes the tapped sticker and stacks it over everything added before; position
                // indexes the current adapter's drawableIds.
                eternal_FaceChange_Activity.this.photoBackground.addView(new BitmapOverlayView(eternal_FaceChange_Activity.this, BitmapFactory.decodeResource(eternal_FaceChange_Activity.this.getResources(), ((StickerAdapter) eternal_FaceChange_Activity.this.stickerGallery.getAdapter()).drawableIds.get(position))));
                eternal_FaceChange_Activity.this.stickerGallery.setVisibility(View.GONE);
            }
        });


        this.packsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerAdapter mainGalleryAdapter = (StickerAdapter) eternal_FaceChange_Activity.this.packsGallery.getAdapter();
                eternal_FaceChange_Activity.this.packsGallery.setVisibility(View.GONE);
                // The picked position selects a group letter. That letter's ids in resourceGroups
                // become a non-pack adapter for stickerGallery. resourceGroups is filled at the
                // end of onCreate, before any click can run.
                eternal_FaceChange_Activity.this.stickerGallery.setAdapter(new StickerAdapter(false, eternal_FaceChange_Activity.this.resourceGroups.get(mainGalleryAdapter.groupLetters.get(position))));
                eternal_FaceChange_Activity.this.stickerGallery.setVisibility(View.VISIBLE);
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                eternal_FaceChange_Activity.this.ClickEffect(view);
                String saved = eternal_FaceChange_Activity.this.saveImage();
                // saveImage returns null when the file cannot be created, which selects the
                // failure message.
                Toast.makeText(eternal_FaceChange_Activity.this, saved != null ? "Image Save Sucessfull" : "Image Save Failed", Toast.LENGTH_SHORT).show();
            }
        });
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                eternal_FaceChange_Activity.this.ClickEffect(view);
                // A count above one means at least one sticker sits over the photo; the last child
                // is always the newest sticker.
                if (eternal_FaceChange_Activity.this.photoBackground.getChildCount() > 1) {
                    eternal_FaceChange_Activity.this.photoBackground.removeViewAt(eternal_FaceChange_Activity.this.photoBackground.getChildCount() - 1);
                }
            }
        });

        // Groups each drawable whose digit-stripped name is a single letter, so b3 and b10 both go
        // to b. These are the same letters the pack adapter collects in groupLetters.
        Field[] fieldArray = R.drawable.class.getDeclaredFields();
        resourceGroups = new HashMap<>();
        for (Field f : fieldArray) {
            String name = f.getName().replaceAll("\\d", "");
            if (name.length() == 1) {
                if (!resourceGroups.containsKey(name)) {
                    resourceGroups.put(name, new ArrayList<Integer>());
                }
                resourceGroups.get(name).add(getResources().getIdentifier(
                        f.getName(), "drawable",
                        context.getPackageName()));

            }
        }
    }
}

// Small replacement for the image cropper view: shows a picked image and crops its centre.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {
    public static class Ratio {
        int x = 1, y = 1;

        public void setAspectRatioX(int x) {
            this.x = x;
        }

        public void setAspectRatioY(int y) {
            this.y = y;
        }
    }

    public Ratio a = new Ratio();
    boolean fixed;
    Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This loads the image synchronously on the calling thread, unlike the library, which loads it
     * in the background.
     */
    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
    }

    public Bitmap getCroppedImage() {
        // Without a fixed ratio this returns the whole image uncropped.
        if (bitmap == null || !fixed) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = Math.min(w, h * a.x / a.y), ch = Math.min(h, cw * a.y / a.x);
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}

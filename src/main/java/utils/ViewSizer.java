package utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from a 1080 x 1920 reference screen.
 */
public final class ViewSizer {
    /**
     * Set to 1 when the preview is opened from the creations grid.
     */
    public static int previewMode;

    /**
     * Width scales with the screen width and height with the screen height: 170 x 150 on a 720 x
     * 1280 screen gives 113 x 100. The view must already have layout params.
     */
    public static void resize(Context context, View view, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = metrics.widthPixels * width / 1080;
        params.height = metrics.heightPixels * height / 1920;
        view.setLayoutParams(params);
    }
}

package com.velrira.addface.invideo;

import android.graphics.Bitmap;

/**
 * What one screen leaves for the next: the chosen video, the sound taken from it, the face image
 * laid over the faces, the picked sample clip and the cropped photo.
 */
public final class SharedState {
    public static String videoPath;
    public static String audioPath;
    public static String imagePath;
    public static int selectedIndex;
    public static Bitmap croppedImage;
}

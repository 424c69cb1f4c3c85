package com.velrira.addface.invideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the app's folder, the user's storage grant, and waiting on tasks. */
public final class TestSupport {
    public static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Face Overlay");
    }

    public static File tempFolder() {
        return new File(appFolder(), ".temp");
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Runs the main looper, where AsyncTask results land, with its clock following the real one,
     * until done or the seconds run out.
     */
    public static boolean idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return true;
    }
}

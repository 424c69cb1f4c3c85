package com.velrira.addface.invideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would: the user grants storage, the launcher opens the splash, and
 * each screen that the app starts is followed, printed and saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {
    /**
     * The test follows the chain of started screens until one starts nothing, printing each name
     * and saving a PNG of its window.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted up front so that no screen stops to ask for it.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The launch intent is resolved from the manifest's launcher entry, the same way a home
        // screen would resolve it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        while (intent != null) {
            // Each next screen's class is loaded from the component name in the intent it was
            // started with.
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed in so the new screen sees the same extras it would get on a
            // device.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("screen: " + screen.getName());
            View root = activity.getWindow().getDecorView();
            // The qualifiers give a 360dp screen at 3x density, 1080 by 1920 pixels. setup() has
            // already laid out the decor view at that size.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(new File(screens, screen.getSimpleName() + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Five seconds of idling lets timed hand-offs, like a splash delay, fire before the
            // next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // getNextStartedActivity consumes the intent. A null result ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}

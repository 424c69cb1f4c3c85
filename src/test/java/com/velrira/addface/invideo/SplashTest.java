/*
 * A Robolectric test of the splash screen's timed hand-off to home. It drives the main looper
 * clock past the five-second mark, once with the default network and once with no active network.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velrira.addface.invideo.eternal_splash.eternal_Home;
import com.velrira.addface.invideo.eternal_splash.eternal_Splash_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** Job 1: after 5 s, with the ad failing to load (or no network), home opens and the splash finishes. */
    @Test
    public void opensHomeAfterFiveSeconds() {
        // The second pass clears the active network, and that setting stays in effect for the rest
        // of the test.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                Context app = RuntimeEnvironment.getApplication();
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            eternal_Splash_Screen splash = Robolectric.buildActivity(eternal_Splash_Screen.class).setup().get();
            // At 4900 ms nothing has started, and another 100 ms reaches exactly 5000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The extra idle runs any work posted by the timer itself before the start is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(eternal_Home.class.getName(), next.getComponent().getClassName());
            // Home must be started only once.
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        }
    }
}

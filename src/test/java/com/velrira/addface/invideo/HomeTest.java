/*
 * Robolectric tests of the home screen. HomeTest drives the screen's buttons and checks which
 * intent each one starts, or which toast it shows. It also feeds the screen permission results
 * directly. Every test starts from a freshly set-up home whose launch-time intents have been
 * cleared.
 */
package com.velrira.addface.invideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velrira.addface.invideo.eternal_splash.eternal_Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own home activity,
     * already created and resumed.
     */
    private final eternal_Home home = Robolectric.buildActivity(eternal_Home.class).setup().get();

    {
        // This clears anything home started while being set up, so each clickAndNext sees only the
        // intent started by its own click.
        shadowOf(home).clearNextStartedActivities();
    }

    /**
     * This returns the next started intent, or null if the click started nothing.
     */
    private Intent clickAndNext(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Job 2: menu toggles the sub menu; share, rate (with and without a store), privacy and start. */
    @Test
    public void homeButtons() {
        View sub = home.findViewById(R.id.laysub);
        home.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, sub.getVisibility());
        home.findViewById(R.id.menu).performClick();
        assertEquals(View.GONE, sub.getVisibility());

        // The sub menu is opened again so the test can prove that the share button hides it.
        home.findViewById(R.id.menu).performClick();
        Intent chooser = clickAndNext(R.id.share);
        assertEquals(View.GONE, sub.getVisibility());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry the app's store page link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.velrira.addface.invideo"));

        Intent market = clickAndNext(R.id.rate);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.velrira.addface.invideo"), market.getData());
        // With activity checking on, starting an intent that no installed activity handles throws.
        // The rate button then falls back to its toast and starts nothing.
        shadowOf(home.getApplication()).checkActivities(true);
        assertNull(clickAndNext(R.id.rate));
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
        // Checking is switched off again so the policy and start clicks resolve as before.
        shadowOf(home.getApplication()).checkActivities(false);

        Intent policy = clickAndNext(R.id.policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("https://policy.example/home"), policy.getData());

        home.findViewById(R.id.ivstart).performClick();
        ShadowActivity.IntentForResult start = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(eternal_MainActivity.class.getName(), start.intent.getComponent().getClassName());
        // Start is launched for a result with request code 1020 and does not close home.
        assertEquals(1020, start.requestCode);
        assertFalse(home.isFinishing());
    }

    /** Home's permission result: a permission absent from it counts as granted; a refused one toasts and closes home. */
    @Test
    public void permissionResult() {
        // Home asked for permissions with request code 124 while it was being set up.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        // Empty arrays and a single grant of 0 (PERMISSION_GRANTED) must both leave home open with
        // no toast.
        home.onRequestPermissionsResult(124, new String[0], new int[0]);
        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertFalse(home.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The original request is answered with the second permission as -1 (PERMISSION_DENIED).
        // One refusal is enough for the toast and the finish.
        home.onRequestPermissionsResult(124, asked.requestedPermissions, new int[]{0, -1});
        assertEquals("My globale_App cannot run without Storage Permissions.\nRelaunch My globale_App or allow permissions in Applications Settings",
                ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}

/*
 * Drives the home screen as a user would, starting it from the launcher intent and clicking its
 * entries, then checks the intent each click starts: the browser or gallery once storage may be
 * written, the help screen, the share chooser and the store page. Permission replies are simulated
 * by calling onRequestPermissionsResult with request code 1, and the last test checks the click
 * counter that the fifth click resets.
 */
package com.ralvoro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the intent names, as the system does. */
    private static Activity start(Intent intent) throws Exception {
        // setup runs create, start and resume, so the screen is ready for clicks when returned.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cast fails if the launcher intent names any activity other than MainActivity.
        return (MainActivity) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        MainActivity home = launch();
        assertEquals("Video searching", text(home, R.id.txt_video_searching));
        assertEquals("Gallery", text(home, R.id.txt_gallery));
        assertEquals("Help", text(home, R.id.txt_help));
        assertEquals("Rate us", text(home, R.id.txt_rate_us));
        assertEquals("Share app", text(home, R.id.txt_share_app));
        assertTrue(home.findViewById(R.id.txt_share_app).isShown());
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void videoSearchingAsksForStorageAndOpensTheBrowserOnGrant() throws Exception {
        MainActivity home = launch();
        click(home, R.id.txt_video_searching);
        // Without the permission the click asks for it under request code 1 and shows the denied
        // toast at once.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(home.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());

        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granting under the same request code opens the browser screen.
        home.onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WebBrowserActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionOpensNothing() throws Exception {
        MainActivity home = launch();
        click(home, R.id.txt_gallery);
        // Clears the toast from the click, so the assert below proves the denial itself shows one.
        ShadowToast.reset();
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryOpensAtOnceWithThePermission() throws Exception {
        MainActivity home = launch();
        // With the permission already granted, the click starts the gallery with no request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(GalleryActivity.class.getName(),
                click(home, R.id.txt_gallery).getComponent().getClassName());
    }

    @Test
    public void helpShowsItsTextAndUpClosesIt() throws Exception {
        // The help click's intent is started the way the system would, so the screen is built from
        // the real intent.
        HelpsActivity help = (HelpsActivity) start(click(launch(), R.id.txt_help));
        assertEquals("Help", help.getSupportActionBar().getTitle());
        assertTrue(text(help, R.id.txt_help_text).startsWith("Tap Video searching"));
        // android.R.id.home is the up arrow's id; the screen finishes rather than navigating.
        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
    }

    @Test
    public void shareAndRateOpenTheStorePage() throws Exception {
        MainActivity home = launch();
        Intent chooser = click(home, R.id.txt_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ralvoro.download"));

        Intent rate = click(home, R.id.txt_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ralvoro.download", rate.getDataString());
    }

    @Test
    public void theFifthClickGoesThroughTheAdAndStillOpens() throws Exception {
        MainActivity home = launch();
        for (int i = 1; i <= 5; i++) {
            assertEquals("click " + i, HelpsActivity.class.getName(),
                    click(home, R.id.txt_help).getComponent().getClassName());
        }
        // The fifth click resets the counter to zero, and each click before it still opened the
        // help screen.
        assertEquals(0, home.clickCount);
        // Five rate clicks pass the count beyond five; the next screen click still goes through the ad.
        for (int i = 1; i <= 5; i++) {
            click(home, R.id.txt_rate_us);
        }
        click(home, R.id.txt_help);
        assertEquals(0, home.clickCount);
    }
}

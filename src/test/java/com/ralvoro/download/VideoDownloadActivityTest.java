package com.ralvoro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Comman.Utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reuses the gallery test's reset so Utils.folder_path and the provider roots point at
        // this test's storage.
        new GalleryActivityTest().useThisTestsStorage();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the activity that the manifest resolves the intent to. */
    private VideoDownloadActivity receive(Intent intent) {
        // Resolving through the package manager checks the manifest's intent filters, not just the
        // activity class.
        String target = intent.resolveActivity(app.getPackageManager()).getClassName();
        assertEquals(VideoDownloadActivity.class.getName(), target);
        return Robolectric.buildActivity(VideoDownloadActivity.class, intent).setup().get();
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private ShadowDownloadManager.ShadowRequest lastRequest() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The latest request is the last one counted, so a test reads what its own click enqueued.
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    @Test
    public void aSharedLinkGoesThroughTheDisclaimerToTheDownloadManager() {
        VideoDownloadActivity screen = receive(share("http://127.0.0.1/videos/clip.mp4"));
        // The folder shown is the static download folder, and the name field takes the link's last
        // path segment.
        assertEquals(Utils.folder_path, ((TextView) screen.findViewById(R.id.textSaveFolder)).getText().toString());
        assertEquals("clip.mp4", ((TextView) screen.findViewById(R.id.editFileName)).getText().toString());

        screen.findViewById(R.id.startBtn).performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        ((CheckBox) disclaimer.findViewById(R.id.checkRemind)).setChecked(true);
        disclaimer.findViewById(R.id.btn_accept).performClick();

        ShadowDownloadManager.ShadowRequest request = lastRequest();
        assertEquals(Uri.parse("http://127.0.0.1/videos/clip.mp4"), request.getUri());
        assertEquals(Uri.parse("file://" + Utils.folder_path + "/clip.mp4"), request.getDestination());
        assertEquals("Download clip.mp4", request.getDescription().toString());
        assertEquals("Downloading....", request.getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        // The screen closes once the request is enqueued.
        assertTrue(screen.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("disclaimerDownload", true));
    }

    @Test
    public void anExistingFileIsConfirmedAndALaterOneWaitsFourSeconds() throws Exception {
        // The disclaimer is already turned off, so the start button goes straight to the download
        // steps.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("disclaimerDownload", false).commit();
        new File(Utils.folder_path).mkdirs();
        // A file with the same name as the link's makes the screen ask for confirmation.
        new File(Utils.folder_path, "old.mp4").createNewFile();
        VideoDownloadActivity screen = receive(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("https://127.0.0.1/old.mp4"), "video/mp4"));
        screen.findViewById(R.id.startBtn).performClick();
        AlertDialog exists = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure), shadowOf(exists).getMessage().toString());
        exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs only work that is already due, so after confirming, the request is enqueued
        // without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://127.0.0.1/old.mp4"), lastRequest().getUri());

        screen = receive(share("http://127.0.0.1/new.mp4"));
        screen.findViewById(R.id.startBtn).performClick();
        // Three seconds into the countdown the button shows the remaining time and the screen is
        // still open; the fourth second enqueues the request and closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TextView) screen.findViewById(R.id.startBtn)).getText().toString().startsWith("Download will start in: "));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Uri.parse("http://127.0.0.1/new.mp4"), lastRequest().getUri());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkTheDownloadManagerRefusesIsCopiedAndNotified() throws Exception {
        File source = new File(app.getFilesDir(), "source.mp4");
        Files.write(source.toPath(), LocalWeb.VIDEO);
        new File(Utils.folder_path).mkdirs();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("disclaimerDownload", false).commit();
        VideoDownloadActivity screen = receive(share("file://" + source.getPath()));
        screen.findViewById(R.id.startBtn).performClick();
        // Runs past the four-second countdown so the copy can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The copy runs off the main thread, so await keeps idling the main looper until the one
        // notification is posted.
        assertTrue(LocalWeb.await(() -> shadowOf(notifications).size() == 1));
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Video Downloaded", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent view = shadowOf(done.contentIntent).getSavedIntent();
        // The notification opens the copy through the app's provider, under its downloads path.
        assertEquals("content://com.ralvoro.download.provider/downloads/VideoDownloader/source.mp4", view.getDataString());
        // The copy must match the source byte for byte.
        assertArrayEquals(LocalWeb.VIDEO, Files.readAllBytes(new File(Utils.folder_path, "source.mp4").toPath()));
    }

    @Test
    public void anEmptyLinkOrOneWithoutASlashShowsNoVideoLinkAndCloses() {
        // An empty text and a text with no slash are both refused.
        for (String link : new String[]{"", "no-link-here"}) {
            VideoDownloadActivity screen = receive(share(link));
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.noVideoLink), shadowOf(error).getMessage().toString());
            // The neutral button dismisses the error and closes the screen; idle lets the
            // dismissal run before isFinishing is checked.
            error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(link, screen.isFinishing());
        }
    }
}

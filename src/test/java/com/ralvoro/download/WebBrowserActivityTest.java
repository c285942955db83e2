/*
 * Runs WebBrowserActivity under Robolectric against the server held by a fresh LocalWeb, checking
 * the start page, address and search handling, the offline dialog, how spotted videos are listed
 * and downloaded, and back navigation. Each test calls open() to build the activity, then drives
 * it through its views, its WebViewClient callbacks or its activity methods. Page loads, list
 * updates and downloads finish later, so checks wait on them through LocalWeb.await with a
 * condition. The dialog helpers flatten a dialog's views into one '|'-joined string that the
 * assertions search.
 */
package com.ralvoro.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Comman.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    /**
     * Built anew for each test; its root is the base URL every test loads from, and it contains
     * 127.0.0.1.
     */
    private LocalWeb web;
    private WebBrowserActivity browser;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        web = new LocalWeb();
    }

    @After
    public void tearDown() {
        // Stops the server so that the next test's setUp starts from a new one.
        web.server.stop(0);
    }

    private void open() {
        // The home screen opens the browser only once the storage permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so the WebView and its
        // client exist by the time this returns.
        browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        webView = browser.findViewById(R.id.webView);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Compares the whole URL exactly, so the expected string must match what the activity passes
     * to loadUrl.
     */
    private boolean loaded(String url) throws InterruptedException {
        return LocalWeb.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    /** Taps the download button and gives the text of the dialog it shows. */
    private static String offered(Activity activity) {
        // Each tap shows a new dialog; dismissing it stops it from staying open under the one the
        // next tap shows.
        activity.findViewById(R.id.fab_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = dialogText(dialog);
        dialog.dismiss();
        return text;
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Visible TextViews, including EditTexts, add their text; a ListView adds every adapter item,
     * even ones not laid out; other groups recurse. For a title "A" and items "x" and "y" the
     * result is "A|x|y|".
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                text.append(((ListView) view).getItemAtPosition(i)).append('|');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Searches the children depth-first before the view itself, and gives null when there is no
     * ListView.
     */
    private static ListView listIn(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void theStartPageFollowsTheSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Start-up page 1 loads the home page URL from the settings file; 2 loads the last page
        // URL, which lives in the separate main file.
        context.getSharedPreferences("video_downloader_settings", 0).edit()
                .putInt("settings_start_up_page", 1).putString("settings_home_page_url", web.root + "/home").commit();
        open();
        assertTrue(loaded(web.root + "/home"));

        context.getSharedPreferences("video_downloader_settings", 0).edit().putInt("settings_start_up_page", 2).commit();
        context.getSharedPreferences("video_downloader_main", 0).edit()
                .putString("settings_last_page_url", web.root + "/last").commit();
        open();
        assertTrue(loaded(web.root + "/last"));
    }

    @Test
    public void anAddressLoadsAndOtherTextIsSearched() throws Exception {
        open();
        EditText address = browser.findViewById(R.id.edit_search);
        address.setText(web.root.substring("http://".length()) + "/page");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(loaded(web.root + "/page"));

        address.setText(web.root + "/missing");
        browser.findViewById(R.id.img_search).performClick();
        // The search button sends the whole text, URL included, to a Google search encoded by
        // URLEncoder, just as the refresh button does with "cute cats", which becomes "cute+cats".
        assertTrue(loaded("https://www.google.com/search?q=" + java.net.URLEncoder.encode(web.root + "/missing", "UTF-8")));

        address.setText("cute cats");
        browser.findViewById(R.id.img_refresh).performClick();
        assertTrue(loaded("https://www.google.com/search?q=cute+cats"));
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity behave as if there were no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("No internet"));
    }

    @Test
    public void videoResourcesOverATenthOfAMegabyteAreListedOnce() throws Exception {
        open();
        // Before any resource is seen, the dialog shows only the notice text.
        assertTrue(offered(browser).contains(browser.getString(R.string.tv_notice)));
        // Of these four, only clip.mp4 may end up listed, once, even though it loads twice;
        // small.mp4 and the page are left out.
        for (String path : new String[]{"/clip.mp4", "/small.mp4", "/page", "/clip.mp4"}) {
            client().onLoadResource(webView, web.root + path);
        }
        // endsWith means the single entry, with its size, comes directly before the Open and
        // Download buttons.
        assertTrue(LocalWeb.await(() -> offered(browser).endsWith(" - 0.2 MB|Open|Download|")));
    }

    @Test
    public void aDailymotionPageAddsItsQualitiesAndVimeoClearsTheList() throws Exception {
        open();
        // A host without dots, as the page-address pattern reads www.dailymotion.com/... whole.
        client().doUpdateVisitedHistory(webView, web.root.replace("127.0.0.1", "localhost") + "/www.dailymotion.com/video/x1", false);
        // The qualities appear only after the page has been fetched, so the test waits for the
        // last one.
        assertTrue(LocalWeb.await(() -> offered(browser).contains("1080p")));
        String picker = offered(browser);
        for (String quality : new String[]{"360p", "380p", "480p", "720p", "1080p"}) {
            assertTrue(picker, picker.contains(" - " + quality + "|"));
        }

        // A vimeo address empties the list, so the dialog shows the notice again.
        client().doUpdateVisitedHistory(webView, web.root + "/vimeo.com/1", false);
        assertTrue(offered(browser).contains(browser.getString(R.string.tv_notice)));
    }

    @Test
    public void backWalksTheHistoryUpClosesAndReturnedUrlsLoad() throws Exception {
        open();
        // Two history entries let the WebView go back, so the back press calls goBack once and
        // does not close the activity.
        shadowOf(webView).pushEntryToHistory(web.root + "/a");
        shadowOf(webView).pushEntryToHistory(web.root + "/b");
        browser.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(browser.isFinishing());

        // Request codes 1 and 2, each with its own extra key, both load the URL they return.
        browser.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultUrlBookmarks", web.root + "/bookmark"));
        assertTrue(loaded(web.root + "/bookmark"));
        browser.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("resultUrlHistory", web.root + "/history"));
        assertTrue(loaded(web.root + "/history"));

        // The home item closes the activity.
        browser.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(browser.isFinishing());
    }

    /** Spots the videos at these paths and taps the download button. */
    private Dialog spotAndTapDownload(String... paths) throws Exception {
        open();
        // The page starts with no title yet.
        client().onPageStarted(webView, web.root + "/page", null);
        for (String path : paths) {
            client().onLoadResource(webView, web.root + path);
        }
        // Each listed entry holds " MB|" once, so n entries split into n+1 parts; with limit -1
        // the empty tail still counts. Two paths give three parts.
        assertTrue(LocalWeb.await(() -> offered(browser).split(" MB\\|", -1).length == paths.length + 1));
        // offered dismissed its dialog, so the test taps again to get one that stays open.
        browser.findViewById(R.id.fab_download).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String notificationText() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Gives the text of the last notification posted, or "" when none has been posted yet.
        return all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesTheServedBytesToANewFileEachTime() throws Exception {
        // The static folder path is set to a directory of this test's own, so file counts are not
        // affected by other tests.
        Utils.folder_path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos").getPath();
        // The same clip is downloaded twice, and two files must exist, so the second download does
        // not overwrite the first.
        for (int i = 1; i <= 2; i++) {
            AlertDialog question = (AlertDialog) spotAndTapDownload("/clip.mp4");
            question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The lambda needs an effectively final copy of the loop counter.
            final int files = i;
            assertTrue(LocalWeb.await(() -> new File(Utils.folder_path).list().length == files
                    && notificationText().equals("Download complete")));
        }
        for (File file : new File(Utils.folder_path).listFiles()) {
            assertTrue(file.getName().endsWith(".mp4"));
            assertArrayEquals(LocalWeb.VIDEO, Files.readAllBytes(file.toPath()));
        }
        // The toast shows the saved file's path inside the folder.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(Utils.folder_path + "/"));
    }

    @Test
    public void aFailedDownloadIsReportedAndItsFileDeleted() throws Exception {
        Utils.folder_path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "failed").getPath();
        AlertDialog question = (AlertDialog) spotAndTapDownload("/clip.mp4");
        // Stopping the server before the confirmation makes the fetch fail.
        web.server.stop(0);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LocalWeb.await(() -> notificationText().equals("Download failed")));
        // The folder still exists but is empty, so the partly written file was removed.
        assertEquals(0, new File(Utils.folder_path).list().length);
    }

    @Test
    public void severalVideosArePickedThenOpenedEvenAfterTheNextPageStarts() throws Exception {
        AlertDialog picker = (AlertDialog) spotAndTapDownload("/one.mp4", "/two.mp4");
        ListView list = listIn(picker.getWindow().getDecorView());
        assertEquals(2, list.getCount());
        // A new page starts before the pick, yet the chosen video still opens.
        client().onPageStarted(webView, web.root + "/next", null);
        list.performItemClick(null, 1, 1);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button opens the video; idling the main looper runs the posted work before
        // the started intent is read.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertTrue(open.getDataString().endsWith(".mp4"));
    }
}

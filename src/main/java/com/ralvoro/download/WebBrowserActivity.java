/*
 * Runs an in-app web browser that watches the pages it loads and collects video links that the
 * user can download or open. Text from the address bar, or a URL returned from a bookmarks or
 * history screen, goes through UrlCheckTask, which probes the address in the background and then
 * loads either that address or a Google search for it. VideoWebViewClient keeps foundVideos,
 * pageTitle, currentUrl and the address bar in step with navigation: on most hosts each loaded
 * resource is probed by detectVideoUrl, while Dailymotion pages are fetched again and parsed by
 * QualityResponseHandler. The download button passes a copy of foundVideos to showVideoChoices,
 * which leads through dialogs to startDownloadTask, on some presses after a StartApp ad.
 */
package com.ralvoro.download;

import Comman.MyArrayList;
import Comman.NotificationAsync;
import Comman.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import model.TaskItem;
import model.URLVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browser screen that owns the WebView and all per-page video state; the inner classes read and
 * write its fields directly, so they share one page state with the activity.
 */
public class WebBrowserActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView refreshButton;
    private EditText searchInput;
    private ImageView searchButton;
    private ProgressBar progressBar;
    private WebView webView;
    private FloatingActionButton fabDownload;

    String homeUrl = "https://www.google.com/";
    String logTag = "WebBrowser---> ";

    /**
     * Last Dailymotion URL sent to fetchDailymotionVideos, so repeated history updates for the
     * same address do not clear the list and fetch it again.
     */
    private String lastDailymotionUrl = "";

    /**
     * Links found for the current page. It is cleared on each page start and on each new
     * Dailymotion or Vimeo address, filled by detectVideoUrl and QualityResponseHandler, and read
     * by the download button.
     */
    private ArrayList<URLVideo> foundVideos = new ArrayList<>();
    /**
     * Title of the current page, used as the label in the picker and download dialogs and as the
     * title passed to each download notification.
     */
    private String pageTitle = "";
    /**
     * Address of the page being shown; onLoadResource reads it to decide whether resource sniffing
     * runs, so it must be the page address rather than a resource address.
     */
    private String currentUrl = "";
    private String lastVimeoUrl = "";


    /**
     * Static record of every download task started, each paired with the notification id it was
     * given.
     */
    public static ArrayList<TaskItem> listAsync = new ArrayList<>();
    /**
     * Incremented before each download, so every task gets a new id; the first download uses 201.
     */
    public static int ID_NOTIFICATION = 200;

    StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.video_searching));
        }


        Utils.checkWritePermission(this);
        checkNetworkAndLoad();

        // The address bar starts non-focusable so the keyboard does not open with the screen;
        // SearchTouchListener makes it focusable again on the first touch.
        searchInput.setFocusableInTouchMode(false);
        searchInput.setFocusable(false);
        searchInput.setOnTouchListener(new SearchTouchListener());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Next, Search and Go all submit the typed text; returning false leaves the
                // editor's own handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    Utils.hideSoftKeyboard(WebBrowserActivity.this, searchInput);
                    currentUrl = searchInput.getText().toString();
                    loadUrlOrSearch(currentUrl);
                }
                return false;
            }
        });
    }


    private void initViews() {

        refreshButton = findViewById(R.id.img_refresh);
        searchInput = findViewById(R.id.edit_search);
        searchButton = findViewById(R.id.img_search);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);
        fabDownload = findViewById(R.id.fab_download);

        refreshButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Refresh and search both do the same thing: they reload whatever is typed in the address
        // bar through the URL check.
        if (v == refreshButton) {
            Utils.hideSoftKeyboard(this, searchInput);
            currentUrl = searchInput.getText().toString();
            loadUrlOrSearch(currentUrl);
        } else if (v == searchButton) {
            Utils.hideSoftKeyboard(this, searchInput);
            currentUrl = searchInput.getText().toString();
            loadUrlOrSearch(currentUrl);
        }
    }


    private void loadStartPage() {
        // Start mode 0, the default, loads nothing; 1 loads the saved home page, defaulting to
        // about:blank; 2 loads the last page URL, which is kept in a different preference file.
        SharedPreferences app_preferences = getSharedPreferences(
                "video_downloader_settings", 0);
        String url = app_preferences.getString("settings_home_page_url", "about:blank");
        int selectedStartMode = app_preferences.getInt("settings_start_up_page", 0);

        if (selectedStartMode == 1) { //Show default page
            loadUrlOrSearch(url);
        }
        if (selectedStartMode == 2) { //Show last page
            SharedPreferences prefs = getSharedPreferences(
                    "video_downloader_main", MODE_PRIVATE);
            String pageUrl = prefs.getString("settings_last_page_url", "");
            loadUrlOrSearch(pageUrl);
        }
    }

    /**
     * Check for Connectivity
     */
    void checkNetworkAndLoad() {
        //check network and its status
        boolean status = Utils.isNetworkConnected(this);
        // Without a network, only the alert is shown, and neither the start page nor the WebView
        // clients are set up.
        if (!status) {
            Utils.alertdialogInternet(this);
        } else {

            // loadStartPage only starts the async URL check, whose result is delivered later on
            // the main thread, so setupWebView still attaches the clients before any start page is
            // actually loaded.
            loadStartPage();
            setupWebView();
        }

    }

    /*
  * Setup Webview
  *
  * */
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        fabDownload.setOnClickListener(new DownloadButtonListener());
        // JavaScript is enabled because resource sniffing relies on the pages running their own
        // players and loaders.
        WebSettings webSettings = webView.getSettings();//Activating JavaScript and such:
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        try {

            Log.d(logTag, "Enabling HTML5-Features");
            // These settings are applied by reflection and share one try block, so the first
            // method that is missing or fails skips all the calls after it; the error is logged
            // and setup carries on.
            Method m1 = WebSettings.class.getMethod("setDomStorageEnabled", new Class[]{Boolean.TYPE});
            m1.invoke(webSettings, Boolean.TRUE);

            Method m2 = WebSettings.class.getMethod("setDatabaseEnabled", new Class[]{Boolean.TYPE});
            m2.invoke(webSettings, Boolean.TRUE);

            Method m3 = WebSettings.class.getMethod("setDatabasePath", new Class[]{String.class});
            m3.invoke(webSettings, "/data/data/" + getPackageName() + "/databases/");

            Method m4 = WebSettings.class.getMethod("setAppCacheMaxSize", new Class[]{Long.TYPE});
            // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cache limit.
            m4.invoke(webSettings, 1024 * 1024 * 8);
            Method m5 = WebSettings.class.getMethod("setAppCachePath", new Class[]{String.class});
            m5.invoke(webSettings, "/data/data/" + getPackageName() + "/cache/");
            Method m6 = WebSettings.class.getMethod("setAppCacheEnabled", new Class[]{Boolean.TYPE});
            m6.invoke(webSettings, Boolean.TRUE);

            Log.d(logTag, "Enabled HTML5-Features");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "Reflection fail", e);
        } catch (InvocationTargetException e) {
            Log.e(logTag, "Reflection fail", e);
        } catch (IllegalAccessException e) {
            Log.e(logTag, "Reflection fail", e);
        }

        // The chrome client drives the progress bar, and the web view client tracks pages and
        // sniffs videos.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new VideoWebViewClient());
    }

    /**
     * Used when a new page starts: unlike updatePageInfo and setCurrentPageInfo, it also empties
     * foundVideos, so links from the previous page are not offered.
     */
    private void resetPageState(String pageUrl, String title) {
        foundVideos.clear();
        pageTitle = title;
        currentUrl = pageUrl;
        searchInput.setText(pageUrl);
    }

    /**
     * Refreshes title, address and address bar text but keeps the links found so far.
     */
    private void updatePageInfo(String pageUrl, String title) {
        pageTitle = title;
        currentUrl = pageUrl;
        searchInput.setText(pageUrl);
    }

    private void setCurrentPageInfo(String pageUrl, String title) {
        pageTitle = title;
        currentUrl = pageUrl;
        searchInput.setText(pageUrl);
    }

    /**
     * This function is called whenever user types in address bar
     * or presses next button. If input is valid URL, it loads the page
     * otherwise it searches result from Google.
     *
     * @param cUrl Input URL
     */
    private void loadUrlOrSearch(String cUrl) {
        //check it here url is valid or not valid
        new UrlCheckTask().execute(cUrl);
    }


    /**
     * Check that url is normal video link
     *
     * @param url-link of the main url which get from address bar or webview
     */

    private void detectVideoUrl(final String url) {
        // Each resource is probed on its own new thread, because opening the connection and
        // reading headers is network I/O that cannot run on the main thread.
        Thread task = new Thread() {
            public void run() {
                URLConnection conn = null;
                try {
                    conn = (new URL(url)).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {

                    // Only the Content-Type header is checked; any type containing "video" counts
                    // as a video.
                    String type = conn.getHeaderField("Content-Type");
                    if (type != null)
                        if (type.contains("video")) {

                            Log.d("myLogVideo", url);
                            // The size is rounded down to tenths of a megabyte: 5,767,168 bytes
                            // gives 5.5 * 10 = 55, so 5.5 MB. An unknown length of -1 gives 0.0,
                            // which fails the next check.
                            int size = (int) (conn.getContentLength() / 1048576.0 * 10);
                            double sizeMb = (double) size / 10;

                            // Anything that rounds to 0.1 MB or less is dropped; 209,715 bytes
                            // gives 1.99, then int 1, then 0.1, so it is skipped, while 209,716
                            // gives 0.2 and is kept.
                            if (sizeMb > 0.1) {
                                final URLVideo videoItem = new URLVideo(url, sizeMb + " MB");

                                // Skips entries already in the list, since the same resource can
                                // be loaded more than once. The list is changed on the main
                                // thread only, where it is also cleared and read.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!MyArrayList.CheckExist(foundVideos, videoItem)) {
                                            foundVideos.add(videoItem);
                                        }
                                    }
                                });
                            }

                        }
                    // Only the headers were needed, so the connection is released here.
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                }
            }
        };
        task.start();

    }

    /**
     * Parses the Dailymotion page HTML fetched by fetchDailymotionVideos and adds one entry for
     * each listed quality found, labelled with the quality rather than a size.
     */
    class QualityResponseHandler extends TextHttpResponseHandler {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String res) {

            if (res != null) {
                // Pulls the text after "qualities": up to the first }]}; non-empty results get }]}
                // appended, the sequence the pattern ends on, so the text can be parsed as a JSON
                // object.
                String content = Utils.getRegexBack(res, "\"qualities\":((.+?))\\}\\]\\}");

                if (!content.isEmpty()) {
                    content += "}]}";
                }

                // Each quality key is parsed in its own try block, so a missing key or a short
                // array throws JSONException and skips only that quality. Empty content fails to
                // parse, so all five are skipped.
                try {
                    JSONObject json360p = new JSONObject(content);
                    if (json360p.getJSONArray("360") != null) {
                        JSONArray QualityArrays360p = json360p.getJSONArray("360");

                        // The entry at index 1 of the array is used; an array with fewer than two
                        // entries throws here and that quality is skipped.
                        JSONObject firstIndexObj360p = QualityArrays360p.getJSONObject(1);
                        String link360p = firstIndexObj360p.getString("url");
                        if (link360p != null) {
                            URLVideo videoItem = new URLVideo(link360p, "360p");

                            if (!MyArrayList.CheckExist(foundVideos, videoItem)) {
                                foundVideos.add(videoItem);
                            }
                        }
                    }
                } catch (JSONException e) {

                }

                // Same steps as the 360 block, for the "380" key.
                try {
                    JSONObject json380p = new JSONObject(content);
                    if (json380p.getJSONArray("380") != null) {
                        JSONArray QualityArrays380p = json380p.getJSONArray("380");

                        JSONObject firstIndexObj380p = QualityArrays380p.getJSONObject(1);
                        String link380p = firstIndexObj380p.getString("url");
                        if (link380p != null) {
                            URLVideo videoItem = new URLVideo(link380p, "380p");

                            if (!MyArrayList.CheckExist(foundVideos, videoItem)) {
                                foundVideos.add(videoItem);
                            }
                        }
                    }
                } catch (JSONException e) {

                }

                // Same steps for the "480" key.
                try {
                    JSONObject json480p = new JSONObject(content);
                    if (json480p.getJSONArray("480") != null) {
                        JSONArray QualityArrays480p = json480p.getJSONArray("480");
                        JSONObject firstIndexObj480p = QualityArrays480p.getJSONObject(1);
                        String link480p = firstIndexObj480p.getString("url");
                        if (link480p != null) {
                            URLVideo videoItem = new URLVideo(link480p, "480p");

                            if (!MyArrayList.CheckExist(foundVideos, videoItem)) {
                                foundVideos.add(videoItem);
                            }
                        }
                    }
                } catch (JSONException e) {

                }

                // Same steps for the "720" key.
                try {
                    JSONObject json720p = new JSONObject(content);
                    if (json720p.getJSONArray("720") != null) {
                        JSONArray QualityArrays720p = json720p.getJSONArray("720");
                        JSONObject firstIndexObj720p = QualityArrays720p.getJSONObject(1);
                        String link720p = firstIndexObj720p.getString("url");
                        if (link720p != null) {
                            URLVideo videoItem = new URLVideo(link720p, "720p");

                            if (!MyArrayList.CheckExist(foundVideos, videoItem)) {
                                foundVideos.add(videoItem);
                            }
                        }
                    }
                } catch (JSONException e) {

                }

                // Same steps for the "1080" key.
                try {
                    JSONObject json1080p = new JSONObject(content);
                    if (json1080p.getJSONArray("1080") != null) {
                        JSONArray QualityArrays1080p = json1080p.getJSONArray("1080");
                        JSONObject firstIndexObj1080p = QualityArrays1080p.getJSONObject(1);
                        String link1080p = firstIndexObj1080p.getString("url");
                        if (link1080p != null) {
                            URLVideo videoItem = new URLVideo(link1080p, "1080p");

                            if (!MyArrayList.CheckExist(foundVideos, videoItem)) {
                                foundVideos.add(videoItem);
                            }
                        }
                    }
                } catch (JSONException e) {

                }

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {

        }
    }

    private void fetchDailymotionVideos(String url) {
        // The list is emptied before the request, so only the qualities parsed from this page
        // remain.
        foundVideos.clear();

        // Spaces are removed first, so a URL with stray spaces still matches the http(s) pattern.
        String urlWithoutSpaces = url.replaceAll(" ", "");
        String cUrl;


        // If no http or https URL can be found in the input, only a toast is shown and no request
        // is made.
        if (Utils.getRegexBack(urlWithoutSpaces, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)").isEmpty()) {
            Toast.makeText(this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
        } else {

            cUrl = Utils.getRegexBack(urlWithoutSpaces, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");

            AsyncHttpClient client = new AsyncHttpClient();
            // A desktop browser user agent is sent, so the page is fetched in the form that
            // QualityResponseHandler's pattern expects.
            client.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
            client.get(cUrl, new QualityResponseHandler());


        }

    }

    /**
     * The url argument is not used; only the list is emptied.
     */
    private void clearFoundVideos(String url) {
        foundVideos.clear();
    }

    /**
     * Custom WebViewClient that collects video links found in a webpage
     */
    class VideoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shows the bar as soon as a link is followed; returning the default result lets the
            // WebView load the link itself.
            progressBar.setVisibility(View.VISIBLE);
            return super.shouldOverrideUrlLoading(view, url);
        }

        //This event fires when webpage load is started
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page start resets the found links and title to those of the starting page.
            resetPageState(url, view.getTitle());
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            updatePageInfo(url, view.getTitle());
        }

        // This event fires when the visited history is updated, e.g. on back or next navigation
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            updatePageInfo(url, view.getTitle());

            // Dailymotion and Vimeo are checked here rather than in onLoadResource, because
            // onLoadResource skips both hosts; each distinct address triggers its action only once
            // in a row.
            if (url.contains("dailymotion.com") && !lastDailymotionUrl.equals(url)) {
                lastDailymotionUrl = url;
                fetchDailymotionVideos(url);
            }

            if (url.contains("vimeo.com") && !lastVimeoUrl.equals(url)) {
                lastVimeoUrl = url;
                clearFoundVideos(url);
            }
        }

        //This event is fired when the page has been loaded.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setCurrentPageInfo(url, view.getTitle());
        }

        /**
         * This event is called for each and every network recourse
         * of page including CSS, JavaScript, images and other linked sources
         */

        @Override
        public void onLoadResource(WebView view, String url) {
            // Runs for every network resource of the page, so detectVideoUrl may start many
            // threads per page.
            super.onLoadResource(view, url);
            Log.d("myLog", url);

            // Resource sniffing is skipped on these hosts.
            if (!currentUrl.contains("youtube.com") && !currentUrl.contains("soundcloud.com")
                    && !currentUrl.contains("dailymotion.com")
                    && !currentUrl.contains("vimeo.com")) {
                // Each resource URL is checked for a video Content-Type; the host test uses
                // currentUrl, the page address, not the resource address.
                detectVideoUrl(url);
            }
        }
    }

    //showDialog
    private void showVideoPickerDialog(final ArrayList<URLVideo> urlVideos) {

        // Row order follows urlVideos, so the clicked position indexes straight into the list.
        ArrayList<String> arrayListMsg = new ArrayList<>();
        for (int i = 0; i < urlVideos.size(); i++) {
            // Each row shows the page title with the entry's size text, in the same order as
            // urlVideos so the clicked position maps directly.
            arrayListMsg.add(pageTitle + " - " + urlVideos.get(i).getSize());
        }

        final ListView list = new ListView(this);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, arrayListMsg);
        list.setAdapter(adapter);

        AlertDialog.Builder lDialog = new AlertDialog.Builder(this);
        lDialog.setTitle(getResources().getString(R.string.pick_video));
        lDialog.setView(list);
        lDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = lDialog.create();

        // Picking a row opens the download dialog for that entry and closes the picker.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                showDownloadDialog(urlVideos.get(position));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    // Show the notice if video not found.
    private void showNoVideoNotice() {
        AlertDialog.Builder lDialog = new AlertDialog.Builder(this);
        lDialog.setTitle(getResources().getString(R.string.notice));
        lDialog.setMessage(getResources().getString(R.string.tv_notice));
        lDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        lDialog.create().show();
    }

    //Background process.
    class UrlCheckTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The normalised URL is loaded if the probe succeeds; cUrl keeps the raw input for the
         * search fallback.
         */
        private String checkedUrl = "";
        private String cUrl = "";

        @Override
        protected Boolean doInBackground(String... params) {
            //check url
            checkedUrl = params[0];
            cUrl = params[0];
            try {
                ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                // With no active network, the probe is skipped and false is returned, so the input
                // is sent to search.
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    //Make request without switching to main thread
                    HttpURLConnection urlConn;
                    //main programme
                    checkedUrl = Utils.stdUrl(checkedUrl);

                    URL url = new URL(checkedUrl);
                    urlConn = (HttpURLConnection) url.openConnection();
                    // A 1000 ms connect timeout keeps the check short; a timeout throws
                    // IOException, so the input is treated as a search term.
                    urlConn.setConnectTimeout(1000); //choose your own timeframe
                    urlConn.connect(); //connect the URL Connection
                    int responseCode = urlConn.getResponseCode();
                    urlConn.disconnect();

                    // Any status other than 200 counts as broken and leads to a second probe over
                    // https.
                    if (responseCode == HttpURLConnection.HTTP_OK){
                        return true; //response is good
                    }
                    else{
                        // response is broken.

                        //Try for https request check
                        checkedUrl = checkedUrl.replaceFirst("^http:", "https:");
                        // If the URL already used https, replaceFirst changes nothing and the same
                        // address is probed again.
                        HttpURLConnection urlConn1;
                        URL url1 = new URL(checkedUrl);
                        urlConn1 = (HttpURLConnection) url1.openConnection();
                        urlConn1.setConnectTimeout(1000); //choose your own timeframe
                        urlConn1.connect(); //connect the URL Connection
                        int responseCode1 = urlConn1.getResponseCode();
                        urlConn1.disconnect();

                        if (responseCode1 == HttpURLConnection.HTTP_OK){
                            return true; //response is good
                        }
                            else {
                            return false;
                        }
                    }//inner else end

                }//if end network connected

            } catch (IOException e) {
                // Malformed URLs, failed connections and timeouts all end up here, and the method
                // falls through to return false.
                e.printStackTrace();
            }

            return false;

        }



        @Override
        protected void onPostExecute(Boolean valid) {
            super.onPostExecute(valid);
            // Runs on the main thread, where the WebView may be used; both branches load a page,
            // so every submitted input produces a navigation.
            if (valid) {
                //if true then load its url
                webView.loadUrl(checkedUrl);
            } else {
                //if false then redirect it on search

                webView.loadUrl(Utils.getGoogleSearchUrl(cUrl));
            }
        }
    }


    /**
     * Custom WebChromeClient for showing loading progress
     * on progress bar below search box
     */
    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Shown on every progress update, then hidden when progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class DownloadButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A copy, so a page that clears the list while the picker is open keeps its rows.
            showVideoChoices(new ArrayList<>(foundVideos));
        }
    }

    class SearchTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Makes the address bar editable on its first touch; returning false lets the EditText
            // handle the same touch, so the caret and keyboard appear.
            searchInput.setFocusableInTouchMode(true);
            searchInput.setFocusable(true);
            return false;
        }
    }

    private void showVideoChoices(ArrayList<URLVideo> urlVideos) {
        // With no links, a notice is shown; with one, the download dialog opens directly; with
        // several, the picker is shown first.
        if (urlVideos.size() <= 0) {
            // No video found, just show notice
            showNoVideoNotice();
        } else if (urlVideos.size() == 1) {
            // Only one video found, ask to download it
            showDownloadDialog(urlVideos.get(0));
        } else {
            // Found more than one videos, show list to choose
            showVideoPickerDialog(urlVideos);
        }
    }


    /**
     * Ask user to see if he wants to download the video
     *  @param urlVideo Video which is going to download
     *
     */
    private void showDownloadDialog(final URLVideo urlVideo) {
        final String url = urlVideo.getUrl();
        // The dialog message uses the same label as the picker row: page title plus size, or a
        // quality such as "720p".
        String msg = pageTitle + " - " + urlVideo.getSize();

        AlertDialog.Builder lDialog = new AlertDialog.Builder(this);
        lDialog.setTitle(getResources().getString(R.string.ask_download));
        lDialog.setMessage(msg);
        lDialog.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The count rises on each Download press. On the first press it is 1, so an ad is
                // shown; on the fifth it is 5, an ad is shown, and btnNextActivityClick sets it
                // back to 1. Ads therefore come on presses 1, 5, 9, 13 and so on.
                ++adClickCount;
                //show an ad before the first and the fifth download
                if (adClickCount == 1 || adClickCount == 5) {
                    btnNextActivityClick(url);
                } else {
                    startDownloadTask(url);
                }

                dialog.dismiss();
            }


        });

        lDialog.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openInExternalPlayer(url);
                dialog.dismiss();
            }
        });
        lDialog.create().show();
    }

    /**
     * Ask system to open video on external player
     *
     * @param mrl Url of the video
     */
    private void openInExternalPlayer(String mrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mrl), "video/*");
        startActivity(intent);
    }

    //Start Download with the async task.
    private void startDownloadTask(String mrl) {


        // The id is incremented before use, so no two tasks started here share a notification id.
        ID_NOTIFICATION++;
        NotificationAsync notificationAsync = new NotificationAsync(WebBrowserActivity.this,
                ID_NOTIFICATION, pageTitle, mrl);

        // The thread-pool executor lets several downloads run at once instead of queuing them on
        // AsyncTask's serial executor.
        notificationAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        listAsync.add(new TaskItem(notificationAsync, ID_NOTIFICATION));


    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        onReturnHook();
    }

    private void onReturnHook() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // See which child activity is calling us back.
        if (requestCode == 1) {
            //From here load bookmarks
            if (resultCode == RESULT_OK) {
                // Request code 1 returns a URL under "resultUrlBookmarks"; it goes through the
                // same URL check as typed input.
                String returnUrl = data.getStringExtra("resultUrlBookmarks");
                if (returnUrl != null) {
                    // currentUrl of page
                    currentUrl = returnUrl;
                    //load selected bookmarks
                    loadUrlOrSearch(currentUrl);
                }
            }
        }
        if (requestCode == 2) {
            //From here load history
            if (resultCode == RESULT_OK) {
                // Request code 2 returns a URL under "resultUrlHistory", handled the same way.
                String returnUrl = data.getStringExtra("resultUrlHistory");
                if (returnUrl != null) {
                    // currentUrl of page
                    currentUrl = returnUrl;
                    //load selected history entry
                    loadUrlOrSearch(currentUrl);
                }
            }
        }

    }

    // Ad Start App For single click.
    int adClickCount = 0;

    public void btnNextActivityClick(final String url) {


        // Resetting the count to 1 here is what makes the fifth press restart the cycle described
        // in showDownloadDialog.
        if (adClickCount != 1)
            adClickCount = 1;

        // Every outcome ends in startDownloadTask: after the ad is closed, when it cannot be
        // shown, or when it fails to load. While the ad is on screen, the download waits for
        // adHidden.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startDownloadTask(url);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        startDownloadTask(url);
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

                startDownloadTask(url);


            }
        });
    }

    public void btnShowRewardedClick(final String url) {

        // A separate rewarded-video ad object; the download starts when the video completes or
        // when the ad fails to load. A video that is shown but not completed does not start it.
        final StartAppAd rewardedVideo = new StartAppAd(this);
        adClickCount = 1;
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

                startDownloadTask(url);


            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

                Log.e("MainActivity",
                        "Failed to load rewarded video with reason: "
                                + ad.getErrorMessage());
                startDownloadTask(url);


            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        super.onPause();
        // Pauses the WebView's processing along with the activity, and onResume restarts it.
        webView.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
        webView.onResume();
    }


    @Override
    public void onBackPressed() {

        // Back first steps back through the WebView's history, and leaves the screen only when
        // there is no page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}

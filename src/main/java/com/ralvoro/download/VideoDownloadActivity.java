/*
 * Takes a video link from the launching intent, proposes a save folder and file name, and
 * downloads the file when the user taps start. A tap first checks storage permission. It then asks
 * before overwriting an existing file, or shows a disclaimer dialog or a short countdown. After
 * that an interstitial ad is shown, and closing it or failing to show it calls startDownload.
 * startDownload queues the file with the system DownloadManager. If building or queueing that
 * request throws, it copies the stream itself in a background task that posts a notification
 * opening the file. initFileInfo fills saveFolder, fileName and fileExtension in onCreate, and
 * each later step reads them.
 */
package com.ralvoro.download;

import Comman.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadActivity extends AppCompatActivity {


    TextView saveFolderView;
    private EditText fileNameEdit;
    private Button startButton;

    /**
     * videoUrl is the link exactly as received. fileName starts as the URL's last path segment and
     * is reshaped by buildFileName. fileExtension comes from Utils.getFileExtension applied to the
     * URL.
     */
    private String videoUrl, fileName, fileExtension;

    /**
     * Read from the "downloadFolder" preference, with Utils.folder_path as the default.
     * initFileInfo may rewrite it with "//" collapsed to "/".
     */
    private String saveFolder;
    /**
     * Number of entries in saveFolder when the screen opened. buildFileName uses it to form
     * "File_<n>" names.
     */
    private int fileCount;
    Uri videoUri = null;

    /**
     * Always saveFolder + "/" + fileName. It is set by startDownload and again by DownloadTask,
     * and the completion notification reads it back.
     */
    private String outputPath = "";
    /**
     * Set by initFileInfo. onCreate runs its setup only while this is false.
     */
    private boolean initialized = false;

    SharedPreferences prefs;
    /**
     * Created by incrementLaunchCount and later handed to the disclaimer dialog, so
     * incrementLaunchCount must have run before showDisclaimer.
     */
    SharedPreferences.Editor prefsEditor;

    int fileSizeMb;
    int contentLength = 0;
    /**
     * Raised once per completion notification. It serves as both the notification id and the
     * PendingIntent request code.
     */
    int notificationId = 0;

    /**
     * Built with this activity as context when the instance is constructed. btnNextActivityClick
     * shows it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_download);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.video_download));
        }

        if (!initialized) {
            Intent intent = getIntent();
            videoUri = intent.getData();
            saveFolderView = findViewById(R.id.textSaveFolder);
            fileNameEdit = findViewById(R.id.editFileName);
            startButton = findViewById(R.id.startBtn);

            // A data URI from a VIEW intent takes priority. Otherwise the link is read from shared
            // text in EXTRA_TEXT.
            if (videoUri != null) {
                videoUrl = videoUri.toString();

                Log.e("dataS----------> ", "IF======> " + videoUrl);
            } else {
                try {
                    videoUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                } catch (NullPointerException ex) {
                    Log.w("Error", "nullPointerException");
                    alertboxGeneric("Error!", getString(R.string.noVideoLink), true);
                    videoUrl = null;
                }

                Log.e("dataS----------> ", "ELSE======> " + videoUrl);
            }

            try {
                // An empty link or a single space shows an error dialog whose button finishes the
                // activity. Returning here skips prefs setup and the click listener, so the start
                // button does nothing.
                if (videoUrl.equals("") || videoUrl.equals(" ")) {
                    alertboxGeneric("Error!", getString(R.string.noVideoLink), true);
                    videoUrl = null;
                    return;
                }

            } catch (NullPointerException ex) {
                // Reached when videoUrl is null, that is, when there is no data URI and no text
                // extra. The whole process is ended here.
                System.exit(0);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            // Must be loaded before incrementLaunchCount and initFileInfo, which both read it.
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            incrementLaunchCount();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // After this call saveFolder and fileName hold the values shown in the two fields
            // below.
            initFileInfo();

            saveFolderView.setText(saveFolder);
            fileNameEdit.setText(fileName);

            startButton.setEnabled(true);
            fileNameEdit.setEnabled(true);
            startButton.setOnClickListener(new DownloadClickListener());
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Request code 1 is the only one handled. A grant does nothing further, so the user taps
        // start again, while a denial only shows a toast.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();


                }
                return;
            }

        }
    }

    /**
     * Shown when the target file already exists. "Yes" disables the start button and goes straight
     * to the ad and download step, skipping the disclaimer. "No" only closes the dialog.
     */
    protected void confermaAlert(View view) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.exist));
        alertDialog.setMessage(getString(R.string.sure)
        );


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        startButton.setEnabled(false);
                        alertDialog.cancel();

                        btnNextActivityClick();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();

                    }
                });

        alertDialog.setIcon(R.drawable.app_logo);
        alertDialog.show();
    }

    class DownloadClickListener implements View.OnClickListener {


        public void onClick(View view) {


            if (Utils.checkPermission(VideoDownloadActivity.this)) {

                // If the user edited the name, it is rebuilt before the existence check, so the
                // path checked is the one startDownload writes. For example, typing "clip" with
                // fileExtension ".mp4" checks saveFolder + "/clip.mp4".
                if (!fileName.equals(fileNameEdit.getText().toString())) {
                    fileName = fileNameEdit.getText().toString();
                    buildFileName();
                }

                File file = new File(saveFolder + "/" + fileName);
                Log.i("CheckFile", saveFolder + "/" + fileName);
                // An existing file leads to the overwrite question. Any other case goes to the
                // disclaimer or countdown.
                if (file.exists()) {
                    confermaAlert(view);
                } else {

                    showDisclaimer(view);

                }

            } else {

                Toast.makeText(getApplicationContext(), "Please allow the Read Storage permission", Toast.LENGTH_SHORT).show();
            }

        }
    }

    protected void showDisclaimer(View view) {
        // The key defaults to true, so the dialog appears on every tap until the user ticks its
        // checkbox.
        if (prefs.getBoolean("disclaimerDownload", true)) {
            showDisclaimerDialog(VideoDownloadActivity.this, prefsEditor);
        } else {

            // The 4-second countdown runs only under this package name; the button text shows "4",
            // "3", ... as seconds are integer-divided from the remaining milliseconds. The button
            // is disabled meanwhile, so a second tap starts no second countdown.
            if (getPackageName().equals("com.ralvoro.download")) {
                startButton.setEnabled(false);

                new CountDownTimer(4000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        startButton.setText("Download will start in: " + millisUntilFinished / 1000);

                    }

                    public void onFinish() {
                        // startDownload finishes the activity, so the disabled button and its
                        // countdown text are never reset.
                        btnNextActivityClick();
                    }
                }.start();

            } else {
                btnNextActivityClick();
            }

        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. The editor passed in is
     * prefsEditor from incrementLaunchCount.
     */
    private void showDisclaimerDialog(Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_disclaimer);
        dialog.setCancelable(false);
        final CheckBox remindCheckBox = dialog.findViewById(R.id.checkRemind);
        Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
        Button nextBtn = dialog.findViewById(R.id.btn_accept);

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Storing false makes later taps take the countdown path in showDisclaimer. An
                // unticked box changes nothing, and the dialog returns next time.
                if (remindCheckBox.isChecked()) {
                    editor.putBoolean("disclaimerDownload", false);
                    editor.apply();
                }

                // The download step starts before the dialog is dismissed. Cancel only closes the
                // dialog and leaves the start button enabled.
                btnNextActivityClick();
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    private void initFileInfo() {
        initialized = true;
        Log.e("nFiles------------> ", "is_open====> " + initialized + "\tInside----> " + fileCount);
        saveFolder = prefs.getString("downloadFolder", Utils.folder_path);
        fileCount = 0;

        // listFiles returns null when the path is not a readable directory, which raises the
        // NullPointerException caught here. Three path forms are tried in turn, the last with "//"
        // collapsed, and the count falls back to 0. The third attempt also leaves saveFolder
        // rewritten.
        try {
            fileCount = (new File(saveFolder + "/")).listFiles().length;
        } catch (NullPointerException ex1) {

            try {
                fileCount = (new File(saveFolder)).listFiles().length;
            } catch (NullPointerException ex2) {

                try {
                    saveFolder = saveFolder.replace("//", "/");
                    fileCount = (new File(saveFolder + "/")).listFiles().length;
                } catch (NullPointerException ex3) {
                    fileCount = 0;
                }
            }
        }

        Log.e("nFiles------------> ", "==*==*==*==*==*==*==> " + fileCount);

        try {
            fileName = videoUrl.substring(videoUrl.lastIndexOf("/"), videoUrl.length());
        } catch (StringIndexOutOfBoundsException ex) {
            alertboxGeneric("Error!", getString(R.string.noVideoLink), true);
            return;
        }

        fileExtension = Utils.getFileExtension(videoUrl);
        buildFileName();
    }


    /**
     * Applies four steps in a fixed order: append the extension, cap the length, normalize through
     * Utils, and strip slashes. Both initFileInfo and an edited name in the click listener pass
     * through here.
     */
    private void buildFileName() {
        Log.e("nFiles------------> ", "is_open====> " + initialized + "\tInside_name----> " + fileCount);

        // The test looks for the extension anywhere in the name, not only at its end.
        if (!fileName.contains(fileExtension)) {
            fileName = fileName + fileExtension;
            Log.i("notContainsExt", fileName);
        }

        // The length is measured after the extension is added and while the leading "/" is still
        // present. For example, a 31-character result with fileCount 5 becomes "File_5" +
        // fileExtension.
        if (fileName.length() > 30) {
            Log.w("gestisciNomeFile", "nomeFile " + fileName);
            fileName = "File_" + fileCount + fileExtension;
        }

        fileName = Utils.normalizzaStringaPerDownload(fileName);

        // Removes every "/", including the leading one kept by initFileInfo, so the file lands
        // directly inside saveFolder.
        fileName = fileName.replace("/", "");
    }


    /**
     * Reads the stored counter, adds one and writes it back asynchronously with apply. A missing
     * key counts as 0, so the first launch stores 1.
     */
    private void incrementLaunchCount() {
        int launchCount = prefs.getInt("numApertureDownloaderBrowser", 0);
        launchCount++;

        prefsEditor = prefs.edit();
        prefsEditor.putInt("numApertureDownloaderBrowser", launchCount);
        prefsEditor.apply();
    }


    private void startDownload() {

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        startButton.setEnabled(false);

        // Passing a non-http(s) URI to the DownloadManager.Request constructor throws
        // IllegalArgumentException. That exception is caught below and sends the download to the
        // fallback.
        Uri uri = Uri.parse(videoUrl);

        try {
            outputPath = saveFolder + "/" + fileName;
            Log.e("Output-----> ", outputPath);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setDestinationUri(Uri.parse("file://" + outputPath));
            String type = Utils.getMimeType("file://" + outputPath);
            request.setMimeType(type);
            // The system shows a notification while downloading and keeps it after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDescription("Download " + fileName);
            request.setTitle("Downloading....");

            request.setDestinationUri(Uri.parse("file://" + outputPath));

            // The returned download id is not kept, so progress is not tracked here. Any exception
            // thrown while building or queueing the request lands in the catch.
            manager.enqueue(request);

            Log.e("Output-----> ", "After======> " + outputPath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Output-----> ", "Catch======> " + outputPath);
            // Fall back to downloading the file directly
            new DownloadTask().execute(videoUrl);
        }

        // Runs in both branches. Finishing does not stop a started DownloadTask, whose
        // notification is then built after the activity has closed.
        finish();
        Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the stream to outputPath in 1024-byte chunks. Exceptions are only printed and leave
     * the result null, so no completion notification is posted after a failed copy.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * aurl[0] is the link. The first connection only reads the length. url.openStream then
         * opens a second connection for the bytes.
         */
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();

                // Integer division gives whole megabytes. For example, 5,242,880 bytes gives 5,
                // and an unknown length of -1 gives 0.
                fileSizeMb = lenghtOfFile / 1048576;
                Log.d("ANDRO_ASYNC", "Lenght of file: " + fileSizeMb);

                contentLength = conexion.getContentLength();
                Log.d("max_file_size======> ", "" + contentLength);

                outputPath = saveFolder + "/" + fileName;
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream salida = new FileOutputStream(outputPath);

                byte data[] = new byte[1024];

                // read returns -1 at end of stream. Each pass writes only the count actually read,
                // which may be less than 1024.
                while ((count = input.read(data)) != -1) {
                    salida.write(data, 0, count);
                }

                salida.flush();
                salida.close();
                input.close();
                return outputPath;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // The value is progress[0] * 100 / contentLength in integer arithmetic. For example,
            // 512000 of 1024000 bytes logs 50.
            Log.e("ANDRO_ASYNC===> ", progress[0] + "====> " + Integer.parseInt(progress[0]) * 100 / contentLength);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result means doInBackground caught an exception.
            if (s != null) {
                notifyDownloadComplete(s);
            }
        }

        protected void notifyDownloadComplete(String result) {
            // The increment comes first, so ids start at 1 and each notification from this
            // instance gets its own id.
            notificationId++;
            File file = new File(outputPath);
            Log.e("new_file=======> ", "" + file);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            // FileProvider throws IllegalArgumentException if the file lies outside the paths
            // configured for the "<package>.provider" authority.
            Uri newFile = FileProvider.getUriForFile(
                    VideoDownloadActivity.this,
                    getApplicationContext()
                            .getPackageName() + ".provider", file);

            // The scan broadcast carries the file's URI; the same intent object is then
            // repurposed as the VIEW intent opened by the notification.
            sendBroadcast(mediaScanIntent);

            mediaScanIntent.setAction(Intent.ACTION_VIEW);
            mediaScanIntent.setDataAndType(newFile, "video/*");
            // Lets the chosen viewer read the content URI without holding storage permission
            // itself.
            mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            int defaultColor = getResources().getColor(R.color.colorPrimary);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

            // From API 26, a notification needs a channel. Creating a channel whose id already
            // exists only updates its name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                final NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Create the NotificationChannel ID
                String NOTIFICATION_CHANNEL_ID = "id_download";

                int importance = NotificationManager.IMPORTANCE_HIGH;

                // Create notification channel
                NotificationChannel mChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, "Video Downloaded", importance);

                // Configure the Notification Channel
                mChannel.setDescription("Your video downloaded, Click to View");
                mChannel.enableLights(true);

                mChannel.setLightColor(Color.RED);

                // Set whether notifications are shown on the lockscreen.
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                mNotificationManager.createNotificationChannel(mChannel);

                // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from
                // replacing the intent behind an earlier download's notification.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, mediaScanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_logo)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setLargeIcon(Utils.getCircleBitmapBest(icon))
                        .setContentTitle("Video Downloaded")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setNumber(1)
                        .setColor(defaultColor)
                        .setContentText("Your video downloaded, Click to View")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setWhen(System.currentTimeMillis())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("Your video downloaded, Click to View"));

                mNotificationManager.notify(notificationId, notification.build());

            } else {
                // Before API 26 there is no channel. DEFAULT_ALL supplies the default sound,
                // vibration and lights instead.
                PendingIntent pendingIntent = PendingIntent.getActivity(VideoDownloadActivity.this, notificationId, mediaScanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(VideoDownloadActivity.this)
                        .setTicker("Video Downloaded")
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle("Video Downloaded")
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.app_logo)
                        .setLargeIcon(Utils.getCircleBitmapBest(icon))
                        .setColor(defaultColor)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentText("Your video downloaded, Click to View")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("Your video downloaded, Click to View"))
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notification);
            }
        }

    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Its single button finishes the
     * activity only when isFinish is true, and every caller here passes true.
     */
    protected void alertboxGeneric(String title, String message, final boolean isFinish) {
        new AlertDialog.Builder(this).setMessage(message).setTitle(title)
                .setCancelable(false)
                .setNeutralButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (isFinish) {
                                    finish();
                                }
                            }
                        }).show();
    }

    /**
     * Both adHidden and adNotDisplayed start the download. So it waits until a shown ad is closed,
     * and it does not stall when no ad is available.
     */
    public void btnNextActivityClick() {
        // Start the download once the ad is closed or could not be shown
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                startDownload();
            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {
                startDownload();
            }
        });
    }

    /**
     * The download starts only when the rewarded video plays to the end or fails to load. A loaded
     * video closed early triggers nothing in these listeners.
     */
    public void btnShowRewardedClick(View view) {

        final StartAppAd rewardedVideo = new StartAppAd(this);
        // Set a listener to get notified when the rewarded video was completed until the end
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                startDownload();
            }
        });
        // Load a rewarded video ad
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The ad was loaded successfully and can be shown
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Log the error details and download anyway
                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
                startDownload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // prefs is fetched again on each resume. prefsEditor still refers to the editor made by
        // incrementLaunchCount.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled in onCreate closes the screen without downloading.
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

}

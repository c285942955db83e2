/*
 * Downloads a video from a URL into a new .mp4 file while showing its progress in a notification,
 * then reports success or failure. onPreExecute creates the target file through FilesData and
 * builds the notification. doInBackground streams the HTTP body into that file and updates the
 * progress bar. onPostExecute posts the final state, shows a toast and either scans or deletes the
 * file. filePath, notificationManager and the two builders are set in onPreExecute and read by the
 * later callbacks, so they rely on AsyncTask running those callbacks in that order.
 */
package Comman;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.ralvoro.download.GalleryActivity;
import com.ralvoro.download.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationAsync extends AsyncTask<Void,Void,String> {

    private Context context;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Stays empty if the file cannot be created; opening the output stream in doInBackground then
     * throws and the task reports failure.
     */
    private String filePath = "";
    private String downloadUrl;
    private String videoName;
    /**
     * Serves as the notification id, the PendingIntent request code and, on Android O and later,
     * the channel id, so each download with its own id gets its own notification and channel.
     */
    private int notificationId;
    /**
     * Builder for versions below O; notificationBuilder plays the same role on O and later, and
     * each version path uses only its own builder.
     */
    private NotificationCompat.Builder builder;
    private NotificationChannel notificationChannel;


    public NotificationAsync(final Context context, int notificationId, String videoName, String downloadUrl) {
        this.context = context;
        this.notificationId = notificationId;
        this.videoName = videoName;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // An IOException from file creation is only logged, and filePath keeps its empty
            // value.
            filePath = FilesData.getInstance(context).createVideoFileWithName(videoName,".mp4").getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No component is set, so the CANCEL_ACTION action and the id and pathVideo extras are all
        // the receiving activity has to go by.
        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("id",notificationId);
        notificationIntent.putExtra("pathVideo",filePath);
        notificationIntent.setAction("CANCEL_ACTION");

        // Using notificationId as the request code keeps one PendingIntent per download, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        PendingIntent cancelPendingIntent = PendingIntent.getActivity(context,
                notificationId,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Each download gets its own low-importance channel, whose id is the notification id
            // and whose name is the video name.
            notificationChannel = new NotificationChannel(String.valueOf(notificationId), videoName, NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription(context.getString(R.string.download));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);

             // The "id_download" passed here is overridden by setChannelId below, so the
             // notification goes to the channel just created.
             notificationBuilder = new NotificationCompat.Builder(context,"id_download")
                    .setSmallIcon(R.drawable.notification_icon)
                     .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                     .setChannelId(String.valueOf(notificationId))
                     .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))
                    .setContentTitle(videoName)
                    .setContentText(context.getString(R.string.download))
                    .setContentIntent(cancelPendingIntent)
                    .setAutoCancel(true)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                     .setWhen( System.currentTimeMillis() )
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(videoName));
             // Only this branch posts a notification before the download starts; below O the
             // builder is filled in but nothing appears until the first progress update.
             notificationManager.notify(notificationId, notificationBuilder.build());
        }
        else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))
                    .setContentTitle(videoName)
                    .setSound(null)
                     .setContentText(context.getString(R.string.download))
                    .setContentIntent(cancelPendingIntent)
                    .setAutoCancel(true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length, which turns off the
            // progress updates below.
            int fileLength = connection.getContentLength();
            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[80192];
            long total = 0;
            int count;
            int countReply = 0;
            // read returns -1 at end of stream; every chunk it returns is written out whole,
            // however short.
            while ((count = input.read(data)) != -1) {
                total += count;
                countReply++;
                // total is a long, so total * 100 cannot overflow for large files; for example,
                // 3,000,000 bytes read of a 12,000,000 byte file gives 300,000,000 / 12,000,000 =
                // 25 percent.
                if (countReply > 5 && fileLength > 0) {
                    // Only every sixth read updates the notification, which limits how often
                    // notify is posted. Without a known Content-Length no progress is shown.
                    int progress = (int) (total * 100 / fileLength);
                    countReply = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setContentText(context.getString(R.string.download) + " " + progress + "%");
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                    else {
                        builder.setProgress(100, progress, false);
                        builder.setContentText(context.getString(R.string.download) + " " + progress + "%");
                        notificationManager.notify(notificationId, builder.build());
                    }

                }
                output.write(data, 0, count);
                // Cancellation is checked after the chunk is written, so the loop exits with the
                // partial file on disk and the method still returns "OK".
                if(isCancelled()){
                    break;
                }
            }

            output.flush();
            output.close();
            input.close();
            // A non-null result is all onPostExecute checks to treat the download as successful.
            return "OK";

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Any exception, such as a malformed URL, a failed connection or an unwritable filePath,
        // ends here with null, which onPostExecute treats as failure.
        return null;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, and it adds
        // nothing to the default, so this class posts no final notification for a cancelled
        // download.
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String results) {
        super.onPostExecute(results);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel and builder are rebuilt rather than reused from onPreExecute, so the
            // progress bar and percentage text set during the download are not carried over.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationChannel = new NotificationChannel(String.valueOf(notificationId), videoName, NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription(context.getString(R.string.download));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);

            // Tapping now opens GalleryActivity instead of sending the cancel intent, with request
            // code 0 for every download.
            notificationBuilder = new NotificationCompat.Builder(context,"id_download")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setChannelId(String.valueOf(notificationId))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))
                    .setContentTitle(videoName)
                    .setContentText(context.getString(R.string.download))
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, GalleryActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setSound(null)
                    .setAutoCancel(true)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen( System.currentTimeMillis() )
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(videoName));
            // This first notify shows the plain download text; the branch below at once reposts
            // with the result text.
            notificationManager.notify(notificationId, notificationBuilder.build());
            if (results != null){
                notificationBuilder.setContentText(context.getString(R.string.download_success));
                // setProgress(0, 0, false) hides the progress bar.
                notificationBuilder.setProgress(0,0,false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                Toast.makeText(context, filePath, Toast.LENGTH_SHORT).show();
                // Scanning adds the finished file to the media store so gallery apps can list it.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            }
            else{
                notificationBuilder.setContentText(context.getString(R.string.download_failure));
                notificationBuilder.setProgress(0,0,false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                Toast.makeText(context, context.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
                // On failure, the file created in onPreExecute is removed, whether it was partly
                // written or never written.
                FilesData.deleteFile(filePath);
            }
        }
        else {
            // Below O, notificationManager is the one obtained in onPreExecute, and the builder is
            // replaced so the earlier progress text is dropped.
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))

                    .setContentTitle(videoName)
                    .setSound(null)

                     .setContentText(context.getString(R.string.download))
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, GalleryActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true);
            if (results != null){
                builder.setContentText(context.getString(R.string.download_success));
                // As in the O branch, the bar is hidden, but here a single notify posts the
                // result.
                builder.setProgress(0,0,false);
                notificationManager.notify(notificationId, builder.build());
                Toast.makeText(context, filePath, Toast.LENGTH_SHORT).show();
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            }
            else{
                builder.setContentText(context.getString(R.string.download_failure));
                builder.setProgress(0,0,false);
                notificationManager.notify(notificationId, builder.build());
                Toast.makeText(context, context.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
                FilesData.deleteFile(filePath);
            }
        }
    }
}

package Comman;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.ralvoro.download.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: the download folder, the storage permission, sharing and rating
 * the app, file names from links, the network check and the browser's address handling.
 */
public class Utils {

    /** The folder on external storage where the videos are saved. */
    public static String folder_path = Environment.getExternalStorageDirectory().getPath()
            + "/" + Environment.DIRECTORY_DOWNLOADS + "/VideoDownloader";

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * True when external storage may be written; otherwise asks for the permission under request
     * code 1 and returns false.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer reaches the activity's onRequestPermissionsResult under code 1, the code
        // MainActivityTest sends back.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public static boolean checkWritePermission(Activity activity) {
        return checkPermission(activity);
    }

    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // Gives the store link for this package, such as "...details?id=com.ralvoro.download".
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    /** Opens the app's page in the store app, or in the browser when there is none. */
    public static void RateUs(Context context) {
        try {
            // Only a store app handles the market scheme; without one, startActivity throws
            // ActivityNotFoundException and the web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(STORE_URL + context.getPackageName())));
        }
    }

    /** The link's extension with its dot, ".mp4" when it has none. */
    public static String getFileExtension(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return extension.isEmpty() ? ".mp4" : "." + extension;
    }

    /** Replaces what a file name can't hold; '/' is left for the caller. */
    public static String normalizzaStringaPerDownload(String name) {
        // Replaces backslash, colon, star, question mark, double quote, angle brackets and pipe,
        // so "/a:b?c.mp4" becomes "/a_b_c.mp4".
        return name.replaceAll("[\\\\:*?\"<>|]", "_");
    }

    public static String getMimeType(String url) {
        // Null when the extension is missing or has no known type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url));
    }

    /** The middle square of the bitmap, cut round. */
    public static Bitmap getCircleBitmapBest(Bitmap bitmap) {
        // The side is the shorter edge, so a 200x100 bitmap gives a 100x100 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle must be drawn first: SRC_IN then keeps bitmap pixels only where the circle is
        // opaque.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // These values centre the crop, so for 200x100 the source is taken from left 50, top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), paint);
        return output;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The value is null with no network, and isConnected is false while a link is still being
        // set up.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void alertdialogInternet(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager manager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Group 1 of the first match of regex in text, "" when there is none. */
    public static String getRegexBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The regex needs a group 1, or group(1) throws IndexOutOfBoundsException when it matches.
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Adds http:// to an address that has no scheme. */
    public static String stdUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    public static String getGoogleSearchUrl(String text) {
        try {
            // Spaces become '+' and other reserved characters are percent-escaped, so "a b" gives
            // "q=a+b".
            return "https://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

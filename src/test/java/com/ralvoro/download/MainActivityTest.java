package com.ralvoro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(type, launcher).setup().get();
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
}

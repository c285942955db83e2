/*
 * Checks the gallery screen against files written into the download folder: it lists them in a
 * two-column grid newest first, plays a tapped file through the app's content provider, and shows
 * the not-found text in place of the grid when the folder is missing or empty. The setup resets
 * the static folder path and the provider's root cache before each test, and
 * VideoDownloadActivityTest calls it as well.
 */
package com.ralvoro.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Comman.Utils;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Each test has its own external storage, while the download folder and the provider's roots
     * are kept in static fields: point both at this test's storage.
     */
    @Before
    public void useThisTestsStorage() throws Exception {
        // Read again from the current external storage, since the value set when Utils was loaded
        // points at an earlier test's storage.
        Utils.folder_path = Environment.getExternalStorageDirectory().getPath() + "/Download/VideoDownloader";
        // sCache is private and static, so it is reached by reflection; clearing it makes the next
        // getUriForFile rebuild its roots from this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Creates an empty file in the download folder, making the folder first, and sets its
     * modification time in milliseconds so the gallery's order can be tested.
     */
    private static File video(String name, long modified) throws Exception {
        File file = new File(Utils.folder_path, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void savedVideosShowNewestFirstAndATapPlaysOne() throws Exception {
        video("old.mp4", 1_000_000_000_000L);
        video("new.mp4", 1_600_000_000_000L);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        RecyclerView grid = gallery.findViewById(R.id.my_recycler_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_data_not_found).getVisibility());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // The first cell's label is not the file name, yet a tap on it plays new.mp4, the file
        // with the later time, so the newest comes first.
        assertEquals("Saved Stories: 1", ((TextView) first.findViewById(R.id.txt_video_name)).getText());
        first.performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.ralvoro.download.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/VideoDownloader/new.mp4"));
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aMissingOrEmptyFolderShowsTheNotFoundText() {
        // No file was made, so the folder does not exist yet.
        GalleryActivity missing = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.txt_data_not_found).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.my_recycler_view).getVisibility());

        new File(Utils.folder_path).mkdirs();
        // A folder that exists but holds no files is treated like a missing one.
        GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_data_not_found).getVisibility());
    }
}

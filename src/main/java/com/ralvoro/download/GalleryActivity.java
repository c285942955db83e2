/*
 * Shows the saved videos from the app's download folder in a two-column grid, newest first, or an
 * empty-state message when there are none. onCreate binds the views, builds the adapter from
 * loadVideos, and then reads the videoFiles field that loadVideos filled to choose which view is
 * visible, so loadVideos must run before that check.
 */
package com.ralvoro.download;

import Comman.Utils;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GalleryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    TextView emptyView;
    File[] videoFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
        }

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // loadVideos returns null, not an empty list, when the folder cannot be listed, and that
        // value goes straight into the adapter.
        adapter = new VideoGalleryListAdapter(GalleryActivity.this, loadVideos());

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A null listing (the folder is missing or unreadable) and an empty folder both end here
        // in the else branch and show the empty view.
        if (videoFiles != null && videoFiles.length > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.my_recycler_view);
        emptyView = findViewById(R.id.txt_data_not_found);
    }

    private ArrayList<VideoGalleryData> loadVideos() {
        ArrayList<VideoGalleryData> videoList = new ArrayList<>();
        File directory = new File(Utils.folder_path);
        // The listing is kept in a field so onCreate can decide which view to show.
        videoFiles = directory.listFiles();
        if (videoFiles != null) {

            // Sorting before numbering means label 1 always goes to the most recently modified
            // file.
            Arrays.sort(videoFiles, new NewestFirstComparator());

            int i = 0;
            for (File file : videoFiles) {
                VideoGalleryData videoData = new VideoGalleryData();
                // Labels are 1-based positions in sorted order: with three files, the oldest is
                // "Saved Stories: 3".
                videoData.setName("Saved Stories: " + (i + 1));
                videoData.setFilename(file.getName());
                videoData.setUri(Uri.fromFile(file));
                videoData.setPath(file.getAbsolutePath());
                videoList.add(videoData);
                i++;
            }
            return videoList;
        } else {
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Files with equal timestamps compare as 0 and keep no guaranteed order.
     */
    class NewestFirstComparator implements Comparator<File>
    {
        @Override
        public int compare(File o1, File o2) {
            // Reversed order: a larger lastModified sorts earlier, so times 200 and 100 return -1
            // and the file modified at 200 comes first.
            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return +1;
            } else {
                return 0;
            }
        }
    }
}

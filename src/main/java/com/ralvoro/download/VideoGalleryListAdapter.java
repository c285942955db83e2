/*
 * Binds a list of saved videos to grid cells: each cell shows the item's name, and a tap hands the
 * file to a video player as a content Uri built by FileProvider. The list is kept as given and
 * read by position, so its size is the item count.
 */
package com.ralvoro.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery grid: a cell for each saved video, showing its name; a tap plays the file.
 */
public class VideoGalleryListAdapter extends RecyclerView.Adapter<VideoGalleryListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<VideoGalleryData> videos;

    /** A null list, as GalleryActivity gives when the folder can't be listed, is an empty grid. */
    public VideoGalleryListAdapter(Context context, ArrayList<VideoGalleryData> videos) {
        this.context = context;
        // Keeping a non-null list lets getItemCount and onBindViewHolder run without null checks.
        this.videos = videos != null ? videos : new ArrayList<VideoGalleryData>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_video_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener can use the item bound at this position.
        final VideoGalleryData video = videos.get(position);
        holder.nameText.setText(video.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    private void playVideo(VideoGalleryData video) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", so it must match the provider
        // declared for the app; FileProvider throws IllegalArgumentException for a file outside
        // its configured roots.
        intent.setDataAndType(FileProvider.getUriForFile(context,
                context.getPackageName() + ".provider", new File(video.getPath())), "video/*");
        // Without this flag the player app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_video_name);
        }
    }
}

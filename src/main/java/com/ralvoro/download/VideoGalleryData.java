/*
 * Plain holder for one video entry: a display name, a file name, a path and a Uri. Each field is
 * read and written through its own getter and setter, with no checks.
 */
package com.ralvoro.download;

import android.net.Uri;

public class VideoGalleryData {

    private String name, filename, path;
    private Uri uri;

    /**
     * The three strings start empty rather than null. The Uri stays null until setUri is called.
     */
    public VideoGalleryData() {
        this.filename = "";
        this.name = "";
        this.path = "";
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

package model;

/**
 * A video found on a page: its link and the size text shown for it.
 */
public class URLVideo {

    private final String url;
    private final String size;

    public URLVideo(String url, String size) {
        // The URL is the identity that MyArrayList.CheckExist compares; the size is only
        // displayed.
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}

package Comman;

import java.util.ArrayList;

import model.URLVideo;

public class MyArrayList {

    /** True when the list holds an entry with the same URL. */
    public static boolean CheckExist(ArrayList<URLVideo> list, URLVideo video) {
        for (URLVideo item : list) {
            // Entries match on URL alone; the size text is not compared.
            if (item.getUrl().equals(video.getUrl())) {
                return true;
            }
        }
        return false;
    }
}

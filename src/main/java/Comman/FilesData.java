package Comman;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Makes and removes the files in the download folder.
 */
public class FilesData {

    private static FilesData instance;

    private FilesData() {
    }

    public static synchronized FilesData getInstance(Context context) {
        if (instance == null) {
            instance = new FilesData();
        }
        return instance;
    }

    /**
     * A new empty file in the download folder, made when missing, named after name; a number is
     * added to the name when a file of that name is already there, so none is overwritten.
     */
    public File createVideoFileWithName(String name, String extension) throws IOException {
        // mkdirs returns false when the folder is already there, so its result is not checked; a
        // folder that can't be made shows up as an IOException from createNewFile below.
        File folder = new File(Utils.folder_path);
        folder.mkdirs();
        // The slash is replaced here because normalizzaStringaPerDownload leaves it, and a slash
        // in the name would point into a subfolder.
        String base = name == null ? "" : Utils.normalizzaStringaPerDownload(name).replace("/", "_");
        if (base.isEmpty()) {
            base = "video";
        }
        File file = new File(folder, base + extension);
        // createNewFile makes the file and returns false when it already exists, so existing
        // "clip.mp4" leads to "clip_1.mp4", then "clip_2.mp4".
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(folder, base + "_" + i + extension);
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        // Returns false when nothing was deleted, including when the path doesn't exist.
        return new File(path).delete();
    }
}

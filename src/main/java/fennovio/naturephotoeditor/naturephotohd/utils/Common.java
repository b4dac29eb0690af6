package fennovio.naturephotoeditor.naturephotohd.utils;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared between screens: the paths of the saved creations that My Creation shows.
 */
public class Common {
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();

    /**
     * Adds the absolute path of every jpg, jpeg or png file in the folder and its subfolders. A
     * folder that does not exist adds nothing.
     */
    public static void listAllImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                listAllImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                IMAGEALLARY.add(file.getAbsolutePath());
            }
        }
    }
}

package musicbox.backend.filefilters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Takes the pictures an ImageIcon can load.
 */
public class ImageFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)") && new File(dir, name).isFile();
    }
}

package musicbox.backend.filefilters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Takes the subfolders of a folder.
 */
public class DirListFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}

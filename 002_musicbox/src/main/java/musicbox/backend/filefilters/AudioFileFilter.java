package musicbox.backend.filefilters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Takes the files Database.insertMusicFile reads, playlists (.m3u) included, whatever the case of
 * their extension.
 */
public class AudioFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().matches(".*\\.(mp3|ogg|flac|wav|aif|aifc|aiff|au|ape|m3u)") && new File(dir, name).isFile();
    }
}

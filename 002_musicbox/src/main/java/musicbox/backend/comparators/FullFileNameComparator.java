package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Orders tracks by folder and file name, folder separators read as "/", ignoring case: the order
 * MusicBoxView.binarySearchFullFileName searches.
 */
public class FullFileNameComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign a, MusicOutputDesign b) {
        return fullName(a).compareToIgnoreCase(fullName(b));
    }

    private static String fullName(MusicOutputDesign m) {
        return m.getFilePath().replace("\\", "/") + "/" + m.getFile();
    }
}

/*
 * Uses the same tie-breaking chain as the album ordering with the first two keys swapped, so one
 * artist's tracks group by album before their track numbers are compared.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Orders tracks by artist, then album, then track number, ignoring case.
 */
public class ArtistComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign a, MusicOutputDesign b) {
        int r = a.getArtist().compareToIgnoreCase(b.getArtist());
        // Artists "ABBA" and "Abba" compare as 0, so the album decides.
        if (r == 0) {
            r = a.getAlbum().compareToIgnoreCase(b.getAlbum());
        }
        if (r == 0) {
            r = new TrackNumberStringComparator().compare(a.getTrackNumber(), b.getTrackNumber());
        }
        return r;
    }
}

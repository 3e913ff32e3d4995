/*
 * Compares two tracks key by key, each later key used only when the earlier ones tie; track
 * numbers are kept as strings and ordered by TrackNumberStringComparator.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Orders tracks by album, then artist, then track number, ignoring case.
 */
public class AlbumComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign a, MusicOutputDesign b) {
        int r = a.getAlbum().compareToIgnoreCase(b.getAlbum());
        // Albums "Hits" and "hits" compare as 0 here, so the artist decides between them.
        if (r == 0) {
            r = a.getArtist().compareToIgnoreCase(b.getArtist());
        }
        if (r == 0) {
            r = new TrackNumberStringComparator().compare(a.getTrackNumber(), b.getTrackNumber());
        }
        return r;
    }
}

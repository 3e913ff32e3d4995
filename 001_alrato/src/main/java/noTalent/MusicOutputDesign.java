/*
 * A serializable track record that gives each of its text fields a getter and a setter. The full
 * constructor sets the defaults that the player relies on: a rating of "0", the picture marker
 * "NoImage", and an ID built from artist, album and track number.
 */
package noTalent;

import java.io.Serializable;

/**
 * One track of a library, as the player lists it and as it travels between players through the
 * server. Every value is kept as a String.
 */
public class MusicOutputDesign implements Serializable {

    /**
     * Both ends of a stream need the same value, or reading a track fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String filePath;
    private String file;
    private String trackNumber;
    private String trackTitle;
    private String artist;
    private String album;
    private String trackLength;
    /**
     * Needs to hold a decimal integer, because Backend.countPlay parses it with Integer.parseInt
     * and adds one.
     */
    private String playCount;
    private String rating;
    private String imagePath;
    /**
     * Set only by the full constructor or by setId, so later changes to artist, album or track
     * number leave it as it was.
     */
    private String id;

    /**
     * Every field stays null until it is set, including rating and imagePath.
     */
    public MusicOutputDesign() {
    }

    /**
     * A track read from its file: no rating and no picture yet, and the ID that the library
     * stores, artist-album-trackNumber.
     */
    public MusicOutputDesign(String filePath, String file, String trackNumber, String trackTitle, String artist, String album, String trackLength, String playCount) {
        this.filePath = filePath;
        this.file = file;
        this.trackNumber = trackNumber;
        this.trackTitle = trackTitle;
        this.artist = artist;
        this.album = album;
        this.trackLength = trackLength;
        this.playCount = playCount;
        // This is below the 1 to 5 that Backend.updateRating stores.
        this.rating = "0";
        // Backend.albumArt reads this marker as having no stored picture and falls back to the
        // track file's own art.
        this.imagePath = "NoImage";
        // For example, artist "A", album "B" and track "3" give "A-B-3", and a null part becomes
        // "null".
        this.id = artist + "-" + album + "-" + trackNumber;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTrackLength() {
        return trackLength;
    }

    public void setTrackLength(String trackLength) {
        this.trackLength = trackLength;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

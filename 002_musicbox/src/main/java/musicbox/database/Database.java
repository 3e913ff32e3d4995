/*
 * Stores and queries a music library and its playlists in an embedded HSQLDB file database,
 * through string-built SQL and a few prepared statements. Scanning goes in two passes:
 * findAudioFiles collects audio files into a shared static list, then insertMusicFile reads each
 * file's tags and inserts a MusicLibrary row, or sets .m3u files aside for addPlaylistsToDatabase.
 * Each playlist is its own two-column table, with its name also listed in the PlayLists table. The
 * constructor sets the static connection and file lists that the static helpers use, so a Database
 * must be built first. Most writers finish with an explicit COMMIT.
 */
package musicbox.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import musicbox.backend.filefilters.AudioFileFilter;
import musicbox.backend.filefilters.DirListFilter;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;

public class Database
{
    /**
     * Connection to the main library database, opened by the constructor; it stays null if opening
     * fails.
     */
    private Connection con;
    /**
     * Second connection, used only by the import methods that copy rows from another library file.
     */
    private Connection customConnection;
    /**
     * Playlist (.m3u) files found by insertMusicFile, waiting for addPlaylistsToDatabase, which
     * empties the list once it has handled them.
     */
    private static Vector<File> playlistFiles;
    /**
     * Audio files found by findAudioFiles; shared across instances and emptied by each constructor
     * call.
     */
    private static Vector<File> audio;
    /**
     * Set to true by the task addPlaylistsToDatabase posts to the Swing event thread; volatile so
     * the waiting caller sees the change.
     */
    private static volatile boolean playlistsAdded = false;
    /**
     * Static copy of con, so static helpers such as createTable and addToPlayList can prepare
     * statements without an instance.
     */
    private static Connection connection;
    
    public Database()
    {
        // Making a new Database discards any files and playlists gathered earlier, because both
        // lists are static.
        playlistFiles = new Vector<File>();
        audio = new Vector<File>();
        try
        {
            // The path is relative to the working directory, so the database opened depends on
            // where the program is started.
            File f = new File("resources/MDB.odb");
            // Loads the HSQLDB JDBC driver class so that DriverManager can find it for the
            // jdbc:hsqldb URL.
            Class.forName("org.hsqldb.jdbcDriver");
            con = DriverManager.getConnection("jdbc:hsqldb:file:"+ f.getAbsolutePath());
            connection = con;
        }
        catch(SQLException ex)
        {
            ex.printStackTrace();
        }
        catch(ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the given column(s) for every library row, sorted by artist, album and track number;
     * on error it shows a dialog and returns null.
     */
    public ResultSet list(Statement stmt, String colName)
    {
        ResultSet rs = null;
        try {
            String sel = "SELECT " + colName + " FROM MusicLibrary ORDER BY artist, album, trackNumber";
            rs = stmt.executeQuery(sel);
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
        return rs;
    }
    
    /**
     * Builds one MusicLibrary row from m and inserts it only when no row already has the same ID.
     * Empty title, artist or album become "N/A". Play count and rating start at 0 and the image
     * path at 'NoImage'.
     */
    public static void addToBetterMusicLibrary(Statement stmt, MusicOutputDesign m) throws SQLException
    {
        String trackTitle = " ";
        String artist = " ";
        String album = " ";
        int trackNumber;
        // Track number rules: empty gives 0; "3/12" gives 3; "7\10" gives 7; a plain number is
        // parsed directly; other text gives 0. A non-numeric part before a slash throws
        // NumberFormatException, which reaches the caller.
        if(m.getTrackNumber().length() <= 0)
        {
            trackNumber = 0;
        }
        else if(m.getTrackNumber().contains("/"))
        {
            trackNumber = Integer.parseInt(m.getTrackNumber().substring(0, m.getTrackNumber().indexOf("/")));
        }
        else if(m.getTrackNumber().contains("\\"))
        {
            trackNumber = Integer.parseInt(m.getTrackNumber().substring(0, m.getTrackNumber().indexOf("\\")));
        }
        else
        {
            try
            {
                trackNumber = Integer.parseInt(m.getTrackNumber());
            }
            catch(NumberFormatException ex)
            {
                System.out.println("Track number improperly formatted.\nSetting to zero.");
                trackNumber = 0;
            }
        }
        // Apostrophes are doubled so that the text fits inside single-quoted SQL literals.
        if(m.getTrackTitle().length() > 0)
            trackTitle = replaceApostrophe(m.getTrackTitle());
        else
            trackTitle = "N/A";
        if(m.getArtist().length() > 0)
            artist = replaceApostrophe(m.getArtist());
        else
            artist = "N/A";
        if(m.getAlbum().length() > 0)
            album = replaceApostrophe(m.getAlbum());
        else
            album = "N/A";
        String filePath = replaceApostrophe(m.getFilePath());
        String file = replaceApostrophe(m.getFile());
        // These adjust only m's own track number; the integer already parsed above is what gets
        // inserted.
        if(m.getTrackNumber().compareTo(" ") == 0 || m.getTrackNumber() == null)
            m.setTrackNumber("1");
        if(m.getTrackNumber().contains("/"))
            m.setTrackNumber(m.getTrackNumber().substring(0, m.getTrackNumber().indexOf("/")));
        String id = replaceApostrophe(m.getId());
        // The ID check makes the insert idempotent: scanning the same file again leaves the
        // existing row, with its play count and rating, in place.
        String check = "Select * From MusicLibrary WHERE ID = '" + id + "'";
        ResultSet rs = stmt.executeQuery(check);
        if(!rs.next())
        {
            // Values follow the column order of createBetterMusicLibrary: FilePath, File,
            // trackNumber, trackTitle, artist, album, trackLength, PlayCount, Rating, ImagePath,
            // ID.
            String insert = "INSERT INTO MusicLibrary VALUES ( '" + filePath + "', '" + file + "', " + trackNumber + ", '" + trackTitle + "', '" + artist + 
                "', '" + album + "', '" + m.getTrackLength() + "', 0, 0, 'NoImage', '" + id + "')";
            stmt.executeUpdate(insert);
            stmt.execute("COMMIT");
        }
    }
    
    /**
     * Removes every library row with m's ID. Playlist tables keep their own path and file entries
     * and are not changed.
     */
    public static void deleteFromMusicLibrary(Statement stmt, MusicOutputDesign m) throws SQLException
    {
        String id = replaceApostrophe(m.getId());
        String delete = "DELETE FROM MusicLibrary WHERE ID = '" + id + "'";
        stmt.executeUpdate(delete);
        stmt.execute("COMMIT");
    }
    
    /**
     * Lists each title that appears more than once for the same artist and album, with its count
     * in NumTracks; two rows titled "Intro" on one album give ("Intro", 2).
     */
    public static ResultSet listDuplicateRecords(Statement stmt) throws SQLException
    {
        String select = "select TRACKTITLE, COUNT(TRACKTITLE) AS NumTracks FROM \"PUBLIC\".MUSICLIBRARY GROUP BY ARTIST, ALBUM, TRACKTITLE HAVING (COUNT(TRACKTITLE) > 1)";
        return stmt.executeQuery(select);
    }
    
    public ResultSet selectAll(Statement stmt) throws SQLException
    {
        String select = "SELECT * FROM MUSICLIBRARY ORDER BY artist, album, trackNumber";
        return stmt.executeQuery(select);
    }
    
    /**
     * Gathers the first column of a distinct, sorted query into an array of strings; the column
     * name goes into the SQL as given.
     */
    public Object[] selectDistinct(Statement stmt, String column) throws SQLException
    {
        String select = "SELECT DISTINCT " + column + " FROM MUSICLIBRARY ORDER BY " + column;
        ResultSet rs = stmt.executeQuery(select);
        ArrayList<String> temp  = new ArrayList<>();
        while(rs.next())
        {
            temp.add(rs.getString(1));
        }
        return temp.toArray();
    }
    
    /**
     * Writes the play count held in m; incrementing is left to whoever fills m.
     */
    public void updatePlayCount(Statement stmt, MusicOutputDesign m) throws SQLException
    {
        String id = replaceApostrophe(m.getId());
        String update = "UPDATE MusicLibrary SET PlayCount = " + m.getPlayCount() + " WHERE ID = '" + id + "'";
        stmt.executeUpdate(update);
        stmt.execute("COMMIT");
    }
    
    public void updateRating(Statement stmt, MusicOutputDesign m) throws SQLException
    {
        String id = replaceApostrophe(m.getId());
        String update = "UPDATE MusicLibrary SET rating = " + m.getRating() + " WHERE ID = '" + id + "'";
        stmt.executeUpdate(update);
        stmt.execute("COMMIT");
    }
    
    /**
     * Rewrites every editable field of the row found by oldM's ID with newM's values. The ID
     * itself is not changed, so the row keeps its old key even when artist or album change.
     */
    public static void updateTags(Statement stmt, MusicOutputDesign oldM, MusicOutputDesign newM) throws SQLException
    {
        String newfilePath = replaceApostrophe(newM.getFilePath());
        String newfile = replaceApostrophe(newM.getFile());
        String newalbum = replaceApostrophe(newM.getAlbum());
        String newartist = replaceApostrophe(newM.getArtist());
        String newtrackTitle = replaceApostrophe(newM.getTrackTitle());
        String imagePath = replaceApostrophe(newM.getImagePath());
        String id = replaceApostrophe(oldM.getId());
        
        // A blank track number becomes "1", and "4/10" becomes "4", before it is bound as the
        // single statement parameter.
        if(newM.getTrackNumber().compareTo(" ") == 0 || newM.getTrackNumber() == null)
            newM.setTrackNumber("1");
        if(newM.getTrackNumber().contains("/"))
            newM.setTrackNumber(newM.getTrackNumber().substring(0, newM.getTrackNumber().indexOf("/")));
        
        String update = "UPDATE MusicLibrary SET FilePath = '" + newfilePath + "', File = '" + newfile + "', album = '" + newalbum + "', artist = '" + newartist + "', trackTitle = '" + newtrackTitle + "', trackNumber = ?, rating = " + newM.getRating() + ", IMAGEPATH = '" + imagePath + "', trackLength = '" + newM.getTrackLength() + "' WHERE ID = '" + id + "'"; 
        // The statement is prepared on the same connection as stmt, so the COMMIT below covers
        // this update.
        PreparedStatement ps = stmt.getConnection().prepareStatement(update);
        ps.setString(1, newM.getTrackNumber());
        ps.executeUpdate();
        ps.close();
        stmt.execute("COMMIT");
    }
    
    public static void updateImagePath(Statement stmt, MusicOutputDesign m) throws SQLException
    {
        String newPath = replaceApostrophe(m.getImagePath());
        String id = replaceApostrophe(m.getId());
        
        String update = "UPDATE MusicLibrary SET IMAGEPATH = '" + newPath + "' WHERE ID = '" + id + "'";
        stmt.executeUpdate(update);
        stmt.execute("COMMIT");
    }
    
    /**
     * JDBC column indexes are 1-based, hence the loop from 1 to columnCount.
     */
    public static Vector getColumnNames(ResultSet results) throws SQLException
    {
        Vector columnNames = new Vector();
        ResultSetMetaData metaData = results.getMetaData();
        int columnCount = metaData.getColumnCount();
        for (int i = 1; i<=columnCount;i++)
            columnNames.add(metaData.getColumnName(i));
        return columnNames;
    }
    
    /**
     * Removes every library row after posting a status message in the main view; errors go to the
     * error dialog.
     */
    public static void deleteAll(Statement stmt)
    {
        try
        {
            MusicBoxView.currentTrackInfoBox.setText("Deleting all files from Library");
            String exec = "DELETE FROM MusicLibrary";
            stmt.executeUpdate(exec);
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
    }
    
    /**
     * Spaces become underscores to match the form addPlaylistsToDatabase uses when it registers a
     * name; this removes only the PlayLists entry, not the playlist table.
     */
    public static void deleteFromPlaylistTable(Statement stmt, String name) throws SQLException
    {
        String n = replaceApostrophe(name);
        if(n.contains(" "))
            n = n.replace(" ", "_");
        String delete = "DELETE FROM Playlists WHERE name = '" + n + "'";
        stmt.executeUpdate(delete);
        stmt.execute("COMMIT");
    }
    
    /**
     * Deletes the entries with this file name and folder from one playlist table; the folder is
     * bound as a parameter while the file name is inlined with its apostrophes doubled.
     */
    public static void deleteSongFromPlaylist(Statement stmt, String name, String filePath, String file) throws SQLException
    {
        String n = quoteIdentifier(name);
        String f = replaceApostrophe(file);
        String delete = "DELETE FROM " + n + " WHERE file = '" + f + "' AND filePath = ?";
        PreparedStatement ps = stmt.getConnection().prepareStatement(delete);
        ps.setString(1, filePath);
        ps.executeUpdate();
        ps.close();
        stmt.execute("COMMIT");
    }
    
    /**
     * Drops the playlist table only; the matching PlayLists row is removed separately by
     * deleteFromPlaylistTable.
     */
    public static void deleteEntirePlaylist(Statement stmt, String name) throws SQLException
    {
        String n = quoteIdentifier(name);
        String delete = "DROP TABLE " + n;
        stmt.executeUpdate(delete);
        stmt.execute("COMMIT");
    }
    
    /**
     * Creates the library table; if it already exists, the SQL error is shown in the error dialog
     * rather than thrown.
     */
    public static void createBetterMusicLibrary(Statement stmt)
    {
        try
        {
            String exec = "CREATE TABLE MusicLibrary ( FilePath VARCHAR(255), File VARCHAR(255), trackNumber INTEGER, trackTitle VARCHAR(255), artist VARCHAR(255), album VARCHAR(255), trackLength VARCHAR(255), PlayCount INTEGER, Rating INTEGER, ImagePath VARCHAR(255), ID VARCHAR(255))";
            stmt.executeUpdate(exec);
            stmt.execute("COMMIT");
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
    }
    
    /**
     * Creates a playlist table with FilePath and File columns through the static connection, so a
     * Database must have been constructed first.
     */
    public static void createTable(Statement stmt, String name)
    {
        try
        {
            String n = quoteIdentifier(name);
            PreparedStatement ps = connection.prepareStatement("CREATE TABLE " + n + " ( FilePath  VARCHAR(255), File VARCHAR(255))");
            ps.execute();
            ps.close();
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
    }

    /**
     * Appends one (folder, file name) row to the named playlist table; both values are bound as
     * parameters.
     */
    public static void addToPlayList(Statement stmt, String name ,String filePath, String file)
    {
        try
        {
            PreparedStatement ps = connection.prepareStatement("INSERT INTO " + quoteIdentifier(name) + " VALUES (?, ?)");
            ps.setString(1, filePath);
            ps.setString(2, file);
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
    }
    
    /**
     * Returns the playlist's cells flattened row by row in column order, so two entries give
     * [path1, file1, path2, file2] sorted by file name, then folder. On error it returns whatever
     * was collected before the failure.
     */
    public static Vector<String> listPlayList(Statement stmt, String name)
    {
        Vector<String> list = new Vector<String>();
        try
        {
            String n = quoteIdentifier(name);
            String sel = "SELECT * FROM " + n + " ORDER BY file, filePath";
            ResultSet rs = stmt.executeQuery(sel);
            Vector colNames = getColumnNames(rs);
            int leng = colNames.size();
            while(rs.next())
            {
                for(int i = 1; i <= leng; i++)
                    list.add(rs.getString(i));
            }
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
        return list;
    }
    
    /**
     * Registers a playlist name in PlayLists; if stmt was already closed, a new statement is
     * opened on the same connection.
     */
    public static void addToPlayListTable(Statement stmt, String name)
    {
         String n = replaceApostrophe(name);
         String insert = "INSERT INTO PlayLists VALUES ( '" + n + "')";
         try {
            if(stmt.isClosed())
                stmt = stmt.getConnection().createStatement();
            stmt.executeUpdate(insert);
            stmt.execute("COMMIT");
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
    }
        
    /**
     * Maps a playlist name to a quoted SQL identifier: spaces become underscores, letters become
     * upper case with the English locale, and embedded double quotes are doubled. "my list" gives
     * "MY_LIST", so names differing only in case or spacing share one table. Null or empty gives
     * "_".
     */
    private static String quoteIdentifier(String name)
    {
        String n = (name == null || name.length() == 0) ? " " : name;
        n = n.replace(" ", "_").toUpperCase(Locale.ENGLISH);
        return "\"" + n.replace("\"", "\"\"") + "\"";
    }
    
    /**
     * Doubles each single quote for use inside SQL string literals; null and empty both become a
     * single space, so stored fields are never empty.
     */
    public static String replaceApostrophe(String s)
    {
        if(s == null)
            return " ";
        if(s.length() == 0)
        {
            return " ";
        }
        else if(s.contains("'"))
        {
            return s.replace("'", "''");
        }
        else
            return s;
    }
    
    /**
     * Turns one scanned file into a library row. Playlists are set aside, and each audio format
     * takes its own tag-reading path into a MusicOutputDesign that is then inserted. Any exception
     * is shown in the error dialog, so one bad file does not stop a scan.
     */
    public static void insertMusicFile(File myFile, Statement stmt)
    {
        try
        {
            if(myFile.getName().toLowerCase().endsWith(".m3u"))
            {
                playlistFiles.add(myFile);
            }
            else
            {
                MusicOutputDesign m = null;
                AudioFile file = null;
                AudioHeader audioHeader = null;
                String trackLength = null;
                // APE, AU and AIF files are read through Java Sound further down, so jaudiotagger
                // is used only for the other formats.
                if(!myFile.getName().toLowerCase().endsWith(".ape") && !myFile.getName().toLowerCase().endsWith(".au") && !myFile.getName().toLowerCase().endsWith(".aif"))
                {
                    file = AudioFileIO.read(myFile);
                    audioHeader = file.getAudioHeader();
                    trackLength = audioHeader.getTrackLength() + "";
                    // Converts whole seconds to mm:ss: 245 s gives 245/60 = 4.083, so 4 minutes,
                    // and 0.083 × 60 rounded gives 5 seconds, making "04:05". Values under 10 get
                    // a leading zero.
                    int d = audioHeader.getTrackLength();
                    double e = d;
                    e /= 60;
                    int f1 = (int) e;
                    e -= f1;
                    e = Math.round(e * 60);
                    if(e < 10)
                        if(f1 < 10)
                            trackLength = "0" + f1 + ":0" + ((int)e);
                        else
                            trackLength = f1 + ":0" + ((int)e);
                    else if(f1 < 10)
                        trackLength = "0" + f1 + ":" + ((int)e);
                    else
                        trackLength = f1 + ":" + ((int)e);
                } 
                if(myFile.getName().toLowerCase().endsWith(".ogg"))
                    m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), file.getTag().getFirst(FieldKey.TRACK), file.getTag().getFirst(FieldKey.TITLE), file.getTag().getFirst(FieldKey.ARTIST),
                    file.getTag().getFirst(FieldKey.ALBUM), trackLength, "0");
                else if(myFile.getName().toLowerCase().endsWith(".flac") || myFile.getName().toLowerCase().endsWith(".wav") || myFile.getName().toLowerCase().endsWith(".aifc") || myFile.getName().toLowerCase().endsWith(".aiff"))
                    m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), file.getTag().getFirst(FieldKey.TRACK), file.getTag().getFirst(FieldKey.TITLE), file.getTag().getFirst(FieldKey.ARTIST),
                    file.getTag().getFirst(FieldKey.ALBUM), trackLength, "0");
                else if(myFile.getName().toLowerCase().endsWith(".mp3"))
                {
                    // The file is read again as an MP3File to reach the MP3-specific header and
                    // its formatted track length.
                    MP3File f = (MP3File)AudioFileIO.read(myFile);
                    MP3AudioHeader aHeader = null;
                    if(f.getAudioHeader() != null)
                        aHeader = f.getMP3AudioHeader();
                    String trackNumber = new String();
                    String trackTitle = new String();
                    String artist = new String();
                    String album = new String();
                    String tl = new String();
                    // Missing tag fields fall back to track "0", "N/A" text and a length of
                    // "00:00".
                    if(f.getTag() != null)
                    {
                        if(f.getTag().getFirst(FieldKey.TRACK) != null)
                            trackNumber = f.getTag().getFirst(FieldKey.TRACK);
                        else
                            trackNumber = "0";
                        if(f.getTag().getFirst(FieldKey.TITLE) != null)
                            trackTitle = f.getTag().getFirst(FieldKey.TITLE);
                        else
                            trackTitle = "N/A";
                        if(f.getTag().getFirst(FieldKey.ARTIST) != null)
                            artist = f.getTag().getFirst(FieldKey.ARTIST);
                        else
                            artist = "N/A";
                        if(f.getTag().getFirst(FieldKey.ALBUM) != null)
                            album = f.getTag().getFirst(FieldKey.ALBUM);
                        else
                            album = "N/A";
                        if(aHeader != null && aHeader.getTrackLengthAsString() != null)
                            tl = aHeader.getTrackLengthAsString();
                        else
                            tl = "00:00";
                    }
                    else
                    {
                        trackNumber = "0";
                        trackTitle = "N/A";
                        artist = "N/A";
                        album = "N/A";
                        if(aHeader != null && aHeader.getTrackLengthAsString() != null)
                            tl = aHeader.getTrackLengthAsString();
                        else
                            tl = "00:00";
                    }
                    m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), trackNumber, trackTitle, artist,
                    album, tl, "0");
                }
                else if(myFile.getName().toLowerCase().endsWith(".ape") || myFile.getName().toLowerCase().endsWith(".au") || myFile.getName().toLowerCase().endsWith(".aif"))
                {
                    // Defaults used when the Java Sound properties do not carry these keys.
                    String author = " ";
                    String album = " ";
                    String track = " ";
                    String title = " ";
                    Long duration = new Long(0);
                    AudioFileFormat aFF = AudioSystem.getAudioFileFormat(myFile);
                    Map properties = aFF.properties();
                    if(properties.containsKey("title"))
                        title = (String)properties.get("title");
                    if(properties.containsKey("author"))
                        author = (String)properties.get("author");
                    if(properties.containsKey("album"))
                        album = (String)properties.get("album");
                    if(properties.containsKey("track"))
                        track = (String)properties.get("track");
                    // The duration property is in microseconds; starting from a boxed 0 keeps the
                    // length 0 when the key is missing.
                    if(properties.containsKey("duration"))
                        duration += (Long)properties.get("duration");
                    String tLength = new String();
                    // Microseconds are divided by 1000 to give milliseconds, then divided by 1000
                    // again with integer division to give whole seconds: 245,300,000 µs gives 245
                    // s, shown as "04:05".
                    int d = (int)(duration / 1000);
                    double e = d / 1000;
                    e /= 60;
                    int f1 = (int) e;
                    e -= f1;
                    e = Math.round(e * 60);
                    if(e < 10)
                        if(f1 < 10)
                            tLength = "0" + f1 + ":0" + ((int)e);
                        else
                            tLength = f1 + ":0" + ((int)e);
                    else if(f1 < 10)
                        tLength = "0" + f1 + ":" + ((int)e);
                    else
                        tLength = f1 + ":" + ((int)e);
                    m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), track, title, author, album, tLength, "0");
                }
                // Inserted only if no row with the same ID exists yet.
                addToBetterMusicLibrary(stmt, m);
            }
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
    }
    
    /**
     * Returns every registered playlist name in alphabetical order; errors go to the dialog and
     * give a partial or empty list.
     */
    public static Vector<String> playLists(Statement stmt)
    {
        Vector<String> list = new Vector<String>();
        try
        {
            String sel = "SELECT Name FROM PlayLists ORDER BY Name";
            ResultSet rs = stmt.executeQuery(sel);
            Vector colNames = getColumnNames(rs);
            int leng = colNames.size();
            while(rs.next())
            {
                for(int i = 1; i <= leng; i++)
                    list.add(rs.getString(i));
            }
        }
        catch(Exception e)
        {
            MusicBoxView.showErrorDialog(e);
        }
        return list;
    }
    
    /**
     * Walks the tree depth-first, handling subfolders before the files of the current folder, and
     * appends the matches to the shared audio list. The dir string has to name the same folder as
     * myDir, because child paths are built from it.
     */
    public static void findAudioFiles(File myDir, String dir, Statement stmt) {
	String[] dirNames = myDir.list(new DirListFilter());
        // A folder that cannot be listed, or a path that is not a folder, ends the recursion here.
        if(dirNames == null)
            return;
	for (int i = 0; i < dirNames.length; i++) {
            if(dirNames[i] != null)
                findAudioFiles(new File(dir + "/" + dirNames[i]), dir + "/" + dirNames[i], stmt);
        }
            	
        String[] audioFiles = myDir.list(new AudioFileFilter());
            
        for (int i = 0; i < audioFiles.length; i++) {
            if(audioFiles[i] != null)
                audio.add(new File(dir + "/" + audioFiles[i]));
        }   
    }
    
    public Connection getConnection()
    {
        return con;
    }
    
    /**
     * Moves every collected .m3u file into the database on the Swing event thread, then waits
     * until that work sets playlistsAdded. It has to be called from a thread other than the event
     * thread, or the wait below never ends because the posted task cannot run.
     */
    public static void addPlaylistsToDatabase(Statement stmt)
    {
        // Cleared before the task is posted, so the wait below cannot pass on a true value left by
        // an earlier call.
        playlistsAdded = false;
        SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
            int j = 0;
            while(j < playlistFiles.size())
            {
                File myFile = playlistFiles.elementAt(j);
                String name = myFile.getName();
                int r = JOptionPane.showConfirmDialog(MusicBoxView.mainPanel, "Is " + name + " ok as the playlist name?", "Playlist Name", JOptionPane.YES_NO_CANCEL_OPTION);
                // Cancel or closing the dialog skips this playlist; No asks for a new name, with
                // the file name offered as the default.
                if(r != JOptionPane.CANCEL_OPTION && r != JOptionPane.CLOSED_OPTION)
                {
                    if(r == JOptionPane.NO_OPTION)
                        name = JOptionPane.showInputDialog("What would you like to name the playlist?", name);
                    // Cancelling the rename dialog skips this playlist
                    if(name != null)
                    {
                        if(name.contains(" "))
                            name = name.replace(" ", "_");
                        // The table is created before the name is registered and before any songs
                        // are added, so the inserts below have a target.
                        createTable(stmt, name);
                        addToPlayListTable(stmt, name);
                        try
                        {                        
                            BufferedReader fIn;
                            String s;
                            fIn = new BufferedReader(new FileReader(myFile));
                            while ((s = fIn.readLine()) != null)
                            {
                                String current = s.trim();
                                if (current.length() > 0)
                                {
                                    // Blank lines and #EXT directive lines are skipped; every
                                    // other line is taken as a path to a track.
                                    if (!current.startsWith("#EXT"))
                                    {
                                        File cur = new File(current).getAbsoluteFile();
                                        String n = cur.getName();
                                        String parent = cur.getParent();
                                        // Relative entries are resolved against the playlist
                                        // file's folder: "songs/a.mp3" in /music/list.m3u gives
                                        // folder /music/songs and file a.mp3.
                                        if(!new File(current).isAbsolute())
                                            parent = new File(myFile.getParent(), current).getParent();
                                        addToPlayList(stmt, name, parent, n);
                                    }
                                }
                            }
                            fIn.close();
                        }
                        catch (FileNotFoundException e)
                        {
                            System.out.println("Problem opening file: " +  myFile);
                        }
                        catch (IOException e)
                        {
                            System.out.println("Error reading from: " +  myFile);
                        }
                    }
                }
                j++;
            }
            // Rebuilds the playlist list and both "add to playlist" menus from the database, so
            // renamed and new playlists appear.
            Vector<String> pL = MusicBoxView.getAllPlayLists();
            ((DefaultListModel)MusicBoxView.jList3.getModel()).clear();
            DefaultListModel dlm2 = new DefaultListModel();
            MusicBoxView.jMenu2.removeAll();
            MusicBoxView.jMenu3.removeAll();

            for(int i = 0; i < pL.size(); i++)
            {
                dlm2.addElement(pL.elementAt(i));
                JMenuItem jmi = new JMenuItem(pL.elementAt(i));
                // Each item adds the songs from the currently shown table to the playlist named by
                // the item text.
                jmi.addActionListener(new ActionListener()
                {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    MusicBoxView.addSongsToPlaylist(jmi.getText(), MusicBoxView.currentlyShowingTable, MusicBoxView.allMusic);
                }
                });
                MusicBoxView.jMenu2.add(jmi);
                JMenuItem jmi1 = new JMenuItem(pL.elementAt(i));
                // Same as above, but this item takes its songs from the currently playing table.
                jmi1.addActionListener(new ActionListener()
                {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    MusicBoxView.addSongsToPlaylist(jmi1.getText(), MusicBoxView.currentlyPlayingTable, MusicBoxView.allMusic);
                }
                });
                MusicBoxView.jMenu3.add(jmi1);
            }
            pL.clear();
            MusicBoxView.jList3.setModel(dlm2);
            // Emptied so that a later call does not import the same files again.
            playlistFiles.clear();
            // Set last, so the waiting caller continues only after the list and menus are rebuilt.
            playlistsAdded = true;
        }
        });
        // Busy-wait until the EDT task has finished
        while(playlistsAdded == false)
            ;
    }
    
    /**
     * Returns the shared list itself, so the caller sees later additions and any changes the
     * caller makes.
     */
    public static Vector<File> getAudioVector()
    {
        return audio;
    }
    
    /**
     * Opens another library file for import; failures are printed and leave customConnection
     * unchanged.
     */
    public void openCustomConnection(File f)
    {
        try
        {
            Class.forName("org.hsqldb.jdbcDriver");
            customConnection = DriverManager.getConnection("jdbc:hsqldb:file:"+ f.getAbsolutePath());
        }
        catch(SQLException ex)
        {
            ex.printStackTrace();
        }
        catch(ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads every row of the opened library, sorted like selectAll; needs openCustomConnection
     * first and gives null after an error.
     */
    public ResultSet selectAllCustom()
    {
        ResultSet rs = null;
        try {
            Statement stmt = customConnection.createStatement();
            rs = stmt.executeQuery("select * from MusicLibrary ORDER BY artist, album, trackNumber");
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
        return rs;
    }
    
    /**
     * Copies each row from rs into the main library with a fresh statement per row. The ID is
     * rebuilt as artist-album-trackNumber, so "Abba", "Gold", 3 gives "Abba-Gold-3". Numeric
     * fields go in as quoted strings, and rs is closed at the end.
     */
    public void insertOldIntoNew(ResultSet rs)
    {
        try {
            while(rs.next())
            {
                Statement stmt = con.createStatement();
                stmt.executeUpdate("insert into MusicLibrary (FilePath, File, TrackNumber, TrackTitle, Artist, Album, TrackLength, PlayCount, Rating, ImagePath, ID) VALUES ('" + replaceApostrophe(rs.getString("FilePath")) + "', " +
                        " '" + replaceApostrophe(rs.getString("File")) + "', '" + rs.getInt("TrackNumber") + "', '" + replaceApostrophe(rs.getString("TrackTitle")) + "', " +
                        "'" + replaceApostrophe(rs.getString("Artist")) + "', '" + replaceApostrophe(rs.getString("Album")) + "', '" + replaceApostrophe(rs.getString("TrackLength")) + "', " +
                        "'" + rs.getInt("PlayCount") + "', '" + rs.getInt("Rating") + "', '" + replaceApostrophe(rs.getString("ImagePath")) + "', " +
                        "'" + replaceApostrophe(rs.getString("Artist")) + "-" + replaceApostrophe(rs.getString("Album")) + "-" + replaceApostrophe(rs.getString("TrackNumber")) + "')");
                stmt.close();
            }
            rs.close();
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
    }
    
    /**
     * Closes the import connection; call it only after insertOldIntoNew has finished with the
     * result set.
     */
    public void closeCustomConnection()
    {
        try {
            customConnection.close();
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
    }
    
    /**
     * Scans every row and deletes those whose ID is exactly eight characters long, printing each
     * delete and each kept ID. The deletes run on a second statement, so the open result set keeps
     * its own statement.
     */
    public void updateFileLocation()
    {
        try {
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT IMAGEPATH, ID FROM MUSICLIBRARY ORDER BY artist, album, trackNumber");
            while(rs.next())
            {
                String imagePath = rs.getString(1);
                String id = rs.getString(2);
                if(id.length() == 8)
                {
                    Statement tmpStmt = con.createStatement();
                    String delete = "DELETE FROM MusicLibrary Where ID = '" + id + "'";
                    System.out.println(delete);
                    tmpStmt.execute(delete);
                    tmpStmt.close();
                }
                else
                {
                    System.out.println("id: " + id);
                }
            }
            rs.close();
            stmt.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Opens the default library and runs the eight-character ID cleanup once.
     */
    public static void main(String[] args) throws IOException
    {
       Database db = new Database();
       db.updateFileLocation();
    }
}

package musicbox.gui;

import java.io.File;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import musicbox.database.Database;

/**
 * The dialog behind File > Add Folder: every audio file and playlist under the chosen folders,
 * subfolders included, goes into the library as FileChooser adds files.
 */
public class DirChooser extends FileChooser {

    public DirChooser(JFrame parent) {
        super(parent);
        setTitle("Add Folder");
        setName("dirChooser"); // NOI18N
        jFileChooser1.resetChoosableFileFilters();
        jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    @Override
    protected void addToLibrary(File[] chosen, Statement stmt) {
        for (int i = 0; i < chosen.length; i++) {
            Database.findAudioFiles(chosen[i], chosen[i].getAbsolutePath(), stmt);
        }
        // findAudioFiles collects into a vector that lives on, so it is emptied for the next use.
        super.addToLibrary(Database.getAudioVector().toArray(new File[0]), stmt);
        Database.getAudioVector().clear();
    }
}

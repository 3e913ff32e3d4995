package musicbox.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;

import musicbox.TestSupport;
import musicbox.backend.MusicBoxApp;

import org.jdesktop.application.Application;
import org.jdesktop.application.LocalStorage;
import org.junit.jupiter.api.Test;

/** M17: Tools > Preferences applies each setting and saves it for the next start. */
class PreferencesTest {

    @Test
    void settingsTakeEffectAndAreSavedForTheNextStart() throws Exception {
        TestSupport.freshResources();
        TestSupport.startPlayer();
        JFrame pref = open();
        String fontName = TestSupport.onEdt(() -> {
            get(pref, AbstractButton.class, "jCheckBox1").setSelected(true);
            get(pref, AbstractButton.class, "jCheckBox2").setSelected(false);
            get(pref, JTextField.class, "jTextField1").setText("127.0.0.1");
            JList names = get(pref, JList.class, "name");
            names.setSelectedIndex(names.getModel().getSize() - 1);
            get(pref, JList.class, "size").setSelectedIndex(17);
            get(pref, AbstractButton.class, "jRadioButton1").doClick();
            get(pref, JColorChooser.class, "jColorChooser1").setColor(Color.RED);
            get(pref, AbstractButton.class, "ok").doClick();
            get(pref, AbstractButton.class, "jRadioButton3").doClick();
            get(pref, JColorChooser.class, "jColorChooser1").setColor(Color.GREEN);
            get(pref, AbstractButton.class, "ok").doClick();
            return (String) names.getSelectedValue();
        });
        Font font = MusicBoxView.projectFont;
        assertEquals(fontName, font.getName());
        assertEquals(18, font.getSize());
        assertEquals(font, MusicBoxView.currentlyShowingTable.getFont());
        assertEquals(Color.RED, MusicBoxView.playButton.getForeground());
        assertEquals(Color.GREEN, MusicBoxView.jProgressBar1.getBackground());
        assertFalse(MusicBoxView.errorMessage);

        // What the next start loads.
        LocalStorage saved = Application.getInstance(MusicBoxApp.class).getContext().getLocalStorage();
        assertEquals(font, saved.load("preferences.xml"));
        assertEquals(Color.RED, saved.load("fontcolor.xml"));
        assertEquals(Color.GREEN, saved.load("progressbarcolor.xml"));
        assertEquals(true, saved.load("internetconnection.xml"));
        assertEquals(false, saved.load("errormessages.xml"));
        assertEquals("127.0.0.1", saved.load("serveraddress.xml"));

        // Reopened, the window shows the saved values; OK alone keeps the progress colour.
        JFrame again = open();
        TestSupport.onEdt(() -> {
            assertTrue(get(again, AbstractButton.class, "jCheckBox1").isSelected());
            get(again, AbstractButton.class, "ok").doClick();
            return null;
        });
        assertEquals(Color.GREEN, saved.load("progressbarcolor.xml"));
        TestSupport.onEdt(() -> {
            get(again, JComboBox.class, "jComboBox1").setSelectedItem("Motif");
            get(again, AbstractButton.class, "ok").doClick();
            return null;
        });
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        assertEquals("MotifLookAndFeel", saved.load("lookandfeel.xml").getClass().getSimpleName());
        assertTrue(MusicBoxApp.getApplication().getMainFrame().isShowing());
        JFrame third = open();
        assertEquals("Motif", TestSupport.onEdt(() -> get(third, JComboBox.class, "jComboBox1").getSelectedItem()));
    }

    private static JFrame open() throws Exception {
        return TestSupport.onEdt(() -> {
            MusicBoxView.p.showPreferences();
            return MusicBoxView.pref;
        });
    }

    private static <T extends Component> T get(JFrame f, Class<T> type, String name) {
        return Player.find(f, type, name);
    }
}

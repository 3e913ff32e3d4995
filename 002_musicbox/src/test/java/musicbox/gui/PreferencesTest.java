/*
 * Sets each kind of preference through named components of the Preferences window, presses OK and
 * checks the view's static fields and the objects saved to local storage, one XML file per
 * setting. It then reopens the window and switches the look and feel to Motif and then to a
 * Substance skin, checking that the saved colours and the main frame survive each switch.
 */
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
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;

import musicbox.TestSupport;
import musicbox.backend.MusicBoxApp;

import org.jdesktop.application.LocalStorage;
import org.junit.jupiter.api.Test;

/** Tools > Preferences applies each setting and saves it for the next start. */
class PreferencesTest {

    @Test
    void settingsTakeEffectAndAreSavedForTheNextStart() throws Exception {
        TestSupport.freshResources();
        TestSupport.startPlayer();
        String fontName = TestSupport.onEdt(() -> {
            MusicBoxView.p.showPreferences();
            get(AbstractButton.class, "jCheckBox1").setSelected(true);
            get(AbstractButton.class, "jCheckBox2").setSelected(false);
            get(JTextField.class, "jTextField1").setText("127.0.0.1");
            JList names = get(JList.class, "name");
            // Takes the last font name, which depends on the installed fonts, so the name is
            // returned and compared rather than written into the test.
            names.setSelectedIndex(names.getModel().getSize() - 1);
            get(JList.class, "size").setSelectedIndex(17);
            get(AbstractButton.class, "jRadioButton1").doClick();
            get(JColorChooser.class, "jColorChooser1").setColor(Color.RED);
            get(AbstractButton.class, "ok").doClick();
            get(AbstractButton.class, "jRadioButton3").doClick();
            get(JColorChooser.class, "jColorChooser1").setColor(Color.GREEN);
            get(AbstractButton.class, "ok").doClick();
            return (String) names.getSelectedValue();
        });
        Font font = MusicBoxView.projectFont;
        assertEquals(fontName, font.getName());
        // Index 17 of the size list comes out as point size 18.
        assertEquals(18, font.getSize());
        assertEquals(font, MusicBoxView.currentlyShowingTable.getFont());
        // The first colour, chosen with jRadioButton1 selected, ends up as the play button's text
        // colour; the second, chosen with jRadioButton3, becomes the progress bar's background.
        assertEquals(Color.RED, MusicBoxView.playButton.getForeground());
        assertEquals(Color.GREEN, MusicBoxView.jProgressBar1.getBackground());
        assertFalse(MusicBoxView.errorMessage);

        // What the next start loads.
        LocalStorage saved = MusicBoxApp.getApplication().getContext().getLocalStorage();
        assertEquals(font, saved.load("preferences.xml"));
        assertEquals(Color.RED, saved.load("fontcolor.xml"));
        // jCheckBox1 on is saved as true in internetconnection.xml, and jCheckBox2 off as false in
        // errormessages.xml.
        assertEquals(true, saved.load("internetconnection.xml"));
        assertEquals(false, saved.load("errormessages.xml"));
        assertEquals("127.0.0.1", saved.load("serveraddress.xml"));

        // Opened again, the window shows the saved values, and OK keeps them.
        Player.edt(() -> {
            MusicBoxView.p.showPreferences();
            assertTrue(get(AbstractButton.class, "jCheckBox1").isSelected());
            get(AbstractButton.class, "ok").doClick();
        });
        // OK was pressed again without touching the colour chooser, yet the progress bar colour on
        // disk is still the green chosen before.
        assertEquals(Color.GREEN, saved.load("progressbarcolor.xml"));

        Player.edt(() -> {
            get(JComboBox.class, "jComboBox1").setSelectedItem("Motif");
            get(AbstractButton.class, "ok").doClick();
        });
        // Swing's Motif look and feel reports its name as CDE/Motif; what is stored is the
        // look-and-feel object itself, so its class name is checked.
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        assertEquals("MotifLookAndFeel", saved.load("lookandfeel.xml").getClass().getSimpleName());
        // The colours chosen above outlive the change of look and feel.
        assertEquals(Color.GREEN, saved.load("progressbarcolor.xml"));
        assertEquals(Color.RED, MusicBoxView.fontColor);
        assertTrue(MusicBoxApp.getApplication().getMainFrame().isShowing());
        assertEquals("Motif", TestSupport.onEdt(() -> {
            MusicBoxView.p.showPreferences();
            return get(JComboBox.class, "jComboBox1").getSelectedItem();
        }));

        // A Substance skin (Java 17 needs the stand-ins of stubs/ for it).
        Player.edt(() -> {
            get(JComboBox.class, "jComboBox1").setSelectedItem("Substance");
            get(JComboBox.class, "jComboBox2").setSelectedItem("Raven");
            get(AbstractButton.class, "ok").doClick();
        });
        // The Substance skin may not be installed when the click returns, so its name is polled
        // for up to 5000 ms before the saved object is checked.
        assertTrue(TestSupport.waitFor(() -> "Substance Raven".equals(UIManager.getLookAndFeel().getName()), 5000));
        assertEquals("Substance Raven", ((javax.swing.LookAndFeel) saved.load("lookandfeel.xml")).getName());
        assertTrue(MusicBoxApp.getApplication().getMainFrame().isShowing());
    }

    /**
     * Finds a named component inside MusicBoxView.pref, so it only works once showPreferences has
     * built that window.
     */
    private static <T extends Component> T get(Class<T> type, String name) {
        return Player.find(MusicBoxView.pref, type, name);
    }
}

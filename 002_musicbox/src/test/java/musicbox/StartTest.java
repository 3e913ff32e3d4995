/*
 * Starts the player on a fresh copy of the resources. On the event thread, it checks the titles of
 * every tab of jTabbedPane1 and of the first two of jTabbedPane2. It also checks the name of
 * projectFont, that Play uses that font, and that the library table is empty.
 */
package musicbox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import musicbox.gui.MusicBoxView;

import org.junit.jupiter.api.Test;

/** The player starts on the shipped (empty) library with its saved preferences. */
class StartTest {

    @Test
    void startsWithAllTabsAndAppliesSavedPreferences() throws Exception {
        TestSupport.freshResources();
        TestSupport.startPlayer();
        List<String> tabs = TestSupport.onEdt(() -> {
            List<String> t = new ArrayList<>();
            for (int i = 0; i < MusicBoxView.jTabbedPane1.getTabCount(); i++) {
                t.add(MusicBoxView.jTabbedPane1.getTitleAt(i));
            }
            t.add(MusicBoxView.jTabbedPane2.getTitleAt(0));
            t.add(MusicBoxView.jTabbedPane2.getTitleAt(1));
            return t;
        });
        assertEquals(List.of("Library", "Now Playing", "Wikipedia", "Playlists", "Album Art", "Shared Library", "Artists", "Albums"), tabs);
        // The shipped preferences are expected to give the font name Dialog, and the Play button's
        // font must equal projectFont.
        assertEquals("Dialog", MusicBoxView.projectFont.getName());
        assertEquals(MusicBoxView.projectFont, MusicBoxView.playButton.getFont());
        assertEquals(0, MusicBoxView.currentlyShowingTable.getRowCount());
    }
}

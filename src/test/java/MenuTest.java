/*
 * Walks one MIDlet, booted without music, through tests run in name order. Each test returns to
 * the main menu (Loader screen 8), and the menu cursor stays on the line the last test left, so
 * each test counts its moves from there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu's screens, in the order a user walks its lines: 0 Start, 1 High scores, 2 Settings, 3 About, 4 Help, 5 Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void bootWithoutMusic() {
        Phone.boot(false);
    }

    @Test
    public void a_soundPromptNoMakesASilentPlayer() {
        assertNotNull(Layout.music);
        // Declining music still makes a player, silent at volume 0.
        assertEquals(0, Layout.volume);
    }

    @Test
    public void b_highScoresShowTheStoredBestTimes() {
        LevelConfig.bestTimes[2] = 333;
        Loader.saveHighScores();
        // The stored 333 differs from the 650 in memory, so seeing 333 after opening High scores
        // shows the times are read back from storage; 450, 550 and 750 are what the other levels
        // hold.
        LevelConfig.bestTimes[2] = 650;

        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitLoader(1);
        assertArrayEquals(new int[] {450, 550, 333, 750}, LevelConfig.bestTimes);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitLoader(8);
    }

    @Test
    public void c_aboutAndHelpScrollAndGoBack() {
        // The cursor is still on High scores, so two downs reach About.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitLoader(3);
        scrollsDownAndUp();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitLoader(8);

        // From About, one down reaches Help.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitLoader(4);
        scrollsDownAndUp();
        Phone.press(Phone.DOWN, Phone.RIGHT_SOFT);
        Phone.waitLoader(8);
        assertEquals(0, Loader.scrollOffset);
    }

    private static void scrollsDownAndUp() {
        assertTrue("the text is laid out", Phone.within(() -> Loader.lineCount > 0));
        Phone.press(Phone.DOWN, Phone.DOWN);
        // Each down scrolls by a font line plus 2 pixels.
        assertEquals(2 * (Loader.font.getHeight() + 2), Loader.scrollOffset);
        Phone.press(Phone.UP);
        assertEquals(Loader.font.getHeight() + 2, Loader.scrollOffset);
    }

    @Test
    public void d_volumeSettingStaysWithinZeroToFive() {
        // From Help, two ups reach Settings, Loader screen 9.
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        Phone.waitLoader(9);
        Phone.press(Phone.LEFT);
        assertEquals(0, Layout.volume);
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        assertEquals(2, Layout.volume);
        // Volume is held to 0..5: from 2, four rights stop at 5 rather than reaching 6.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(5, Layout.volume);
        Phone.press(Phone.LEFT);
        assertEquals(4, Layout.volume);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitLoader(8);
    }

    @Test
    public void e_exitAsksThenDestroysTheMidlet() {
        // From Settings, three downs reach Exit; right soft declines and leaves the MIDlet
        // running, and fire accepts.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitLoader(5);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitLoader(8);
        assertTrue(MIDletBridge.getCurrentMIDlet() == GameMidlet.instance);

        Phone.press(Phone.FIRE);
        Phone.waitLoader(5);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE); // no reply: the MIDlet is gone
        assertTrue("the MIDlet is destroyed", Phone.within(() -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance));
    }
}

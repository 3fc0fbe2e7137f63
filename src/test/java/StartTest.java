/*
 * Launches without booting, follows the Loader through screens 21 and 22 to the sound prompt 13,
 * then answers yes and sees music made at volume 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void introSoundPromptYesLoadingThenMainMenu() {
        Phone.launch();
        Phone.waitLoader(21);
        Phone.waitLoader(22);
        Phone.waitLoader(13);
        assertFalse(GameMidlet.introPending);
        assertNull(Layout.music);

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitLoader(8);
        assertNotNull(Layout.music);
        assertEquals(2, Layout.volume);
    }
}

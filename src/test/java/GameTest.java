/*
 * Plays one MIDlet, booted with music, through tests that run in name order, each starting where
 * the last stopped: a level 2 board, a phone pause, swaps, the star shuffle, the pause menu, then
 * a level 1 game won to its end. Board screen 0 is the playable board, 7 the pause menu and 12 the
 * level select, while Loader screen 8 is the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** A game from the main menu on: one board, played in order, then a second game to the end of a level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    @BeforeClass
    public static void bootWithMusic() {
        Phone.boot(true);
    }

    @Test
    public void a_levelSelectDealsTheChosenLevel() {
        Phone.startLevel(2);
        assertEquals(2, GameMidlet.levels.levelIndex);
        // Level 2 deals ten values, beginning with 1 5 9 and 2 6 10, the sets RulesTest names for
        // levels 1 and 2.
        assertArrayEquals(new int[] {1, 5, 9, 2, 6, 10, 3, 7, 11, 4}, GameMidlet.board.tileValues);
        assertFalse("a new board holds no ready-made line", Phone.holdsLine());
    }

    @Test
    public void b_phonePauseBringsUpThePauseMenu() throws Exception {
        // Pausing and restarting the app through the emulator must leave the game on its pause
        // menu, and right soft then resumes it.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitBoard(7);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitBoard(0);
    }

    @Test
    public void c_swapClearsACountedSetOrSwapsBack() {
        Phone.layFiller();
        int[][] before = Phone.copyBoard();
        GameMidlet.board.cursorRow = 5;
        GameMidlet.board.cursorCol = 5;
        // The filler holds no line, so swapping (5,5) rightward must play out and then swap back.
        Phone.press(Phone.FIRE, Phone.RIGHT);
        assertTrue("the swap plays out", Phone.within(() -> PuzzleScreen.screenState != 0));
        Phone.waitBoard(0);
        assertArrayEquals("no line: the pieces swap back", before, Phone.copyBoard());

        Phone.laySetOneSwapAway();
        int[][] board = GameMidlet.board.board;
        Phone.press(Phone.FIRE, Phone.UP);
        assertTrue("the set is counted", Phone.within(() -> GameMidlet.board.group1Total == 1));
        Phone.waitBoard(0);
        assertEquals(5, GameMidlet.board.displayScore);
        // The piece moved down from (2,2) is filler: pieces[(2*2+2) % 4] is 11.
        assertEquals(11, board[3][2]);
        assertFalse("the set is cleared", board[2][0] == 1 && board[2][1] == 5 && board[2][2] == 9);
        for (int[] row : board) {
            for (int cell : row) {
                assertTrue("refilled: " + cell, cell >= 1 && cell <= 12);
            }
        }
    }

    @Test
    public void d_starShufflesOnce() {
        int[][] before = Phone.copyBoard();
        Phone.press(Phone.STAR);
        Phone.waitBoard(0);
        int[][] shuffled = Phone.copyBoard();
        assertFalse(Arrays.deepEquals(before, shuffled));

        Phone.press(Phone.STAR);
        Phone.pause(300);
        assertEquals(0, PuzzleScreen.screenState);
        assertArrayEquals(shuffled, Phone.copyBoard());
    }

    @Test
    public void e_pauseMenuRestartsSetsVolumeShowsHelpAndLeaves() {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitBoard(7);
        GameMidlet.board.group1Total = 3;
        GameThread.elapsedSeconds = 100;
        Phone.press(Phone.FIRE);
        // Fire on the pause menu's first line restarts the level: the set count returns to 0 and
        // the clock drops below 100, still on level 2.
        assertTrue("restarted", Phone.within(() -> GameMidlet.board.group1Total == 0 && GameThread.elapsedSeconds < 100));
        Phone.waitBoard(0);
        assertEquals(2, GameMidlet.levels.levelIndex);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitBoard(7);
        // Two downs reach the volume line, and right raises the music volume from 2 to 3.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.RIGHT);
        assertEquals(3, Layout.volume);
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        assertTrue("the help is laid out", Phone.within(() -> Loader.lineCount > 0));
        Phone.press(Phone.DOWN);
        assertEquals(Loader.font.getHeight() + 2, Loader.scrollOffset);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Loader.scrollOffset);

        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        // Two ups from the help line reach the line that leaves the game, and on the main menu the
        // board is null.
        Phone.waitLoader(8);
        assertNull(GameMidlet.board);
    }

    @Test
    public void f_lastSetClearsTheLevelAndKeepsTheBetterTime() {
        Phone.startLevel(1);
        Phone.laySetOneSwapAway();
        // With five sets counted, one more clears level 1, and 100 seconds beats the stored 450.
        GameMidlet.board.group1Total = 5;
        GameThread.elapsedSeconds = 100;
        Phone.press(Phone.FIRE, Phone.UP);
        Phone.waitBoard(11);
        assertTrue("the better time is kept", Phone.within(() -> LevelConfig.bestTimes[0] < 450));
        // The saved best must equal the clock as it now reads, not the 100 set before the swap.
        assertEquals(GameThread.elapsedSeconds, LevelConfig.bestTimes[0]);
        RecordStorage saved = new RecordStorage("MyGameRMS");
        // Record 1 of the game's store holds level 1's new best, and record 3 still holds the 550
        // it started with.
        assertEquals(GameThread.elapsedSeconds, saved.readInt(1));
        assertEquals(550, saved.readInt(3));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitBoard(10);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitLoader(8);
        Phone.press(Phone.FIRE);
        Phone.waitBoard(12);
    }
}

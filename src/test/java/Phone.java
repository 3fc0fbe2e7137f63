import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** GameMidlet on MicroEmulator's headless phone, driven with keys as a user drives it. */
final class Phone {
    /**
     * Negative codes are the emulator's arrow, fire and soft keys. STAR is the character code of
     * '*'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

    private Phone() {
    }

    /** Starts the MIDlet as the phone does; the game thread runs to the end of the JVM. */
    static void launch() {
        // The system class loader lets tests read the same static fields the MIDlet writes.
        // Records live in memory and vanish with the JVM.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "GameMidlet"});
    }

    /** Launches, answers the sound prompt (left soft: music, right soft: none) and waits for the main menu. */
    static void boot(boolean music) {
        launch();
        waitLoader(13);
        press(music ? LEFT_SOFT : RIGHT_SOFT);
        waitLoader(8);
    }

    /** From the main menu on its first line: Start, then the level chosen on the level select, to the playable board. */
    static void startLevel(int level) {
        press(FIRE);
        waitBoard(12);
        // Levels are listed from the first, so level n needs n-1 downs.
        for (int i = 1; i < level; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitBoard(0);
    }

    /** Presses and releases each key, and returns once the phone has handled them. */
    static void press(int... keys) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
        }
        // callSerially runs after the queued key events, so the latch opening means they are
        // handled.
        CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        try {
            if (!handled.await(10, TimeUnit.SECONDS)) {
                fail("the phone did not handle the keys");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitLoader(int screen) {
        // Loader screens count only while the game thread exists and is in game state 0.
        if (!within(() -> GameMidlet.gameThread != null && GameMidlet.gameThread.gameState == 0 && Loader.getScreenState() == screen)) {
            fail("waited for Loader screen " + screen + ", saw " + Loader.getScreenState());
        }
    }

    static void waitBoard(int screen) {
        if (!within(() -> PuzzleScreen.screenState == screen)) {
            fail("waited for board screen " + screen + ", saw " + PuzzleScreen.screenState);
        }
    }

    /**
     * Polls every 20 ms for up to 20 s. It returns false instead of failing, so callers give their
     * own message.
     */
    static boolean within(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(20);
        }
        return true;
    }

    static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the board with pieces of no set of levels 1 and 2, no three alike in a line. */
    static void layFiller() {
        int[] pieces = {3, 7, 11, 4};
        for (int row = 0; row < PuzzleScreen.boardRows; row++) {
            for (int col = 0; col < PuzzleScreen.boardCols; col++) {
                // Each row shifts two places, so rows go 3 7 11 4 and 11 4 3 7. Columns then
                // alternate, and three alike never line up.
                GameMidlet.board.board[row][col] = pieces[(2 * row + col) % 4];
            }
        }
    }

    /** Lays the filler with level 1's set one swap away: fire, then up, lines up 1 5 9 on row 2. */
    static void laySetOneSwapAway() {
        layFiller();
        GameMidlet.board.board[2][0] = 1;
        GameMidlet.board.board[2][1] = 5;
        // The 9 sits under 2,2, which holds 11.
        GameMidlet.board.board[3][2] = 9;
        GameMidlet.board.cursorRow = 3;
        GameMidlet.board.cursorCol = 2;
    }

    /** Whether any cell stands in a line; asked while the board is playable (screen 0), where tryMatch marks nothing. */
    static boolean holdsLine() {
        for (int row = 0; row < PuzzleScreen.boardRows; row++) {
            for (int col = 0; col < PuzzleScreen.boardCols; col++) {
                // At screen 0 tryMatch marks nothing, so this check leaves the board as it was.
                if (GameMidlet.board.tryMatch(row, col)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int[][] copyBoard() {
        int[][] copy = new int[PuzzleScreen.boardRows][];
        for (int row = 0; row < copy.length; row++) {
            // Rows are cloned so that later play cannot change the copy.
            copy[row] = GameMidlet.board.board[row].clone();
        }
        return copy;
    }
}

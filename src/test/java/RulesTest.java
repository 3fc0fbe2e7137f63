/*
 * The tests share one level 1 board, paused before the first test, so no move or refill touches it
 * while the rules are called directly. Each board test lays the filler first, so marks from an
 * earlier test do not linger. The last test uses a store of its own name and leaves the game's
 * records alone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules under the jobs, on a level 1 board held in the pause menu, where tryMatch marks the cells it clears. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
    private static final int CLEARING = 14; // tileMax + 2: added to a cell that is being cleared

    @BeforeClass
    public static void pauseALevelOneBoard() {
        Phone.boot(true);
        Phone.startLevel(1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitBoard(7);
    }

    @Test
    public void a_tryMatchFindsASetAcrossOrDownAndThreeAlike() {
        PuzzleScreen game = GameMidlet.board;
        int[][] board = game.board;

        Phone.layFiller();
        board[3][0] = 9;
        board[3][1] = 1;
        board[3][2] = 5;
        assertTrue(game.tryMatch(3, 1));
        // The set 1 5 9 counts in any order: found from the middle of 9 1 5, each cell gains 14,
        // so the 9 reads 23.
        assertEquals(9 + CLEARING, board[3][0]);
        assertEquals(1 + CLEARING, board[3][1]);
        assertEquals(5 + CLEARING, board[3][2]);

        Phone.layFiller();
        board[1][4] = 5;
        board[2][4] = 9;
        board[3][4] = 1;
        // The same set runs down column 4 and is found from its top cell.
        assertTrue(game.tryMatch(1, 4));
        assertEquals(1 + CLEARING, board[3][4]);

        Phone.layFiller();
        board[5][3] = 7;
        board[5][4] = 7;
        board[5][5] = 7;
        // Three alike also clear, found here from the run's right end.
        assertTrue(game.tryMatch(5, 5));
        assertEquals(7 + CLEARING, board[5][3]);

        Phone.layFiller();
        board[1][0] = 2;
        board[1][1] = 6;
        board[1][2] = 10;
        assertFalse("level 2's second set is no set on level 1", game.tryMatch(1, 1));
        assertFalse(game.tryMatch(4, 4));
        // Neither call marks anything, so the cell still reads 6.
        assertEquals(6, board[1][1]);
    }

    @Test
    public void b_setsCountAndScore() {
        PuzzleScreen game = GameMidlet.board;
        int[][] board = game.board;
        game.updateScore(); // settles what earlier matches left counted
        int sets = game.group1Total;
        int score = game.displayScore;

        Phone.layFiller();
        board[3][0] = 9;
        board[3][1] = 1;
        board[3][2] = 5;
        game.tryMatch(3, 0);
        game.updateScore();
        // One set adds 1 to the count and 5 to the score.
        assertEquals(sets + 1, game.group1Total);
        assertEquals(score + 5, game.displayScore);

        Phone.layFiller();
        board[5][3] = 7;
        board[5][4] = 7;
        board[5][5] = 7;
        game.tryMatch(5, 4);
        game.updateScore();
        assertEquals("three alike are no set", sets + 1, game.group1Total);
        // The score is up 10: the earlier 5 plus 5 for the three alike.
        assertEquals(score + 10, game.displayScore);

        Phone.layFiller();
        // Five 4s go across row 0, and the filler's next cell is 7, so the run is exactly five.
        for (int col = 0; col < 5; col++) {
            board[0][col] = 4;
        }
        game.tryMatch(0, 2);
        game.updateScore();
        assertEquals("five alike score ten", score + 20, game.displayScore);
        // A second updateScore adds nothing, so each match is scored once.
        game.updateScore();
        assertEquals(score + 20, game.displayScore);
    }

    @Test
    public void c_resumingRefillsEveryEmptyCell() {
        Phone.layFiller();
        int[][] board = GameMidlet.board.board;
        for (int row = 0; row < PuzzleScreen.boardRows; row++) {
            // Column 3 is emptied to -1, plus one more empty cell and one cell left marked as
            // clearing; resuming from the pause menu must refill each cell with a piece from 1 to
            // 12 and leave no line.
            board[row][3] = -1;
        }
        board[6][0] = -1;
        board[4][5] = 9 + CLEARING;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitBoard(0);
        for (int[] row : board) {
            for (int cell : row) {
                assertTrue("refilled: " + cell, cell >= 1 && cell <= 12);
            }
        }
        assertFalse(Phone.holdsLine());
    }

    @Test
    public void d_recordStorageRoundTrips() {
        RecordStorage store = new RecordStorage("RulesTest");
        // Each add returns a new record's id, which the reads and sets then use.
        int number = store.addInt(7);
        int name = store.addString("Josephine");
        int flag = store.addBoolean(true);
        int row = store.addInt(0);
        assertEquals(7, store.readInt(number));
        assertEquals("Josephine", store.readString(name));
        assertTrue(store.readBoolean(flag));

        store.setInt(8, number);
        store.setString("Six", name);
        store.setBoolean(false, flag);
        assertEquals(8, store.readInt(number));
        assertEquals("Six", store.readString(name));
        assertFalse(store.readBoolean(flag));

        // setInt with a location writes one int field of the record, and rewriting location 1
        // leaves location 0 as it was.
        store.setInt(5, row, 0);
        store.setInt(6, row, 1);
        store.setInt(7, row, 2);
        assertEquals(5, store.readIntAt(row, 0));
        assertEquals(6, store.readIntAt(row, 1));
        assertEquals(7, store.readIntAt(row, 2));
        store.setInt(9, row, 1);
        assertEquals(5, store.readIntAt(row, 0));
        assertEquals(9, store.readIntAt(row, 1));

        int grid = store.writeIntAt(3, row + 1, 0); // location 0 starts a new record
        store.writeIntAt(4, grid, 1);
        assertEquals(3, store.readIntAt(grid, 0));
        assertEquals(4, store.readIntAt(grid, 1));
    }
}

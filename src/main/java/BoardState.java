/**
 * Keeps one shared board state in static fields, with no instances or methods.
 */
final class BoardState
{
  /**
   * The size is read once when the class loads, so later changes to PuzzleScreen's sizes leave it
   * unchanged.
   */
  static int[][] grid = new int[PuzzleScreen.boardRows][PuzzleScreen.boardCols];
  static int cursorRow;
  static int cursorCol;
  static int pieceCount;
  static int bestTime;
  static int bestScore;
  static int moves;
  static boolean shuffled = false;
}

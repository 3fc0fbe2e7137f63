/**
 * Per-level goals kept in static arrays indexed by levelIndex: group1Needed to group4Needed give
 * how many of each group a level needs, and GameThread compares the last bestTimes entry against
 * displayScore. Index 0 holds 100 in every group table, and levelIndex starts at 1, which needs 6,
 * 0, 0, 0.
 */
public final class LevelConfig
{
  boolean hasSavedGame = false;
  int levelIndex = 1;
  static int[] patternSizes;
  static String[] levelNames;
  static int[] group1Needed;
  static int[] group2Needed;
  static int[] group3Needed;
  static int[] group4Needed = { 100, 0, 0, 0, 6 };
  static int[] bestTimes = { 450, 550, 650, 750 };

  static {
    patternSizes = new int[] { 0, 9, 10, 11, 12 };

    levelNames = new String[] { "One Set", "Two Sets", "Three Sets", "Four Sets " };

    group1Needed = new int[] { 100, 6, 6, 6, 6 };

    group2Needed = new int[] { 100, 0, 6, 6, 6 };

    group3Needed = new int[] { 100, 0, 0, 6, 6 };
  }

  public LevelConfig() {
    int[] firstRow = new int[9];
    firstRow[1] = 6; firstRow[2] = 6; firstRow[3] = 6; firstRow[4] = 6; firstRow[5] = 6; firstRow[6] = 6; firstRow[7] = 6; firstRow[8] = 6;
    int[] secondRow = new int[9];
    secondRow[1] = 6; secondRow[2] = 6; secondRow[3] = 6; secondRow[4] = 6; secondRow[5] = 6; secondRow[6] = 6; secondRow[7] = 6; secondRow[8] = 6;

    int[][] patterns = new int[][] { { 2, 5, 5, 2, 2, 5, 5 }, { 5, 4, 4, 5, 5, 4, 4 }, { 4, 1, 1, 4, 4, 1, 1 }, { 4, 1, 0, 1, 1, 9, 1 }, { 5, 4, 1, 3, 3, 1, 4 }, { 3, 5, 4, 1, 1, 4, 5 }, { 2, 3, 5, 4, 4, 5, 3 } };
  }
  /**
   * Clears only the saved-game flag; levelIndex keeps its value.
   */
  final void reset() {
    this.hasSavedGame = false;
  }
}

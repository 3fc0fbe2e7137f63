public final class LevelConfig
{
  boolean cleared = false;
  int levelIndex = 1;
  static int[] patternSizes;
  static String[] setLabels;
  static int[] minDeleted;
  static int[] minMatched;
  static int[] minLines;
  static int[] minChains = { 100, 0, 0, 0, 6 };
  static int[] scoreThresholds = { 450, 550, 650, 750 };

  static {
    patternSizes = new int[] { 0, 9, 10, 11, 12 };

    setLabels = new String[] { "One Set", "Two Sets", "Three Sets", "Four Sets " };

    minDeleted = new int[] { 100, 6, 6, 6, 6 };

    minMatched = new int[] { 100, 0, 6, 6, 6 };

    minLines = new int[] { 100, 0, 0, 6, 6 };
  }

  public LevelConfig() {
    int[] firstRow = new int[9];
    firstRow[1] = 6; firstRow[2] = 6; firstRow[3] = 6; firstRow[4] = 6; firstRow[5] = 6; firstRow[6] = 6; firstRow[7] = 6; firstRow[8] = 6;
    int[] secondRow = new int[9];
    secondRow[1] = 6; secondRow[2] = 6; secondRow[3] = 6; secondRow[4] = 6; secondRow[5] = 6; secondRow[6] = 6; secondRow[7] = 6; secondRow[8] = 6;

    int[][] patterns = new int[][] { { 2, 5, 5, 2, 2, 5, 5 }, { 5, 4, 4, 5, 5, 4, 4 }, { 4, 1, 1, 4, 4, 1, 1 }, { 4, 1, 0, 1, 1, 9, 1 }, { 5, 4, 1, 3, 3, 1, 4 }, { 3, 5, 4, 1, 1, 4, 5 }, { 2, 3, 5, 4, 4, 5, 3 } };
  }
  final void reset() {
    this.cleared = false;
  }
}

/**
 * Background loop that drives both the menu and the puzzle by polling shared screen codes about
 * every 50 ms and advancing animations and game logic between repaints. With gameState 0 each pass
 * goes to updateMenu, which keys on Loader's screen state; with gameState 1 an inner loop
 * dispatches on PuzzleScreen.screenState until it becomes 7 or board is null. Each state step
 * changes fields of the board object and sets the next screenState itself, so states form chains
 * such as 1 (slide) to 2 (match check) to 5 (clear and refill) to 0 (idle). Loops re-read
 * screenState and gameState after each sleep because other code can change these shared fields
 * between steps.
 */
public final class GameThread extends Thread
{
  /**
   * Puzzle being played; while null, the gameState 1 branch only sleeps and loops.
   */
  PuzzleScreen board;
  Loader assets;
  private boolean running = true;
  /**
   * True for about one second after a time bonus is granted; each inner pass repaints while it is
   * set.
   */
  boolean bonusActive = false;
  private long bonusStartTime = 0L;
  /**
   * Animation phase read when drawing: toggled between 0 and 1 for blinking in the puzzle states,
   * and stepped through 0 to 5 for the menu pulse in updateMenu.
   */
  int blinkState = 0;
  long timestamp;
  /**
   * Direction of the menu pulse: true steps blinkState up, false steps it down.
   */
  private boolean animatingIn = true;
  /**
   * 0 runs the menu pass and 1 runs the puzzle loop; any other value makes run() only sleep.
   */
  int gameState = 0;
  /**
   * Raised by 40 for each 1000 points taken out of totalScore during a new game.
   */
  static int elapsedSeconds;

  public GameThread()
  {
    elapsedSeconds = 0;
    this.board = null;
    this.assets = null;
  }

  public final void run()
  {
    while (this.running) {
      // Whenever introPending is set, the intro runs on this thread before any state handling.
      if (GameMidlet.introPending) this.assets.runIntro();
      delay(50);
      switch (this.gameState) {
      case 0:
        // Refreshed on every menu pass, so it holds the time of the last menu pass before play
        // began.
        PuzzleScreen.startTime = System.currentTimeMillis();
        updateMenu();
        break;
      case 1:
        // Local to this pass but kept across inner-loop iterations: state 2 sets it when a swap is
        // reversed, and the following state 1 slide reads it to end in idle instead of going on to
        // state 2.
        boolean swappingBack = false;
        // Screen 7 ends the inner loop; each outer pass then draws it once and waits 300 ms.
        if ((PuzzleScreen.screenState == 7) && (this.board != null)) {
          PuzzleScreen.repaintCanvas();
          delay(300);
        }

        while ((PuzzleScreen.screenState != 7) && (this.board != null))
        {
          if (this.board.isNewGame != false) {
            // Each pass takes 1000 points and adds 40 seconds; totalScore 1200 passes twice (1200,
            // then 200), adding 80 and leaving -800.
            for (; this.board.totalScore > 150; this.board.totalScore -= 1000)
            {
              elapsedSeconds += 40;
              this.bonusActive = true;
              this.bonusStartTime = System.currentTimeMillis();
            }
            if (this.bonusActive) {
              PuzzleScreen.repaintCanvas();
              if (System.currentTimeMillis() - this.bonusStartTime > 1000L)
              {
                this.bonusActive = false;
              }
            }
            // Thresholds are tested in rising order and each overwrites tileValues[0..4], so the
            // highest one exceeded wins: displayScore 500 ends with the set for > 450.
            if (this.board.displayScore > 150) {
              this.board.tileValues[0] = 6;
              this.board.tileValues[1] = 12; this.board.tileValues[2] = 24; this.board.tileValues[3] = 22; this.board.tileValues[4] = 3;
            }
            if (this.board.displayScore > 250) {
              this.board.tileValues[0] = 6;
              this.board.tileValues[1] = 16; this.board.tileValues[2] = 21; this.board.tileValues[3] = 22; this.board.tileValues[4] = 12;
            }
            if (this.board.displayScore > 350) {
              this.board.tileValues[0] = 9;
              this.board.tileValues[1] = 17; this.board.tileValues[2] = 1; this.board.tileValues[3] = 22; this.board.tileValues[4] = 5;
            }
            if (this.board.displayScore > 450) {
              this.board.tileValues[0] = 24;
              this.board.tileValues[1] = 15; this.board.tileValues[2] = 10; this.board.tileValues[3] = 23; this.board.tileValues[4] = 6;
            }
            if (this.board.displayScore > 600) {
              this.board.tileValues[0] = 2;
              this.board.tileValues[1] = 20; this.board.tileValues[2] = 11; this.board.tileValues[3] = 8; this.board.tileValues[4] = 3;
            }
            if (this.board.displayScore > 800) {
              this.board.tileValues[0] = 11;
              this.board.tileValues[1] = 21; this.board.tileValues[2] = 7; this.board.tileValues[3] = 23; this.board.tileValues[4] = 6;
            }
          }

          switch (PuzzleScreen.screenState) {
          // Idle: wait 50 ms, then repaint only if nothing moved the state away in the meantime.
          case 0:
            delay(50);
            if (PuzzleScreen.screenState == 0)
            {
              PuzzleScreen.repaintCanvas();
            }
            break;
          case 33:
            // Loading screen: the first pass loads the images; later passes advance board.tick
            // roughly every 8 ms.
            if (!this.board.imagesLoaded)
            {
              this.board.loadImages();
            } else {
              this.board.tick();
              delay(8);
            }
            break;
          case 5:
            this.board.clearAndRefill();
            // A level is won only outside a new game, when all four group totals reach the entries
            // at levelIndex; at levelIndex 1 that means 6 in group 1 and 0 in the other three
            // groups.
            if ((this.board.group1Total >= LevelConfig.group1Needed[GameMidlet.levels.levelIndex]) && (this.board.isNewGame == false) && (this.board.group2Total >= LevelConfig.group2Needed[GameMidlet.levels.levelIndex]) && (this.board.group3Total >= LevelConfig.group3Needed[GameMidlet.levels.levelIndex]) && (this.board.group4Total >= LevelConfig.group4Needed[GameMidlet.levels.levelIndex]))
            {
              System.out.println("sDel=" + this.board.group1Total);
              PuzzleScreen.screenState = 11;
            }
            else
            {
              PuzzleScreen.repaintCanvas();
              // A state 8 set during the refill is kept; otherwise play returns to idle.
              if (PuzzleScreen.screenState != 8)
                PuzzleScreen.screenState = 0;
            }
            break;

          case 11:
            // The congratulation image is loaded once and kept; while the state stays 11, each
            // pass draws, waits 1 s, reloads high scores and draws again.
            if (this.board.congratImage == null) {
              this.board.congratImage = Loader.loadImage("/congrat.png");
            }
            PuzzleScreen.repaintCanvas();
            delay(1000);
            Loader.loadHighScores();
            PuzzleScreen.repaintCanvas();
            break;
          case 6:
            // Wipes the board from the bottom-right cell to the top-left one, showing each cell
            // for 20 ms with value tileMax + 2 before setting it to -1, then reshuffles and
            // refills before returning to idle.
            PuzzleScreen.repaintCanvas();
            for (int i = PuzzleScreen.boardRows - 1; i >= 0; --i) {
              for (int j = PuzzleScreen.boardCols - 1; j >= 0; --j) {
                this.board.clearTile(i, j);
                this.board.board[i][j] = (this.board.tileMax + 2);
                PuzzleScreen.repaintCanvas();
                delay(20);
                this.board.board[i][j] = -1;
              }
            }
            this.board.shuffleBoard();
            this.board.clearAndRefill();
            PuzzleScreen.screenState = 0;
            PuzzleScreen.repaintCanvas();
            this.board.titleImageBack = null;

            break;

          case 9:
            // Name entry: repaints every 70 ms until the state changes, and clears
            // KeyTimer.pressed once more than a second has passed since KeyTimer.lastPress.
            while (PuzzleScreen.screenState == 9) {
              PuzzleScreen.repaintCanvas();
              if (System.currentTimeMillis() - KeyTimer.lastPress > 1000L)
              {
                KeyTimer.pressed = false;
              }
              delay(70);
            }

            break;
          case 10:
            // subState 0 toggles blinkState every 500 ms for as long as the screen stays 10;
            // subState 3 draws once and moves to subState 4.
            if (PuzzleScreen.subState == 0) {
              PuzzleScreen.auxState = 0;
              this.blinkState = 1;
              while (PuzzleScreen.screenState == 10)
              {
                this.blinkState += 1;
                this.blinkState %= 2;
                // gameState is checked before and after the sleep, so a return to the menu ends
                // the blinking within one step.
                if (this.gameState == 0) break;
                delay(500);
                if (this.gameState == 0) {
                  break;
                }
              }
            }
            else if (PuzzleScreen.subState == 3) {
              PuzzleScreen.repaintCanvas();
              PuzzleScreen.subState = 4;
            }
            if (this.gameState != 0) {
              PuzzleScreen.repaintCanvas();
            }

            break;
          case 1:
            if ((PuzzleScreen.specialInLine) && (swappingBack == false)) {
              this.blinkState = 0;
            }
            int startXAbs = this.board.swapDx > 0 ? this.board.swapDx : -this.board.swapDx;
            int startYAbs = this.board.swapDy > 0 ? this.board.swapDy : -this.board.swapDy;
            // Four steps per cell of the larger offset: swapDx -40 with cellWidth 20 and a smaller
            // swapDy gives 4 * 40 / 20 = 8 steps, each about 350 / 8 = 43 ms. When the count is 0
            // the loop body never runs, so the delay never divides by it.
            int numShiftSteps = startXAbs > startYAbs ? 4 * startXAbs / this.board.cellWidth : 4 * startYAbs / this.board.cellHeight;

            for (int i = numShiftSteps; i > 0; --i) {
              // Scaling by (i - 1) / i makes the offset shrink linearly and reach exactly 0 at i =
              // 1; from 40 over 8 steps it goes 35, 30, 25 and so on down to 0.
              this.board.swapDx = this.board.swapDx * (i - 1) / i;
              this.board.swapDy = this.board.swapDy * (i - 1) / i;
              PuzzleScreen.repaintCanvas();
              delay(350 / numShiftSteps);
              if (PuzzleScreen.specialInLine) {
                if (this.blinkState == 0)
                  this.blinkState += 1;
                else
                  this.blinkState -= 1;
              }
            }
            // A slide that reversed a swap ends in idle and clears the special-line flag; a
            // forward slide goes on to the match check in state 2.
            if (swappingBack) {
              PuzzleScreen.screenState = 0;
              swappingBack = false;
              PuzzleScreen.specialInLine = false;
            } else {
              PuzzleScreen.screenState = 2;
            }
            break;
          case 2:
            if (PuzzleScreen.specialInLine) {
              // With a special tile in line the swap is reversed right away and swappingBack is
              // set, so the next state 1 slide ends in idle.
              this.board.swapCells(this.board.cursorCol, this.board.cursorRow, this.board.targetCol, this.board.targetRow);
              swappingBack = true;
            } else {
              boolean matchFound = false;
              // Both swapped cells are checked; with no match the swapped board is shown for 200
              // ms before the cells are swapped back.
              if (this.board.tryMatch(this.board.cursorRow, this.board.cursorCol)) matchFound = true;
              if (this.board.tryMatch(this.board.targetRow, this.board.targetCol)) matchFound = true;
              if (matchFound == false) {
                PuzzleScreen.repaintCanvas();
                delay(200);
                this.board.swapCells(this.board.cursorCol, this.board.cursorRow, this.board.targetCol, this.board.targetRow);
                swappingBack = true;
              } else {
                this.board.updateScore();
                // stop at the first marked cell found from the bottom right
                search:
                for (int row = PuzzleScreen.boardRows - 1; row >= 0; --row) {
                  for (int col = PuzzleScreen.boardCols - 1; col >= 0; --col) {
                    if (this.board.board[row][col] == this.board.tileMax + 1)
                    {
                      // targetCell counts down by one per matching pass, restarting from
                      // pointsPerMatch when it is -1. If no cell holds the marker value tileMax +
                      // 1, the test at cell (0,0) sets it to 0; a marker at (0,0) breaks out
                      // first, so it is still counted.
                      if (this.board.targetCell == -1)
                        this.board.targetCell = this.board.pointsPerMatch;
                      else
                        this.board.targetCell -= 1;
                      break search;
                    }
                    if ((row == 0) && (col == 0)) {
                      this.board.targetCell = 0;
                    }
                  }
                }
                // A state 8 already set is not overwritten.
                if (PuzzleScreen.screenState != 8)
                  PuzzleScreen.screenState = 5;
              }
            }
            break;
          case 3:
          case 4:
            // Column (3) or row (4) shift: phase runs from 5/5 down to 1/5 of a cell over five 80
            // ms frames, e.g. cellHeight 20 gives 20, 16, 12, 8, 4, after which it is set back to
            // cellHeight.
            for (int step = 5; step > 0; --step) {
              if (PuzzleScreen.screenState == 3) this.board.phase = (this.board.cellHeight * step / 5);
              if (PuzzleScreen.screenState == 4) this.board.phase = (this.board.cellWidth * step / 5);
              delay(80);
              PuzzleScreen.repaintCanvas();
            }
            this.board.phase = this.board.cellHeight;

            if (PuzzleScreen.specialInLine) {
              // With a special tile in line, moveDirection is passed on as a swapped pair (2 and
              // 8, 4 and 6). A four-frame blink and a second slide follow, and play returns to
              // idle without a match check.
              switch (this.board.moveDirection) {
              case 2:
                this.board.shiftLine(8);
                break;
              case 4:
                this.board.shiftLine(6);
                break;
              case 6:
                this.board.shiftLine(4);
                break;
              case 8:
                this.board.shiftLine(2);
                break;
              default:
                break;
              }
              this.blinkState = 0;
              for (int i = 4; i > 0; --i) {
                if (this.blinkState == 0)
                  this.blinkState += 1;
                else
                  this.blinkState -= 1;
                delay(80);
                PuzzleScreen.repaintCanvas();
              }
              for (int step = 5; step > 0; --step) {
                if (PuzzleScreen.screenState == 3) {
                  this.board.phase = (this.board.cellHeight * step / 5);
                }if (PuzzleScreen.screenState == 4) {
                  this.board.phase = (this.board.cellWidth * step / 5);
                }delay(80);
                PuzzleScreen.repaintCanvas();
              }
              this.board.phase = this.board.cellHeight;

              PuzzleScreen.specialInLine = false;
              PuzzleScreen.screenState = 0;
            }
            else
            {
              boolean matchFound = false;
              int index;
              // Otherwise each cell of the moved line is checked for a match; for a column shift
              // both cursorCol and targetCol are scanned.
              if (PuzzleScreen.screenState == 3) {
                for (index = 0; index < PuzzleScreen.boardRows; ++index) {
                  if (this.board.tryMatch(index, this.board.cursorCol)) matchFound = true;
                  if (this.board.tryMatch(index, this.board.targetCol)) matchFound = true;
                }
              }
              else if (PuzzleScreen.screenState == 4)
              {
                for (index = 0; index < PuzzleScreen.boardCols; ++index) {
                  if (this.board.tryMatch(this.board.cursorRow, index)) matchFound = true;
                  if (this.board.tryMatch(this.board.cursorRow, index)) matchFound = true;
                }
              }
              if (!matchFound) {
                // With no match, shiftLine(keyLimit) is called and the five-frame slide is
                // replayed before returning to idle.
                this.board.shiftLine(this.board.keyLimit);
                for (int step = 5; step > 0; --step) {
                  if (PuzzleScreen.screenState == 3) this.board.phase = (this.board.cellHeight * step / 5);
                  if (PuzzleScreen.screenState == 4) this.board.phase = (this.board.cellWidth * step / 5);
                  delay(80);
                  PuzzleScreen.repaintCanvas();
                }
                this.board.phase = this.board.cellHeight;

                PuzzleScreen.screenState = 0;
              } else {
                // Same marker countdown as in state 2.
                this.board.updateScore();
                // stop at the first marked cell found from the bottom right
                search:
                for (int row = PuzzleScreen.boardRows - 1; row >= 0; --row) {
                  for (int col = PuzzleScreen.boardCols - 1; col >= 0; --col) {
                    if (this.board.board[row][col] == this.board.tileMax + 1)
                    {
                      if (this.board.targetCell == -1)
                        this.board.targetCell = this.board.pointsPerMatch;
                      else
                        this.board.targetCell -= 1;
                      break search;
                    }
                    if ((row == 0) && (col == 0)) {
                      this.board.targetCell = 0;
                    }
                  }
                }
                if (PuzzleScreen.screenState != 8)
                  PuzzleScreen.screenState = 5;
              }
              PuzzleScreen.repaintCanvas();
            }
            break;
          case 8:
            PuzzleScreen.repaintCanvas();
            Loader.loadHighScores();
            // Game over: a displayScore above the last bestTimes entry (750) opens name entry
            // (state 9) with its background image; otherwise the thread waits here until gameState
            // goes back to 0.
            if (this.board.displayScore > LevelConfig.bestTimes[(LevelConfig.bestTimes.length - 1)]) {
              PuzzleScreen.screenState = 9;
              this.board.nameBackImage = Loader.loadImage("/ChooseSetting.png");
              delay(1500);
            } else {
              while (this.gameState != 0) {
                delay(100);
              }
            }
          }
        }
      }
    }
  }

  /**
   * One menu pass, keyed on Loader's screen state: 33 loads or ticks the assets, 1 redraws and
   * handles subStates 0 and 3, and 8 loops a pulse animation.
   */
  private void updateMenu()
  {
    if (Loader.getScreenState() == 33) {
      if (!this.assets.ready) {
        this.assets.loadResources();
      }
      else {
        this.assets.tick();
        delay(5);
      }
    }
    if (Loader.getScreenState() == 1) {
      if (Loader.subState == 0) {
        Loader.spareCounter = 0;
      } else if (Loader.subState == 3) {
        Loader.repaintCanvas();
        Loader.subState = 4;
      }
      Loader.repaintCanvas();
    }

    // Pulse: blinkState steps up to 5 and back down to 1, one 130 ms frame per step, then holds at
    // 1 for up to 1.5 s before climbing again. It starts from 0 only on the first cycle.
    while (Loader.getScreenState() == 8)
    {
      if (this.animatingIn == true) {
        if (this.blinkState == 0) { this.blinkState++;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 1) { this.blinkState++;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 2) { this.blinkState++;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 3) { this.blinkState++;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 4) { this.blinkState++;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 5) { this.blinkState--;
          delay(130);
          Loader.repaintCanvas();
          this.animatingIn = false;
        }
      }

      if (this.animatingIn == false) {
        if (this.blinkState == 5) { this.blinkState--;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 4) { this.blinkState--;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 3) { this.blinkState--;
          delay(130);
          Loader.repaintCanvas();
        }
        if (this.blinkState == 2) { this.blinkState--;
          delay(130);
          Loader.repaintCanvas();
          // continue re-checks the screen state before the hold at blinkState 1.
          continue;
        }
        if (this.blinkState == 1) {
          this.blinkState = 1;

          // Ten 150 ms sleeps, cut short as soon as gameState leaves 0.
          for (int i = 10; (i > 0) && (this.gameState == 0); --i)
            delay(150);
          this.animatingIn = true;
          Loader.repaintCanvas();
        }
      }
    }
  }

  /**
   * Sleeps the calling thread; an interrupt is only logged, so the delay may end early.
   */
  public static void delay(int millis)
  {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      System.out.println("thread sleeping exception");
    }
  }
}

/*
 * MIDlet entry point: the constructor wires the shared singletons, shows the canvas, gives the
 * game loop thread its Loader and starts it, then reads high scores. Pause and resume mute or
 * restore music only while gameState is 1, and always pass visibility on to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
  static GameMidlet instance;
  GameCanvas canvas;
  private Display display;
  static PuzzleScreen board;
  static Loader assets;
  static GameThread gameThread;
  static LevelConfig levels;
  static boolean introPending = true;

  public GameMidlet()
  {
    instance = this;
    this.display = Display.getDisplay(this);
    this.canvas = new GameCanvas();
    levels = new LevelConfig();
    assets = new Loader(this);
    this.display.setCurrent(this.canvas);
    gameThread = new GameThread();
    gameThread.assets = assets;
    gameThread.start();
    Loader.loadHighScores();
  }

  protected void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }

  protected void pauseApp()
  {
    if (gameThread.gameState == 1) {
      // -7 is the right soft key code
      if (PuzzleScreen.screenState != 7)
        gameThread.board.keyPressed(-7);
      Layout.music.setVolume(0);
    }
    this.canvas.hideNotify();
  }

  protected void startApp()
  {
    if (gameThread.gameState == 1)
      Layout.music.setVolume(Layout.volume * 100 / Loader.maxVolume);
    this.canvas.showNotify();
  }
}

/*
 * Shared static drawing settings: one medium plain system font, the music player and its volume
 * step, the screen size the layout assumes (176 by 220), and fixed pixel positions and counts for
 * each screen's elements. All fields are plain statics that other classes read and write; the font
 * is created when the class is first initialised.
 */
import javax.microedition.lcdui.Font;

public final class Layout
{
  static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  /**
   * A step count, not a percentage: GameMidlet.startApp turns it into 0-100 by multiplying by 100
   * and dividing by Loader.maxVolume.
   */
  static int volume = 0;
  static MidiPlayer music;
  static int screenWidth = 176;
  static int screenHeight = 220;

  static int eyeY = 98;
  static int itemTopY = 85;
  static int originX = 0;
  static int menuY = 12;
  static int eyeX = 25;
  static int itemSpacing = 6;
  static int selectStep = 17;
  static int aboutVisibleLines = 2;
  static int instructionsVisibleLines = 3;
  static int boardSize = 7;
  static int timeX = 80;
  static int timeY = 3;
  static int buttonX = 220;
  static int buttonY = 280;
  static int scoreTimeX = 25;
  static int counterX = 40;
  static int counterY = 13;
  static int scoreTimeY = 3;
  static int itemX = 123;
  static int itemY = 199;
  static int textTopY = 55;
  static int textHeight = 107;
  static int slotX = 5;
  static int slotY = 193;
  static int countX = 83;
  static int countY = 200;
  static int stageBackRaise = 5;

  static int selectY = 81;
  static int panelY = 80;
  static int barWidth = 110;
  static int lineSpacing = 27;
  static int gridCols = 19;
  static int gridRows = 22;
  static int selectX = 2;
  static int boardY = 24;
  static int nameScoreX = 120;
  static int nameScoreY = 143;
  static int nameX = 120;
  static int nameY = 115;

  static int stageSelectX = 38;
  static int stageSelectY = 63;
  static int stageListY = 62;
  static int timerHeight = 55;

  static int congratX = 122;
  static int congratY = 175;
  static int congratHeight = 132;
}

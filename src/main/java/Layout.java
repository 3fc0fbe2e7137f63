import javax.microedition.lcdui.Font;

public final class Layout
{
  static Font font = Font.getFont(0, 0, 0);
  static int progress = 0;
  static MidiPlayer music;
  static int screenWidth = 176;
  static int screenHeight = 220;

  static int boardLeft = 98;
  static int boardTop = 85;
  static int originX = 0;
  static int cellWidth = 12;
  static int cellHeight = 25;
  static int cellPadding = 6;
  static int iconSize = 17;
  static int marginLeft = 2;
  static int marginTop = 3;
  static int spacing = 7;
  static int selectorX = 80;
  static int selectorY = 3;
  static int buttonX = 220;
  static int buttonY = 280;
  static int buttonSize = 25;
  static int counterX = 40;
  static int counterY = 13;
  static int arrowSize = 3;
  static int titleX = 123;
  static int titleY = 199;
  static int hintX = 55;
  static int hintY = 107;
  static int hintSpacing = 5;
  static int menuX = 193;
  static int menuY = 83;
  static int menuWidth = 200;
  static int menuGap = 5;

  static int panelX = 81;
  static int panelY = 80;
  static int barWidth = 110;
  static int textX = 27;
  static int textY = 19;
  static int lineHeight = 22;
  static int borderWidth = 2;
  static int smallTextY = 24;
  static int helpX = 120;
  static int helpY = 143;
  static int helpWidth = 120;
  static int helpHeight = 115;

  static int timerX = 38;
  static int timerY = 63;
  static int timerWidth = 62;
  static int timerHeight = 55;

  static int congratX = 122;
  static int congratY = 175;
  static int congratHeight = 132;
}

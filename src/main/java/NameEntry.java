/*
 * Multi-tap text entry for up to six characters: repeated presses of one digit key while
 * KeyTimer.pressed is still set cycle that key's letters at the cursor, and another key or a
 * lapsed press first moves the cursor on. clear blanks the pending letter, or steps back over the
 * last kept one.
 */
import javax.microedition.lcdui.Canvas;

final class NameEntry
{
  // the letters a phone gives keys 0 to 9, the digit last
  static char[][] keyLetters = { { ' ', '0' }, { '.', '1' }, { 'A', 'B', 'C', '2' }, { 'D', 'E', 'F', '3' }, { 'G', 'H', 'I', '4' }, { 'J', 'K', 'L', '5' }, { 'M', 'N', 'O', '6' }, { 'P', 'Q', 'R', 'S', '7' }, { 'T', 'U', 'V', '8' }, { 'W', 'X', 'Y', 'Z', '9' } };
  static char[] typed = "      ".toCharArray();
  // letters before the cursor; the one at the cursor is typed[typedLength]
  static int typedLength = 0;
  static boolean typedFull = false;
  private static int lastKey = 0;
  private static int presses = 0;

  static void addDigit(int keyCode)
  {
    char[] letters = keyLetters[keyCode - Canvas.KEY_NUM0];
    if ((keyCode == lastKey) && KeyTimer.pressed) {
      presses++;
    } else {
      if (lastKey != 0)
        typedLength++;
      if (typedLength == typed.length) {
        typedFull = true;
        lastKey = 0;
        return;
      }
      presses = 0;
      lastKey = keyCode;
    }
    // Example: key 7 pressed three times gives presses 2 and 'R'; the fifth press gives '7', and
    // the sixth wraps to 'P'.
    typed[typedLength] = letters[presses % letters.length];
    KeyTimer.lastPress = System.currentTimeMillis();
    KeyTimer.pressed = true;
  }

  static void clear()
  {
    if (lastKey == 0 && typedLength > 0)
      typedLength--;
    typed[typedLength] = ' ';
    typedFull = false;
    lastKey = 0;
  }
}

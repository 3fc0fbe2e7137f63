/*
 * Draws the game and routes its key events through one full-screen canvas, sending paint, press,
 * repeat and release events to GameMidlet.assets when the game thread's gameState is 0 and to
 * GameMidlet.board when it is 1. The constructor stores centering margins and the real canvas size
 * in static fields. The static helpers add those margins to every coordinate, so callers draw in
 * Layout's fixed-size space. showNotify and hideNotify adjust the music volume and the puzzle
 * screen state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    
    // margins around the game area
    private static int marginX, marginY;
    
    /**
     * Real canvas size, filled in by the constructor; both stay 0 until a GameCanvas is built.
     */
    static int screenWidth, screenHeight;
    
    /**
     * Each helper shifts the given position by the margins, so (0,0) is the top-left of the
     * centered Layout area; the margins are 0 until the constructor has run.
     */
    static void fillRectAt(Graphics g, int x, int y, int width, int height) {
        g.fillRect(marginX + x, marginY + y, width, height);
    }
    
    static void drawRectAt(Graphics g, int x, int y, int width, int height) {
        g.drawRect(marginX + x, marginY + y, width, height);
    }
    
    static void setClipAt(Graphics g, int x, int y, int width, int height) {
        g.setClip(marginX + x, marginY + y, width, height);
    }
    
    static void drawImageAt(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, marginX + x, marginY + y, 0);
    }
    
    static void drawStringAt(Graphics g, String string, int x, int y, int anchor) {
        g.drawString(string, marginX + x, marginY + y, anchor);
    }
    
    GameCanvas() {
        super();
        setFullScreenMode(true);
        // Centers the Layout.screenWidth by Layout.screenHeight area: a 240x320 canvas with a
        // 176x208 layout gives margins 32 and 56, and a canvas smaller than the layout gives
        // negative margins.
        marginX = (getWidth() - Layout.screenWidth) / 2;
        marginY = (getHeight() - Layout.screenHeight) / 2;
        screenWidth = getWidth();
        screenHeight = getHeight();
    }
    
    protected final void paint(Graphics g) {
        // Only gameState 0 (assets) and 1 (board) draw; any other value, or a null thread or
        // screen object, leaves the game area undrawn.
        if (GameMidlet.gameThread != null) {

            // Core Screens
            if (GameMidlet.gameThread.gameState == 0) {
                if (GameMidlet.assets != null)
                GameMidlet.assets.renderScreen(g);
            } else if (GameMidlet.gameThread.gameState == 1) {
                if (GameMidlet.board != null) {
                    GameMidlet.board.renderScreen(g);
                }
            } 
        }
        
        // screen is in landscape orientation: cover it with a notice
        if (getHeight() == Layout.screenWidth) {
            // A canvas height equal to the layout width counts as rotated, so the overlay uses the
            // layout sizes swapped: Layout.screenHeight wide and Layout.screenWidth tall.
            g.setClip(0, 0, Layout.screenHeight, Layout.screenWidth);

            g.setColor(0x0);
            g.fillRect(0, 0, Layout.screenHeight, Layout.screenWidth);

            g.setFont(Layout.font);
            g.setColor(0x00FFFFFF);
            String str1 = "This game doesn\u2019t support", str2 = "horizontalscreen mode,please", str3 = "change to vertical screen mode.";

            // The three lines span five font heights, placed two heights apart and centered
            // vertically: with a layout width of 240 and font height 16, the top is (240-80)/2 =
            // 80 and the lines start at 80, 112 and 144.
            g.drawString(str1, (Layout.screenHeight - Layout.font.stringWidth(str1)) / 2, (Layout.screenWidth - (Layout.font.getHeight() * 5)) / 2, 0);
            g.drawString(str2, (Layout.screenHeight - Layout.font.stringWidth(str2)) / 2, ((((Layout.screenWidth - (Layout.font.getHeight() * 5)) / 2) + (Layout.font.getHeight() << 1))), 0);
            g.drawString(str3, (Layout.screenHeight - Layout.font.stringWidth(str3)) / 2, (((((Layout.screenWidth - (Layout.font.getHeight() * 5)) / 2) + (Layout.font.getHeight() << 1)) + (Layout.font.getHeight() << 1))), 0);

            // Asks for another paint while the rotated state lasts, so the notice is redrawn and
            // the height check runs again.
            repaint();
        }
    }
    
    protected final void keyPressed(int keyCode) {
        if (GameMidlet.gameThread != null) {
            if (GameMidlet.gameThread.gameState == 0) {
                if (GameMidlet.assets != null) {
                    GameMidlet.assets.keyPressed(keyCode);
                }
            } else if (GameMidlet.gameThread.gameState == 1) {
                if (GameMidlet.board != null) {
                    GameMidlet.board.keyPressed(keyCode);
                } 
            }
        }
    }
    
    protected final void keyRepeated(int keyCode) {
        if (GameMidlet.gameThread != null) {
            if (GameMidlet.gameThread.gameState == 0) {
                if (GameMidlet.assets != null) {
                    GameMidlet.assets.handleRepeat(keyCode);
                }
            } else if (GameMidlet.gameThread.gameState == 1) {
                if (GameMidlet.board != null) {
                    GameMidlet.board.handleRepeat(keyCode);
                }  
            }
        }
    }
    
    protected final void keyReleased(int keyCode) {
        if (GameMidlet.gameThread != null) {
            if (GameMidlet.gameThread.gameState == 0) {
                GameMidlet.assets.update();
            } else if (GameMidlet.gameThread.gameState == 1) {
                GameMidlet.board.update();
            }
        }
    }
    
    protected final void showNotify() {
        if(Layout.music != null) {
            // Scales Layout.volume to a percentage of Loader.maxVolume: volume 3 with maximum 5
            // gives 60, with integer division truncating.
            Layout.music.setVolume(Layout.volume * 100 / Loader.maxVolume);
        }
        // Outside gameState 0, showing the canvas again sets PuzzleScreen.screenState to 7 unless
        // it is already 10.
        if ( (GameMidlet.gameThread != null) 
              &&
              ( (GameMidlet.gameThread.gameState != 0)
                && (PuzzleScreen.screenState != 10)
              )
           ) {
            PuzzleScreen.screenState = 7;
        }
    }
    
    protected final void hideNotify() {
        // Taken together, the two checks mute the music for every gameState value, since no value
        // equals both 0 and 1.
        if (GameMidlet.gameThread.gameState != 0) {
            Layout.music.setVolume(0);
        }
        if (GameMidlet.gameThread.gameState != 1) {
            Layout.music.setVolume(0);
        }
    }

}

/*
 * Runs the front end of a MIDP game: two fading logos, a sound prompt, a sliding loading bar, the
 * main menu and its sub-screens (high scores, settings, volume, text pages, exit). The static
 * screenState picks both what renderScreen paints and how keyPressed and handleRepeat react, so a
 * key handler changes the state and the next repaint shows the new screen. runIntro moves through
 * states 21, 22 and 13. Accepting or declining sound moves to 33, where tick slides the bar and
 * then switches to the main menu, state 8. Best times and the saved board are kept in two record
 * stores. Images come from byte-reversed resources read by loadImage.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Every screen is drawn from sprite sheets: the code clips to one band of an image and draws the
 * whole image shifted so that band lands in the clip. renderScreen and keyPressed must agree on
 * the same numeric state codes.
 */
public final class Loader {

	// MIDlet, Menü, Müzik
	private GameMidlet midlet; // Ana MIDlet sınıfı
    /**
     * Only states 21 and 22 use these images, and runIntro sets them to null once the intro ends.
     */
    private Image logo1Image, logo2Image; // Logo görselleri

    private Image loadingImage; // "Yükleniyor" animasyonu için görsel
    private Image loadStrImage; // "Yükleme" yazısı
    private Image menuTitleImage; // Menü başlığı
    /**
     * Sheets with two columns and several bands; for the selected row the right column is drawn.
     * Starting a game sets them all to null, and loadResources loads them again.
     */
    private Image menuStrImage, menuSettingImage, mainMenuImage, menuStrSelectImage; // Menü arka plan ve seçenek
                                                                                        // imajları
    private Image leftSoftImage, backImage; // Sağ ve sol yumuşak tuş imajları
    private Image eyeImage; // Göz imajı
    private Image imageStrImage, volumeImage, exitImage, soundImage; // Genel arayüz imajları


    // Yerleşim
	static final Font font = Layout.font;
	
	/**
	 * Static copies are taken from Layout when the class loads, so later changes to Layout's
	 * fields are not seen here.
	 */
	private static int screenWidth = Layout.screenWidth; // Ekran genişliği
    private static int screenHeight = Layout.screenHeight; // Ekran yüksekliği
	
    static final int menuY = Layout.menuY; // Menü başlığının Y konumu
	
	// Göz imajı için X ve Y konumu
	private static int eyeX = Layout.eyeX;
	private static int eyeY = Layout.eyeY;
	
	// Menü seçenek imajı için başlangıç Y noktası
	private static int itemTopY = Layout.itemTopY;
	
	// Menü imajının X ofsetleri
	private static int itemOffsetX = 0;
	
	// Seçim için X ve Y konumları
    private static int selectX = Layout.selectX;
    private static int selectY = Layout.selectY;
	// Skor listesi genişliği
	static final int barWidth = Layout.barWidth;
	// Satır yüksekliği (menü satırları arası)
	static final int lineSpacing = Layout.lineSpacing;

	/**
	 * These fields are set before fadeGrid because field initialisers run in order, so the grid
	 * gets its real size.
	 */
	private int gridCols = Layout.gridCols; // Fade ızgarası sütun sayısı
	private int gridRows = Layout.gridRows; // Fade ızgarası satır sayısı
	
	private static int textTopY = Layout.textTopY; // Metin başlangıç Y konumu
	
	/**
	 * Text is wrapped to the same width as the score bar.
	 */
	private static int textWidth = barWidth; // Metin genişliği
    private static int textHeight = Layout.textHeight; // Metin yüksekliği
    private static String aboutText = GameText.aboutText; // Hakkında metni
    private static String instructionsText = GameText.helpText; // Talimatlar metni
    private static int aboutVisibleLines = Layout.aboutVisibleLines; // Görünür Hakkında satır sayısı
    private static int instructionsVisibleLines = Layout.instructionsVisibleLines; // Görünür Talimatlar satır sayısı
	
	// Ekran durumu ve menü indexleri
    private static int screenState; // Geçerli ekran durumu (33 => yükleme ekranı)
    /**
     * The key handlers keep this in 0..5. Selecting an entry copies it straight into screenState,
     * so entries 3, 4 and 5 open states 3, 4 and 5 directly.
     */
    private int menuIndex; // Menüde seçilen index
    private int optionIndex; // 9 veya 10, ayar ekranındaki seçenekler
    /**
     * Left and right keys in state 10 move this through 0..3, wrapping from 3 to 0 and from 0 to
     * 3.
     */
    private static int pageIndex; // Bilgi sayfası indexi

    // Müzik ses seviyesi
	static int maxVolume = 5; // Maksimum ses seviyesi (Layout.volume max)
	
    // Yükleme animasyonu için offset
    private int slideOffset = 0;

    // yazı sayfaları için satır sayısı 
	static int lineCount = 0; 
	
	// Uzun metinleri satırlara ayırmak için
	private static Vector aboutLines = null;  // Hakkında sayfasına ait satırlar
    private static Vector instructionsLines = null; // Talimatlar sayfasına ait satırlar
    /**
     * Text pages move up by this many pixels. One key step is the font height plus 2, the same
     * line pitch drawTextPage uses, so each press scrolls one line.
     */
    static int scrollOffset = 0; // Scroll pozisyonu (metin okurken)
	
	/**
	 * Created on the first save or load and reused. Record 1+2i holds the best time of level i,
	 * and record 2+2i holds that level's name.
	 */
	private static RecordStorage mainStore;    // Genel RMS kaydı (yüksek skorlar için)
    /**
     * Record layout: 1 is the saved-game flag, 2 is shuffled, 3 to 8 are cursorRow, cursorCol,
     * pieceCount, bestTime, bestScore and moves, and board cells are addressed from index 9
     * upward.
     */
    private static RecordStorage gameStore; // Oyun RMS kaydı (oyun durumu için)

    /**
     * Set to true at the end of loadResources, and set back to false when tick leaves the loading
     * screen.
     */
    boolean ready = false; // Yükleme hazır mı?
	/**
	 * renderScreen sets this when the moving bar reaches its end, and tick reads it. The switch to
	 * the menu therefore happens on the first tick after the paint that detected the end.
	 */
	private boolean slideDone = false; // Kaydırma animasyonu tamamlandı mı?
    /**
     * Holds one random threshold per cell. A cell is painted over whenever its threshold is at
     * most fadeLevel.
     */
    private int[][] fadeGrid = new int[ gridRows][gridCols]; // Fade animasyonu için rastgele değerler matrisi
	/**
	 * States 21 and 22 read this while runIntro moves it down to reveal a logo and up to hide it.
	 */
	private int fadeLevel = 0; // Fade animasyonu seviyesi

    // ---- Sub-state değişkenleri ----
    static int subState = 0; // Menü içindeki alt durum
    static int spareCounter = 0;

    // ---- Leaderboard isim girişi için değişkenler ----
    private String nameBuffer = ""; // İsim olarak girilen harfleri geçici tutar
    private int nameLength = 0; // Girilen harf uzunluğu
    /**
     * Counts quick presses of the same digit key. Letter number (pressCount-1), modulo the number
     * of letters on that key, is the one shown.
     */
    private int pressCount = 0; // Kaçıncı basışta harfin hangi harfine gideceğini belirler
    private long lastKeyTime = 0; // Son tuşa basılma zamanı (ms cinsinden, long)
    /**
     * 999 matches no key code, so the first digit press always starts a new letter.
     */
    private int lastKey = 999; // Önceki tuşun Keycode değeri (başlangıçta geçersiz bir değer)

    /**
     * Only the intro, sound prompt and loading images are loaded here; the menu images come from
     * loadResources. runIntro later replaces state 33 with 21.
     */
    public Loader(GameMidlet midlet) {
        logo1Image = loadImage("/logo1.png"); // Logo resmini yükle
        logo2Image = loadImage("/logo2.png"); // Logo resmini yükle
        soundImage = loadImage("/Sound.png"); // Sound imajını yükle

        menuIndex = 0; // Menüde başlangıç seçeneği: "Start"
        optionIndex = 9; // Başlangıç seçeneği: 9
        pageIndex = 0; // İlk bilgi sayfası

        this.midlet = midlet; // MIDlet referansını kaydet
        loadingImage = loadImage("/loading.png"); // Yükleme animasyonu imajını yükle
        loadStrImage = loadImage("/LoadStr.png"); // "Yükleniyor" yazısını yükle
        screenState = 33; // Başlangıç durumu: yükleme ekranı
    }

	
	
	// Ekranı boyar
	protected final void renderScreen(Graphics g) {
		// The black fill uses GameCanvas's dimensions, while the layout below uses the copies
		// taken from Layout.
		g.setColor(0x000000); // Siyah renk
		g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight); 
        g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight); // Arka planı siyahla doldur
		
		g.setFont(font); // Font ayarla
		g.setColor(0xffffff); // Yazı rengi beyaz
		
		// Ekran moduna göre farklı cliplenir
		
		if(!(screenState==21 || screenState==22 || screenState==33 || screenState==13)) {
	      // Every state except the logos, the sound prompt and the loading screen gets a
	      // background and a title band first; the state's own content is drawn in the second
	      // switch.
	      GameCanvas.setClipAt(g,0,0,screenWidth,screenHeight);
		
		// Arkaplan resimlerini çiz
	    switch (screenState) {
		// Only the settings background is drawn for states 1 and 9; their content comes later.
		case 1: // skor listesi
		    GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
		    // Everything else is drawn on this menu image
		    break;
		case 3:
		case 2: // setting
		case 4:
		case 5: // exit
		case 10:
		    // The back image is centred: on a 240-pixel-wide screen a 100-pixel-wide image starts
		    // at x = (240 - 100) / 2 = 70.
		    GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
			GameCanvas.drawImageAt(g, backImage, (Layout.screenWidth - backImage.getWidth()) / 2,
        	     (Layout.screenHeight - backImage.getHeight()) / 2, 0);
		    break;

		case 8:
		    GameCanvas.drawImageAt(g, mainMenuImage, 0, 0, 0);
		    break;
		case 9: //sound
		    GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
		    // Everything else is drawn on this menu image
		    break;
		}

			// Menü başlığı: imaj 7 parçalı, ekran durumuna göre ilgili parça çizilir
			if (menuTitleImage != null) {
				// The title sheet is seven equal bands stacked down. Drawing it k band heights
				// above menuY inside a clip one band high shows band k: state 1 shows band 0, 4
				// shows 1, 3 shows 2, 9 shows 3 and 5 shows 4.
				int titleHeight = menuTitleImage.getHeight() / 7;
				int titleX = (screenWidth - menuTitleImage.getWidth()) / 2;
				GameCanvas.setClipAt(g, titleX, menuY, menuTitleImage.getWidth(), titleHeight);
				switch (screenState) {
				case 1:
					GameCanvas.drawImageAt(g, menuTitleImage, titleX, menuY - titleHeight * 0, 0);
					break;
				case 3:
					GameCanvas.drawImageAt(g, menuTitleImage, titleX, menuY - titleHeight * 2, 0);
					break;
				case 4:
					GameCanvas.drawImageAt(g, menuTitleImage, titleX, menuY - titleHeight * 1, 0);
					break;
				case 5:
					GameCanvas.drawImageAt(g, menuTitleImage, titleX, menuY - titleHeight * 4, 0);
					break;
				case 9:
					GameCanvas.drawImageAt(g, menuTitleImage, titleX, menuY - titleHeight * 3, 0);
					break;
				}
			}
		}

		// Loading screen: the label is drawn centred at mid-height, and two copies of loadingImage
		// are drawn inside separate clips over it.
		if (screenState == 33) { //starting
			// This image can be null here because starting a game clears it, so it is reloaded on
			// demand.
			if (menuSettingImage == null)
				menuSettingImage = loadImage("/MenuSetting.png");
		    GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
			GameCanvas.drawImageAt(g, loadStrImage, (screenWidth - loadStrImage.getWidth()) / 2, screenHeight / 2,
		            0);
		    // The first clip covers only the leftmost 1/35 of the label's width, so the start of
		    // the bar always shows.
		    GameCanvas.setClipAt(g, (screenWidth - loadStrImage.getWidth()) / 2, screenHeight / 2,
		            loadStrImage.getWidth() / 35, loadStrImage.getHeight());
		    GameCanvas.drawImageAt(g, loadingImage, (screenWidth - loadStrImage.getWidth()) / 2, screenHeight / 2, 0);
		    // The second clip covers the rest of the label. The copy inside it starts one label
		    // width minus width/25 to the left and moves right by slideOffset.
		    GameCanvas.setClipAt(g, (screenWidth - loadStrImage.getWidth()) / 2 + loadStrImage.getWidth() / 35,
		            screenHeight / 2, loadStrImage.getWidth() - loadStrImage.getWidth() / 35, loadStrImage.getHeight());
		    GameCanvas.drawImageAt(g, loadingImage,
		            (screenWidth - loadStrImage.getWidth()) / 2 - loadStrImage.getWidth() + loadStrImage.getWidth() / 25
		                    + slideOffset,
		            screenHeight / 2, 0);
			// The slide is done when the moving copy's x reaches the label's left x, that is when
			// slideOffset >= w - w/25. For w = 350 that is 336, or 28 ticks of 12 pixels.
			if ((screenWidth - loadStrImage.getWidth()) / 2 - loadStrImage.getWidth() + loadStrImage.getWidth() / 25
			+ slideOffset >=(screenWidth - loadStrImage.getWidth()) / 2)
				slideDone = true;
		}

		// The full-screen clip is restored before state content is drawn.
		GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);

		switch (screenState) {

		case 9:
			// Each volume cell is half the sheet wide: the left half is a filled cell and the
			// right half an empty one.
			int volumeWidth = volumeImage.getWidth() / 2;
            int count = Layout.volume;
			int volumeHeight = volumeImage.getHeight();
				// This centres a row five half-widths wide. With a 40-pixel sheet and a 240-pixel
				// screen, x = (240 - 100) / 2 = 70.
				int volumeX = (screenWidth - (volumeImage.getWidth() / 2 + volumeWidth +volumeWidth+volumeWidth+volumeWidth)) / 2;
				int volumeY = (screenHeight - volumeImage.getHeight()) / 2;
				// The first Layout.volume cells show the left half of the sheet.
				for (int a = 0; a < count; a++) {
					GameCanvas.setClipAt(g, volumeX, volumeY,
						volumeWidth, volumeHeight);
				GameCanvas.drawImageAt(g, volumeImage, volumeX,
						volumeY, 0);
				volumeX = volumeX + volumeWidth;
				}
				// The cells left up to maxVolume draw the sheet one cell to the left, so the right
				// half shows. At volume 3 there are three left-half cells, then two right-half
				// cells.
				for (int a = count; a < maxVolume; a++) {
					GameCanvas.setClipAt(g, volumeX, volumeY,
							volumeWidth, volumeHeight);
					GameCanvas.drawImageAt(g, volumeImage,
							volumeX - volumeWidth, volumeY, 0);
					volumeX = volumeX + volumeWidth;
				}
			break;
		case 8:
			int menuSelectWidth = menuStrSelectImage.getWidth();
			int menuSelectHeight = menuStrSelectImage.getHeight();
            // The selection marker moves down by Layout.selectStep for each menu index.
            GameCanvas.setClipAt(g, (screenWidth / 2 + selectX), selectY + Layout.selectStep * (menuIndex), menuSelectWidth,
					menuSelectHeight);
			GameCanvas.drawImageAt(g, menuStrSelectImage, screenWidth / 2 + selectX, selectY + Layout.selectStep * (menuIndex), 0);
			int mWidth = menuStrImage.getWidth() / 2;
			int mHeight = menuStrImage.getHeight() / 6;
			int startX = itemOffsetX;
			int startY = itemTopY;
	            int spacingY =  Layout.itemSpacing;
				// The eye sheet has five bands. The clip sits one band above eyeY, so drawing at
				// eyeY - eyeHeight*blinkState shows band blinkState-1: blinkState 1 shows band 0,
				// and 3 shows band 2.
				int eyeHeight=eyeImage.getHeight()/(5);
	            GameCanvas.setClipAt(g, eyeX, eyeY-eyeHeight, eyeImage.getWidth(),
	            		eyeHeight);
				g.setColor(0xff0000);
	            GameCanvas.drawImageAt(g, eyeImage, eyeX, eyeY-eyeHeight*GameMidlet.gameThread.blinkState, 0);
			// Menü seçeneklerini sırayla çiz
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY, 0);

			// Row k's top moves down by mHeight+spacingY while the sheet is drawn k band heights
			// higher. Row k therefore shows band k of the left half, at itemTopY +
			// k*(mHeight+spacingY).
			startY += (mHeight + spacingY);
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY - mHeight, 0);

			startY += (mHeight + spacingY);
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY -  (2* mHeight), 0);

			startY += (mHeight + spacingY);
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY - (3 * mHeight), 0);

			startY += (mHeight + spacingY);
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY - (4 * mHeight), 0);

			startY += (mHeight + spacingY);
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY - (5 * mHeight), 0);

			startY += (mHeight + spacingY);
			GameCanvas.setClipAt(g, screenWidth / 2 + startX, startY, mWidth, mHeight);
			GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startX, startY - (6 * mHeight), 0);

			// The selected row uses the same geometry, but the sheet is drawn one half-width
			// further left, so the right half shows in the same clip.
			int width = menuStrImage.getWidth() / 2;
			int height = menuStrImage.getHeight()/6;
			int startx = itemOffsetX;
			int starty = itemTopY;
			spacingY =  Layout.itemSpacing;
			// Seçili satırı vurgulu haliyle çiz
			if (menuIndex == 0) {
				// For example, menuIndex 2 clips at itemTopY + 2*(height+spacingY) and shifts the
				// sheet up by 2*height, which shows band 2 of the right half.
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty
						 + (height + spacingY) * menuIndex, 0);
			} else if (menuIndex == 1) {
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty - height
						+ (height + spacingY) * menuIndex, 0);
			} else if (menuIndex == 2) {
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty - ( 2 * height)
						+ (height + spacingY) * menuIndex, 0);
			} else if (menuIndex == 3)
			{
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty - (3 * height)
						+ (height + spacingY) * menuIndex, 0);
			} else if (menuIndex == 4)
			{
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty - (4 * height)
						+ (height + spacingY) * menuIndex, 0);
			} else if (menuIndex == 5)
			{
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty - (5 * height)
						+ (height + spacingY) * menuIndex, 0);
			} else if (menuIndex == 6)
			{
				GameCanvas.setClipAt(g, screenWidth / 2 + startx, starty + (height + spacingY) * menuIndex, width, height);
				GameCanvas.drawImageAt(g, menuStrImage, screenWidth / 2 + startx - width, starty - (6 * height)
						+ (height + spacingY) * menuIndex, 0);
			}
			
			break;
		case 1:
			if(subState==0){
			// Score rows start one sixth of the title height below menuY, plus one line. Every
			// level takes one line even when it has no time, so each level keeps a fixed row.
			int y = menuY + menuTitleImage.getHeight() / 6;
			y += lineSpacing ;
			int x = (screenWidth - barWidth ) / 2 -20;
			g.setColor(0xffffff);
			g.setColor(0x000000);
			int a;
			for (a = 0; a < LevelConfig.bestTimes.length; a++) {
				// Levels whose best time is zero leave their row blank.
				if (LevelConfig.bestTimes[a] != 0) {
					drawOutlinedText((a + 1) + "." + LevelConfig.levelNames[a], x, y, 0x000,g);
					// The digits of a time are written from right to left. For 754: 754%10 = 4 at
					// +75, 75%6 = 3 at +65, a colon at +55, 12%10 = 2 at +45 and 1%6 = 1 at +35,
					// which reads "12 : 34".
					drawOutlinedText(LevelConfig.bestTimes[a] % 10 + "", (screenWidth / 2) + 75, y, 0x000,g);
					drawOutlinedText(LevelConfig.bestTimes[a] / 10 % 6 + "", (screenWidth / 2) + 65 , y, 0x000,g);
					drawOutlinedText(" : ", (screenWidth / 2) + 55, y, 0x000,g);
					drawOutlinedText(LevelConfig.bestTimes[a] / 10 / 6 % 10 + "", (screenWidth / 2)+ 45 , y, 0x000,g);
					drawOutlinedText(LevelConfig.bestTimes[a] / 100 / 6 % 6 + "", (screenWidth / 2)+ 35, y, 0x000,g);
				}
				y += lineSpacing;

			}
			}
			break;
		case 2:

			int optionWidth = imageStrImage.getWidth() / 2;
			int optionHeight = imageStrImage.getHeight() / 5;
			// The option sheet is two halves across and five bands down. The two rows sit at
			// optionY, showing band 3, and two bands lower, showing band 4, centred around
			// mid-screen.
			int optionY = screenHeight / 2 - 2 * optionHeight;
            // For optionIndex 9 the first row is drawn from the right half; for 10 the second row
            // is, matching the highlight used in the main menu.
            if (optionIndex == 9) {
                GameCanvas.setClipAt(g, (screenWidth - optionWidth) / 2, optionY, optionWidth, optionHeight);
				GameCanvas.drawImageAt(g, imageStrImage, (screenWidth - optionWidth) / 2 - optionWidth,
						optionY - 3 * optionHeight, 0);
                GameCanvas.setClipAt(g, (screenWidth - optionWidth) / 2, optionY + 2 * optionHeight, optionWidth,
                        optionHeight);
				GameCanvas.drawImageAt(g, imageStrImage, (screenWidth - optionWidth) / 2,
						optionY + 2 * optionHeight - 4 * optionHeight, 0);
            } else if (optionIndex == 10) {

                GameCanvas.setClipAt(g, (screenWidth - optionWidth) / 2, optionY, optionWidth, optionHeight);
				GameCanvas.drawImageAt(g, imageStrImage, (screenWidth - optionWidth) / 2, optionY - 3 * optionHeight, 0);
                GameCanvas.setClipAt(g, (screenWidth - optionWidth) / 2, optionY + 2 * optionHeight, optionWidth,
                        optionHeight);
				GameCanvas.drawImageAt(g, imageStrImage, (screenWidth - optionWidth) / 2 - optionWidth,
						optionY + 2 * optionHeight - 4 * optionHeight, 0);
			}

			break;

		case 10:
		case 4:
			GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
			// States 3, 4 and 10 all go through drawTextPage, which picks its text from
			// screenState and the game state.
			drawTextPage(g, font); 
			break;
		case 3:
			GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
			drawTextPage(g, font); 
			break;
		case 5: //exit
			GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
			// The exit dialog is centred on both axes.
			GameCanvas.drawImageAt(g, exitImage, (screenWidth - exitImage.getWidth()) / 2,
			(screenHeight - exitImage.getHeight()) / 2, 0);
			break;
		case 21:
			// Logo screen: white background and centred logo. Each grid cell whose threshold is at
			// most fadeLevel is then filled in the current colour, which is still white, hiding
			// that part of the logo.
			g.setColor(255,255,255);
			GameCanvas.fillRectAt(g,0,0,screenWidth,screenHeight);
			GameCanvas.drawImageAt(g, logo1Image,
					(screenWidth - logo1Image.getWidth()) / 2,
					(screenHeight - logo1Image.getHeight()) / 2, 0);
			for (int x = gridCols -1; x >= 0 ; x--) {
				for (int y = gridRows -1; y >= 0 ; y--) {
					if (fadeGrid[y][x] <= fadeLevel) {
						// Cell x is logoX + x*w/gridCols. The size gets +1 so integer division
						// leaves no gaps: w = 100 with 3 columns gives cells 34 wide at 0, 33 and
						// 66, and the last one reaches 100.
						GameCanvas.fillRectAt(g,(screenWidth - logo1Image.getWidth()) / 2 + x * logo1Image.getWidth() /gridCols ,
								(screenHeight - logo1Image.getHeight()) / 2 + y * logo1Image.getHeight() /gridRows ,
								logo1Image.getWidth() / gridCols+1,logo1Image.getHeight() / gridRows+1);
					}
				}
			}
			break;
		case 22:
			g.setColor(255,255,255);
			GameCanvas.fillRectAt(g,0,0,screenWidth,screenHeight);
			GameCanvas.drawImageAt(g, logo2Image,
					(screenWidth - logo2Image.getWidth()) / 2,
					(screenHeight - logo2Image.getHeight()) / 2, 0);
			for (int x = gridCols -1; x >= 0 ; x--) {
				for (int y = gridRows -1; y >= 0 ; y--) {
					if (fadeGrid[y][x] <= fadeLevel) {
						GameCanvas.fillRectAt(g, (screenWidth - logo2Image.getWidth()) / 2 + x * logo2Image.getWidth() /gridCols,
								(screenHeight - logo2Image.getHeight()) / 2 + y * logo2Image.getHeight() /gridRows,
								logo2Image.getWidth() / gridCols+1,logo2Image.getHeight() / gridRows+1);
					}
				}
			}
			break;
		case 13: //sound
			// Sound prompt: the settings background is loaded here if needed, and soundImage is
			// centred over it.
			if(menuSettingImage==null)
				menuSettingImage = loadImage("/MenuSetting.png");
			int soundX = soundImage.getWidth();
			int soundY = soundImage.getHeight();
			int soundXPos = (screenWidth - soundX)/2;
			int soundYPos = (screenHeight - soundY)/2;
			GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
			GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
			GameCanvas.setClipAt(g, soundXPos, soundYPos, soundX, soundY);
			GameCanvas.drawImageAt(g, soundImage,soundXPos, soundYPos, 0);
				// The game store is opened in the paint path, so this load runs on every repaint
				// while state 13 is shown.
				if(gameStore==null)
					gameStore = new RecordStorage("GameData");
				  gameStore.store = gameStore.openStore();
				  if(gameStore.hasRecords()){
					// Record 1 being true means a board was saved. Its fields are copied into
					// BoardState and hasSavedGame is set.
					if(gameStore.readBoolean(1)){
						repaintCanvas();
						
					    GameMidlet.levels.hasSavedGame=true;
						BoardState.shuffled=gameStore.readBoolean(2);				
						BoardState.cursorRow=gameStore.readInt(3);				
						BoardState.cursorCol=gameStore.readInt(4);				
						BoardState.pieceCount=gameStore.readInt(5);				
						BoardState.bestTime=gameStore.readInt(6);				
						BoardState.bestScore=gameStore.readInt(7);				
						BoardState.moves=gameStore.readInt(8);
						for (int row=PuzzleScreen.boardRows-1; row>=0; row--) {
								for (int col=PuzzleScreen.boardCols-1; col>=0; col--) {
									repaintCanvas();
									// Cell (row, col) is read from index 8 + boardRows - row, slot
									// boardCols-1-col. With 4 rows, row 3 maps to 9 and row 0 to
									// 12.
									BoardState.grid[row][col]=gameStore.readIntAt(8 + PuzzleScreen.boardRows - row, PuzzleScreen.boardCols - 1 - col);				
								}
							}

					}
				}
				else{
					// Boş kayıtları oluştur
					gameStore.addBoolean(false);
					// An empty store gets its layout here: two booleans, seven ints from the loop
					// i = 9..3, then one int per board cell.
					gameStore.addBoolean(false);
					for (int i=9; i>=3; i--) {
						gameStore.addInt(0);
					}
					for (int row=PuzzleScreen.boardRows-1; row>=0; row--) {
						for (int col=PuzzleScreen.boardCols-1; col>=0; col--) {
							gameStore.addInt(0);
						}
					}
				}
			break;
		}

		// Yükleme ve logo ekranları dışında soft tuş imajlarını çiz
		if(!(screenState==21 || screenState==22 || screenState==33 || screenState==13) && leftSoftImage!=null)
		{
		// The soft-key sheet has three bands. The right slot clips to the bottom band area and
		// draws the sheet two bands up, which shows band 1. In high-score subState 2 it draws one
		// band up instead, which shows band 0.
		int leftSoftHeight = leftSoftImage.getHeight() / 3;
		int leftSoftWidth = leftSoftImage.getWidth();
		GameCanvas.setClipAt(g, screenWidth -  leftSoftWidth, screenHeight -  leftSoftHeight,
				leftSoftWidth, leftSoftHeight);
		switch (screenState) {

		case 8:
			break;
		case 2:
		case 9:
		case 10:
		case 5: //exit
		case 3:
		case 4:
			GameCanvas.drawImageAt(g, leftSoftImage, screenWidth -  leftSoftWidth,
					screenHeight -  leftSoftHeight * 2, 0);
            break;
		case 1:
			if (subState == 0 || subState == 1) {
				GameCanvas.drawImageAt(g, leftSoftImage, screenWidth -  leftSoftWidth,
						screenHeight -  leftSoftHeight * 2, 0);
	        }
			else if (subState == 2) {
				GameCanvas.drawImageAt(g, leftSoftImage, screenWidth - leftSoftWidth,
						screenHeight -  leftSoftHeight, 0);
			}
			break;
		}

        // The bottom-left slot draws the sheet one band up, which shows band 0. This happens only
        // on the exit screen and in high-score subStates 1, 2 and 4.
        GameCanvas.setClipAt(g, 0, screenHeight - leftSoftHeight, leftSoftImage.getWidth(), leftSoftHeight);
		switch (screenState) {
		case 0:
		case 2:
		case 8: //main menu
		case 9:
		case 10:
			break;
		case 1:
			if (subState == 1 || subState == 2 || subState == 4)
				GameCanvas.drawImageAt(g, leftSoftImage, 0, screenHeight - leftSoftHeight, 0);
			break;
		case 5: //exit
			GameCanvas.drawImageAt(g, leftSoftImage, 0, screenHeight - leftSoftHeight, 0);
			break;

		}
		}
	}

	// Ekran gösterildiğinde yeniden çizilir
	protected final void update() {
		// Repainting is all that is needed here; renderScreen rebuilds everything from the current
		// fields.
		repaintCanvas(); 
	}

	// TUŞA BASINCA
	protected final void keyPressed(int btnClickedKey) {

		// In the main menu, codes -1 and -2 share cases with KEY_NUM2 and KEY_NUM8, so they move
		// up and down.
		if(screenState==8){ //main menu
            switch (btnClickedKey) {

			// Seçim kaydırma
			case -2:
			// Moving down from 0 to 4 adds one, and 5 wraps to 0.
			case Canvas.KEY_NUM8: {
				switch (menuIndex) {
				case 0:
					menuIndex = 1;
					break;
				case 5:
                    menuIndex = 0; // Başa dön
					break;
				case 10:
					menuIndex = 1;
					break;
				default:
					menuIndex++; // Menüde bir satır aşağı in
					break;
				}
			}
			break;

			case -1:
			// Moving up from 0 wraps to 5.
			case Canvas.KEY_NUM2: {
				switch (menuIndex) {
				case 0:
					menuIndex = 5;
					break;
				case 10:
					break;
				default:
					menuIndex--; // Menüde bir satır yukarı çık
					break;
				}
			}
			break;

			// ---- Seçim tuşları ----
			case -5:
			case -6:
			case Canvas.KEY_NUM5: {
				// The state is set to the index first, so entries with no case of their own (3, 4
				// and 5) open that screen directly.
				screenState = menuIndex;
				switch (menuIndex) {
				case 0: //START
				case 10:
				{
                    // The loading screen is requested with slideOffset 0 before the board is
                    // built; the state then goes back to menuIndex, and the puzzle screen takes
                    // over state 33.
                    screenState = 33; //yükleme ekranı
					slideOffset = 0;
					repaintCanvas();
					screenState=menuIndex;
					PuzzleScreen.screenState=33;

					GameMidlet.gameThread.gameState=1;
					if(screenState==0)
					GameMidlet.board= new PuzzleScreen(false); 
					GameMidlet.levels.reset();
					GameMidlet.gameThread.board=GameMidlet.board;
					GameMidlet.assets=null;

					// All menu images are dropped while a game runs; loadResources loads every one
					// of them again except soundImage.
					eyeImage=null;
					menuStrImage=null;
					menuTitleImage=null;
					imageStrImage=null;
					volumeImage=null;
					leftSoftImage=null;
					mainMenuImage=null;
					menuSettingImage=null;
					exitImage=null;
					menuStrSelectImage=null;
					backImage=null;
					soundImage=null;
					repaintCanvas();
				}
				break;
				case 1: //HIGH SCORES
					// High scores are read into LevelConfig, and state 1, set above, shows them.
					loadHighScores();
					break;
				case 2: //SETTINGS
					// The settings entry opens the volume screen, state 9.
					screenState=9;
					break;
				}
			}
            }
		}
		else if(screenState==2){ //settings

	    		// In settings, up and down switch optionIndex between 9 and 10, select opens the
	    		// state with that number, and -7 returns to the menu.
	    		switch(btnClickedKey){
	    		case -7:
	    			screenState=8;
			break;
                case -2:
                case Canvas.KEY_NUM8:
                    if (optionIndex == 9) {
                        optionIndex = 10;
                    }
                    break;
            case -1:
            case Canvas.KEY_NUM2:
                    if (optionIndex == 10) {
                        optionIndex = 9;
                    }
            break;
		case -5:
		case -6:
		case Canvas.KEY_NUM5:{
			screenState=optionIndex;
		}
		break;
	    		}
	    		}

	    	else if(screenState==10){
	    		// Leaving or changing a page resets scrollOffset and lineCount, so the clamp in
	    		// drawTextPage starts from the new text.
	    		switch(btnClickedKey){
	    		case -7:
	    			screenState=2;
		    	scrollOffset=0;
			lineCount=0;
			break;
                case -1:
                case Canvas.KEY_NUM2:
                    scrollOffset -= (font.getHeight() + 2);
                    break;

                case -2:
                case Canvas.KEY_NUM8:
                    scrollOffset += (font.getHeight() + 2);
                    break;
                case -3:
                case Canvas.KEY_NUM4:
	    		if(pageIndex==0){pageIndex=3;
			}else
					pageIndex--;
			scrollOffset=0;
			lineCount=0;
		break;
                case -4:
                case Canvas.KEY_NUM6:
	    		if(pageIndex==3){pageIndex=0;
				}else
						pageIndex++;
				scrollOffset=0;
				lineCount=0;
			break;
		}
	    		}
	    	else if(screenState==9){
	    		switch(btnClickedKey){
	    			case -7:
	    				screenState=8;
	    				break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Volume stays within 0..maxVolume.
                        if (Layout.volume != maxVolume)
                            Layout.volume++;
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (Layout.volume != 0)
                            Layout.volume--;
				break;
	    		}
                // The volume is applied after any key on this screen as a percentage: volume 3
                // gives 3*100/5 = 60.
                Layout.music.setVolume((Layout.volume * 100) / maxVolume);
	    	}

	    	else  if (screenState == 1) {
	    		// High-score sub-states: -6 moves 1 to 2, 2 to 3 and 4 to 0, and -7 returns 0 to
	    		// the menu.
	    		switch (subState) {
			case 0:
				switch (btnClickedKey) {
				case -7:
                        screenState = 8;
					break;
				}
				break;
                    case 4:
                        if (btnClickedKey == -6) {
                            subState = 0;
                        }
                        break;
                    case 1:
                        switch (btnClickedKey) {
                            case -6:
                                subState++;
                                break;

                            case -7:
                                subState = 0;
                                break;
                        }
                        break;
                        case 2:
                        switch (btnClickedKey) {
                            case -6:
                                subState = 3;

                                break;
                            case -7:
                                if (nameLength > 0) {
                                    nameLength--;
                                }
                                pressCount = 0;
                                // Backspace removes the last letter, never going below zero.
                                // Setting lastKeyTime to 0 makes the next digit start a new letter
                                // even on the same key.
                                nameBuffer = new String(nameBuffer.toCharArray(), 0, nameLength);
                                lastKeyTime = 0;
                                break;
                            case Canvas.KEY_NUM0:
                            case Canvas.KEY_NUM1:
                            case Canvas.KEY_NUM2:
                            case Canvas.KEY_NUM3:
                            case Canvas.KEY_NUM4:
                            case Canvas.KEY_NUM5:
                            case Canvas.KEY_NUM6:
                            case Canvas.KEY_NUM7:
                            case Canvas.KEY_NUM8:
                            case Canvas.KEY_NUM9:
                                long currentTime = System.currentTimeMillis(); // Şu anki zamanı al
                                long timeDifference = currentTime - lastKeyTime;

                                // A new letter starts when more than 700 ms have passed or a
                                // different key was pressed; otherwise the same slot moves to the
                                // key's next letter.
                                if (timeDifference > 700 || btnClickedKey != lastKey) {
                                    pressCount = 0;
                                    nameLength++; // Yeni harf başlat
                                }
                                pressCount++; // Aynı tuşa tekrar basılmışsa harfi değiştir
                                // The current last letter is cut off and the chosen letter
                                // appended. Two quick presses of 2 first give letter 0 of key 2,
                                // then replace it with letter 1.
                                nameBuffer = new String(nameBuffer.toCharArray(), 0, nameLength - 1);
                                // KEY_NUM0 is the code of '0' and the digit codes follow it in
                                // order, so pressing 7 selects row 7.
                                nameBuffer += NameEntry.keyLetters[btnClickedKey - Canvas.KEY_NUM0][(pressCount - 1)
                                        % NameEntry.keyLetters[btnClickedKey - Canvas.KEY_NUM0].length];
                                lastKeyTime = System.currentTimeMillis();
                                break;
                        }

                        // Any key in subState 2 updates lastKey, so a soft key between two presses
                        // of the same digit starts a new letter.
                        lastKey = btnClickedKey;

                    break;
	        }
            } else if (screenState == 4 || screenState == 3) {
			switch (btnClickedKey) {
			case -7:
			screenState=8;
			scrollOffset=0;
			lineCount=0;
			break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        scrollOffset -= (font.getHeight() + 2);
				break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        scrollOffset += (font.getHeight() + 2);
				break;
	    		}
	    		}
	        else if(screenState==5){
	    		switch(btnClickedKey){
	    		case -6:
	    		case -5:
	    		case Canvas.KEY_NUM5:
	    			// Confirming exit ends the MIDlet; -7 goes back to the menu.
	    			midlet.notifyDestroyed();
	    			break;
	    		case -7:
	    			screenState=8;
	    			break;
	    		}
	    		}

	    	else if(screenState==13){
	    		// Accepting sound creates the player once, at maxVolume/2 = 2, which is 40
	    		// percent. Declining creates the player with volume 0 and sets no level on it.
	    		// Both paths go on to the loading screen.
	    		switch(btnClickedKey){
	    		case -6:
	    		case 8:
	    		case Canvas.KEY_NUM5:
					soundImage=null;						
				if(Layout.music==null)
				{
					Layout.music= new MidiPlayer("/Music.mid");
					Layout.volume=maxVolume/2;
					Layout.music.setVolume((Layout.volume*100)/maxVolume);
					
				}
				screenState=33;
		    	break;
	    		case -7:
	    			soundImage=null;						
				if(Layout.music==null)
				{
					Layout.music= new MidiPlayer("/Music.mid");
					Layout.volume=0;
				}
					screenState=33;
					break;
	    		}
	    		}
		// Key presses repaint only while gameState is 0, the menu phase.
		if(GameMidlet.gameThread.gameState == 0)
			repaintCanvas();
	}
	
	//when key press repeat
	protected final void handleRepeat(int btnClickedKey) {

		// Held keys scroll text pages one line per event, with a 50 ms delay; any other key
		// returns before the delay.
		if(screenState==4 || screenState==3 || screenState==10){
    	switch (btnClickedKey) {
        case -1:
        case Canvas.KEY_NUM2:
			repaintCanvas();
			scrollOffset-=(font.getHeight()+2);
			break;
        case -2:
        case Canvas.KEY_NUM8:
			repaintCanvas();
			if(screenState==4 || screenState==3)
			scrollOffset+=(font.getHeight()+2);
			if(screenState==10)
				scrollOffset+=(font.getHeight()+2);
			break;
			default:
				return;
    	}
		GameThread.delay(50);
		}
	}

	// Yazı sayfalarını kaydırarak çizer
	public static void drawTextPage(Graphics g, Font font) {
		// scrollOffset is kept between 0 and (lineCount - visibleLines) * lineHeight.
		if (scrollOffset < 0) // Kaydırma sınırları
			scrollOffset = 0;
		// lineCount comes from the previous paint, and while it is 0 the upper limit is skipped.
		// For example, 20 lines give lineCount 18; with 10 visible lines and a 14-pixel font the
		// maximum is 8*16 = 128.
		if (screenState==4 || screenState==3)
			if (scrollOffset > (lineCount - aboutVisibleLines) * (font.getHeight() + 2) && lineCount != 0)
				scrollOffset = (lineCount - aboutVisibleLines) * (font.getHeight() + 2);
		if (screenState == 10)
			if (scrollOffset > (lineCount - instructionsVisibleLines) * (font.getHeight() + 2)&& lineCount != 0)
				scrollOffset = (lineCount - instructionsVisibleLines) * (font.getHeight() + 2);
		g.setColor(0xFFD2F9);
		g.setFont(font);
		// The instructions are drawn on state 4 and whenever a game is running; otherwise state 3
		// shows the about text. Each text is wrapped once and cached.
		if (screenState==4 || GameMidlet.gameThread.gameState == 1) {
			// Eğer metin henüz satırlara ayrılmamışsa, işlemleri yap
			if (instructionsLines == null)
				instructionsLines = wrapText(instructionsText, font, textWidth, " ");

			int line = 0;
			// The loop runs while the current element is not the same object as the last one, and
			// it records the index of the second-to-last line (18 for 20 lines) as lineCount.
			while (instructionsLines.elementAt(line) != instructionsLines.lastElement()) { // Son satıra kadar döngü devam eder
				String lineStr = (String) instructionsLines.elementAt(line); // Satırı al
				// Metni orta hizala
				GameCanvas.setClipAt(g, (screenWidth - font.stringWidth(lineStr)) / 2, textTopY, textWidth, textHeight);

				// Metni uygun yere çiz
				GameCanvas.drawStringAt(g, lineStr, (screenWidth - font.stringWidth(lineStr)) / 2,
						textTopY + line * (font.getHeight() + 2) - scrollOffset, 0);

				// Sondan bir önceki satırdaysa satır sayısını kaydet
				if (instructionsLines.elementAt(line + 1) == instructionsLines.lastElement())
					lineCount = line;
				line++;

			}

		} else if (screenState==3) {
			// Eğer metin henüz satırlara ayrılmamışsa, işlemleri yap
			if (aboutLines == null)
				aboutLines = wrapText(aboutText, font, textWidth, " ");

			int line = 0;
			while (aboutLines.elementAt(line) != aboutLines.lastElement()) { // Son satıra kadar döngü devam eder
				String lineStr = (String) aboutLines.elementAt(line); // Satırı al
				// Metni orta hizala
				GameCanvas.setClipAt(g, (screenWidth - font.stringWidth(lineStr)) / 2, textTopY, textWidth, textHeight);

				// Metni uygun yere çiz
				GameCanvas.drawStringAt(g, lineStr, (screenWidth - font.stringWidth(lineStr)) / 2,
						textTopY + line * (font.getHeight() + 2) - scrollOffset, 0);

				// Sondan bir önceki satırdaysa satır sayısını kaydet
				if (aboutLines.elementAt(line + 1) == aboutLines.lastElement())
					lineCount = line;
				line++;

			}

		}
		} // drawTextPage

		// Kelimeleri satırlara ayırıp döndüren method
		private static Vector wrapText(String original, Font font, int lineWidth, String characters) {

			// Satırları tutacak Vector
			Vector subsections = new Vector();
			// Each line's search starts from the previous line's length, which cuts the steps
			// needed on text of even width.
			int charCount = 1;
			String lineStr = original; // Orijinal metni al

			try {
				// Metin bitene kadar devam et
				while (!lineStr.equals("")) {
					int wordCharacters = -1;

					// Satırda '\n' varsa, satır sonu işlemi yap
					wordCharacters = lineStr.indexOf("\n");
					// A newline is used only if the text before it, minus one character, fits;
					// otherwise the line is wrapped by width. A newline at index 0 gives an empty
					// line.
					if (wordCharacters > 0 && font.stringWidth(lineStr.substring(0, wordCharacters - 1)) >= lineWidth)
						wordCharacters = -1;

					// Kullanılabilir bir satır sonu yoksa genişliğe göre kes
					if (wordCharacters == -1) {
						// Kalan metin kısaysa tamamını al
						if (charCount > lineStr.length())
							wordCharacters = lineStr.length();
						else {
							// The count moves up by one while the prefix fits, or down by one if
							// it does not, until the prefix fits and one more character would not,
							// or until the end of the text. With 10-pixel characters and width
							// 100, this stops at 10.
							wordCharacters = charCount;
							int mod = 1;

							// Eğer 'charCount' genişlikten büyükse, onu azalt
							if (font.stringWidth(lineStr.substring(0, wordCharacters)) > lineWidth)
								mod = -1;

							// Uygun yeri ara
							while (wordCharacters < lineStr.length()) {
								if ((font.stringWidth(lineStr.substring(0, wordCharacters)) <= lineWidth)
										&& (font.stringWidth(lineStr.substring(0, wordCharacters + 1)) > lineWidth)) {
									break; // Yeterli genişliği bulduk, döngüyü bitir
								}

								wordCharacters += mod;
								if (wordCharacters == lineStr.length())
									break;
							}
						}

						// Ayırıcı karakterler verildiyse satırı son ayırıcıda kes
						if (!characters.equals("")) {
							// The cut moves back until the character before it is a separator, so
							// the space stays on the line. "hello world a" (13 characters) backs
							// up to 12, "hello world ". If there is no separator, the width cut is
							// kept.
							int temp = wordCharacters;
							if (wordCharacters < lineStr.length()) {
								do {
									if (characters.indexOf(lineStr.substring(wordCharacters - 1, wordCharacters)) != -1)
										break; // Uygun yeri bulduk, döngüden çık
								} while (--wordCharacters != 0);

								// Eğer uygun bir yer bulunamazsa
								if (wordCharacters == 0)
									wordCharacters = temp;
							}
						}
					}

					// Satırı Vector'a ekle ve işlemleri sıfırla
					charCount = wordCharacters;
					subsections.addElement(lineStr.substring(0, wordCharacters));

					// Eğer metin bitmişse, çık
					if (wordCharacters == lineStr.length())
						lineStr = "";
					else if ((lineStr = lineStr.substring(wordCharacters)).substring(0, 1).equals("\n"))
						lineStr = lineStr.substring(1); // Satır sonu karakterini geç
				}
			} catch (Exception e) {
				// Hata olursa, konsola bas
				System.out.println("getSubsection:" + e);
			}

			return subsections; // Satırları döndür
		}



    // RMS İşlemleri: Save
    public static void saveHighScores() {
        // The store is created on the first call and reopened on every call.
        if (mainStore == null) {
			//there is no record store
            mainStore = new RecordStorage("MyGameRMS");
        }

        mainStore.store = mainStore.openStore();
        if (mainStore.hasRecords()) {
			for (int i = 0; i < LevelConfig.bestTimes.length; i++) {
				// Level i is written to records 1+2i and 2+2i: level 0 to records 1 and 2, level 2
				// to records 5 and 6.
				mainStore.setInt(LevelConfig.bestTimes[i], 1 + (i << 1));
				mainStore.setString(LevelConfig.levelNames[i], 2 + (i << 1));
			}
		}
		else {
            // An empty store gets the same interleaved layout by appending an int, then a string,
            // for each level in order.
            for (int i = 0; i < LevelConfig.bestTimes.length; i++) {
				mainStore.addInt(LevelConfig.bestTimes[i]);
				mainStore.addString(LevelConfig.levelNames[i]);
			}
		}
	}
	
	// RMS'den oku
    public static void loadHighScores() {
		if (mainStore == null) {
            mainStore = new RecordStorage("MyGameRMS");
        }
        mainStore.store = mainStore.openStore();
        // If the store has no records, the arrays keep their current values.
        if (mainStore.hasRecords()) {
			for (int i = 0; i < LevelConfig.bestTimes.length; i++)
				LevelConfig.bestTimes[i] = mainStore.readInt(1 + (i << 1));
			for (int i = 0; i < LevelConfig.bestTimes.length; i++)
				LevelConfig.levelNames[i] = mainStore.readString( 2 + (i << 1));
        } else
			return;
		}

    public static Image loadImage(String filename) {
		// Remove .png from the end of string
        char temp[] = new char[filename.length() - 4];
		// The last four characters are cut off, so "/logo1.png" loads the resource "/logo1".
		filename.getChars(0, temp.length, temp, 0);
		String file = new String(temp);
        Image sourceImage = null; // The image

		try {
            // This is Object's class, so a path starting with "/" is resolved from the root of the
            // application's resources.
            Class c = new Object().getClass();
            DataInputStream myImageStream = new DataInputStream(c.getResourceAsStream(file));
			// The buffer is sized by available() and filled by one read.
			byte[] imageData = new byte[myImageStream.available()];
			myImageStream.read(imageData);
			byte[] reverseImageData = new byte[imageData.length];

            for (int i = 0; i < imageData.length; i++) {// Dosya ters bayt sırasıyla saklanır, düzelt
                reverseImageData[i] = imageData[imageData.length - 1 - i];
			}
			ByteArrayInputStream myByteStream = new ByteArrayInputStream(reverseImageData);
            sourceImage = Image.createImage(myByteStream); // Convert the byte data into a MIDP2 image
			myImageStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return sourceImage;
	}


	private static void drawOutlinedText(String text, int x, int y, int color, Graphics g) {
	    // Graphics.setColor ignores the top byte, so only the red and white RGB parts are used.
	    int outlineColor = 0xffff0000; // Red border
	    int fillColor = 0xffffffff; // White text

	    g.setColor(outlineColor); // Red outline
	    // The small system font stays set on g after this method returns.
	    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

	    // Simulated border: draw offset red text around
	    for (int d = 1; d > 0; d--) {
            // With d = 1 and x >= 0, (2x+1)/2 equals x, so four copies land at (x, y±1) and (x±1,
            // y). For x = 10, 21/2 = 10.
            GameCanvas.drawStringAt(g, text, (x * 2 + d) / 2, y + d, 0);
            GameCanvas.drawStringAt(g, text, (x * 2 + d) / 2, y - d, 0);
            GameCanvas.drawStringAt(g, text, x + d, (y * 2 + d) / 2, 0);
            GameCanvas.drawStringAt(g, text, x - d, (y * 2 + d) / 2, 0);
        }

	    // Main white text on top
	    g.setColor(fillColor);
        GameCanvas.drawStringAt(g, text, x, y, 0);
    }

	// Oyun durumunun kaydı, resimlerin yüklenmesi
	public final void loadResources(){

		// Oyun durumunu kaydet
		if(!GameMidlet.introPending){
			  // When no intro is pending, the current board is saved. If hasSavedGame is set, the
			  // flag and every field are written, by record number when the store already has
			  // records or appended in the same order when it is empty. Otherwise only record 1 is
			  // set to false. On the intro's pass, saving is skipped and introPending is cleared.
			  if(gameStore==null)
					gameStore = new RecordStorage("GameData");
				  gameStore.store = gameStore.openStore();
		if(GameMidlet.levels.hasSavedGame){
						if(gameStore.hasRecords()){
							repaintCanvas();
							gameStore.setBoolean(true,1);
							gameStore.setBoolean(BoardState.shuffled,2);				
							gameStore.setInt(BoardState.cursorRow,3);				
							gameStore.setInt(BoardState.cursorCol,4);				
							gameStore.setInt(BoardState.pieceCount,5);				
							gameStore.setInt(BoardState.bestTime,6);				
							gameStore.setInt(BoardState.bestScore,7);				
							gameStore.setInt(BoardState.moves,8);
							repaintCanvas();
		for (int row=PuzzleScreen.boardRows-1; row>=0; row--) {
		for (int col=PuzzleScreen.boardCols-1; col>=0; col--) {
			repaintCanvas();
			 gameStore.setInt(BoardState.grid[row][col], 8 +  PuzzleScreen.boardRows - row, PuzzleScreen.boardCols - 1 - col);			
		}
	}
						}
						else{
							repaintCanvas();
							gameStore.addBoolean(true);
							gameStore.addBoolean(BoardState.shuffled);				
							gameStore.addInt(BoardState.cursorRow);				
							gameStore.addInt(BoardState.cursorCol);				
							gameStore.addInt(BoardState.pieceCount);				
							gameStore.addInt(BoardState.bestTime);				
							gameStore.addInt(BoardState.bestScore);				
							gameStore.addInt(BoardState.moves);	
							repaintCanvas();
		for (int row=PuzzleScreen.boardRows-1; row>=0; row--) {
		for (int col=PuzzleScreen.boardCols-1; col>=0; col--) {
			repaintCanvas();
        gameStore.writeIntAt(BoardState.grid[row][col],8 +  PuzzleScreen.boardRows - row, PuzzleScreen.boardCols - 1 - col);			
		}
	}	
						}
		}
		else{
			gameStore.setBoolean(false,1);	
		}
		}
		else
		GameMidlet.introPending=false;
		
		loadImage("/LeftSoftIm.png"); 
		volumeImage = loadImage("/VolumeIm.png"); 
		//eye
		eyeImage = loadImage("/eye.png");
		
		// The loading or sound screen may already have loaded this image.
		if(menuSettingImage==null)
		menuSettingImage = loadImage("/MenuSetting.png");

		//back
		backImage = loadImage("/back.png"); 

		//MenuStr
		menuStrImage = loadImage("/MenuStr.png");
		//menuStrSelectImage
		menuStrSelectImage = loadImage("/menuStrSelect.png");

		leftSoftImage = loadImage("/LeftSoftIm.png");

		mainMenuImage = loadImage("/MainMenu.png"); 
		menuTitleImage = loadImage("/MenuTitle.png");
		exitImage = loadImage("/exit.png"); 

		imageStrImage = loadImage("/ImageStr.png"); 

		// Set to true only after every menu image has been assigned.
		ready = true;
	}

	public final void tick(){
		if (!slideDone) {
            // Each tick moves the bar 12 pixels until renderScreen reports the slide is done.
            slideOffset += 12;
		}

		if (slideDone) {
			screenState = 8; // Main menu
			ready = false;
		}

		// Ekranı güncelle
		repaintCanvas();
	}

	
	//intro
	public final void runIntro() {
		// Runs the intro on the calling thread: logo 1 fades in over 16 steps of 60 ms, stays for
		// one second and fades out over 15 steps. Logo 2 fades in over 17 steps, and then the
		// sound prompt is shown.
		screenState=21;
		// Random değerleri hazırla
		for (int x = gridCols-1; x >= 0; x--) {

			for (int y = gridRows -1; y >= 0; y--) {

				// Each cell gets its own random threshold, which sets the order in which cells
				// appear and disappear.
				fadeGrid[y][x] = PuzzleScreen.randomInt(15);
			}
		}

		// As fadeLevel falls from 15 to 0, fewer cells stay covered and the logo appears piece by
		// piece.
		for (int i = 15; i >= 0; i--) {
			fadeLevel = i;
			repaintCanvas();
			GameThread.delay(60);
		}
		GameThread.delay(1000);
		for (int i = 1; i <= 15; i++) {
			fadeLevel = i;
			repaintCanvas();
			GameThread.delay(60);
		}

		screenState=22;
		for (int x = gridCols -1; x >= 0; x--) {
			for (int y = gridRows - 1; y >= 0; y--) {
				fadeGrid[y][x] = PuzzleScreen.randomInt(15);
			}
		}
		// Going down to -1 leaves covered only the cells whose threshold is below zero.
		for (int i = 15; i >= -1; i--) {
			fadeLevel = i;
			repaintCanvas();
			GameThread.delay(60);
		}
		// Clearing the flag makes the next loadResources call take the save path.
		GameMidlet.introPending=false;
		screenState=13;
		repaintCanvas();
		// The intro resources are dropped after the last request to paint the logos.
		logo1Image = null;
		logo2Image = null;
		fadeGrid = null;
	}

	public static int getScreenState() {
		return screenState;
	}
	public static void repaintCanvas() {
		// Canvas.repaint only asks for a paint, which happens later, so the repeated calls in
		// loops do not wait for drawing.
		GameMidlet.instance.canvas.repaint();
	}
}

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画面类
 */
public final class PuzzleScreen {
    /**
     * Shared game thread. This class reads and advances its timestamp for the clock, reads
     * bonusActive and blinkState, and writes gameState and blinkState when leaving the game.
     */
    private GameThread gameThread;
    // 加载条精灵
    private Image loadStrImage;
    // 加载进度图片
    private Image loadingImage;
    // 方块精灵图
    private Image boxImage;
    // 光标框
    private Image bhlImage;
    // 道具图标
    private Image itemImage;
    /**
     * Overlay drawn centered just above mid-screen in state 6, and only when it is non-null.
     */
    Image titleImageBack;
    // 游戏背景
    private Image settingImage;
    // 数字精灵
    private Image numImage;
    // 右下角软键图片
    private Image leftSoftImage;
    // 左下角软键图片
    private Image leftSoftSelectImage;
    // 音量进度条
    private Image volumeImage;
    // 时间图片
    private Image scoreTimeImage;
    // 选关
    private Image selectStageImage;
    // 菜单背景
    private Image menuSettingImage;
    // 菜单文字
    private Image imageStrImage;
    // 菜单标题
    private Image menuTitleImage;
    // 菜单选中
    private Image imageStrSelectImage;
    // 背景图片
    private Image backImage;
    // 输入姓名背景图
    Image nameBackImage;
    // 游戏界面顶部时间
    private Image timeNumImage;
    // 达到积分页面
    Image congratImage;
    // 游戏界面顶部背景
    private Image stageBackImage;
    // 游戏界面顶部背景2
    private Image boxBackImage;
    // 加载界面背景
    private Image menuSettingBackImage;
    // 右下角箭头图片
    private Image triangleImage;
    // 关卡显示
    private Image stageLevelImage;
    /**
     * Fixed at construction. When true, the loading screen jumps straight to a random level and
     * the target-group panel is not drawn. When false, play starts from level select.
     */
    final boolean isNewGame;
    // 当前画面状态
    static volatile int screenState;
    /**
     * Ranking row that keyPressed last wrote a time into; renderScreen compares every row with it
     * while drawing the list.
     */
    private int selectedRank;
    /**
     * Static flag raised by moveCursor and shiftLine when the row or column just moved holds the
     * special tile (value tileMax + 1). While it is set, paintGame outlines that line and each
     * special tile in it.
     */
    static boolean specialInLine = false;
    private boolean reservedFlag = false;
    private boolean resetDone = false;
    // 是否使用过道具
    private boolean itemUsed = false;
    private boolean flagB = false;
    // 消除方块动画
    private boolean clearing = false;
    // 菜单模式
    private static int menuMode;
    // 菜单选项
    private int menuIndex = 0;
    // 格子宽度
    int cellWidth;
    // 格子高度
    int cellHeight;
    // 游戏有多少个方块 12
    int tileMax = 12;
    // 初始化游戏界面行列
    static int boardRows = Layout.boardSize, boardCols = Layout.boardSize;
    // 游戏界屏幕宽度
    private int screenWidth = Layout.screenWidth;
    // 屏幕高度
    private int screenHeight = Layout.screenHeight;
    // 格子的起点Y
    private int boardY = Layout.boardY;
    // 计时数字坐标
    private int timeX = Layout.timeX;
    /**
     * Pairs with timeX as the top-left of the five-glyph clock; paintGame draws the rightmost
     * digit four glyph widths to the right of timeX.
     */
    private int timeY = Layout.timeY;
    // 时间X坐标
    private int scoreTimeX = Layout.scoreTimeX, scoreTimeY = Layout.scoreTimeY;
    // 道具X坐标
    private int itemX = Layout.itemX, itemY = Layout.itemY;
    // 目标方块的坐标
    private int slotX = Layout.slotX, slotY = Layout.slotY;
    // 剩余数量数字坐标
    private int countX = Layout.countX, countY = Layout.countY;
    // 得分在输入姓名界面的起点坐标
    private int nameScoreX = Layout.nameScoreX, nameScoreY = Layout.nameScoreY;
    // 姓名坐标
    private int nameX = Layout.nameX, nameY = Layout.nameY;
    // 选关选中坐标
    private int stageSelectX = Layout.stageSelectX, stageSelectY = Layout.stageSelectY;
    // 初始化方块是否被选中
    private boolean cursorActive = false;
    // 方块的坐标A
    int cursorRow = 3, cursorCol = 3;
    // 方块的坐标B
    int targetRow, targetCol;
    // 选中关卡
    private int levelCursor = 0;
    // 每列下落动画的起始行
    private int[] columnTop;
    // 动画阶段与交换偏移
    int phase = 0, swapDx = 0, swapDy = 0;
    // 初始化游戏界面和游戏数据
    int moveDirection, board[][];

    // 产生一个随机数
    static Random random = new Random();

    // 所有消除的总数
    private int totalMatches = 0;
    // 本轮消除的方块数
    private int matchCount = 0;
    /**
     * Running count of completed sets from the level's first group. paintGame subtracts it from
     * LevelConfig.group1Needed to show how many remain, and updateScore adds group1Count into it
     * after each round; the three fields below do the same for groups two to four.
     */
    int group1Total = 0;
    int group2Total = 0;
    int group3Total = 0;
    int group4Total = 0;
    // 页面显示分数
    int displayScore = 0;
    // 本轮得分
    private int comboScore = 0;
    // 总得分
    int totalScore = 0;
    // 连锁消除次数
    private int chainCount = 0;
    // 本轮各组消除计数
    private int group1Count = 0;
    /**
     * Per-round counts for groups two to four. clearTile raises them when the flagged ids complete
     * that group, and updateScore moves them into the totals and zeroes them.
     */
    private int group2Count = 0;
    private int group3Count = 0;
    private int group4Count = 0;
    int pointsPerMatch = 10;
    int targetCell = -1;
    // 加载条偏移
    private int scrollOffset = 0;
    // 是否显示提示和光标
    private boolean showHints = true;
    /**
     * When true, the target panel rolls through groups 0 to lastSlot, one every 1.5 s. Level
     * select turns it on for every level but the first, and the -6 key in free play toggles it
     * except on level 1.
     */
    private boolean cycleSets = false;
    // 姓名
    private int nameLength = 0;
    /**
     * Presses of the same digit key in a row during multi-tap name entry; the letter shown is
     * entry (nameRepeat - 1) modulo the key's letter count.
     */
    private int nameRepeat = 0;
    /**
     * Time of the last digit press. A press more than 700 ms later starts a new letter, even on
     * the same key.
     */
    private long lastKeyTime = 0L;
    /**
     * Key code seen last on the typing page. 999 equals no digit key, so the first press always
     * starts a new letter.
     */
    private int lastKey = 999;
    /**
     * Index of the last group the target panel cycles to. Level select sets it to levelCursor, so
     * level n cycles through groups 0 to n - 1.
     */
    private int lastSlot = 0;
    /**
     * Eight-slot buffer that resetLevel zeroes at each level start.
     */
    private int rankBuffer[] = new int[8];
    // 小方块的内容
    int tileValues[] = new int[0];

    /**
     * Modulus for randomInt's seed. It grows by 8 per call, so two calls in the same millisecond
     * still get different seeds.
     */
    private static int randomBase = 0;
    /**
     * Seed offset for the random choice of what flagged tiles turn into; each use raises it by 3.
     */
    private static int randomStep = 0;

    /**
     * Set table indexed by GameMidlet.levels.levelIndex. Row n holds n groups of three tile ids,
     * each group being a run of three consecutive entries, so row 2 has {1, 5, 9} and {2, 6, 10}.
     * tryMatch takes a tile's two partners from its group, clearTile checks whether flagged ids
     * complete a group, and paintGame draws entries 3k to 3k + 2 as target group k.
     */
    private int[][] matchGroups = {{1, 1, 1}, {1, 5, 9}, {1, 5, 9, 2, 6, 10}, {1, 5, 9, 2, 6, 10, 3, 7, 11},
            {1, 5, 9, 2, 6, 10, 3, 7, 11, 4, 8, 12}};

    // 处理清除方块
    private int[] tileBuffer;
    /**
     * True while checkReorder tries swaps. It makes clearTile do nothing, so trial matches flag no
     * tiles. clearAndRefill lowers it after its final reshuffle check.
     */
    private boolean suppressMatch;
    /**
     * Group whose tiles and remaining count the target panel shows, from 0 to lastSlot.
     */
    private byte slotIndex;
    /**
     * Group indices waiting in the target panel, with -1 meaning empty. Slot 0 is the outgoing
     * group drawn rolling out while slotIndex rolls in, and finished entries shift left.
     */
    private byte pendingSlots[];
    /**
     * Pixel offset of the target tiles during a roll. A roll sets it to cellHeight and lowers it
     * by 2 per frame to 0. It is stored in a byte.
     */
    private byte slotOffset;
    /**
     * Pixel offset of the remaining-count digit during a roll. A roll sets it to the digit height
     * and lowers it by 1 per frame, so the digit moves half as fast as the tiles.
     */
    private byte slotHeight;
    /**
     * Earliest time in ms at which the next roll may start, set 1500 ms after a roll begins.
     */
    private long slotTimeout;
    /**
     * Outcome of the latest clearTile: the number (1 to 4) of a group completed by its buffered
     * ids, or 0 when none was completed. clearAndRefill gives flagged tiles one look when it is 0
     * and a randomly chosen one otherwise.
     */
    private int lastMatchKind;
    int keyLimit;
    // 释放资源的开始结束时间
    static long startTime = 0L;
    /**
     * Together with startTime, records when the image release in releaseResources began and ended.
     */
    static long endTime = 0L;
    /**
     * Set by loadImages once every image is in place; tick lowers it after the loading bar
     * finishes.
     */
    boolean imagesLoaded;
    /**
     * Raised by renderScreen when the loading bar has slid fully into place. tick then stops
     * advancing scrollOffset and leaves the loading screen.
     */
    private boolean scrollDone;
    static int auxState = 0;
    /**
     * Page within the ranking screen (state 10). 0 shows the list, 2 collects a name by multi-tap,
     * and the soft keys step between pages 1, 3 and 4.
     */
    static int subState = 0;
    // 输入的姓名
    private String typedName;

    /**
     * Starts a session. It resets the match-state fields and zeroes levelIndex, so the increment
     * in resetLevel lands on level 1. It allocates an all-zero board and loads only the two
     * loading-bar images, because state 33 is drawn before loadImages runs. It ends in state 33,
     * leaving tick and renderScreen to run the loading bar.
     */
    public PuzzleScreen(boolean isNewGame) {
        int[][] tileLayout = {{1, 2, 3, 4, 5, 6, 7, 8}, {9, 10, 11, 12, 13, 14, 15, 16}, {17, 18, 19, 20, 21, 22, 23, 24}};
        // Holds up to three tile ids flagged since tryMatch last cleared it; -1 marks a free slot.
        tileBuffer = new int[]{-1, -1, -1};
        suppressMatch = false;
        slotIndex = 0;
        // The target-panel queue starts empty, so only slotIndex is drawn until the first roll.
        pendingSlots = new byte[]{-1, -1, -1, -1};
        slotOffset = 0;
        slotHeight = 0;
        slotTimeout = 0L;
        lastMatchKind = 0;
        keyLimit = 999;
        imagesLoaded = false;
        scrollDone = false;
        typedName = "";
        this.isNewGame = isNewGame;
        GameMidlet.levels.levelIndex = 0;
        totalMatches = 0;
        displayScore = 0;
        gameThread = GameMidlet.gameThread;
        // boardRows by boardCols, all 0 until shuffleBoard fills it.
        board = new int[boardRows][boardCols];
        // 提前加载好
        loadingImage = Loader.loadImage("/loading.png");
        loadStrImage = Loader.loadImage("/LoadStr.png");
        // 重置游戏状态
        resetLevel();
        // Loading screen: renderScreen draws only the bar until tick moves on.
        screenState = 33;
    }

    /**
     * Draws one frame. State 33 draws only the loading bar and returns before the soft keys.
     * States 10, 7 and 11 have their own pages, and every other state goes to paintGame. After the
     * page, the soft-key and arrow images are drawn on top according to screenState and subState.
     */
    protected final void renderScreen(Graphics g) {
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        g.setFont(Loader.font);

        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        g.setColor(0);

        // 加载界面
        if (screenState == 33) {
            // Loaded here because loadImages has not run yet while loading.
            if (menuSettingBackImage == null) {
                menuSettingBackImage = Loader.loadImage("/MenuSetting.png");
            }
            GameCanvas.drawImageAt(g, menuSettingBackImage, 0, 0, 0);
            // 加载条背景
            GameCanvas.drawImageAt(g, loadStrImage, (screenWidth - loadStrImage.getWidth()) / 2, screenHeight / 2, 0);
            // 裁剪出百分数
            GameCanvas.setClipAt(g, (screenWidth - loadStrImage.getWidth()) / 2, screenHeight / 2, loadStrImage.getWidth() / 35, loadStrImage.getHeight());
            // 画图
            GameCanvas.drawImageAt(g, loadingImage, (screenWidth - loadStrImage.getWidth()) / 2, screenHeight / 2, 0);
            // The second clip covers the rest of the bar. The loading image is drawn one bar width
            // to the left, plus width / 25, plus scrollOffset, so it slides in from the left as
            // tick adds 4 per call.
            GameCanvas.setClipAt(g, (screenWidth - loadStrImage.getWidth()) / 2 + loadStrImage.getWidth() / 35, screenHeight / 2, loadStrImage.getWidth() - loadStrImage.getWidth() / 35, loadStrImage.getHeight());
            // 不断刷新
            GameCanvas.drawImageAt(g, loadingImage, (screenWidth - loadStrImage.getWidth()) / 2 - loadStrImage.getWidth() + loadStrImage.getWidth() / 25 + scrollOffset, screenHeight / 2, 0);
            // 加载条走满后结束加载
            if ((screenWidth - loadStrImage.getWidth()) / 2 - loadStrImage.getWidth() + loadStrImage.getWidth() / 25 + scrollOffset >= (screenWidth - loadStrImage.getWidth()) / 2) {
                // The bar is full once the sliding image's left edge reaches the bar's left edge,
                // that is when scrollOffset reaches width - width / 25. With a 350 px bar that is
                // 336, or 84 ticks.
                scrollDone = true;
            }
            // Returning here skips the soft-key overlays, whose images are not loaded yet.
            return;
        }
        // Ranking page. menuTitleImage is a strip of seven stacked titles, each itemH tall. A
        // one-title clip at menuY with the strip drawn at menuY shows the first title.
        if (screenState == 10) {
            int itemH = menuTitleImage.getHeight() / 7;
            GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
            // 绘制标题背景
            GameCanvas.setClipAt(g, (screenWidth - menuTitleImage.getWidth()) / 2, Loader.menuY, menuTitleImage.getWidth(), itemH);
            GameCanvas.drawImageAt(g, menuTitleImage, (screenWidth - menuTitleImage.getWidth()) / 2, Loader.menuY, 0);
            // 绘制排名
            if (subState == 0) {
                int y = Loader.menuY + itemH;
                int xPos = (screenWidth - Loader.barWidth) / 2 - 20;
                GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                g.setColor(255, 0, 0);
                g.setColor(0);
                // 绘制四条记录
                y += Loader.lineSpacing;
                // Rows with a time of zero stay blank. Times are seconds, drawn as mm:ss from
                // right to left: t % 10, t / 10 % 6, a colon, t / 60 % 10 and t / 600 % 6. For t =
                // 754 that gives 4, 75 % 6 = 3, the colon, 12 % 10 = 2 and 1 % 6 = 1, read as
                // 12:34.
                for (int i = 0; i < LevelConfig.bestTimes.length; i++) {
                    // 绘制选中状况
                    if (i == selectedRank) {
                        if (LevelConfig.bestTimes[i] != 0) {
                            drawOutlinedText(String.valueOf(i + 1) + "." + LevelConfig.levelNames[i], xPos, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] % 10 + "", screenWidth / 2 + 75, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] / 10 % 6 + "", screenWidth / 2 + 65, y, 0, g);
                            drawOutlinedText(" : ", screenWidth / 2 + 55, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] / 10 / 6 % 10 + "", screenWidth / 2 + 45, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] / 100 / 6 % 6 + "", screenWidth / 2 + 35, y, 0, g);
                        }
                    } else {
                        if (LevelConfig.bestTimes[i] != 0) {
                            drawOutlinedText(String.valueOf(i + 1) + "." + LevelConfig.levelNames[i], xPos, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] % 10 + "", screenWidth / 2 + 75, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] / 10 % 6 + "", screenWidth / 2 + 65, y, 0, g);
                            drawOutlinedText(" : ", screenWidth / 2 + 55, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] / 10 / 6 % 10 + "", screenWidth / 2 + 45, y, 0, g);
                            drawOutlinedText(LevelConfig.bestTimes[i] / 100 / 6 % 6 + "", screenWidth / 2 + 35, y, 0, g);
                        }
                    }
                    // 下一名次
                    y += Loader.lineSpacing;
                }
            }
        } else if (screenState == 7) {
            paintMenu(g);
        } else if (screenState == 11) {
            // Congratulations page. The best time at index levelIndex - 1 is replaced when it is
            // not smaller than the elapsed time, and the table is saved. This runs on every
            // repaint while the page is shown.
            GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
            if (congratImage == null) {
                congratImage = Loader.loadImage("/congrat.png");
            }
            GameCanvas.drawImageAt(g, congratImage, (screenWidth - congratImage.getWidth()) / 2, (screenHeight - congratImage.getHeight()) / 2, 0);
            System.out.println("GameDatas.Scores=" + LevelConfig.bestTimes[GameMidlet.levels.levelIndex - 1]);
            System.out.println("TimeThread.curTime" + GameThread.elapsedSeconds);
            if (LevelConfig.bestTimes[GameMidlet.levels.levelIndex - 1] >= GameThread.elapsedSeconds) {
                LevelConfig.bestTimes[GameMidlet.levels.levelIndex - 1] = GameThread.elapsedSeconds;
            }
            Loader.saveHighScores();
        } else {
            paintGame(g);
        }
        // 绘制软键
        int softHeight = leftSoftImage.getHeight() / 3;
        int softWidth = leftSoftImage.getWidth();
        // leftSoftImage is three button frames stacked vertically. The clip covers one frame at
        // the bottom-right corner, and drawing the strip two frames higher shows the middle frame
        // there.
        GameCanvas.setClipAt(g, screenWidth - softWidth, screenHeight - softHeight, softWidth, softHeight);
        if (screenState == 7 || screenState == 12 || (screenState == 10 && (subState == 0 || subState == 1))) {
            GameCanvas.drawImageAt(g, leftSoftImage, screenWidth - softWidth, screenHeight - softHeight * 2, 0);
        } else if (screenState == 10 && subState == 2) {
            GameCanvas.drawImageAt(g, leftSoftImage, screenWidth - softWidth, screenHeight - softHeight * 2, 0);
        } else if (screenState == 8 || screenState == 11) {
            // States 8 and 11 show the arrow image in the bottom-right corner instead of a soft
            // key.
            GameCanvas.setClipAt(g, screenWidth - triangleImage.getWidth(), screenHeight - triangleImage.getHeight(), triangleImage.getWidth(), screenHeight - triangleImage.getHeight());
            GameCanvas.drawImageAt(g, triangleImage, screenWidth - triangleImage.getWidth(), screenHeight - triangleImage.getHeight(), 0);
        }

        // Play states also get the arrow. Only the pages listed here go without it, along with the
        // loading screen, which returned earlier.
        if (screenState != 8 && screenState != 10 && screenState != 7 && screenState != 11 && screenState != 9 && screenState != 12) {
            GameCanvas.setClipAt(g, screenWidth - triangleImage.getWidth(), screenHeight - triangleImage.getHeight(), triangleImage.getWidth(), screenHeight - triangleImage.getHeight());
            GameCanvas.drawImageAt(g, triangleImage, screenWidth - triangleImage.getWidth(), screenHeight - triangleImage.getHeight(), 0);
        }

        // The bottom-left button uses leftSoftImage's frame height, so only the top frame of
        // leftSoftSelectImage shows. It appears on the pause menu's main list, on level select and
        // on ranking pages 1, 2 and 4.
        GameCanvas.setClipAt(g, 0, screenHeight - softHeight, leftSoftSelectImage.getWidth(), softHeight);
        if ((screenState == 7 && menuMode == 7) || screenState == 12 || (screenState == 10) && (subState == 1 || subState == 2 || subState == 4)) {
            GameCanvas.drawImageAt(g, leftSoftSelectImage, 0, screenHeight - softHeight, 0);
        }
    }


    // 绘制菜单
    private void paintMenu(Graphics g) {
        // Draws the menu background, then the page chosen by menuMode: 3 the volume bar, 4 the
        // scrolling instructions, 7 the four-entry main list. Each page picks its title by drawing
        // the seven-title strip n titles higher under a one-title clip: title 3 for volume, 1 for
        // instructions and 5 for the main list.
        int imgw = imageStrImage.getWidth();
        // imageStrImage stacks four entry labels, each imgh tall.
        int imgh = imageStrImage.getHeight() / 4;
        int menuW = menuTitleImage.getWidth();
        int menuH = menuTitleImage.getHeight() / 7;
        int selectW = imageStrSelectImage.getWidth();
        int selectH = imageStrSelectImage.getHeight();
        int imgX = (screenWidth - imgw) / 2;
        int imgY = screenHeight / 3 - imgh;
        // The highlight is centered on the first entry. For example, a 30 px highlight over a 20
        // px label starts 5 px above it.
        int selectY = imgY - (selectH - imgh) / 2;
        int selectX = imgX - (selectW - imgw) / 2;
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
        switch (menuMode) {
            case 3:
                GameCanvas.setClipAt(g, (screenWidth - menuW) / 2, Loader.menuY, menuW, menuH);
                GameCanvas.drawImageAt(g, menuTitleImage, (screenWidth - menuW) / 2, Loader.menuY - menuH * 3, 0);
                // volumeImage holds two cells side by side, filled on the left and empty on the
                // right. The row is centered for a width of five cells.
                int volumeImageW = volumeImage.getWidth() / 2;
                int volumeImageH = volumeImage.getHeight();
                int volumeImageX = (screenWidth - (volumeImage.getWidth() / 2 + volumeImageW * 4)) / 2;
                int volumeImageY = (screenHeight - volumeImage.getHeight()) / 2;
                // Filled cells are drawn up to Layout.volume, then empty ones up to
                // Loader.maxVolume. Empty cells are drawn one cell further left so that the right
                // half shows. At volume 2 of 5 that gives two filled cells and three empty ones.
                for (int i = 0; i < Layout.volume; i++) {
                    GameCanvas.setClipAt(g, volumeImageX, volumeImageY, volumeImageW, volumeImageH);
                    GameCanvas.drawImageAt(g, volumeImage, volumeImageX, volumeImageY, 0);
                    volumeImageX += volumeImageW;
                }
                for (int i = Layout.volume; i < Loader.maxVolume; i++) {
                    GameCanvas.setClipAt(g, volumeImageX, volumeImageY, volumeImageW, volumeImageH);
                    GameCanvas.drawImageAt(g, volumeImage, volumeImageX - volumeImageW, volumeImageY, 0);
                    volumeImageX += volumeImageW;
                }
                return;
            case 4:
                g.setColor(255, 255, 255);
                GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                GameCanvas.drawImageAt(g, backImage, (Layout.screenWidth - backImage.getWidth()) / 2, (Layout.screenHeight - backImage.getHeight()) / 2, 0);
                GameCanvas.setClipAt(g, (screenWidth - menuW) / 2, Loader.menuY, menuW, menuH);
                GameCanvas.drawImageAt(g, menuTitleImage, (screenWidth - menuW) / 2, Loader.menuY - menuH * 1, 0);
                GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                // The text and its scroll position come from Loader, whose scrollOffset is moved
                // by handleRepeat and keyPressed.
                Loader.drawTextPage(g, Loader.font);
                break;
            // Main list: entries sit screenHeight / 8 apart and show label frames 0, 3, 1 and 2 in
            // that order. The highlight is drawn under the label whose index equals menuIndex.
            case 7:
                GameCanvas.drawImageAt(g, backImage, (Layout.screenWidth - backImage.getWidth()) / 2, (Layout.screenHeight - backImage.getHeight()) / 2, 0);
                GameCanvas.setClipAt(g, (screenWidth - menuW) / 2, Loader.menuY, menuW, menuH);
                GameCanvas.drawImageAt(g, menuTitleImage, (screenWidth - menuW) / 2, Loader.menuY - menuH * 5, 0);
                if (menuIndex == 0) {
                    GameCanvas.setClipAt(g, selectX, selectY, selectW, selectH);
                    GameCanvas.drawImageAt(g, imageStrSelectImage, selectX, selectY, 0);
                }
                GameCanvas.setClipAt(g, imgX, imgY, imgw, imgh);
                GameCanvas.drawImageAt(g, imageStrImage, imgX, imgY, 0);
                imgY += screenHeight / 8;
                selectY += screenHeight / 8;
                if (1 == menuIndex) {
                    GameCanvas.setClipAt(g, selectX, selectY, selectW, selectH);
                    GameCanvas.drawImageAt(g, imageStrSelectImage, selectX, selectY, 0);
                }
                GameCanvas.setClipAt(g, imgX, imgY, imgw, imgh);
                GameCanvas.drawImageAt(g, imageStrImage, imgX, imgY - imgh * 3, 0);
                imgY += screenHeight / 8;
                selectY += screenHeight / 8;
                if (2 == menuIndex) {
                    GameCanvas.setClipAt(g, selectX, selectY, selectW, selectH);
                    GameCanvas.drawImageAt(g, imageStrSelectImage, selectX, selectY, 0);
                }
                GameCanvas.setClipAt(g, imgX, imgY, imgw, imgh);
                GameCanvas.drawImageAt(g, imageStrImage, imgX, imgY - imgh * 1, 0);
                imgY += screenHeight / 8;
                selectY += screenHeight / 8;
                if (3 == menuIndex) {
                    GameCanvas.setClipAt(g, selectX, selectY, selectW, selectH);
                    GameCanvas.drawImageAt(g, imageStrSelectImage, selectX, selectY, 0);
                }
                GameCanvas.setClipAt(g, imgX, imgY, imgw, imgh);
                GameCanvas.drawImageAt(g, imageStrImage, imgX, imgY - imgh * 2, 0);
                return;
            default:
                break;
        }
    }

    /**
     * Draws the play screen for every state without a page of its own, and also advances the
     * clock. The clock gains at most one second per drawn frame, so it only keeps time while
     * frames arrive at least once a second.
     */
    private void paintGame(Graphics g) {
        // 计时
        if (screenState != 8 && screenState != 9 && screenState != 12) {
            // Once more than a second has passed since gameThread.timestamp, elapsedSeconds gains
            // exactly one (except in states 6 and 7). The timestamp then moves ahead by the whole
            // seconds passed and keeps the remainder. A 2.5 s gap adds 1 to elapsedSeconds and
            // 2000 ms to the timestamp, leaving 500 ms toward the next second.
            if (System.currentTimeMillis() - 1000L > gameThread.timestamp) {
                int seconds = (int) (System.currentTimeMillis() - gameThread.timestamp) / 1000;
                if (screenState != 6 && screenState != 7) {
                    GameThread.elapsedSeconds++;
                }
                gameThread.timestamp += seconds * 1000;
            }
        }
        // 绘制游戏背景
        g.setColor(0xffffff);
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        GameCanvas.drawImageAt(g, settingImage, 0, 0, 0);
        // 上边栏
        GameCanvas.drawImageAt(g, stageBackImage, (Layout.screenWidth - stageBackImage.getWidth()) / 2, (Layout.screenHeight - stageBackImage.getHeight()) / 2 - Layout.stageBackRaise, 0);
        g.setColor(0xffffff);
        // 绘制游戏方块
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        if (screenState != 12) {
            // Columns are drawn left to right, each from the bottom row up. box.png is a sheet of
            // 18 columns by 2 rows. A tile value v picks sheet column v by drawing the sheet v
            // cells to the left, and drawing it one cell higher shows the second row.
            int x = (screenWidth - cellWidth * boardCols) / 2;
            for (int i = 0; i < boardCols; i++) {
                // 从最下面一行开始
                int y = boardY + cellHeight * (boardRows - 1);
                for (int j = boardRows - 1; j >= 0; j--) {
                    // Cells from columnTop upward are left to paintBlocks, which draws the falling
                    // part of the column. A columnTop of -1 means this loop draws the whole
                    // column.
                    if (columnTop[i] == j) {
                        break;
                    }
                    // States 8 and 9 show every tile from the second sprite row.
                    if (screenState == 8 || screenState == 9) {
                        GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight);
                        GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y - cellHeight, 0);
                    } else {
                        if (screenState == 0 || screenState == 5 || screenState == 6) {
                            // The selected tile is drawn 2 px up and to the left, under a clip
                            // moved the same way, so it looks raised.
                            if (cursorRow == j && cursorCol == i && cursorActive) {
                                GameCanvas.setClipAt(g, x - 2, y - 2, cellWidth, cellHeight);
                                GameCanvas.drawImageAt(g, boxImage, x - 2 - board[j][i] * cellWidth, y - 2, 0);
                                // The special tile (tileMax + 1) blinks: during every other 700 ms
                                // span, its second-row image is drawn over it.
                                if (board[j][i] == tileMax + 1 && System.currentTimeMillis() / 700L % 2L == 0L) {
                                    GameCanvas.drawImageAt(g, boxImage, x - 2 - board[j][i] * cellWidth, (y - 2) - cellHeight, 0);
                                }
                            } else {
                                GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight);
                                // 正在消除的方块单独处理
                                if (board[j][i] > tileMax + 1) {
                                    // Flagged tiles show their second row, then switch to the
                                    // first while clearAndRefill has clearing set, which makes the
                                    // flash before removal.
                                    if (!clearing) {
                                        GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y - cellHeight, 0);
                                    } else {
                                        GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y, 0);
                                    }
                                } else {
                                    GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y, 0);
                                    // 特殊方块闪烁
                                    if (board[j][i] == tileMax + 1 && System.currentTimeMillis() / 700L % 2L == 0L) {
                                        GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y - cellHeight, 0);
                                    }
                                }
                            }
                        } else if (screenState == 1 || screenState == 2) {
                            // 交换中的两个方块另外绘制
                            if ((cursorRow != j || cursorCol != i) && (targetRow != j || targetCol != i)) {
                                // Every cell except the two being swapped is drawn here; those two
                                // are drawn later with their offsets.
                                GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight);
                                GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y, 0);
                            }
                        } else if (screenState == 3) {
                            // Column shift animation. phase is the remaining offset in pixels: at
                            // cellHeight the tiles sit where they were before shiftLine moved
                            // them, at 0 they sit in their new cells. For an upward shift (2) each
                            // tile in the column is drawn phase px low. The tile that wrapped to
                            // the bottom is shown twice, leaving through the top cell and entering
                            // through the bottom one, each part clipped to what is visible.
                            if (cursorCol == i) {
                                if (moveDirection == 2) {
                                    if (j == 0) {
                                        GameCanvas.setClipAt(g, x, y, cellWidth, phase);
                                        GameCanvas.drawImageAt(g, boxImage, x - board[boardRows - 1][i] * cellWidth, (y - cellHeight) + phase, 0);
                                    }
                                    if (j == boardRows - 1) {
                                        GameCanvas.setClipAt(g, x, y + phase, cellWidth, cellHeight - phase);
                                    } else {
                                        GameCanvas.setClipAt(g, x, y + phase, cellWidth, cellHeight);
                                    }
                                    GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y + phase, 0);
                                } else if (moveDirection == 8) {
                                    // A downward shift mirrors this: tiles are drawn phase px
                                    // high, and the tile that wrapped to row 0 leaves through the
                                    // bottom cell and enters through the top.
                                    if (j == boardRows - 1) {
                                        GameCanvas.setClipAt(g, x, y + cellHeight - phase, cellWidth, phase);
                                        GameCanvas.drawImageAt(g, boxImage, x - board[0][i] * cellWidth, (y + cellHeight) - phase, 0);
                                    }
                                    if (j == 0) {
                                        GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight - phase);
                                    } else {
                                        GameCanvas.setClipAt(g, x, y - phase, cellWidth, cellHeight);
                                    }
                                    GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y - phase, 0);
                                }
                            } else {
                                GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight);
                                GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y, 0);
                            }
                        } else if (screenState == 4) {
                            // Row shift animation, the horizontal counterpart of the column case.
                            // A left shift (4) draws tiles phase px to the right, with the wrapped
                            // tile leaving on the left and entering on the right; a right shift
                            // (6) does the reverse.
                            if (cursorRow == j) {
                                if (moveDirection == 4) {
                                    if (i == 0) {
                                        GameCanvas.setClipAt(g, x, y, phase, cellHeight);
                                        GameCanvas.drawImageAt(g, boxImage, (x - cellWidth) + phase - board[j][boardCols - 1] * cellWidth, y, 0);
                                    }
                                    if (i == boardCols - 1) {
                                        GameCanvas.setClipAt(g, x + phase, y, cellWidth - phase, cellHeight);
                                    } else {
                                        GameCanvas.setClipAt(g, x + phase, y, cellWidth, cellHeight);
                                    }
                                    GameCanvas.drawImageAt(g, boxImage, x + phase - board[j][i] * cellWidth, y, 0);
                                } else if (moveDirection == 6) {
                                    if (i == boardCols - 1) {
                                        GameCanvas.setClipAt(g, (x + cellWidth) - phase, y, phase, cellHeight);
                                        GameCanvas.drawImageAt(g, boxImage, ((x + cellWidth) - phase) - board[j][0] * cellWidth, y, 0);
                                    }
                                    if (i == 0) {
                                        GameCanvas.setClipAt(g, x, y, cellWidth - phase, cellHeight);
                                    } else {
                                        GameCanvas.setClipAt(g, x - phase, y, cellWidth, cellHeight);
                                    }
                                    GameCanvas.drawImageAt(g, boxImage, x - phase - board[j][i] * cellWidth, y, 0);
                                }
                            } else {
                                GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight);
                                GameCanvas.drawImageAt(g, boxImage, x - board[j][i] * cellWidth, y, 0);
                            }
                        }
                    }
                    y -= cellHeight;
                }
                x += cellWidth;
            }

            // 顶部时间条
            GameCanvas.setClipAt(g, scoreTimeX, scoreTimeY, scoreTimeImage.getWidth(), scoreTimeImage.getHeight() / 2);
            // scoreTimeImage has two rows; the clip and the half-height lift show the lower one.
            GameCanvas.drawImageAt(g, scoreTimeImage, scoreTimeX, scoreTimeY - scoreTimeImage.getHeight() / 2, 0);

            // 绘制时间
            int second = GameThread.elapsedSeconds;
            // 计算时间起始横坐标
            int digitX = timeX + 4 * timeNumImage.getWidth() / 11;
            int digitY = timeY;
            // timeNumImage holds 11 glyphs, digits 0 to 9 and then a colon. Positions are drawn
            // right to left. Positions 4 and 1 take the value modulo 10 and positions 3 and 0
            // modulo 6, each then divided out; position 2 is the colon. For 754 s this draws 4, 3,
            // colon, 2, 1, read as 12:34, and the display wraps after 59:59.
            for (int i = 4; i >= 0; i--) {
                int time = 0;
                // 裁剪一个数字
                GameCanvas.setClipAt(g, digitX, digitY, timeNumImage.getWidth() / 11, timeNumImage.getHeight());
                if (i == 4 || i == 1) {
                    time = second % 10;
                }
                if (i == 3 || i == 0) {
                    time = second % 6;
                }
                if (i != 2) {
                    GameCanvas.drawImageAt(g, timeNumImage, digitX - time * timeNumImage.getWidth() / 11, digitY, 0);
                } else {
                    // 冒号
                    GameCanvas.drawImageAt(g, timeNumImage, digitX - 10 * timeNumImage.getWidth() / 11, digitY, 0);
                }
                // 获取下一位
                if (i == 4 || i == 1) {
                    second /= 10;
                }
                if (i == 3 || i == 0) {
                    second /= 6;
                }
                digitX -= timeNumImage.getWidth() / 11;
            }

            // 是否开启加时文字
            if (gameThread.bonusActive) {
                // While the game thread's bonus flag is set, "+20" is written just below the
                // clock.
                GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                GameCanvas.drawStringAt(g, "+20", timeX, timeY + timeNumImage.getHeight(), 0);
            }

            // 道具
            GameCanvas.setClipAt(g, itemX, itemY, itemImage.getWidth() / 2, itemImage.getHeight() / 2);
            // itemImage is cut into quarters. The top-left quarter shows before the shuffle item
            // is used and the one below it afterwards.
            if (itemUsed) {
                GameCanvas.drawImageAt(g, itemImage, itemX, itemY - itemImage.getHeight() / 2, 0);
            } else {
                GameCanvas.drawImageAt(g, itemImage, itemX, itemY, 0);
            }

            // 目标组与剩余数量
            if (!isNewGame && showHints) {
                // Target panel, drawn only for games started from level select and only with hints
                // on. For the outgoing group (pendingSlots[0]) and the incoming one (slotIndex) it
                // shows one digit for needed minus done, and the group's three tiles. During a
                // roll the outgoing digit slides down out of its clip while the incoming one
                // slides down in from above, driven by slotHeight. The tiles roll upward by
                // slotOffset in the same way.
                if (pendingSlots[0] == 0) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group1Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group1Total;
                    // When the target is met or passed, the 0 glyph at the sheet's left edge is
                    // shown.
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY + digitHeight - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY + digitHeight - slotHeight, 0);
                    }
                } else if (pendingSlots[0] == 1) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group2Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group2Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY + digitHeight - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY + digitHeight - slotHeight, 0);
                    }
                } else if (pendingSlots[0] == 2) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group3Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group3Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY + digitHeight - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY + digitHeight - slotHeight, 0);
                    }
                } else if (pendingSlots[0] == 3) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group4Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group4Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY + digitHeight - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY + digitHeight - slotHeight, 0);
                    }
                }
                // Incoming group's digit: drawn slotHeight px above its place, reaching it when
                // the roll ends.
                if (slotIndex == 0) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group1Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group1Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY - slotHeight, 0);
                    }
                }
                if (slotIndex == 1) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group2Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group2Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY - slotHeight, 0);
                    }
                }
                if (slotIndex == 2) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group3Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group3Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY - slotHeight, 0);
                    }
                }
                if (slotIndex == 3) {
                    int digitWidth = numImage.getWidth() / 10;
                    int digitHeight = numImage.getHeight();
                    int value = LevelConfig.group4Needed[GameMidlet.levels.levelIndex];
                    int rem = value - group4Total;
                    if (rem <= 0) {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX, countY - slotHeight, 0);
                    } else {
                        GameCanvas.setClipAt(g, countX, countY, digitWidth, digitHeight);
                        GameCanvas.drawImageAt(g, numImage, countX - rem * digitWidth, countY - slotHeight, 0);
                    }
                }

                // Each group's three tiles come from its slice of matchGroups for the level,
                // spaced apart by the boxBack image's height plus a tenth of it.
                if (pendingSlots[0] == 0) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 0; i < 3; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        if (pendingSlots[0] == 0) {
                            GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, (currentY - cellHeight) + slotOffset, 0);
                        }
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                } else if (pendingSlots[0] == 1) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 3; i < 6; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, (currentY - cellHeight) + slotOffset, 0);
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                } else if (pendingSlots[0] == 2) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 6; i < 9; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, (currentY - cellHeight) + slotOffset, 0);
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                } else if (pendingSlots[0] == 3) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 9; i < 12; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, (currentY - cellHeight) + slotOffset, 0);
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                }
                if (slotIndex == 3) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 9; i < 12; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, currentY + slotOffset, 0);
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                } else if (slotIndex == 2) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 6; i < 9; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        g.drawImage(boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, currentY + slotOffset, 0);
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                } else if (slotIndex == 1) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 3; i < 6; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, currentY + slotOffset, 0);
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                } else if (slotIndex == 0) {
                    int currentX = slotX;
                    int currentY = slotY;
                    int half = boxImage.getHeight() / 2;
                    for (int i = 0; i < 3; i++) {
                        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                        GameCanvas.setClipAt(g, currentX, currentY, cellWidth, half);
                        if (slotIndex == 0) {
                            GameCanvas.drawImageAt(g, boxImage, currentX - matchGroups[GameMidlet.levels.levelIndex][i] * cellWidth, currentY + slotOffset, 0);
                        }
                        currentX += boxBackImage.getHeight() + boxBackImage.getHeight() / 10;
                    }
                }
                // 目标组切换动画
                if (cycleSets) {
                    // During a roll each frame lowers slotOffset by 2 and slotHeight by 1, so with
                    // 20 px cells a roll takes 10 frames. When it ends, queued groups shift left
                    // and the next roll starts at once if the timeout has already passed; with
                    // nothing queued, the outgoing slot is cleared.
                    if (slotOffset > 0) {
                        slotOffset = (byte) (slotOffset - 2);
                        slotHeight--;
                        if (slotOffset <= 0) {
                            slotOffset = 0;
                            if (pendingSlots[1] != -1) {
                                for (int i = 0; i < pendingSlots.length; i++) {
                                    if (pendingSlots[i] == -1) {
                                        break;
                                    }
                                    if (i < pendingSlots.length - 1) {
                                        pendingSlots[i] = pendingSlots[i + 1];
                                    } else {
                                        pendingSlots[i] = -1;
                                    }
                                }
                                if (slotTimeout < System.currentTimeMillis()) {
                                    slotOffset = (byte) cellHeight;
                                    slotHeight = (byte) numImage.getHeight();
                                    slotTimeout = System.currentTimeMillis() + (3 * 500);
                                }
                            } else {
                                pendingSlots[0] = -1;
                                slotOffset = 0;
                            }
                        }
                    } else {
                        // Idle: once slotTimeout passes, a roll starts, slotIndex advances
                        // cyclically from 0 to lastSlot, and pendingSlots[0] gets the group it
                        // replaces. With lastSlot 2, going from 1 to 2 queues 1, and going from 2
                        // to 0 queues lastSlot, which is 2.
                        if (slotTimeout < System.currentTimeMillis()) {
                            slotOffset = (byte) cellHeight;
                            slotHeight = (byte) numImage.getHeight();
                            slotTimeout = System.currentTimeMillis() + (3 * 500);
                            if (slotIndex < lastSlot) {
                                slotIndex++;
                            } else {
                                slotIndex = 0;
                            }
                            for (int i = 0; i < pendingSlots.length; i++) {
                                if (pendingSlots[i] == slotIndex || slotIndex == 0) {
                                    pendingSlots[0] = (byte) lastSlot;
                                    break;
                                } else if (pendingSlots[0] == -1) {
                                    pendingSlots[0] = (byte) (slotIndex - 1);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // With cycling off, the panel shows slotIndex at rest and has no outgoing
                    // group.
                    slotOffset = 0;
                    slotHeight = 0;
                    pendingSlots[0] = -1;
                }
            }
        }

        // 交换动画
        if (screenState == 1 || screenState == 2) {
            // Swapped pair. swapCells has already exchanged the board values, so with the offsets
            // it sets, each tile is drawn over the cell it came from; with offsets of 0, each
            // would sit in its new cell.
            int x = (screenWidth - cellWidth * boardCols) / 2;
            int y = boardY;
            GameCanvas.setClipAt(g, x, y, cellWidth, cellHeight);
            GameCanvas.setClipAt(g, x + cursorCol * cellWidth + swapDx, y + cursorRow * cellHeight + swapDy, cellWidth, cellHeight);
            GameCanvas.drawImageAt(g, boxImage, (x + cursorCol * cellWidth + swapDx - board[cursorRow][cursorCol] * cellWidth), y + cursorRow * cellHeight + swapDy, 0);
            GameCanvas.setClipAt(g, x + targetCol * cellWidth - swapDx, y + targetRow * cellHeight - swapDy, cellWidth, cellHeight);
            GameCanvas.drawImageAt(g, boxImage, (x + targetCol * cellWidth - swapDx - board[targetRow][targetCol] * cellWidth), y + targetRow * cellHeight - swapDy, 0);
        }

        if (screenState == 5) {
            paintBlocks(g);
        }
        // Cursor frame. While a tile is selected it is drawn 2 px up and to the left, matching the
        // raised tile.
        if (screenState != 6 && screenState != 8 && screenState != 9 && screenState != 12) {
            // 光标
            int x = (screenWidth - cellWidth * boardCols) / 2;
            int y = boardY;
            if (showHints) {
                GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
                if (cursorActive) {
                    GameCanvas.drawImageAt(g, bhlImage, (x - 2) + cursorCol * cellWidth, (y - 2) + cursorRow * cellHeight, 0);
                } else {
                    GameCanvas.drawImageAt(g, bhlImage, (x + cursorCol * cellWidth), (y + cursorRow * cellHeight), 0);
                }
            }
        }

        // State 6 draws the falling columns, then the overlay image if one is set.
        if (screenState == 6) {
            paintBlocks(g);
            GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
            if (titleImageBack != null) {
                GameCanvas.drawImageAt(g, titleImageBack, (screenWidth - titleImageBack.getWidth()) / 2, (screenHeight / 2 - titleImageBack.getHeight()), 0);
            }
        }

        /*===========================玩家输入名字===========================*/
        if (screenState == 9) {
            GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
            GameCanvas.drawImageAt(g, nameBackImage, (screenWidth - nameBackImage.getWidth()) / 2, screenHeight / 2 - nameBackImage.getHeight() * 3 / 4, 0);
            // 像时间一样绘制得分
            int score = displayScore;
            // The score is drawn as five zero-padded digits, right to left, with glyph score % 10
            // in slot i. 1230 shows as 01230, and digits beyond five are not shown.
            for (int i = 4; i >= 0; i--) {
                // 裁剪一个数字
                GameCanvas.setClipAt(g, nameScoreX + i * numImage.getWidth() / 10, nameScoreY, numImage.getWidth() / 10, numImage.getHeight());
                GameCanvas.drawImageAt(g, numImage, nameScoreX + (i - score % 10) * numImage.getWidth() / 10, nameScoreY, 0);
                score /= 10;
            }
            // 接着画输入界面
            GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
            // On even seconds, while fewer than six characters are typed and the buffer is not
            // full, one extra character of NameEntry.typed is drawn after the name, so the cursor
            // blinks with a two-second period.
            int seconds = (int) (System.currentTimeMillis() / 1000L);
            g.setColor(0x3030A3);
            // 光标闪烁
            String halfName;
            if (seconds % 2 != 1 && NameEntry.typedLength != 6 && !NameEntry.typedFull) {
                halfName = new String(NameEntry.typed, 0, NameEntry.typedLength + 1);
            } else {
                halfName = new String(NameEntry.typed, 0, NameEntry.typedLength);
            }
            GameCanvas.drawStringAt(g, halfName, nameX, nameY, 0);
        }
        // 选关
        if (screenState == 12) {
            paintLevelSelect(g);
        }
        // 特殊方块所在行列的提示
        if (specialInLine) {
            // Outline for a line holding the special tile. The line is the cursor's row for a
            // horizontal swap or a row shift, and its column for a vertical swap or a column
            // shift. blinkState 0 adds a red frame around the whole line, 1 draws only the
            // per-tile frames, and any other value draws nothing.
            int x = (screenWidth - cellWidth * boardCols) / 2;
            int y = boardY;
            GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
            g.setColor(255, 0, 0);
            switch (gameThread.blinkState) {
                case 0:
                    if ((screenState == 1 && cursorRow == targetRow) || ((screenState == 3 || screenState == 4) && (moveDirection == 4 || moveDirection == 6))) {
                        GameCanvas.drawRectAt(g, x, y + cursorRow * cellHeight, cellWidth * boardCols, cellHeight);
                    } else if ((screenState == 1 && cursorCol == targetCol) || ((screenState == 3 || screenState == 4) && (moveDirection == 2 || moveDirection == 8))) {
                        g.drawRect(x + cursorCol * cellWidth, y, cellWidth, cellHeight * boardRows);
                    }
                    break;
                case 1:
                    break;
                default:
                    return;
            }
            // Each special tile in that line gets its own red frame, scanned from the far end.
            if ((screenState == 1 && cursorRow == targetRow) || ((screenState == 3 || screenState == 4) && (moveDirection == 4 || moveDirection == 6))) {
                for (int i = boardCols - 1; i >= 0; i--) {
                    if (board[cursorRow][i] == tileMax + 1) {
                        GameCanvas.drawRectAt(g, x + i * cellWidth, y + cursorRow * cellHeight, cellWidth, cellHeight);
                    }
                }
            } else if ((screenState == 1 && cursorCol == targetCol) || ((screenState == 3 || screenState == 4) && (moveDirection == 2 || moveDirection == 8))) {
                for (int i = boardRows - 1; i >= 0; i--) {
                    if (board[i][cursorCol] == tileMax + 1) {
                        GameCanvas.drawRectAt(g, x + cursorCol * cellWidth, y + i * cellHeight, cellWidth, cellHeight);
                    }
                }
            }
        }
    }

    /**
     * Draws every column whose columnTop is set, from columnTop up to row 0, raised by offset
     * times phase with the clip shortened to match. clearAndRefill runs phase through 2, 1 and 0
     * for each drop step, so with 30 px cells the column sits 20, 10 and then 0 px high. The strip
     * left at the bottom of each cell above columnTop is filled with the top of the tile below,
     * which that tile's own clip cut off, so the column looks continuous while it slides.
     */
    private void paintBlocks(Graphics g) {
        int x = (screenWidth - cellWidth * boardCols) / 2;
        int y = boardY;
        int offset = cellHeight / 3;
        int prevRow;
        // 下落动画
        for (int i = boardCols - 1; i >= 0; i--) {
            if (columnTop[i] >= 0) {
                prevRow = columnTop[i];
                for (int j = columnTop[i]; j >= 0; j--) {
                    GameCanvas.setClipAt(g, x + i * cellWidth, y + j * cellHeight, cellWidth, cellHeight - offset * phase);
                    GameCanvas.drawImageAt(g, boxImage, (x + i * cellWidth - board[j][i] * cellWidth), (y + j * cellHeight - offset * phase), 0);
                    if (columnTop[i] > j) {
                        GameCanvas.setClipAt(g, x + i * cellWidth, y + j * cellHeight, cellWidth, cellHeight);
                        GameCanvas.drawImageAt(g, boxImage, x + i * cellWidth - board[prevRow][i] * cellWidth, (y + (j + 1) * cellHeight) - offset * phase, 0);
                        prevRow = j;
                    }
                }
            }
        }
    }

    // 选关界面
    private void paintLevelSelect(Graphics g) {
        // Level select. It draws title 6 of the strip, then the background, then the highlight
        // levelCursor times screenHeight / 8 below stageSelectY. Last come the four level labels
        // from the stacked stageLevelImage, one per row at the same spacing.
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        GameCanvas.drawImageAt(g, menuSettingImage, 0, 0, 0);
        int h = menuTitleImage.getHeight() / 7;
        int imageX = (screenWidth - menuTitleImage.getWidth()) / 2;
        GameCanvas.setClipAt(g, imageX, Loader.menuY, menuTitleImage.getWidth(), h);
        GameCanvas.drawImageAt(g, menuTitleImage, imageX, Loader.menuY - h * 6, 0);
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        // 绘制选关界面背景
        GameCanvas.drawImageAt(g, backImage, (Layout.screenWidth - backImage.getWidth()) / 2, (Layout.screenHeight - backImage.getHeight()) / 2, 0);
        GameCanvas.setClipAt(g, 0, 0, screenWidth, screenHeight);
        GameCanvas.drawImageAt(g, selectStageImage, stageSelectX, stageSelectY + levelCursor * screenHeight / 8, 0);
        int x = (Layout.screenWidth - stageLevelImage.getWidth()) / 2;
        int y = Layout.stageListY;
        int w2 = stageLevelImage.getWidth();
        int h2 = stageLevelImage.getHeight() / 4;

        for (int i = 0; i < 4; i++) {
            GameCanvas.setClipAt(g, x, y, w2, h2);
            GameCanvas.drawImageAt(g, stageLevelImage, x, y - (i * h2), 0);
            y += screenHeight / 8;
        }
    }


    /**
     * Requests a repaint only while the game thread's gameState is 1.
     */
    protected final void update() {
        if (gameThread.gameState == 1) {
            repaintCanvas();
        }
    }

    /**
     * Key repeat on the instructions page scrolls one text line (font height + 2) per repeat, with
     * a 50 ms pause. The offset stays between 0 and (lineCount - visible lines) times the line
     * height; with 12 px fonts, 20 lines and 10 visible, that is at most 140 px.
     */
    protected final void handleRepeat(int keyCode) {
        if (screenState == 7 && menuMode == 4) {
            switch (keyCode) {
                case -2:
                case Canvas.KEY_NUM8:
                    repaintCanvas();
                    if (Loader.scrollOffset < (Loader.lineCount - Layout.instructionsVisibleLines) * (Loader.font.getHeight() + 2)) {
                        Loader.scrollOffset += Loader.font.getHeight() + 2;
                    }
                    GameThread.delay(50);
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    repaintCanvas();
                    if (Loader.scrollOffset > 0) {
                        Loader.scrollOffset -= Loader.font.getHeight() + 2;
                    }
                    GameThread.delay(50);
                    return;
                default:
                    break;
            }
        }
    }

    // 游戏按键
    protected final void keyPressed(int keyCode) {
        // Dispatches keys by screenState. Throughout, -1, -2, -3 and -4 are handled as up, down,
        // left and right alongside keys 2, 8, 4 and 6, and -5 and key 5 as select. -6 and -7 are
        // the two soft keys.
        switch (screenState) {
            // Free play and resolving share handleKey, which treats the two states differently.
            case 0:
            case 5:
                handleKey(keyCode);
                break;
            case 7:
                switch (keyCode) {
                    // -7 returns from a sub-page to the main list, resetting the instruction
                    // scroll when leaving that page. From the main list it resumes play in state
                    // 5.
                    case -7:
                        if (menuMode != 7) {
                            if (menuMode == 4) {
                                Loader.scrollOffset = 0;
                                Loader.lineCount = 0;
                            }
                            menuMode = 7;
                        } else {
                            screenState = 5;
                        }
                        break;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Main list choices. 0 restarts the level: levelIndex is lowered so the
                        // increment in resetLevel returns to the same level, and shuffleBoard puts
                        // the screen in state 5. 1 releases the screen's resources, 2 opens the
                        // volume page and 3 the instructions.
                        if (menuMode == 7) {
                            if (menuIndex == 0) {
                                GameMidlet.levels.levelIndex -= 1;
                                resetLevel();
                                shuffleBoard();
                            } else if (menuIndex == 1) {
                                if (isNewGame) {
                                    screenState = 7;
                                    releaseResources();
                                } else {
                                    screenState = 7;
                                    releaseResources();
                                }
                            } else if (menuIndex == 2) {
                                menuMode = 3;
                            } else if (menuIndex == 3) {
                                menuMode = 4;
                            }
                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        // Volume stays within 0 to Loader.maxVolume.
                        if (menuMode == 3) {
                            if (Layout.volume != Loader.maxVolume) {
                                Layout.volume++;
                            }
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (menuMode == 3) {
                            if (Layout.volume != 0) {
                                Layout.volume--;
                            }
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        // Selection wraps: down from 3 goes to 0 and up from 0 goes to 3.
                        if (menuMode == 7) {
                            if (menuIndex == 3) {
                                menuIndex = 0;
                            } else {
                                menuIndex++;
                            }
                        } else if (menuMode == 4) {
                            if (Loader.scrollOffset < (Loader.lineCount - Layout.instructionsVisibleLines) * (Loader.font.getHeight() + 2)) {
                                Loader.scrollOffset += Loader.font.getHeight() + 2;
                            }
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (menuMode == 7) {
                            if (menuIndex == 0) {
                                menuIndex = 3;
                            } else {
                                menuIndex--;
                            }
                        } else if (menuMode == 4) {
                            if (Loader.scrollOffset > 0) {
                                Loader.scrollOffset -= Loader.font.getHeight() + 2;
                            }
                        }
                        break;
                    default:
                        break;
                }

                // After any key in the menu, the volume is applied again as a percentage; for
                // example, 3 of 5 gives 60.
                Layout.music.setVolume(Layout.volume * 100 / Loader.maxVolume);//音量改变
                if (gameThread.gameState == 1) {
                    repaintCanvas();
                }
                break;
            case 8:
            case 11:
                // From state 8 or the congratulations page, -7 goes to the ranking page.
                if (keyCode == -7) {
                    screenState = 10;
                }
                break;
            case 9:
                switch (keyCode) {
                    case -7:
                        // -7 on the name page clears the typed buffer.
                        NameEntry.clear();
                        break;
                    case -6:
                        System.out.println("running here");
                        // Inserts elapsedSeconds into the ascending best-times table. Starting
                        // from the end, each entry larger than the new time moves down one place,
                        // and the new time and typed name go where the entry above is not larger;
                        // the last entry drops out. With {60, 90, 120, 150} and 100, the table
                        // becomes {60, 90, 100, 120} and selectedRank is 2.
                        for (int i = LevelConfig.bestTimes.length - 1; i >= 0; i--) {
                            if (i == 0 || LevelConfig.bestTimes[i - 1] <= GameThread.elapsedSeconds) {
                                LevelConfig.bestTimes[i] = GameThread.elapsedSeconds;
                                LevelConfig.levelNames[i] = new String(NameEntry.typed).trim();
                                selectedRank = i;
                                break;
                            }
                            LevelConfig.bestTimes[i] = LevelConfig.bestTimes[i - 1];
                            LevelConfig.levelNames[i] = LevelConfig.levelNames[i - 1];
                        }
                        // The table is saved, the title strip and background are loaded again, and
                        // the ranking list is shown.
                        Loader.saveHighScores();
                        menuTitleImage = Loader.loadImage("/MenuTitle.png");
                        menuSettingImage = Loader.loadImage("/MenuSetting.png");
                        screenState = 10;
                        subState = 0;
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
                        NameEntry.addDigit(keyCode);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (subState) {
                    case 0:
                        // On the ranking list, -7 leaves the game screen.
                        if (keyCode == -7) {
                            releaseResources();
                        }
                        break;
                    case 1:
                        switch (keyCode) {
                            case -7:
                                subState = 0;
                                break;
                            case -6:
                                subState += 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (keyCode) {
                            case -7:
                                // -7 deletes the last letter and clears the repeat state, so the
                                // next press starts a new letter.
                                if (nameLength > 0) {
                                    nameLength--;
                                }
                                nameRepeat = 0;
                                typedName = new String(typedName.toCharArray(), 0, nameLength);
                                lastKeyTime = 0L;
                                break;
                            case -6:
                                subState = 3;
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
                            // Multi-tap: a different key, or a gap of over 700 ms, appends a new
                            // letter; otherwise the last letter is replaced by the key's next
                            // letter. Pressing 2 three times quickly leaves nameLength at 1 and
                            // nameRepeat at 3, so the letter is keyLetters[2][2], and a fourth
                            // quick press wraps around if the key has three letters.
                            case Canvas.KEY_NUM9:
                                // 同一键在短时间内连按时循环切换字母
                                if (System.currentTimeMillis() - lastKeyTime > 700L || keyCode != lastKey) {
                                    nameRepeat = 0;
                                    nameLength++;
                                }
                                nameRepeat++;
                                typedName = new String(typedName.toCharArray(), 0, nameLength - 1);
                                typedName = typedName + NameEntry.keyLetters[keyCode - Canvas.KEY_NUM0][(nameRepeat - 1) % NameEntry.keyLetters[keyCode - Canvas.KEY_NUM0].length];
                                lastKeyTime = System.currentTimeMillis();
                                break;
                            default:
                                break;
                        }
                        // Recorded for every key on this page, so a soft key between two presses
                        // of the same digit also starts a new letter.
                        lastKey = keyCode;
                        break;
                    case 4:
                        if (keyCode == -6) {
                            subState = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (keyCode) {
                    case -7:
                        screenState = 7;
                        releaseResources();
                        break;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Level start. Cycling is on for every level but the first, levelIndex
                        // becomes levelCursor + 1, and lastSlot becomes levelCursor, so the panel
                        // cycles through that level's groups. shuffleBoard then enters state 5.
                        group1Total = 0;
                        group2Count = 0;
                        group3Count = 0;
                        group4Count = 0;
                        if (levelCursor == 0) {
                            cycleSets = false;
                        } else {
                            cycleSets = true;
                        }
                        switch (levelCursor) {
                            case 0:
                                GameMidlet.levels.levelIndex = 1;
                                lastSlot = 0;
                                shuffleBoard();
                                break;
                            case 1:
                                GameMidlet.levels.levelIndex = 2;
                                lastSlot = 1;
                                shuffleBoard();
                                break;
                            case 2:
                                GameMidlet.levels.levelIndex = 3;
                                lastSlot = 2;
                                shuffleBoard();
                                break;
                            case 3:
                                GameMidlet.levels.levelIndex = 4;
                                lastSlot = 3;
                                shuffleBoard();
                                break;
                            default:
                                break;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        // levelCursor stays within 0 to 3, matching the four labels.
                        if (levelCursor < 3) {
                            ++levelCursor;
                        } else if (levelCursor >= 3) {
                            levelCursor = 3;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (levelCursor > 0) {
                            --levelCursor;
                        } else if (levelCursor <= 0) {
                            levelCursor = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Play keys. In state 0: -7 opens the pause menu, -6 toggles target cycling except on level 1,
     * select toggles the selection, arrows go to moveCursor, * reshuffles once per level, and keys
     * 1, 3, 7 and 9 move diagonally as two steps when nothing is selected. In state 5 only cursor
     * movement works, through stepCursor, so the state stays 5.
     */
    private void handleKey(int key) {
        if (screenState == 0) {
            switch (key) {
                case -7:
                    if (screenState != 7) {
                        screenState = 7;
                        menuMode = 7;
                        repaintCanvas();
                        return;
                    }
                    break;
                case -6:
                    if (GameMidlet.levels.levelIndex != 1) {
                        cycleSets = !cycleSets;
                        return;
                    }
                    break;
                case -5:
                case Canvas.KEY_NUM5:
                    if (cursorActive) {
                        cursorActive = false;
                        return;
                    }
                    cursorActive = true;
                    return;
                case -4:
                case Canvas.KEY_NUM6:
                    moveCursor(6);
                    return;
                case -3:
                case Canvas.KEY_NUM4:
                    moveCursor(4);
                    return;
                case -2:
                case Canvas.KEY_NUM8:
                    moveCursor(8);
                    return;
                case -1:
                case Canvas.KEY_NUM2:
                    moveCursor(2);
                    return;
                case Canvas.KEY_STAR:
                    // 使用道具
                    if (!itemUsed) {
                        // The item reshuffles the board, which also enters state 5; itemUsed
                        // blocks a second use until resetLevel clears it.
                        shuffleBoard();
                        itemUsed = true;
                        return;
                    }
                    return;
                case Canvas.KEY_NUM0:
                    return;
                case Canvas.KEY_NUM1:
                    // Key 1 moves up then left, 3 up then right, 7 left then down, and 9 right
                    // then down. The first step leaves the state at 0, so the second is handled
                    // the same way. With a tile selected, the diagonal keys do nothing.
                    if (!cursorActive) {
                        handleKey(Canvas.KEY_NUM2);
                        handleKey(Canvas.KEY_NUM4);
                        return;
                    }
                    break;
                case Canvas.KEY_NUM3:
                    if (!cursorActive) {
                        handleKey(Canvas.KEY_NUM2);
                        handleKey(Canvas.KEY_NUM6);
                        return;
                    }
                    break;
                case Canvas.KEY_NUM7:
                    if (!cursorActive) {
                        handleKey(Canvas.KEY_NUM4);
                        handleKey(Canvas.KEY_NUM8);
                        return;
                    }
                    break;
                case Canvas.KEY_NUM9:
                    if (!cursorActive) {
                        handleKey(Canvas.KEY_NUM6);
                        handleKey(Canvas.KEY_NUM8);
                        return;
                    }
                    break;
                default:
                    return;
            }
        } else if (screenState == 5) {
            switch (key) {
                case -4:
                case Canvas.KEY_NUM6:
                    stepCursor(6);
                    return;
                case -3:
                case Canvas.KEY_NUM4:
                    stepCursor(4);
                    return;
                case -2:
                case Canvas.KEY_NUM8:
                    stepCursor(8);
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    stepCursor(2);
                    return;
                case Canvas.KEY_NUM1:
                    handleKey(Canvas.KEY_NUM2);
                    handleKey(Canvas.KEY_NUM4);
                    return;
                case Canvas.KEY_NUM3:
                    handleKey(Canvas.KEY_NUM2);
                    handleKey(Canvas.KEY_NUM6);
                    return;
                case Canvas.KEY_NUM7:
                    handleKey(Canvas.KEY_NUM4);
                    handleKey(Canvas.KEY_NUM8);
                    return;
                case Canvas.KEY_NUM9:
                    handleKey(Canvas.KEY_NUM6);
                    handleKey(Canvas.KEY_NUM8);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * 按关卡重置游戏
     */
    private void resetLevel() {
        // Advances levelIndex by one, so a restart has to lower it first to stay on the same
        // level. It then restarts the clock from now and clears item use, the group totals,
        // totalScore and the drop markers.
        GameMidlet.levels.levelIndex++;
        gameThread.timestamp = System.currentTimeMillis();
        resetDone = false;
        itemUsed = false;
        // 清除数据
        GameThread.elapsedSeconds = 0;
        group1Total = 0;
        group2Total = 0;
        group3Total = 0;
        group4Total = 0;
        totalScore = 0;
        targetCell = -1;

        // A columnTop of -1 in every column means paintGame draws whole columns and paintBlocks
        // draws none.
        this.columnTop = new int[boardCols];
        for (int i = boardCols - 1; i >= 0; i--) {
            columnTop[i] = -1;
        }

        for (int i = 0; i < rankBuffer.length; i++) {
            rankBuffer[i] = 0;
        }
    }

    /**
     * 处理消除、自动下落与补充方块，直到没有可消除的组合
     */
    protected final void clearAndRefill() {
        // Resolves the board until no match is left. Each pass in state 5 spreads flags to
        // neighbours, flashes and removes flagged tiles, and scores the round. It then drops
        // columns and refills until no cell is -1, and finally runs tryMatch on every cell, which
        // flags any new matches for the next pass. Passes stop early in states 8 and 9. Afterwards
        // the board is reshuffled for as long as checkReorder finds no possible move.
        this.chainCount = 0;
        int hasMatches = 1;

        while (hasMatches != 0 && screenState != 8 && screenState != 9) {
            if (screenState == 5) {
                this.chainCount++;

                // 正在消除的方块会连带消除周围的方块
                for (int i = boardCols - 1; i >= 0; i--) {
                    // For each flagged cell, the four neighbours are probed in the order left, up,
                    // down, right. A special tile there is flagged. A neighbour holding 0 flags
                    // the whole 3×3 block around it, cut to the board, and ends the probe. Cells
                    // flagged during the scan are also visited if the scan has not reached them
                    // yet, so the spread can chain.
                    for (int j = boardRows - 1; j >= 0; j--) {
                        if (board[j][i] > tileMax + 1) {
                            int row = j;
                            int col = i;
                            col--;

                            for (int step = 4; step > 0; step--) {
                                if (row < boardRows && row >= 0 && col >= 0 && col < boardCols) {
                                    if (board[row][col] == 0) {
                                        int centerCol = col;
                                        int centerRow = row;
                                        screenState = 5;

                                        for (int r = centerRow - 1; r < boardRows && r <= centerRow + 1; r++) {
                                            if (r >= 0) {
                                                for (int c = centerCol - 1; c < boardCols && c <= centerCol + 1; c++) {
                                                    if (c >= 0) {
                                                        clearTile(r, c);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }

                                    if (board[row][col] == this.tileMax + 1) {
                                        this.clearTile(row, col);
                                    }
                                }

                                // Probe walk: from (r, c - 1) the next step moves to (r - 1, c),
                                // then two rows down to (r + 1, c), then to (r, c + 1).
                                if (step == 3) {
                                    row += 2;
                                } else {
                                    row--;
                                    col++;
                                }
                            }
                        }
                    }
                }

                // 破碎方块赋值
                if (this.lastMatchKind == 0) {
                    // When the last clearTile completed no group, every flagged tile becomes
                    // tileMax + 4, which is sheet column 16 when tileMax is 12.
                    for (int j = boardCols - 1; j >= 0; j--) {
                        for (int i2 = boardRows - 1; i2 >= 0; i2--) {
                            if (board[i2][j] > tileMax + 1) {
                                board[i2][j] = tileMax + 4;
                            }
                        }
                    }
                } else {
                    // Otherwise a fresh Random picks the look: tileMax + 3 or tileMax + 5, that is
                    // sheet column 15 or 17 with tileMax 12.
                    randomStep += 2;
                    Random rnd = new Random(System.currentTimeMillis() + (randomStep << 1));
                    // nextInt() % 3 lies in -2..2. Its absolute value plus 3 gives 3, 4 or 5, and
                    // both 4 and 5 give tileMax + 5.
                    int tools = rnd.nextInt() % 3;
                    if (tools < 0) {
                        tools = -tools;
                    }
                    tools += 3;
                    randomStep++;
                    if (tools == 3) {
                        for (int j = boardCols - 1; j >= 0; j--) {
                            for (int i2 = boardRows - 1; i2 >= 0; i2--) {
                                if (board[i2][j] > tileMax + 1) {
                                    board[i2][j] = tileMax + 3;
                                }
                            }
                        }
                    }
                    if (tools == 4) {
                        for (int j = boardCols - 1; j >= 0; j--) {
                            for (int i2 = boardRows - 1; i2 >= 0; i2--) {
                                if (board[i2][j] > tileMax + 1) {
                                    board[i2][j] = tileMax + 5;
                                }
                            }
                        }
                    }
                    if (tools == 5) {
                        for (int j = boardCols - 1; j >= 0; j--) {
                            for (int i2 = boardRows - 1; i2 >= 0; i2--) {
                                if (board[i2][j] > tileMax + 1) {
                                    board[i2][j] = tileMax + 5;
                                }
                            }
                        }
                    }
                }

                // Two paints, 235 ms and 250 ms apart, show the flagged tiles in their two sprite
                // rows before they become -1.
                this.repaintCanvas();
                GameThread.delay(235);
                this.clearing = true;
                repaintCanvas();
                GameThread.delay(250);

                // 消除完毕的方块置空
                for (int i = 0; i < boardRows; i++) {
                    // Flagged cells become -1, whatever look they were given, so the refill treats
                    // them as gaps.
                    for (int j = 0; j < boardCols; j++) {
                        if (board[i][j] > tileMax + 1) {
                            board[i][j] = -1;
                        }
                    }
                }
                this.clearing = false;
            }

            // updateScore runs on every pass; it adds nothing when the round's counts are zero.
            this.repaintCanvas();
            this.updateScore();
            this.repaintCanvas();

            int hasEmpty = 1;

            // 填充空位
            refill:
            while (hasEmpty != 0) {
                // One drop step per loop. Board values change only at phase 2, and phases 2, 1 and
                // 0 are each painted for 50 ms, so each cell of fall takes three frames.
                for (phase = 2; phase >= 0; phase--) {
                    if (phase == 2) {
                        // Each column is scanned from the bottom, and only its lowest empty cell
                        // is handled per step; the rest wait for later steps.
                        for (int x = boardCols - 1; x >= 0; x--) {
                            for (int y = boardRows - 1; y >= 0; y--) {
                                // An empty top cell gets a new tile at once. New tiles come from
                                // tileValues and are re-rolled while tryMatch sees a match, with
                                // the state set to 0 for that check so clearTile flags nothing.
                                // randomInt returns 1 to length, hence the - 1.
                                if (y == 0) {
                                    // 顶行为空时直接生成新方块
                                    if (board[y][x] == -1) {
                                        board[y][x] = tileValues[randomInt(tileValues.length) - 1];

                                        int savedState = screenState;
                                        screenState = 0;
                                        // 新方块不能直接形成组合
                                        while (tryMatch(y, x)) {
                                            board[y][x] = tileValues[randomInt(tileValues.length) - 1];
                                        }
                                        screenState = savedState;

                                        columnTop[x] = y;
                                        break;
                                    }
                                    // A column scanned to the top without an empty cell has
                                    // nothing falling.
                                    columnTop[x] = -1;
                                } else if (board[y][x] == -1) {
                                    // 上方方块整体下移一格
                                    columnTop[x] = y;
                                    // Every cell above the gap with a value above -2 moves down
                                    // into the next free slot, skipping -2 cells, which stay put.
                                    // The topmost moved slot then gets the new tile. From the top,
                                    // a column [A, -2, B, -1] becomes [new, -2, A, B].
                                    int target = y;
                                    while (y > 0) {
                                        if (board[--y][x] > -2) {
                                            board[target][x] = board[y][x];
                                            target = y;
                                        }
                                    }
                                    if (target > 0) {
                                        y = target;
                                    }
                                    int savedState = screenState;
                                    screenState = 0;
                                    board[y][x] = tileValues[randomInt(tileValues.length) - 1];

                                    while (tryMatch(y, x)) {
                                        board[y][x] = tileValues[randomInt(tileValues.length) - 1];
                                    }
                                    screenState = savedState;
                                    break;
                                }
                            }
                        }
                    }

                    this.repaintCanvas();
                    GameThread.delay(50);
                }

                // 再次判断有没有空位
                hasEmpty = 0;
                // Another drop step runs while any cell is still -1; continue refill restarts the
                // loop as soon as one is found.
                for (int a = 0; a < boardRows; a++) {
                    for (int b = 0; b < boardCols; b++) {
                        if (board[a][b] == -1) {
                            hasEmpty = 1;
                            continue refill;
                        }
                    }
                }
            }
            // The drop markers are cleared so the board draws normally again.
            for (int i = boardCols - 1; i >= 0; i--) {
                columnTop[i] = -1;
            }

            // 下落后可能产生新的组合
            hasMatches = 0;
            // tryMatch on every cell both detects and flags new matches, which the next pass
            // removes.
            for (int i = 0; i < boardRows; i++) {
                for (int j = 0; j < boardCols; j++) {
                    if (tryMatch(i, j)) {
                        hasMatches = 1;
                    }
                }
            }
        }
        this.chainCount = 0;
        // A board with no possible move is reshuffled until it has one.
        while (checkReorder()) {
            System.out.println("there is not comb, please reorder!");
            // 随机摆放方块
            shuffleBoard();
        }
        // checkReorder left suppressMatch raised; lowering it lets later matches flag tiles again.
        this.suppressMatch = false;
    }

    /**
     * 检查是否还有可以交换成组合的方块
     *
     * @return 无可以交换的方块
     */
    private boolean checkReorder() {
        // Tries every swap of a cell with the one below it and the one to its right, and tests
        // both cells with tryMatch while suppressMatch keeps clearTile from flagging. Each pair is
        // swapped back afterwards. The search stops at the first swap that makes a match and
        // returns false; it returns true when no swap does.
        boolean found = false;
        // 只检查，不消除
        this.suppressMatch = true;

        for (int j = 0; j < boardRows; j++) {
            for (int k = 0; k < boardCols; k++) {
                if (j != boardRows - 1) {
                    int temp = board[j + 1][k];
                    board[j + 1][k] = board[j][k];
                    board[j][k] = temp;

                    // The pair is restored whether or not it matched, so the board is unchanged on
                    // return.
                    if (tryMatch(j + 1, k)) {
                        found = true;
                        board[j][k] = board[j + 1][k];
                        board[j + 1][k] = temp;
                        break;
                    }

                    if (tryMatch(j, k)) {
                        found = true;
                        board[j][k] = board[j + 1][k];
                        board[j + 1][k] = temp;
                        break;
                    }

                    board[j][k] = board[j + 1][k];
                    board[j + 1][k] = temp;
                }

                if (k != boardCols - 1) {
                    int temp = board[j][k + 1];
                    board[j][k + 1] = board[j][k];
                    board[j][k] = temp;

                    if (tryMatch(j, k + 1)) {
                        found = true;
                        board[j][k] = board[j][k + 1];
                        board[j][k + 1] = temp;
                        break;
                    }

                    if (tryMatch(j, k)) {
                        found = true;
                        board[j][k] = board[j][k + 1];
                        board[j][k + 1] = temp;
                        break;
                    }

                    board[j][k] = board[j][k + 1];
                    board[j][k + 1] = temp;
                }
            }

            // Leaves the row loop too once a move is found.
            if (found) {
                break;
            }
        }

        return !found;
    }

    /**
     * 结算本轮得分
     */
    protected final void updateScore() {
        // Scores 5 points for three flagged tiles and 5 more for each further two: 3 or 4 tiles
        // give 5, 5 or 6 give 10, 7 give 15. 0 tiles give 0, because Java division truncates
        // toward zero and (0 - 3) / 2 is -1. The group counts are then added to the totals, the
        // score to the displayed score, and every round counter is zeroed.
        this.comboScore = (((this.matchCount - 3) / 2) + 1) * 5;
        this.totalScore += this.comboScore;
        this.group1Total += this.group1Count;
        this.group2Total += this.group2Count;
        this.group3Total += this.group3Count;
        this.group4Total += this.group4Count;
        this.displayScore += this.comboScore;
        this.totalMatches += this.matchCount;
        this.matchCount = this.group1Count = this.group2Count = this.group3Count = this.group4Count = this.comboScore = 0;
    }

    /**
     * Picks the tile ids for levels 1 to 4 (9, 10, 11 or 12 ids) and fills the board from the
     * bottom-right with randomInt. It runs in state 0, so tryMatch only detects. A cell that would
     * match has j raised by one, so the loop's decrement rolls the same cell again. Whatever state
     * it was called in, the screen is left in state 5.
     */
    protected final void shuffleBoard() {

        int level1Tiles[] = {1, 5, 9, 2, 6, 10, 3, 7, 11};
        int level2Tiles[] = {1, 5, 9, 2, 6, 10, 3, 7, 11, 4};
        int level3Tiles[] = {1, 5, 9, 2, 6, 10, 3, 7, 11, 4, 8};
        int level4Tiles[] = {1, 5, 9, 2, 6, 10, 3, 7, 11, 4, 8, 12};

        int savedState = screenState;
        screenState = 0;

        if (GameMidlet.levels.levelIndex == 1) {
            tileValues = level1Tiles;
        } else if (GameMidlet.levels.levelIndex == 2) {
            tileValues = level2Tiles;
        } else if (GameMidlet.levels.levelIndex == 3) {
            tileValues = level3Tiles;
        } else if (GameMidlet.levels.levelIndex == 4) {
            tileValues = level4Tiles;
        }

        // 随机排列方块，产生组合的格子重新生成
        for (int i = boardRows - 1; i >= 0; i--) {
            for (int j = boardCols - 1; j >= 0; j--) {
                // randomInt returns 1 to length, so subtracting 1 gives a valid index.
                this.board[i][j] = tileValues[(randomInt(tileValues.length) - 1)];

                if (tryMatch(i, j)) {
                    j = j + 1;
                }
            }
        }

        screenState = savedState;
        this.matchCount = this.group1Count = this.group2Count = this.group3Count = this.group4Count = 0;
        screenState = 5;
    }

    /**
     * Returns a value from 1 to range, or 0 when range is below 1, from a fresh Random seeded with
     * the current time modulo randomBase. nextInt() % range lies between -(range - 1) and range -
     * 1, and its absolute value plus 1 gives 1 to range. Range 4 thus yields 1 to 4, used as a
     * level number or, after subtracting 1, as an index.
     */
    public static int randomInt(int range) {
        randomBase += 7;
        Random r = new Random(System.currentTimeMillis() % randomBase);
        int result = 0;
        if (1 <= range) {
            result = r.nextInt() % range;
            if (result < 0) {
                result = -result;
            }
            result += 1;
        }
        randomBase++;
        return result;
    }

    /**
     * 判断与上一行的方块是否相同
     */
    private boolean hasMatchAbove(int row, int col) {
        // True when the cell above holds the same tile in either form: equal, or differing by the
        // flag offset tileMax + 2 in either direction. With tileMax 12, a flagged 19 still matches
        // a plain 5. Row 0 has no cell above.
        boolean result = false;

        if ((row > 0) && ((board[row][col] == board[row - 1][col])
                || (board[row][col] == (board[row - 1][col] - tileMax - 2))
                || (board[row][col] == (board[row - 1][col] + tileMax + 2)))) {
            result = true;
        }
        return result;
    }

    /**
     * 判断与下一行的方块是否相同
     */
    private boolean hasMatchBelow(int row, int col) {
        // Same test toward the row below; the last row has none.
        boolean result = false;

        if ((row < boardRows - 1) && ((board[row][col] == board[row + 1][col])
                || (board[row][col] == (board[row + 1][col] - tileMax - 2))
                || (board[row][col] == (board[row + 1][col] + tileMax + 2)))) {
            result = true;
        }

        return result;
    }

    /**
     * 判断与左边一列的方块是否相同
     */
    private boolean hasMatchLeft(int row, int col) {
        // Same test toward the left; column 0 has none.
        boolean result = false;

        if ((col > 0) && ((board[row][col] == board[row][col - 1])
                || (board[row][col] == (board[row][col - 1] - tileMax - 2))
                || (board[row][col] == (board[row][col - 1] + tileMax + 2)))) {
            result = true;
        }
        return result;
    }

    /**
     * 判断与右边一列的方块是否相同
     */
    private boolean hasMatchRight(int row, int col) {
        // Same test toward the right; the last column has none.
        boolean result = false;

        if ((col < boardCols - 1) && ((board[row][col] == board[row][col + 1])
                || (board[row][col] == (board[row][col + 1] - tileMax - 2))
                || (board[row][col] == (board[row][col + 1] + tileMax + 2)))) {
            result = true;
        }
        return result;
    }

    /**
     * 判断该方块是否组成组合，组成则标记消除
     */
    protected final boolean tryMatch(int row, int col) {
        // Tests whether the tile at (row, col) forms a match and flags every tile involved through
        // clearTile, which flags only outside state 0 and with suppressMatch off. First it looks
        // for a set: the tile plus its group's two other ids, in a straight line of three in any
        // order, with the tile at either end or in the middle. Failing that, it looks for three or
        // more equal tiles in a line, flagging up to two beyond the tile in each direction.
        // Returns whether either was found.
        boolean matched = false;
        int partners[] = {-1, -1};

        // 3个方块为1组，找出同组的另外两个
        for (int i = 0; i < matchGroups.length; i++) {
            // Row levelIndex of matchGroups holds levelIndex groups, and ids in later groups get
            // partners only when levelIndex is high enough. On level 2, tile 6 sits at index 4, so
            // its partners are 2 and 10. A tile in no group keeps both partners at -1.
            for (int j = 0; j < matchGroups[GameMidlet.levels.levelIndex].length; j++) {
                if (this.board[row][col] == matchGroups[GameMidlet.levels.levelIndex][j]) {
                    if (j == 0) {
                        partners[0] = matchGroups[GameMidlet.levels.levelIndex][1];
                        partners[1] = matchGroups[GameMidlet.levels.levelIndex][2];
                    }
                    if (j == 1) {
                        partners[0] = matchGroups[GameMidlet.levels.levelIndex][0];
                        partners[1] = matchGroups[GameMidlet.levels.levelIndex][2];
                    }
                    if (j == 2) {
                        partners[0] = matchGroups[GameMidlet.levels.levelIndex][1];
                        partners[1] = matchGroups[GameMidlet.levels.levelIndex][0];
                    }

                    if (GameMidlet.levels.levelIndex > 1) {
                        if (j == 3) {
                            partners[0] = matchGroups[GameMidlet.levels.levelIndex][4];
                            partners[1] = matchGroups[GameMidlet.levels.levelIndex][5];
                        }
                        if (j == 4) {
                            partners[0] = matchGroups[GameMidlet.levels.levelIndex][3];
                            partners[1] = matchGroups[GameMidlet.levels.levelIndex][5];
                        }
                        if (j == 5) {
                            partners[0] = matchGroups[GameMidlet.levels.levelIndex][3];
                            partners[1] = matchGroups[GameMidlet.levels.levelIndex][4];
                        }

                        if (GameMidlet.levels.levelIndex > 2) {
                            if (j == 6) {
                                partners[0] = matchGroups[GameMidlet.levels.levelIndex][7];
                                partners[1] = matchGroups[GameMidlet.levels.levelIndex][8];
                            }
                            if (j == 7) {
                                partners[0] = matchGroups[GameMidlet.levels.levelIndex][6];
                                partners[1] = matchGroups[GameMidlet.levels.levelIndex][8];
                            }
                            if (j == 8) {
                                partners[0] = matchGroups[GameMidlet.levels.levelIndex][7];
                                partners[1] = matchGroups[GameMidlet.levels.levelIndex][6];
                            }

                            if (GameMidlet.levels.levelIndex > 3) {
                                if (j == 9) {
                                    partners[0] = matchGroups[GameMidlet.levels.levelIndex][10];
                                    partners[1] = matchGroups[GameMidlet.levels.levelIndex][11];
                                }
                                if (j == 10) {
                                    partners[0] = matchGroups[GameMidlet.levels.levelIndex][9];
                                    partners[1] = matchGroups[GameMidlet.levels.levelIndex][11];
                                }
                                if (j == 11) {
                                    partners[0] = matchGroups[GameMidlet.levels.levelIndex][10];
                                    partners[1] = matchGroups[GameMidlet.levels.levelIndex][9];
                                }
                            }
                        }
                    }
                    // Setting i to the table length ends the outer loop once the tile is found.
                    i = matchGroups.length;
                    break;
                }
            }
        }

        // The buffer is emptied so clearTile groups only the tiles flagged by this call.
        for (int i = 0; i < tileBuffer.length; i++) {
            tileBuffer[i] = -1;
        }
        // Vertical set: one partner directly above and the other above that, or below. The second
        // branch swaps the partners, so either order counts.
        if (hasTileAbove(row, col, partners[0])) {
            if (hasTileAbove(row - 1, col, partners[1])) {
                this.clearTile(row - 2, col);
                this.clearTile(row - 1, col);
                matched = true;
            } else if (hasTileBelow(row, col, partners[1])) {
                this.clearTile(row + 1, col);
                this.clearTile(row - 1, col);
                matched = true;
            }
        } else if (hasTileAbove(row, col, partners[1])) {
            if (hasTileAbove(row - 1, col, partners[0])) {
                this.clearTile(row - 2, col);
                this.clearTile(row - 1, col);
                matched = true;
            } else if (hasTileBelow(row, col, partners[0])) {
                this.clearTile(row + 1, col);
                this.clearTile(row - 1, col);
                matched = true;
            }
        }

        // The tile at the top of a vertical set, with both partners below.
        if (!matched) {
            if (hasTileBelow(row, col, partners[0])) {
                if (hasTileBelow(row + 1, col, partners[1])) {
                    this.clearTile(row + 1, col);
                    this.clearTile(row + 2, col);
                    matched = true;
                }
            } else if (hasTileBelow(row, col, partners[1])) {
                if (hasTileBelow(row + 1, col, partners[0])) {
                    this.clearTile(row + 1, col);
                    this.clearTile(row + 2, col);
                    matched = true;
                }
            }
        }

        // Horizontal set with the tile at the right end or in the middle. Both tests inside a
        // branch can succeed together, flagging all five cells.
        if (!matched) {
            if (hasTileLeft(row, col, partners[0])) {
                if (hasTileLeft(row, col - 1, partners[1])) {
                    this.clearTile(row, col - 2);
                    this.clearTile(row, col - 1);
                    matched = true;
                }

                if (hasTileRight(row, col, partners[1])) {
                    this.clearTile(row, col + 1);
                    this.clearTile(row, col - 1);
                    matched = true;
                }
            } else if (hasTileLeft(row, col, partners[1])) {
                if (hasTileLeft(row, col - 1, partners[0])) {
                    this.clearTile(row, col - 2);
                    this.clearTile(row, col - 1);
                    matched = true;
                }

                if (hasTileRight(row, col, partners[0])) {
                    this.clearTile(row, col + 1);
                    this.clearTile(row, col - 1);
                    matched = true;
                }
            }
        }

        // The tile at the left end of a horizontal set.
        if (!matched) {
            if (hasTileRight(row, col, partners[0])) {
                if (hasTileRight(row, col + 1, partners[1])) {
                    this.clearTile(row, col + 1);
                    this.clearTile(row, col + 2);
                    matched = true;
                }
            } else if (hasTileRight(row, col, partners[1])) {
                if (hasTileRight(row, col + 1, partners[0])) {
                    this.clearTile(row, col + 1);
                    this.clearTile(row, col + 2);
                    matched = true;
                }
            }
        }

        // Lines of equal tiles. Vertical and horizontal are checked independently, so a cross
        // shape flags both arms. A vertical run over rows 2 to 5, tested at row 3, flags rows 5, 4
        // and 2, and then the tile itself.
        if (!matched) {
            // 相同方块连成一线
            boolean lineMatched = false;

            if (hasMatchAbove(row, col)) {
                if (hasMatchAbove(row - 1, col) || hasMatchBelow(row, col)) {
                    if (hasMatchAbove(row - 1, col)) {
                        clearTile(row - 2, col);
                    }

                    if (hasMatchBelow(row, col)) {
                        if (hasMatchBelow(row + 1, col)) {
                            clearTile(row + 2, col);
                        }

                        clearTile(row + 1, col);
                    }

                    clearTile(row - 1, col);
                    lineMatched = true;
                }
            } else if (hasMatchBelow(row, col) && hasMatchBelow(row + 1, col)) {
                // The tile at the top end of a vertical run needs two matches below.
                clearTile(row + 1, col);
                clearTile(row + 2, col);
                lineMatched = true;
            }

            if (hasMatchLeft(row, col)) {
                if (hasMatchLeft(row, col - 1) || hasMatchRight(row, col)) {
                    if (hasMatchLeft(row, col - 1)) {
                        clearTile(row, col - 2);
                    }

                    if (hasMatchRight(row, col)) {
                        if (hasMatchRight(row, col + 1)) {
                            clearTile(row, col + 2);
                        }

                        clearTile(row, col + 1);
                    }

                    clearTile(row, col - 1);
                    lineMatched = true;
                }
            } else if (hasMatchRight(row, col) && hasMatchRight(row, col + 1)) {
                clearTile(row, col + 1);
                clearTile(row, col + 2);
                lineMatched = true;
            }

            // The tile itself is flagged last, after its neighbours.
            if (lineMatched) {
                clearTile(row, col);
            }

            return lineMatched;
        }

        // Reached only when a set was found; the centre tile is flagged after its partners.
        clearTile(row, col);
        return matched;
    }

    /**
     * 上一行是否为指定方块
     */
    private boolean hasTileAbove(int row, int col, int tile) {
        // True when the cell above holds tile, either plain or flagged (tile + tileMax + 2); row 0
        // has none.
        boolean result = false;
        if (row > 0 && (tile == this.board[row - 1][col] || tile == this.board[row - 1][col] - this.tileMax - 2 || tile == this.board[row - 1][col] + this.tileMax + 2)) {
            result = true;
        }

        return result;
    }

    /**
     * 下一行是否为指定方块
     */
    private boolean hasTileBelow(int row, int col, int tile) {
        // Same test toward the row below; the last row has none.
        boolean result = false;
        if (row < boardRows - 1 && (tile == this.board[row + 1][col] || tile == this.board[row + 1][col] - this.tileMax - 2 || tile == this.board[row + 1][col] + this.tileMax + 2)) {
            result = true;
        }

        return result;
    }

    /**
     * 左边一列是否为指定方块
     */
    private boolean hasTileLeft(int row, int col, int tile) {
        // Same test toward the left; column 0 has none.
        boolean result = false;
        if (col > 0 && (tile == this.board[row][col - 1] || tile == this.board[row][col - 1] - this.tileMax - 2 || tile == this.board[row][col - 1] + this.tileMax + 2)) {
            result = true;
        }

        return result;
    }

    /**
     * 右边一列是否为指定方块
     */
    private boolean hasTileRight(int row, int col, int tile) {
        // Same test toward the right; the last column has none.
        boolean result = false;
        if (col < boardCols - 1 && (tile == this.board[row][col + 1] || tile == this.board[row][col + 1] - this.tileMax - 2 || tile == this.board[row][col + 1] + this.tileMax + 2)) {
            result = true;
        }

        return result;
    }

    /**
     * 标记方块消除，并统计已凑齐的组
     */
    protected final void clearTile(int row, int col) {
        // Flags one cell for removal by adding tileMax + 2, so with tileMax 12 a 5 becomes 19.
        // Only values from 0 to tileMax + 1 are flagged, and only outside state 0, so empty (-1),
        // fixed (-2) and already flagged cells are left alone and repeated calls on one cell do no
        // harm. Each flagged id goes into the first free slot of tileBuffer. Then each of the
        // level's groups is checked for all three of its ids in the buffer, and a complete group
        // raises its round count and sets lastMatchKind.
        if (this.suppressMatch) {
            return;
        }
        if (this.board[row][col] < this.tileMax + 2 && this.board[row][col] >= 0 && screenState != 0) {
            for (int i = 0; i < this.tileBuffer.length; ++i) {
                if (this.tileBuffer[i] == -1) {
                    this.tileBuffer[i] = this.board[row][col];
                    break;
                }
            }

            // Every group starts as complete and is ruled out by a missing id. Group 1's check
            // stops at the first missing id; the others check all three.
            boolean group1Complete = true;
            boolean group2Complete = true;
            boolean group3Complete = true;
            boolean group4Complete = true;
            boolean found1 = false;
            boolean found2 = false;
            boolean found3 = false;
            boolean found4 = false;

            // 第一组
            for (int groupIndex = 0; groupIndex < 3; ++groupIndex) {
                // A buffer slot that does not hold the id sets lastMatchKind to 0. On levels 1 to
                // 4, where a group's ids all differ, every call passes such a slot, so a call that
                // completes no group leaves it at 0.
                for (int i = 0; i < this.tileBuffer.length; ++i) {
                    if (this.tileBuffer[i] == matchGroups[GameMidlet.levels.levelIndex][groupIndex]) {
                        found1 = true;
                        break;
                    }
                    found1 = false;
                    this.lastMatchKind = 0;
                }
                if (!found1) {
                    group1Complete = false;
                    break;
                }
            }

            // Groups two to four are checked only when the level's row is long enough to hold
            // them.
            if (matchGroups[GameMidlet.levels.levelIndex].length > 3) {
                // 第二组
                for (int groupIndex = 3; groupIndex < 6; ++groupIndex) {
                    for (int i = 0; i < this.tileBuffer.length; ++i) {
                        if (this.tileBuffer[i] == matchGroups[GameMidlet.levels.levelIndex][groupIndex]) {
                            found2 = true;
                            break;
                        }
                        found2 = false;
                        this.lastMatchKind = 0;
                    }
                    if (!found2) {
                        group2Complete = false;
                    }
                }
                if (matchGroups[GameMidlet.levels.levelIndex].length > 6) {
                    // 第三组
                    for (int groupIndex = 6; groupIndex < 9; ++groupIndex) {
                        for (int i = 0; i < this.tileBuffer.length; ++i) {
                            if (this.tileBuffer[i] == matchGroups[GameMidlet.levels.levelIndex][groupIndex]) {
                                found3 = true;
                                break;
                            }
                            found3 = false;
                            this.lastMatchKind = 0;
                        }
                        if (!found3) {
                            group3Complete = false;
                        }
                    }

                    if (matchGroups[GameMidlet.levels.levelIndex].length > 9) {
                        // 第四组
                        for (int groupIndex = 9; groupIndex < 12; ++groupIndex) {
                            for (int i = 0; i < this.tileBuffer.length; ++i) {
                                if (this.tileBuffer[i] == matchGroups[GameMidlet.levels.levelIndex][groupIndex]) {
                                    found4 = true;
                                    break;
                                }
                                found4 = false;
                                this.lastMatchKind = 0;
                            }
                            if (!found4) {
                                group4Complete = false;
                            }
                        }
                    }
                }
            }

            // A buffer of [1, 5, 9] on level 1 completes group 1: group1Count rises and
            // lastMatchKind becomes 1.
            if (group1Complete) {
                ++this.group1Count;
                this.lastMatchKind = 1;
            }

            if (matchGroups[GameMidlet.levels.levelIndex].length > 3) {
                if (group2Complete) {
                    ++this.group2Count;
                    this.lastMatchKind = 2;
                }
                if (matchGroups[GameMidlet.levels.levelIndex].length > 6) {
                    if (group3Complete) {
                        ++this.group3Count;
                        this.lastMatchKind = 3;
                    }

                    if (matchGroups[GameMidlet.levels.levelIndex].length > 9 && group4Complete) {
                        ++this.group4Count;
                        this.lastMatchKind = 4;
                    }
                }
            }

            // 加上偏移表示正在消除
            this.board[row][col] += this.tileMax + 2;

            // Tiles flagged in state 6 do not add to the round's tile count, so they earn no
            // points.
            if (screenState != 6) {
                ++this.matchCount;
            }
        }
    }

    /**
     * Rotates the cursor's column (2 up, 8 down) or row (4 left, 6 right) by one cell with
     * wrap-around, so moving a column [a, b, c, d] up gives [b, c, d, a]. It then enters state 3
     * or 4 for the slide animation, drops the selection, and raises specialInLine if the moved
     * line holds the special tile. Other direction values move nothing but still drop the
     * selection.
     */
    protected final void shiftLine(int direction) {
        // 偏移方向
        this.moveDirection = direction;

        int wrapped;
        switch (direction) {
            case 2:
                wrapped = this.board[0][this.cursorCol];

                // 整列上移
                for (int i = 0; i < boardRows - 1; i++) {
                    this.board[i][this.cursorCol] = this.board[i + 1][this.cursorCol];
                }

                // 将第一个放到最后一个
                this.board[boardRows - 1][this.cursorCol] = wrapped;
                screenState = 3;
                break;
            case 4:
                wrapped = this.board[this.cursorRow][0];

                for (int i = 0; i < boardCols - 1; ++i) {
                    this.board[this.cursorRow][i] = this.board[this.cursorRow][i + 1];
                }

                this.board[this.cursorRow][boardCols - 1] = wrapped;
                screenState = 4;
                break;
            case 6:
                wrapped = this.board[this.cursorRow][boardCols - 1];

                for (int i = boardCols - 1; i > 0; --i) {
                    this.board[this.cursorRow][i] = this.board[this.cursorRow][i - 1];
                }

                this.board[this.cursorRow][0] = wrapped;
                screenState = 4;
                break;
            case 8:
                wrapped = this.board[boardRows - 1][this.cursorCol];

                for (int i = boardRows - 1; i > 0; --i) {
                    this.board[i][this.cursorCol] = this.board[i - 1][this.cursorCol];
                }

                this.board[0][this.cursorCol] = wrapped;
                screenState = 3;
                break;
            default:
                break;
        }

        // 滑动结束，方块变成未选中
        this.cursorActive = false;
        // The line is checked only when the flag is not already up.
        if (!specialInLine) {
            if (direction == 2 || direction == 8) {
                for (int i = boardRows - 1; i >= 0; --i) {
                    if (this.board[i][this.cursorCol] == this.tileMax + 1) {
                        specialInLine = true;
                    }
                }
            }

            if (direction == 6 || direction == 4) {
                for (int i = boardCols - 1; i >= 0; --i) {
                    if (this.board[this.cursorRow][i] == this.tileMax + 1) {
                        specialInLine = true;
                    }
                }
            }
        }
    }

    /**
     * Stores the pixel offsets between the two cells for the swap animation; one cell to the right
     * gives swapDx = cellWidth and swapDy = 0. It then exchanges the values at cursorRow,
     * cursorCol and targetRow, targetCol and enters state 1. The exchange reads those fields, not
     * the arguments, so callers must set them to the same cells, as moveCursor does.
     */
    protected final void swapCells(int fromCol, int fromRow, int toCol, int toRow) {
        this.swapDx = toCol - fromCol;
        this.swapDy = toRow - fromRow;
        this.swapDx *= this.cellWidth;
        this.swapDy *= this.cellHeight;
        // 方块交换
        int temp = this.board[this.cursorRow][this.cursorCol];
        this.board[this.cursorRow][this.cursorCol] = this.board[this.targetRow][this.targetCol];
        this.board[this.targetRow][this.targetCol] = temp;
        screenState = 1;
    }

    /**
     * With a tile selected, turns the key into a swap with the neighbour in that direction;
     * without one, moves the cursor. At an edge there is no neighbour, so nothing swaps and the
     * tile stays selected. If either cell is -2, the selection is dropped and nothing else
     * happens. After a swap or an edge press, the column (for up or down) or the row (for left or
     * right) is checked for the special tile.
     */
    private void moveCursor(int direction) {
        if (this.cursorActive) {
            this.targetRow = this.cursorRow;
            this.targetCol = this.cursorCol;
            int moved = 1;

            // The target starts on the cursor cell and moves one step only when the board has room
            // in that direction.
            if (direction == 2 && this.cursorRow > 0) {
                --this.targetRow;
            } else if (direction == 8 && this.cursorRow < boardRows - 1) {
                ++this.targetRow;
            } else if (direction == 4 && this.cursorCol > 0) {
                --this.targetCol;
            } else if (direction == 6 && this.cursorCol < boardCols - 1) {
                ++this.targetCol;
            } else {
                moved = 0;
            }

            if (this.board[this.cursorRow][this.cursorCol] == -2 || this.board[this.targetRow][this.targetCol] == -2) {
                this.cursorActive = false;
                return;
            }

            if (moved != 0) {
                this.swapCells(this.cursorCol, this.cursorRow, this.targetCol, this.targetRow);
                this.cursorActive = false;
            }

            if (direction == 2 || direction == 8) {
                for (int i = boardRows - 1; i >= 0; --i) {
                    if (this.board[i][this.cursorCol] == this.tileMax + 1) {
                        specialInLine = true;
                    }
                }
            }

            if (direction == 6 || direction == 4) {
                for (int i = boardCols - 1; i >= 0; --i) {
                    if (this.board[this.cursorRow][i] == this.tileMax + 1) {
                        specialInLine = true;
                    }
                }
            }
        } else {
            // Moving the cursor puts the screen back in state 0.
            stepCursor(direction);
            screenState = 0;
        }
    }

    /**
     * Moves the cursor one cell in the key's direction (2 up, 4 left, 6 right, 8 down), wrapping
     * to the opposite edge, so column 0 moving left lands on boardCols - 1. It keeps stepping
     * while the cursor sits on a -2 cell.
     */
    private void stepCursor(int keyCode) {
        // 跳过不可用的格子
        do {
            switch (keyCode) {
                case 2:
                    if (cursorRow > 0) {
                        cursorRow--;
                    } else {
                        cursorRow = boardRows - 1;
                    }
                    break;
                case 4:
                    if (cursorCol > 0) {
                        cursorCol--;
                    } else {
                        cursorCol = boardCols - 1;
                    }
                    break;
                case 6:
                    if (cursorCol < boardCols - 1) {
                        cursorCol++;
                    } else {
                        cursorCol = 0;
                    }
                    break;
                case 8:
                    if (cursorRow < boardRows - 1) {
                        cursorRow++;
                    } else {
                        cursorRow = 0;
                    }
                    break;
                default:
                    break;
            }
        } while (this.board[this.cursorRow][this.cursorCol] == -2);
    }

    /**
     * Leaves the game screen. It drops this screen's image references and builds a new Loader for
     * GameMidlet and the game thread. It sets blinkState to 1 and gameState to 0, which stops
     * update's repaints, and clears the board references held by GameMidlet and the thread.
     */
    private void releaseResources() {
        startTime = System.currentTimeMillis();
        // 释放图片
        loadStrImage = null;
        loadingImage = null;
        boxImage = null;
        bhlImage = null;
        itemImage = null;
        titleImageBack = null;
        settingImage = null;
        numImage = null;
        leftSoftImage = null;
        leftSoftSelectImage = null;
        volumeImage = null;
        menuSettingImage = null;
        imageStrImage = null;
        menuTitleImage = null;
        nameBackImage = null;
        timeNumImage = null;
        triangleImage = null;
        stageLevelImage = null;
        selectStageImage = null;

        // startTime and endTime bracket the release of the images.
        endTime = System.currentTimeMillis();
        GameMidlet.assets = new Loader(GameMidlet.instance);
        gameThread.assets = GameMidlet.assets;
        // 排名文字改为蓝色描边
        gameThread.blinkState = 1;

        gameThread.gameState = 0;

        GameMidlet.board = null;
        gameThread.board = null;
    }

    /**
     * 绘制描边文字
     */
    private void drawOutlinedText(String text, int x, int y, int anchor, Graphics g) {
        // Draws text with a one-pixel outline: four copies shifted up, down, left and right, in
        // red for blinkState 0, blue for 1, or the current color for any other value, then the
        // text in white on top. (2x + 1) / 2 equals x for non-negative x, so each shifted copy
        // moves along one axis only, and the loop body runs once.
        switch (gameThread.blinkState) {
            case 0:
                g.setColor(255, 0, 0);
                break;
            case 1:
                g.setColor(0, 0, 255);
                break;
            default:
                break;
        }

        for (int pass = 1; pass > 0; pass--) {
            GameCanvas.drawStringAt(g, text, (2 * x + 1) / 2, y + 1, 0);
            GameCanvas.drawStringAt(g, text, (2 * x + 1) / 2, y - 1, 0);
            GameCanvas.drawStringAt(g, text, x + 1, (2 * y + 1) / 2, 0);
            GameCanvas.drawStringAt(g, text, x - 1, (2 * y + 1) / 2, 0);
        }

        // 默认白色
        g.setColor(0xffffff);
        GameCanvas.drawStringAt(g, text, x, y, 0);
    }

    /**
     * Loads every image that the states after loading draw.
     */
    protected final void loadImages() {
        bhlImage = Loader.loadImage("/bhl-1.png");
        menuSettingImage = Loader.loadImage("/MenuSetting.png");
        stageLevelImage = Loader.loadImage("/stagelevel.png");
        selectStageImage = Loader.loadImage("/SelectStage.png");
        Loader.loadImage("/stageNum.png");
        stageBackImage = Loader.loadImage("/stageBack.png");
        boxBackImage = Loader.loadImage("/boxBack.png");
        Loader.loadImage("/triangle.png");
        triangleImage = Loader.loadImage("/triangle2.png");
        settingImage = Loader.loadImage("/GameSetting.png");
        menuTitleImage = Loader.loadImage("/MenuTitle.png");
        volumeImage = Loader.loadImage("/VolumeIm.png");
        boxImage = Loader.loadImage("/box.png");
        numImage = Loader.loadImage("/Num.png");
        itemImage = Loader.loadImage("/item2.png");
        congratImage = Loader.loadImage("/congrat.png");
        leftSoftImage = Loader.loadImage("/LeftSoftIm.png");
        leftSoftSelectImage = Loader.loadImage("/LeftSoftIm.png");
        timeNumImage = Loader.loadImage("/timenum.png");
        scoreTimeImage = Loader.loadImage("/scoretime.png");
        imageStrImage = Loader.loadImage("/ImageStr.png");
        imageStrSelectImage = Loader.loadImage("/ImageStrSelect.png");
        backImage = Loader.loadImage("/back.png");
        // box.png is an 18 by 2 sheet, so a 360 × 40 image gives 20 × 20 cells; board drawing
        // depends on these values.
        cellWidth = boxImage.getWidth() / 18;
        cellHeight = boxImage.getHeight() / 2;
        imagesLoaded = true;
    }


    /**
     * Advances the loading bar 4 px per call until renderScreen reports it full. From then on,
     * each call sends the screen to level select (state 12) or, for a new game, to a random level
     * from 1 to 4, shuffled into state 5. Every call ends with a repaint request.
     */
    public final void tick() {
        if (!this.scrollDone) {
            this.scrollOffset += 4;
        }

        if (this.scrollDone) {
            if (!isNewGame) {
                // 进入选关
                screenState = 12;
            } else if (isNewGame) {
                // randomInt(4) gives 1 to 4, the levels that shuffleBoard knows.
                GameMidlet.levels.levelIndex = randomInt(4);

                shuffleBoard();
                screenState = 5;
            }
            imagesLoaded = false;
        }
        repaintCanvas();
    }

    /**
     * Asks the application's canvas for a repaint. Under MIDP this only queues the paint, so the
     * GameThread.delay pauses that follow calls in clearAndRefill give the paint time to happen.
     */
    public static void repaintCanvas() {
        GameMidlet.instance.canvas.repaint();
    }
}

/*
 * Runs a ten-column, twelve-row match-three game on a full-screen MIDP canvas, with a countdown
 * clock, level targets, pause, a between-levels sequence, end-of-game name entry and an on-screen
 * touch keypad. Hardware keys and taps end up in keyPressed, because pointerPressed turns taps
 * into the same key codes. keyPressed moves a pixel-based cursor and records two selections. A
 * valid swap is made at once and resolveMatches clears the runs; an invalid one is shown and later
 * undone by tickRevert. paint draws the board and HUD, and also checks the score against the level
 * target, which advances the level and schedules a StageTimerTask. Whenever inMenu is set the
 * Overlay takes the screen, and nextState tells handleOverlayAction whether to start the next
 * level or return to the main canvas.
 */
package game;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;

import unnamed.Overlay;
import unnamed.OverlayListener;
import unnamed.ScreenUtil;

public final class GameCanvas extends Canvas
        implements CommandListener, OverlayListener {

    /**
     * Owning MIDlet; its SoundPlayer holds the two MIDI players, and its menu canvas owns the
     * scoreTable that receives finished scores.
     */
    private RunOnLineMidlet midlet;
    /**
     * Number of tile kinds. Board values 1 to PIECES index tileImages directly, and PIECES + n
     * reaches the screen images stored after the tiles.
     */
    private static final int PIECES = 7;
    /**
     * Pixel height of one cell including the gap. The constructor replaces the default, and
     * keyPressed divides cursorY by it to get a row index.
     */
    private int rowHeight = 21;
    private int colWidth = 21;
    /**
     * Loop counters that resolveMatches and fillBoard keep in fields, so after either call they
     * hold leftover end values rather than a meaningful cell.
     */
    private int colIndex;
    private int rowIndex;
    /**
     * Cursor position in pixels from the board origin, moved in whole steps of colWidth and
     * rowHeight; paint adds offsetY to the y value when drawing the frame.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Fires a RefreshTask every 30 ms while play runs. null means stopped, and startGameTimer
     * relies on that to avoid scheduling a second timer.
     */
    private Timer gameTimer;
    /**
     * Runs a StageTimerTask once a second between levels; handleOverlayAction cancels it and sets
     * it to null when the next level starts.
     */
    private Timer levelTimer;
    private int screenHeight = 320;
    private int screenWidth = 240;
    /**
     * Half-width and half-height of the clip rectangle drawn around the screen centre in stage 2;
     * handleOverlayAction sets both back to zero.
     */
    int shakeX = 0;
    int shakeY = 0;
    /**
     * Boxed copy of secondsLeft shown in the HUD. isTimeUp reads this value, not secondsLeft, so
     * the two must be updated together.
     */
    private Integer timeLeft;
    private int secondsLeft = 0;
    /**
     * Counts countdown calls; every 40th call takes one second off the clock.
     */
    private int tickCount = 0;
    /**
     * 0 while playing, 1 while paused; set to 1 both by the pause softkey and by hideNotify.
     */
    private int paused = 0;
    /**
     * Two selected cells, as column and row indices. Slot 1 gets the first select press of a pair
     * and slot 0 the second, and the swap is between those two cells.
     */
    private int[] selCol = new int[2];
    private int[] selRow = new int[2];
    /**
     * True only when the two selections are orthogonal neighbours, meaning they differ by one in
     * exactly one index.
     */
    private boolean swapPending = false;
    /**
     * 1 after the first press of a pair, which makes paint outline slot 1 in green; 0 after the
     * second press, which hides the outline.
     */
    private int selIndex = 0;
    /**
     * Its parity picks the slot for the next select press. It starts at 2, so the first press is
     * even and writes slot 1.
     */
    private int clickCount = 2;
    private int tmp = 0;
    /**
     * Counts tickRevert calls after an invalid swap. Once it passes 25 the cells are swapped back
     * and the counter is cleared.
     */
    private int revertTicks = 0;
    private int revertPending = 0;
    /**
     * Direction of the line a valid swap forms: 1 for a vertical run, 2 for a horizontal run, 0
     * for none.
     */
    private int matchType = 0;
    private Random rng;
    private int rand;
    private int newTile = PIECES;
    /**
     * Gates cursor movement. Pausing clears it and resuming sets it; isTimeUp also clears it once
     * the clock reaches zero.
     */
    private boolean canMove = true;
    int refreshTicks = 0;
    /**
     * Set by resolveMatches when it empties cells. While set, paint draws stars on empty cells and
     * skips the level and game-over checks; only resetGame clears it.
     */
    public boolean clearing;
    private int score;
    int clearFrame = 0;
    /**
     * On-canvas text box used for name entry when the keypad path ends the game; it is placed at
     * buttonBounds.
     */
    public TextInput nameEntry;
    private BitmapText bt;
    private BitmapText blet;
    /**
     * 1 once the keypad game-over screen shows the name box; keyPressed then sends keys to
     * nameEntry instead of the game.
     */
    private int enteringName = 0;
    /**
     * Name box rectangle as x, y, width and height, each scaled from a 240 by 320 layout by
     * scaleToScreen.
     */
    public int[] buttonBounds = new int[4];
    /**
     * Score needed to finish each level, indexed by level - 1. Only the first 15 of the 20 slots
     * are filled; a zero target stops paint from advancing the level.
     */
    private int[] levelTargets = new int[20];
    private Image enterNameImage;
    /**
     * Boxed score, refreshed on every full paint. Both name-entry paths save this value, so it is
     * the score as last drawn.
     */
    private Integer scoreObj;
    /**
     * One-based level number; the current target is levelTargets[level - 1].
     */
    private int level = 1;
    /**
     * True from the moment the target is reached until the overlay closes with nextState 1. While
     * true, cursor moves and selection are ignored, and -6 or * open the overlay.
     */
    private boolean levelDone = false;
    /**
     * Cells are indexed [column][row] over 10 by 12. 0 means empty, and 1 to 7 name a tile kind
     * that is also its tileImages index.
     */
    private int[][] board = new int[10][12];
    int resetCounter = 0;
    /**
     * blinkCounter drives the blinking texts of the stage 1 and stage 3 screens. stage chooses
     * which between-levels screen paint shows; this class only ever sets it to 1.
     */
    int blinkCounter = 0;
    int stage = 0;
    /**
     * Starting layout with ten column arrays of twelve rows each. The constructor assigns this
     * same array to board, so play changes it in place and resetGame leaves the board as it is.
     */
    private int[][] initialBoard = {
        {3, 1, 1, 3, 1, 3, 4, 2, 4, 5, 4, 5},
        {2, 2, 1, 3, 2, 3, 1, 5, 6, 1, 5, 4},
        {3, 1, 5, 4, 1, 6, 4, 2, 2, 3, 3, 2},
        {6, 3, 3, 6, 3, 1, 3, 3, 2, 1, 2, 1},
        {3, 1, 4, 2, 4, 3, 3, 2, 5, 6, 3, 4},
        {6, 4, 1, 4, 1, 4, 1, 2, 4, 3, 5, 5},
        {1, 4, 6, 1, 3, 1, 3, 6, 1, 3, 5, 6},
        {4, 1, 2, 6, 5, 2, 4, 2, 5, 1, 7, 5},
        {3, 4, 3, 1, 3, 5, 5, 6, 2, 3, 5, 4},
        {4, 6, 2, 2, 5, 1, 4, 2, 3, 1, 2, 5},};
    /**
     * Indexes 1 to 7 are tiles, 8 the full-screen background, 9 the blank panel, 10 the game-over
     * banner and 11 the paused banner. Index 0 is loaded but the drawing loops never reach it,
     * because they skip value 0.
     */
    private Image[] tileImages = new Image[PIECES + 8];
    /**
     * Only slot 0 is used: the star drawn over emptied cells.
     */
    private Image[] emptyImages = new Image[3];
    // In-game overlay buttons
    private Overlay overlay;
    /**
     * The keypad layout in drawKeypad and the hit tests in pointerPressed both subtract this
     * font's height, so the two stay aligned.
     */
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Side length of each keypad icon after resizing. pointerPressed tests taps against squares of
     * this size, matching the drawn icons.
     */
    private int buttonSize;
    /**
     * Vertical pixel offset of board row 0; the horizontal offset is zero.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Six percent of screen height. It is the tile height, part of rowHeight and the height of the
     * bottom softkey band that pointerPressed checks.
     */
    private int margin;
    /**
     * Width of the left and right softkey tap zones at the bottom edge.
     */
    private int sideWidth;
    /**
     * Order of the keypad icons: up, down, left, right, ok.
     */
    private static Image[] keypadImages = new Image[5];
    /**
     * While true, paint gives the whole screen to the overlay and draws nothing of the game.
     */
    private boolean inMenu = false;
    /**
     * One fifth of the screen height; HUD labels sit at one to four multiples of it.
     */
    private int hudStep = 0;
    /**
     * Limits in pixels for moving the cursor down and right, checked before each step.
     */
    private int maxY;
    private int maxX;
    /**
     * Where closing the overlay leads: 1 starts the next level, 2 returns to the main canvas, and
     * -1 (the initial value) does neither.
     */
    private int nextState = -1;
    /**
     * Field on the Form opened by tapping the game-over panel; commandAction reads it.
     */
    private TextField nameInput;
    private Command okCommand;
    private Command backCommand;


    /**
     * Sets up screen layout, images, level targets, the name box and both MIDI players. The game
     * clock is not started here.
     */
    public GameCanvas(RunOnLineMidlet owner) {
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // HUD rows are spaced at fifths of the height, so labels at hudStep * 4 still end above
        // the bottom softkey labels.
        hudStep = screenHeight / 5;
        this.midlet = owner;
        // board and initialBoard now refer to the same array.
        board = initialBoard;
        rng = new Random();
        clearing = false;
        bt = new BitmapText(0);
        blet = new BitmapText(1);
        // The overlay is built disabled. paint still draws it each frame, and it only takes input
        // through the calls that forward keys and taps.
        overlay = Overlay.create(RunOnLineMidlet.midlet, screenWidth, screenHeight, this, this, RunOnLineMidlet.adsEnabled);
        overlay.setEnabled(false);

        try {

            // Tiles are tileWidth wide and margin tall. The same gap is added to both to make
            // colWidth and rowHeight, which leaves a thin border between drawn tiles.
            int tileWidth = ScreenUtil.percent(8, screenWidth);
            sideWidth = ScreenUtil.percent(40, screenWidth);
            maxY = ScreenUtil.percent(68, screenHeight);
            maxX = ScreenUtil.percent(70, screenWidth);
            int headerHeight = ScreenUtil.percent(14, screenHeight);
            margin = ScreenUtil.percent(6, screenHeight);
            int tileGap = ScreenUtil.percent(1, screenWidth) / 2;
            this.colWidth = tileWidth + tileGap;
            rowHeight = margin + tileGap;
            // offsetY centres the twelve rows between the header band and the bottom margin, then
            // moves them below the header.
            int totalBoardHeight = rowHeight * 12;
            offsetY = (screenHeight - margin - headerHeight - totalBoardHeight) / 2;
            offsetY += headerHeight;
            offsetX = 0;
            System.out.println(" transY " + offsetY + " transX " + offsetX);
            // The catch below is empty, so if one image fails to load, every load after it in this
            // block is skipped and those slots stay null.
            tileImages[0] = Image.createImage("/1.png");
            tileImages[1] = Image.createImage("/aqua.png");
            tileImages[2] = Image.createImage("/blue.png");
            tileImages[3] = Image.createImage("/green.png");
            tileImages[4] = Image.createImage("/pink.png");
            tileImages[5] = Image.createImage("/purple.png");
            tileImages[6] = Image.createImage("/red.png");
            tileImages[7] = Image.createImage("/yellow.png");
            // Load keypad images
            keypadImages[0] = Image.createImage("/res/keypad/up.png");
            keypadImages[1] = Image.createImage("/res/keypad/down.png");
            keypadImages[2] = Image.createImage("/res/keypad/left.png");
            keypadImages[3] = Image.createImage("/res/keypad/right.png");
            keypadImages[4] = Image.createImage("/res/keypad/ok.png");
            // The keypad icons are resized to buttonBounds squares so the drawn buttons match the
            // hit areas used by pointerPressed.
            buttonSize = ScreenUtil.percent(screenWidth, 15);
            keypadImages[0] = ScreenUtil.resize(keypadImages[0], buttonSize, buttonSize);
            keypadImages[1] = ScreenUtil.resize(keypadImages[1], buttonSize, buttonSize);
            keypadImages[2] = ScreenUtil.resize(keypadImages[2], buttonSize, buttonSize);
            keypadImages[3] = ScreenUtil.resize(keypadImages[3], buttonSize, buttonSize);
            keypadImages[4] = ScreenUtil.resize(keypadImages[4], buttonSize, buttonSize);
            // Only the seven tile images are scaled to cell size; index 0 keeps its original size.
            for (int i = 1; i <= PIECES; i++) {
                tileImages[i] = ScreenUtil.resize(tileImages[i], tileWidth, margin);
            }
            tileImages[PIECES + 1] = Image.createImage("/inner.png");
            // The background is stretched to the full screen, since paint draws it at the origin
            // as the backdrop.
            tileImages[PIECES + 1] = ScreenUtil.resize(tileImages[PIECES + 1], screenWidth, screenHeight);
            tileImages[PIECES + 1] = ScreenUtil.resize(tileImages[PIECES + 1], screenWidth, screenHeight);
            tileImages[PIECES + 2] = Image.createImage("/blank-menu.png");
            tileImages[PIECES + 3] = Image.createImage("/tover.png");
            tileImages[PIECES + 4] = Image.createImage("/paused.png");
            emptyImages[0] = Image.createImage("/star.png");
            enterNameImage = Image.createImage("/enter_name.png");
        } catch (Exception e) {
        }

        timeLeft = new Integer(90);
        score = 0;

        // Same table that resetGame writes again; any change must be made in both places.
        levelTargets[0] = 1500;
        levelTargets[1] = 3500;
        levelTargets[2] = 6000;
        levelTargets[3] = 8500;
        levelTargets[4] = 11000;
        levelTargets[5] = 14000;
        levelTargets[6] = 17000;
        levelTargets[7] = 21000;
        levelTargets[8] = 25000;
        levelTargets[9] = 28000;
        levelTargets[10] = 31000;
        levelTargets[11] = 33000;
        levelTargets[12] = 35000;
        levelTargets[13] = 38000;
        levelTargets[14] = 41000;
        // For example, 78 on a 240 base gives 100 * 78 / 240 = 32 percent after integer division
        // drops the half, and that percentage is then applied to the real width.
        buttonBounds[0]=scaleToScreen(78, screenWidth,240 );
        buttonBounds[1]=scaleToScreen(208, screenHeight,320 );
        buttonBounds[2]=scaleToScreen(80, screenWidth,240 );
        buttonBounds[3]=scaleToScreen(25, screenHeight,320 );
        nameEntry = new TextInput("", buttonBounds[0], buttonBounds[1],
                buttonBounds[2], buttonBounds[3]);
        // realize and prefetch load the MIDI sound now, so starting it later is quicker. A failure
        // is only printed, and the game runs on without that player.
        SoundPlayer sound = midlet.sound;
        try {
            sound.effectPlayer = Manager.createPlayer(sound.getClass().getResourceAsStream("/bone.mid"), "audio/midi");
            sound.effectPlayer.setLoopCount(1);
            sound.effectPlayer.realize();
            sound.effectPlayer.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MediaException in my sound ==>" + e);
        }
        // The same SoundPlayer as above, this time holding the music player.
        SoundPlayer music = midlet.sound;
        try {
            music.musicPlayer = Manager.createPlayer(music.getClass().getResourceAsStream("/ammo.mid"), "audio/midi");
            music.musicPlayer.setLoopCount(1);
            music.musicPlayer.realize();
            music.musicPlayer.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MediaException in my sound ==>" + e);
        }
    }

    /**
     * Stops the clock and marks the game paused when the canvas is hidden, so the player has to
     * resume with the softkey after coming back.
     */
    public final void hideNotify() {
        stopGameTimer();
        paused = 1;
    }

    /**
     * Draws either the full-screen overlay or the game. While drawing the game it also applies
     * level-completion effects: the time bonus, level increment and level timer happen here, not
     * in the input code.
     */
    protected final void paint(Graphics g) {
        if (inMenu) {
            overlay.setFullScreen(true);
            boolean isMenu = overlay.paintScreen(g);
            // When the overlay reports it no longer shows a screen, handleOverlayAction runs as if
            // it had been closed, so nextState takes effect.
            if (!isMenu) {
                handleOverlayAction(Overlay.ACTION_CLOSE);
            }

            return;
        }
        g.drawImage(tileImages[PIECES + 1], 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 12; j++) {
                // Empty cells are skipped, leaving the background visible under them.
                if (this.board[i][j] != 0) {
                    g.drawImage(tileImages[this.board[i][j]], i * colWidth, j * rowHeight + offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setColor(0, 0, 0);
        g.drawRect(this.cursorX, this.cursorY + offsetY, colWidth - 1, rowHeight - 1);
        // Three nested rectangles around the first selection make a green frame 3 pixels thick.
        if (this.selIndex == 1) {
            int col = this.selCol[1];
            int row = this.selRow[1];
            int x = col * colWidth;
            int y = row * rowHeight;
            g.setColor(0, 150, 0);
            g.drawRect(x - 2, y + offsetY - 2, colWidth + 1, rowHeight + 1);
            g.drawRect(x - 1, y + offsetY - 1, colWidth, rowHeight);
            g.drawRect(x, y + offsetY, colWidth - 1, rowHeight - 1);
        }
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // HUD text
        bt.drawText(g, "Time", screenWidth, hudStep - 10, 4, 1);
        bt.drawText(g, "" + timeLeft, screenWidth, hudStep, 4, 1);
        bt.drawText(g, "Level", screenWidth, hudStep * 2 - 10, 4, 1);
        bt.drawText(g, "" + level, screenWidth, hudStep * 2, 4, 1);
        // Refreshed on every frame, so the boxed score used for saving follows the live score.
        scoreObj = new Integer(score);
        bt.drawText(g, "Score", screenWidth, hudStep * 3 - 10, 4, 1);
        bt.drawText(g, "" + score, screenWidth, hudStep * 3, 4, 1);
        bt.drawText(g, "T Sc", screenWidth, hudStep * 4 - 10, 4, 1);
        // Shows the target for the current level; level must stay between 1 and 20 for this
        // lookup.
        bt.drawText(g, "" + levelTargets[level - 1], screenWidth, hudStep * 4, 4, 1);
        // The pause and resume label and the paused panel appear only while time remains.
        if (!isTimeUp()) {
            if (paused == 0) {
                blet.drawText(g, "Pause", scaleToScreen(50, screenWidth,240 ), scaleToScreen(308, screenHeight,320 ), 5, 6);
            } else if (paused == 1) {
                blet.drawText(g, "Resume ", scaleToScreen(50, screenWidth,240 ), scaleToScreen(308, screenHeight,320 ), 5, 6);
                g.setColor(255, 255, 255);
                g.fillRoundRect(scaleToScreen(35, screenWidth,240 ), scaleToScreen(67, screenHeight,320 ), scaleToScreen(167, screenWidth,240 ), scaleToScreen(209, screenHeight,320 ), scaleToScreen(16, screenWidth,240 ), scaleToScreen(16, screenHeight,320 ));
                g.drawImage(tileImages[PIECES + 4], screenWidth / 2, screenHeight / 2 + 10, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        blet.drawText(g, "Back ", scaleToScreen(195, screenWidth,240 ), scaleToScreen(308, screenHeight,320 ), 5, 6);
        // The level and game-over checks wait while clearing is set.
        if (!clearing) {
            int advanced = 0;
            // For example, a score of 1600 at level 1 with 30 seconds left passes the 1500 target,
            // becomes 1900, resets the clock to 90 and moves on to level 2 with target 3500.
            if (levelTargets[level - 1] > 0 && score >= levelTargets[level - 1]) {
                score += secondsLeft * 10;
                secondsLeft = 90;
                timeLeft = new Integer(secondsLeft);
                levelDone = true;
                // An existing level timer is reused, and each level completion schedules another
                // task on it.
                if (levelTimer == null) {
                    levelTimer = new Timer();
                }
                levelTimer.schedule(new StageTimerTask(this), 10, 1000);
                level += 1;
                advanced = 1;
            }

            // Only when the level neither just advanced nor is waiting to advance can the time-up
            // screen appear.
            if (advanced == 0 && !levelDone) { //not advanced
                if (isTimeUp()) { //time finishes
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.setColor(255, 255, 255);

                    g.drawImage(tileImages[PIECES + 2], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    blet.drawText(g, "Score : " + scoreObj, screenWidth / 2, scaleToScreen(175, screenHeight,320 ), 5, 6);
                    g.drawImage(tileImages[PIECES + 3], screenWidth / 2, screenHeight / 2 - 30, Graphics.VCENTER | Graphics.HCENTER);
                    blet.drawText(g, "Ok ", scaleToScreen(50, screenWidth,240 ), scaleToScreen(308, screenHeight,320 ), 5, 6);
                    // On touch devices a hint is shown and the score is submitted by tapping the
                    // panel in pointerPressed; other devices get the on-canvas name box.
                    if (MainCanvas.touched) {
                        if (midlet.menucanvas.scoreTable.isHighScore(scoreObj.intValue())) {
                            g.setColor(0);
                            g.drawString("Touch Here To Submit Score",
                                    screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        midlet.menucanvas.scoreTable.isHighScore(scoreObj.intValue());
                        // Setting enteringName on every frame keeps keyPressed routing keys to
                        // nameEntry for as long as this screen shows.
                        enteringName = 1;
                        final int s = scoreObj;
                        // draw the enter-name box
                        g.drawImage(enterNameImage, getWidth() / 2, 190, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(202, 0, 107);
                        g.fillRoundRect(scaleToScreen(75, screenWidth,240 ), scaleToScreen(208, screenHeight,320 ), scaleToScreen(90, screenWidth,240 ), scaleToScreen(25, screenHeight,320 ), scaleToScreen(12, screenWidth,240 ), scaleToScreen(12, screenHeight,240 ));
                        g.setColor(255, 255, 255);
                        nameEntry.paint(g);
                        // A confirmed empty name leaves for the main canvas without saving. A
                        // non-empty name saves the score, clears the flags and zeroes the score
                        // before leaving.
                        if (nameEntry.confirmed) {
                            if (nameEntry.text.length() <= 0) {
                                nextState = 2;
                                inMenu = true;
                            } else {
                                midlet.menucanvas.scoreTable.addScore(s, nameEntry.text);
                                nameEntry.confirmed = false;
                                enteringName = 0;
                                score = 0;
                                nextState = 2;
                                inMenu = true;
                            }
                        }
                    }
                }
            } else {
                System.out.println("inside");
                // Stage 1 shows the level-complete panel, with its text visible on even
                // blinkCounter values only.
                if (stage == 1) { // level clear
                    g.drawImage(tileImages[PIECES + 2], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    if (blinkCounter % 2 == 0) {
                        bt.drawText(g, "LEVEL COMPLETE ", screenWidth / 2, screenHeight / 2 - 15, 5, 6);
                    }
                } else if (stage == 2) { // expanding reveal of the background
                    // The clip grows with shakeX and shakeY, so the background appears as a
                    // rectangle widening out from the centre.
                    g.setClip(screenWidth / 2 - shakeX, screenHeight / 2 - shakeY, shakeX << 1, shakeY << 1);
                    g.drawImage(tileImages[PIECES + 1], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                } else if (stage == 3) {
                    g.drawImage(tileImages[PIECES + 1], screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    blet.drawText(g, "NEW TARGET :  " + levelTargets[level - 1], screenWidth / 2, 8, 5, 6);
                    // For a non-negative counter above 20, the hint shows when the counter mod 4
                    // is 0, 1 or 2 and is hidden when it is 3, which makes it blink.
                    if (blinkCounter > 20 && blinkCounter % 4 >= 0 && blinkCounter % 4 <= 2) {
                        blet.drawText(g, "Press * for next level ", screenWidth / 2, 20, 5, 6);
                    }
                    blet.drawText(g, " Next Level ", scaleToScreen(50, screenWidth,240 ), scaleToScreen(308, screenHeight,320 ), 5, 6);
                }

                // The game clock stays stopped during the between-levels screens.
                if (gameTimer != null) {
                    stopGameTimer();
                }
            }

        }
        if (clearing) {
            drawEmptySlots(g);
        }

        // The overlay is drawn on top of the game in non-full-screen mode, anchored at the
        // top-left corner.
        overlay.setFullScreen(false);
        overlay.paintAt(g, 0, 0);
        // The keypad is drawn only on touch devices and only while play can continue: time
        // remains, the level is not done and the game is not paused.
        if (!isTimeUp() && !levelDone && MainCanvas.touched && paused == 0) {
            drawKeypad(g);
        }
    }

    /**
     * Stacks down, ok and up in a centred column above the bottom margin and font height, with
     * left and right beside ok, one icon width away on each side. The empty catch skips drawing if
     * an icon is missing.
     */
    private void drawKeypad(Graphics g) {
        try {
            // Down Button
            g.drawImage(keypadImages[1], screenWidth / 2, screenHeight - (margin + font.getHeight()),
                    Graphics.HCENTER | Graphics.BOTTOM);
            // ok button
            g.drawImage(keypadImages[4], screenWidth / 2, screenHeight - ( margin + font.getHeight() + keypadImages[1].getHeight()),
                    Graphics.HCENTER | Graphics.BOTTOM);
            //up
            g.drawImage(keypadImages[0], screenWidth / 2, screenHeight - ( margin + font.getHeight() + keypadImages[1].getHeight() * 2),
                    Graphics.HCENTER | Graphics.BOTTOM);
            //left
            g.drawImage(keypadImages[2], screenWidth / 2 - keypadImages[0].getWidth(), screenHeight - ( margin + font.getHeight() + keypadImages[1].getHeight()),
                    Graphics.HCENTER | Graphics.BOTTOM);
            //right
            g.drawImage(keypadImages[3], (screenWidth / 2) + keypadImages[0].getWidth(), screenHeight - ( margin + font.getHeight() + keypadImages[1].getHeight()),
                    Graphics.HCENTER | Graphics.BOTTOM);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns a coordinate from a 240 by 320 layout into an integer percentage of the base and
     * applies it to the real screen size. For example, 308 on base 320 becomes 96 percent; the
     * fraction is lost in the division.
     */
    private static int scaleToScreen(int val, int screen, int base) {
        int percent = 100 * val / base;
        return ScreenUtil.percent(screen, percent);
    }

    /**
     * Restarts scoring, level, clock, flags and selection for a new game, then restarts the game
     * timer. The board keeps its current tiles, and stage is set to 1.
     */
    final void resetGame() {
        clearing = false;
        levelDone = false;
        canMove = true;
        colIndex = 0;
        rowIndex = 0;
        cursorX = (cursorY = 0);
        level = 1;
        blinkCounter = 0;
        resetCounter = 0;
        stage = 1;
        secondsLeft = 90;
        selIndex = 0;
        enteringName = 0;
        paused = 0;
        inMenu = false;
        timeLeft = new Integer(90);
        score = 0;
        levelTargets[0] = 1500;
        levelTargets[1] = 3500;
        levelTargets[2] = 6000;
        levelTargets[3] = 8500;
        levelTargets[4] = 11000;
        levelTargets[5] = 14000;
        levelTargets[6] = 17000;
        levelTargets[7] = 21000;
        levelTargets[8] = 25000;
        levelTargets[9] = 28000;
        levelTargets[10] = 31000;
        levelTargets[11] = 33000;
        levelTargets[12] = 35000;
        levelTargets[13] = 38000;
        levelTargets[14] = 41000;
        stopGameTimer();
        startGameTimer();
    }

    /**
     * One second passes every 40 calls. The clock stops at zero instead of going negative, and a
     * repaint is requested only when the shown value changes.
     */
    final void countdown() {
        tickCount++;
        try {
            if (tickCount == 40) {
                secondsLeft--;
                if (secondsLeft < 0) {
                    secondsLeft = 0;
                }
                timeLeft = new Integer(secondsLeft);
                tickCount = 0;
                repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when no time remains, and then also clears canMove; paint calls it on every
     * frame, so movement locks as soon as the clock hits zero. An exception while reading the
     * value also counts as time up.
     */
    private boolean isTimeUp() {

        try {
            if (timeLeft.intValue() > 0) {
                return false;
            }
            canMove = false;
        } catch (Exception e) {
            return true;
        }

        return true;

    }

    /**
     * Draws the star at each empty cell, using the same cell geometry as the tile loop in paint.
     */
    private void drawEmptySlots(Graphics g) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 12; j++) {
                if (this.board[i][j] == 0) {
                    g.drawImage(emptyImages[0], i * colWidth, j * rowHeight + offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Turns taps on the drawn keypad into the key codes -2 down, -5 ok, -3 left, -4 right and -1
     * up, using the same offsets as drawKeypad. A tap can also match the later checks, because
     * nothing returns after a keypad hit.
     */
    protected final void pointerPressed(int x, int y) {
        // Down button (center, below OK)
        if (x > screenWidth / 2 - buttonSize / 2 && x < screenWidth / 2 + buttonSize / 2 &&
                y < screenHeight - (margin + font.getHeight()) && y > (screenHeight - (margin + font.getHeight() + buttonSize))) {
            System.out.println("click on down");
            keyPressed(-2);
        }// OK Button (center, above Down)
        else if (x > screenWidth / 2 - buttonSize / 2 && x < screenWidth / 2 + buttonSize / 2 &&
                y < screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight()) && y > screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight() + buttonSize)) {
            keyPressed(-5);
        } // Left
        else if (x > screenWidth / 2 - (buttonSize / 2 + buttonSize) && x < screenWidth / 2 - buttonSize / 2 &&
                y < screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight()) && y > screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight() + buttonSize)) {
            keyPressed(-3);
        } // Right
        else if (x > screenWidth / 2 + buttonSize / 2 && x < screenWidth / 2 + buttonSize / 2 + buttonSize &&
                y < screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight()) && y > (screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight() + buttonSize))) {
            keyPressed(-4);
        } //UP
        else if (x > screenWidth / 2 - buttonSize / 2 && x < screenWidth / 2 + buttonSize / 2 &&
                y < screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight() * 2) && y > screenHeight - (margin + font.getHeight() + keypadImages[1].getHeight() * 3)) {
            keyPressed(-1);
        }
        // Taps in the bottom band act as the softkeys: the left side sends -6 (pause, resume, next
        // level) and the right side sends -7 (back). Both return right away.
        if (y > screenHeight - margin && y < screenHeight) {
            System.out.println("inside y");
            if (x > 0 && x < sideWidth) {
                System.out.println("click on -6");
                keyPressed(-6);
                return;
            } else if (x > screenWidth - sideWidth && x < screenWidth) {
                keyPressed(-7);
                return;
            }
        }
        // After time is up, a tap inside the centred panel opens a native Form for the name,
        // allowing up to 50 characters. commandAction handles its Ok and Back commands.
        if (isTimeUp()) {
            if (x > screenWidth / 2 - tileImages[PIECES + 2].getWidth() / 2
                    && x < screenWidth / 2 + tileImages[PIECES + 2].getWidth() / 2
                    && y > screenHeight / 2 - tileImages[PIECES + 2].getHeight() / 2
                    && y < screenHeight / 2 + tileImages[PIECES + 2].getHeight() / 2) {
                Form f = new Form("Enter Name");
                nameInput = new TextField("Enter Name", "", 50, TextField.ANY);
                okCommand = new Command("Ok", Command.ITEM, 1);
                backCommand = new Command("Back", Command.ITEM, 2);
                f.append(nameInput);
                f.addCommand(okCommand);
                f.addCommand(backCommand);
                f.setCommandListener(this);
                RunOnLineMidlet.display.setCurrent(f);

            }
        }
        // The overlay receives taps only while it owns the screen or when the tap is in the upper
        // half of the screen.
        if (inMenu || y < screenHeight / 2) {
            overlay.pointerPressed(x, y);
        }
        repaint();
    }

    /**
     * Handles the name Form. Ok saves the boxed score with the typed name, or with "***" when the
     * name is empty; both commands set the return-to-main state and switch to the main canvas.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            int upscore = scoreObj;
            String upname = nameInput.getString();
            if (upname.length() == 0) {
                upname = "***";
            }
            midlet.menucanvas.scoreTable.addScore(upscore, upname);
            nextState = 2;
            inMenu = true;
            RunOnLineMidlet.midlet.callMainCanvas();
        } else if (c == backCommand) {
            nextState = 2;
            inMenu = true;
            RunOnLineMidlet.midlet.callMainCanvas();
        }
        redraw();
    }

    /**
     * Game input. During name entry every key except -7 goes to nameEntry, and -7 leaves for the
     * main canvas. Otherwise each code drives the cursor, selection, pause or level flow, and the
     * screen is redrawn at the end.
     */
    protected final void keyPressed(int KeyCode) {
        if (enteringName == 1) {
            if (KeyCode != -7) {
                nameEntry.handleKey(KeyCode);
            } else if (KeyCode == -7) {
                nextState = 2;
                inMenu = true;
            } else if (KeyCode != KEY_NUM4 && KeyCode != -3 && KeyCode != -4 && KeyCode != KEY_NUM6) {
                if (KeyCode == -5 || KeyCode == KEY_NUM5) {
                    overlay.keyPressed(KeyCode);
                }
            } else if (inMenu) {
                overlay.keyPressed(KeyCode);
            }
        } else {
            switch (KeyCode) {
                // Back resets the whole game before handing over to the overlay with nextState 2,
                // so returning later starts fresh.
                case -7: //back button
                    resetGame();
                    nextState = 2;
                    inMenu = true;
                    break;
                // When the level is done, this softkey opens the overlay that leads to the next
                // level; otherwise it toggles pause, stopping or restarting the game timer and
                // movement together.
                case -6://softkey
                    if (levelDone) {
                        nextState = 1;
                        inMenu = true;
                    } else if (paused == 1) {
                        startGameTimer();
                        paused = 0;
                        canMove = true;
                    } else {
                        if (paused == 0) {
                            paused = 1;
                            canMove = false;
                            stopGameTimer();
                        }
                    }
                    break;

                case -5:
                case KEY_NUM5: // select
                    if (!levelDone) {
                        // Cursor pixels become cell indices through integer division; for example,
                        // with colWidth 20, cursorX 60 is column 3. Even presses fill slot 1 and
                        // odd presses fill slot 0.
                        if (clickCount % 2 == 0) {
                            selCol[1] = cursorX / colWidth;
                            if (cursorY > 0) {
                                selRow[1] = cursorY / rowHeight;
                            }
                            if (cursorY == 0) {
                                selRow[1] = 0;
                            }
                            selIndex = 1;
                        } else {
                            selCol[0] = cursorX / colWidth;
                            if (cursorY > 0) {
                                selRow[0] = cursorY / rowHeight;
                            }
                            if (cursorY == 0) {
                                selRow[0] = 0;
                            }
                            selIndex = 0;
                        }
                        clickCount++;
                        swapPending = false;
                        // Slot 0 counts as adjacent only when it sits exactly one column or one
                        // row from slot 1, never diagonally.
                        if (selCol[0] - 1 == selCol[1] && selRow[0] == selRow[1]) {
                            swapPending = true;///left
                        } else if (selCol[0] + 1 == selCol[1] && selRow[0] == selRow[1]) {
                            swapPending = true;///right
                        } else if (selRow[0] - 1 == selRow[1] && selCol[0] == selCol[1]) {
                            swapPending = true;//up
                        } else if (selRow[0] + 1 == selRow[1] && selCol[0] == selCol[1]) {
                            swapPending = true;//down
                        }

                        // The swap is checked only on the second press of a pair, once both slots
                        // hold the new cells.
                        if (swapPending && selIndex == 0) {
                            // a swap is valid only if it lines up three equal tiles
                            boolean valid = false;
                            // For two cells in the same row, the code checks whether either tile,
                            // moved into the other's cell, would be the middle, top or bottom of a
                            // vertical three there, and then whether it would line up with two
                            // tiles along the row.
                            if (selRow[0] == selRow[1]) {
                                // Each range check keeps the offset row indices inside 0 to 11:
                                // rows 1 to 10 allow ±1, rows up to 9 allow +2, and rows from 2
                                // allow -2.
                                if (selRow[0] > 0 && selRow[0] < 11
                                        && (board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] - 1]
                                        && board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] + 1]
                                        || board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] - 1]
                                        && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 1])) {
                                    valid = true;
                                    matchType = 1;
                                } else if (selRow[0] >= 0 && selRow[0] < 10
                                        && (board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] + 1]
                                        && board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] + 2]
                                        || board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 1]
                                        && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 2])) {
                                    valid = true;
                                    matchType = 1;
                                } else if (selRow[0] > 1 && selRow[0] < 12
                                        && (board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] - 1]
                                        && board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] - 2]
                                        || board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] - 1]
                                        && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] - 2])) {
                                    valid = true;
                                    matchType = 1;
                                } else if (selCol[0] > 2
                                        && board[selCol[0]][selRow[0]] == board[selCol[1] - 1][selRow[1]]
                                        && board[selCol[0]][selRow[0]] == board[selCol[1] - 2][selRow[1]]) {
                                    valid = true;
                                    matchType = 2;
                                } else if (selCol[0] < 8
                                        && board[selCol[1]][selRow[1]] == board[selCol[0] + 1][selRow[0]]
                                        && board[selCol[1]][selRow[1]] == board[selCol[0] + 2][selRow[0]]) {
                                    valid = true;
                                    matchType = 2;
                                } else if (selCol[1] < 8
                                        && board[selCol[0]][selRow[0]] == board[selCol[1] + 1][selRow[1]]
                                        && board[selCol[0]][selRow[0]] == board[selCol[1] + 2][selRow[1]]) {
                                    valid = true;
                                    matchType = 2;
                                } else if (selCol[1] > 2
                                        && board[selCol[1]][selRow[1]] == board[selCol[0] - 1][selRow[0]]
                                        && board[selCol[1]][selRow[1]] == board[selCol[0] - 2][selRow[0]]) {
                                    valid = true;
                                    matchType = 2;
                                }
                            }

                            // When no row-based check matched, cells in the same column are
                            // checked the same way: the middle, right and left of a horizontal
                            // three, then the run along the column.
                            if (!valid) {
                                if (selCol[0] == selCol[1]) {
                                    if (selCol[0] > 0 && selCol[0] < 9
                                            && (board[selCol[0]][selRow[0]] == board[selCol[1] - 1][selRow[1]]
                                            && board[selCol[0]][selRow[0]] == board[selCol[1] + 1][selRow[1]]
                                            || board[selCol[1]][selRow[1]] == board[selCol[0] - 1][selRow[0]]
                                            && board[selCol[1]][selRow[1]] == board[selCol[0] + 1][selRow[0]])) {
                                        valid = true;
                                        matchType = 2;
                                    } else if (selCol[0] >= 0 && selCol[0] < 8
                                            && (board[selCol[0]][selRow[0]] == board[selCol[1] + 1][selRow[1]]
                                            && board[selCol[0]][selRow[0]] == board[selCol[1] + 2][selRow[1]]
                                            || board[selCol[1]][selRow[1]] == board[selCol[0] + 1][selRow[0]]
                                            && board[selCol[1]][selRow[1]] == board[selCol[0] + 2][selRow[0]])) {
                                        valid = true;
                                        matchType = 2;
                                    } else if (selCol[0] > 1 && selCol[0] < 10
                                            && (board[selCol[0]][selRow[0]] == board[selCol[1] - 1][selRow[1]]
                                            && board[selCol[0]][selRow[0]] == board[selCol[1] - 2][selRow[1]]
                                            || board[selCol[1]][selRow[1]] == board[selCol[0] - 1][selRow[0]]
                                            && board[selCol[1]][selRow[1]] == board[selCol[0] - 2][selRow[0]])) {
                                        valid = true;
                                        matchType = 2;
                                    } else if (selRow[0] > 1 && selRow[1] > 1
                                            && board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] - 1]
                                            && board[selCol[0]][selRow[0]] == board[selCol[1]][selRow[1] - 2]) {
                                        valid = true;
                                        matchType = 1;
                                    } else if (selRow[0] < 10
                                            && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 1]
                                            && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 2]) {
                                        valid = true;
                                        matchType = 1;
                                    } else if (selRow[1] > 2
                                            && (board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] - 1]
                                            && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] - 2]
                                            || selRow[0] < 10 && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 1]
                                            && board[selCol[1]][selRow[1]] == board[selCol[0]][selRow[0] + 2])) {
                                        valid = true;
                                        matchType = 1;
                                    } else {
                                        valid = false;
                                        matchType = 0;
                                    }

                                } else {
                                    matchType = 0;
                                }
                            }

                            // An invalid move is still shown. The cells are swapped now, since
                            // revertTicks is below 25, and tickRevert swaps them back after its
                            // count passes 25; the game timer is started for that.
                            if (!valid) {
                                startGameTimer();
                                revertPending = 1;
                                swapSelected(revertTicks);

                            } else {
                                // A valid swap exchanges the two cells and clears runs right away;
                                // both match types do the same exchange.
                                if (matchType == 1) {
                                    tmp = board[selCol[1]][selRow[1]];
                                    board[selCol[1]][selRow[1]] = board[selCol[0]][selRow[0]];
                                    board[selCol[0]][selRow[0]] = tmp;
                                } else if (matchType == 2) {
                                    tmp = board[selCol[1]][selRow[1]];
                                    board[selCol[1]][selRow[1]] = board[selCol[0]][selRow[0]];
                                    board[selCol[0]][selRow[0]] = tmp;
                                }
                                resolveMatches();
                            }

                            swapPending = false;
                        }
                    }
                    // The select key is always passed on to the overlay as well.
                    overlay.keyPressed(KeyCode);
                    break;

                case -4:
                case KEY_NUM6: //right
                    // Moves right only while the cursor is left of maxX, so the last step can
                    // still reach the cell at maxX or just beyond it.
                    if ((canMove && !levelDone) && cursorX < maxX) {
                        cursorX += colWidth;
                    }
                    if (inMenu) {
                        overlay.keyPressed(KeyCode);
                    }
                    break;

                case -3: //left
                case KEY_NUM4:
                    // The threshold of 15 pixels keeps the cursor from stepping left past column
                    // 0.
                    if ((canMove && !levelDone) && cursorX >= 15) {
                        cursorX -= colWidth;
                    }
                    if (inMenu) {
                        overlay.keyPressed(KeyCode);
                    }
                    break;

                case -2: //down
                case KEY_NUM8:
                    // Every down press, whether or not the cursor moved, calls setFocus(false,
                    // false) on the overlay.
                    if (canMove && !levelDone && cursorY <= maxY) {
                        cursorY += rowHeight;
                        overlay.setFocus(false, false);
                    }
                    overlay.setFocus(false, false);
                    break;

                case -1: //up
                case KEY_NUM2:
                    if (canMove && !levelDone) {
                        // Below 20 pixels the cursor is in the top row, so up goes to
                        // setFocus(true, false) on the overlay instead of moving. The same call is
                        // made when movement is locked.
                        if (cursorY >= 20) {
                            cursorY -= rowHeight;
                            overlay.setFocus(false, false);
                        } else {
                            overlay.setFocus(true, false);
                        }
                    } else {
                        overlay.setFocus(true, false);
                    }
                    break;


                // The star key starts the next level through the overlay, but only once the level
                // is done.
                case KEY_STAR:

                    if (levelDone) {
                        nextState = 1;
                        inMenu = true;
                    }
                    break;


            }
        }
        // Repaints synchronously so the new state is on screen before the key handler returns.
        redraw();
    }

    // Game-Timer
    private void startGameTimer() {
        // Does nothing if a timer already runs, so repeated calls never stack refresh tasks.
        if (gameTimer == null) {
            gameTimer = new Timer();
            gameTimer.schedule(new RefreshTask(this), 30, 30);
        }

    }

    // Stop Game Timer
    private void stopGameTimer() {
        // A cancelled Timer cannot be reused, so the field is set to null for startGameTimer to
        // build a new one.
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
        redraw();
    }

    /**
     * Clears every vertical and then every horizontal line of three or more equal non-empty tiles,
     * adds score and sets clearing, repeating until a pass finds nothing. Cleared cells become 0,
     * which never counts toward a run, and no tiles fall here; fillBoard refills the gaps.
     */
    final void resolveMatches() {
        boolean found;
        do {
            found = false;
            // run counts equal neighbouring pairs down a column, so run 2 means three equal tiles.
            // When a pair differs at row r, rows r - run through r form the finished run.
            for (this.colIndex = 0; this.colIndex < 10; this.colIndex++) {
                int run = 0;
                for (this.rowIndex = 0; this.rowIndex < 11; this.rowIndex++) {
                    if (board[this.colIndex][this.rowIndex] == board[this.colIndex][this.rowIndex + 1]
                            && board[this.colIndex][this.rowIndex] != 0) {
                        run++;
                    } else {
                        // Every run of three or more scores 100, four tiles add 50 and five or
                        // more add 100, giving 100, 150 and 200.
                        if (run >= 2) {
                            found = true;
                            SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            score += 100;
                            if (run == 3) {
                                score += 50;
                                SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            } else if (run >= 4) {
                                score += 100;
                                SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            }
                            int step = 0;
                            while (step < run + 1) {
                                board[this.colIndex][this.rowIndex - run + step] = 0;
                                ++step;
                                clearing = true;
                            }
                        }
                        run = 0;
                    }
                    // A run still open at the last comparison reaches row 11, so the cleared rows
                    // move down by one. For example, rows 9 to 11 equal gives run 2 at row 10,
                    // clearing rows 9 through 11.
                    if (this.rowIndex == 10 && run >= 2) {
                        found = true;
                        SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                        score += 100;
                        if (run == 3) {
                            score += 50;
                            SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                        } else if (run >= 4) {
                            score += 100;
                            SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                        }
                        int step = 0;
                        while (step < run + 1) {
                            board[this.colIndex][this.rowIndex - run + step + 1] = 0;
                            ++step;
                            clearing = true;
                        }
                        run = 0;
                    }
                }
            }
            // The same scan across each row, comparing columns 0 to 8 with their right neighbours;
            // an open run at column 8 ends at column 9.
            for (this.rowIndex = 0; this.rowIndex < 12; this.rowIndex++) {
                int run = 0;
                for (this.colIndex = 0; this.colIndex < 9; this.colIndex++) {
                    if (board[this.colIndex][this.rowIndex] == board[this.colIndex + 1][this.rowIndex]
                            && board[this.colIndex][this.rowIndex] != 0) {
                        run++;
                    } else {
                        if (run >= 2) {
                            found = true;
                            SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            score += 100;
                            if (run == 3) {
                                score += 50;
                                SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            } else if (run >= 4) {
                                score += 100;
                                SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            }
                            int step = 0;
                            while (step < run + 1) {
                                board[this.colIndex - run + step][this.rowIndex] = 0;
                                ++step;
                                clearing = true;
                            }
                        }
                        run = 0;
                    }
                    if (this.colIndex == 8 && run >= 2) {
                        found = true;
                        SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                        score += 100;
                        if (run == 3) {
                            SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            score += 50;
                        } else if (run >= 4) {
                            SoundPlayer.stopPlayer(midlet.sound.effectPlayer);
                            score += 100;
                        }
                        int step = 0;
                        while (step < run + 1) {
                            board[this.colIndex - run + step + 1][this.rowIndex] = 0;
                            ++step;
                            clearing = true;
                        }
                        run = 0;
                    }
                }
            }
        } while (found);
    }

    /**
     * Scans each column from top to bottom. Every empty cell pulls the cells above it down by one
     * and puts a random tile in row 0, so several gaps in one column fill one at a time.
     */
    final void fillBoard() {
        for (this.colIndex = 0; this.colIndex < 10; this.colIndex++) {
            for (this.rowIndex = 0; this.rowIndex < 12; this.rowIndex++) {
                if (this.board[this.colIndex][this.rowIndex] == 0) {
                    // shift the column down and drop a new tile in at the top
                    for (int row = rowIndex; row >= 0; row--) {
                        if (row > 0) {
                            this.board[this.colIndex][row] = this.board[this.colIndex][row - 1];
                            this.board[this.colIndex][row - 1] = randomTile();
                        } else {
                            this.board[this.colIndex][row] = randomTile();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a non-negative random value into 1 to PIECES. For example, rand 20 gives 1 + 20 % 7 =
     * 7.
     */
    private int randomTile() {
        rand = Math.abs(this.rng.nextInt());
        newTile = 1 + rand % PIECES;
        return newTile;
    }

    /**
     * Counts calls while a revert is pending. On the 26th call it swaps the two cells back, clears
     * the pending state and restarts the game timer.
     */
    final void tickRevert() {
        if (revertPending == 1) {
            revertTicks++;
        }

        if (revertTicks > 25) {
            stopGameTimer();
            swapSelected(revertTicks);
            revertPending = 0;
            revertTicks = 0;
            startGameTimer();
        }
    }

    /**
     * Exchanging two cells is symmetric, so both branches restore whatever the other did. A tick
     * count of exactly 25 leaves the board unchanged.
     */
    private void swapSelected(int ticks) {
        if (ticks < 25) {  //swap your choice 
            tmp = board[selCol[1]][selRow[1]];
            board[selCol[1]][selRow[1]] = board[selCol[0]][selRow[0]];
            board[selCol[0]][selRow[0]] = tmp;
        } else if (ticks > 25) {//swap back
            tmp = board[selCol[0]][selRow[0]];
            board[selCol[0]][selRow[0]] = board[selCol[1]][selRow[1]];
            board[selCol[1]][selRow[1]] = tmp;
        }
        redraw();
    }

    //shorthand
    final void redraw() {
        // repaint queues a paint and serviceRepaints waits for it to finish, so callers see the
        // screen up to date.
        repaint();
        serviceRepaints();
    }

    /**
     * On close with nextState 1 this resets the between-levels counters, clears levelDone and
     * restarts play; the level number was already raised in paint. With nextState 2 it hands over
     * to the main canvas.
     */
    public final void handleOverlayAction(int action) {
        if (action == Overlay.ACTION_CLOSE) {
            if (nextState == 1) {
                inMenu = false;
                levelDone = false;
                blinkCounter = 0;
                resetCounter = 0;
                stage = 1;
                shakeX = 0;
                shakeY = 0;
                startGameTimer();
                if (levelTimer != null) {
                    levelTimer.cancel();
                    levelTimer = null;
                }
                inMenu = false;

            } else if (nextState == 2) {
                inMenu = false;
                midlet.callMainCanvas();
            }
        }
    }
}

package game;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ***************************************************************************
 * A basic canvas used as the splash screen.
 * ***************************************************************************
 */
public final class SplashCanvas extends Canvas {

    /** the splash image */
    private Image splashImage;
    /** the main image */
    private Image mainImage;
    private Image nameImage;
    /** main midlet */
    private RunOnLineMidlet midlet;
    /** Object timer */
    private Timer introTimer;
    /** screen width and height */
    private int screenHeight;
    private int screenWidth;
    /** font for drawing text */
    private Font hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** animation counter */
    private int frameCount = 0;
    /** should we wait for keypress before proceeding ? */
    public boolean waitingForKey = false;
    /** count before waitingForKey is honoured */
    private int hintDelay = 5;
    private int nameX, nameY, nameAnchor;

    /**
     * instantiate the splash canvas
     * @param midlet the main midlet
     * @param waitingForKey should we wait for key press
     */
    public SplashCanvas(RunOnLineMidlet midlet, boolean waitingForKey) {
        // Full screen mode is set before reading the size so width and height cover the whole
        // display.
        this.setFullScreenMode(true);

        this.waitingForKey = waitingForKey;
        this.midlet = midlet;
        screenHeight = this.getHeight();
        screenWidth = this.getWidth();
        nameX = screenWidth / 2;
        nameY = 20;
        nameAnchor = Graphics.TOP | Graphics.HCENTER;

        // load the needed images
        try {
            // If a load or scale throws, the later images stay null or unscaled; paint skips null
            // images.
            splashImage = Image.createImage("/res/splash/Splash.png");
            mainImage = Image.createImage("/res/splash/main.png");
            nameImage = Image.createImage("/res/splash/name.png");

            // The images are used as they are only at 240x320; other sizes are stretched to the
            // screen, and the name image to width minus 20 by a quarter of the height, so 176x208
            // gives 156x52.
            if (screenHeight != 320 || screenWidth != 240) {
                System.out.println("scale image");
                splashImage = unnamed.ImageUtil.scale(splashImage, screenWidth, screenHeight);
                mainImage = unnamed.ImageUtil.scale(mainImage, screenWidth, screenHeight);
                nameImage = unnamed.ImageUtil.scale(nameImage, screenWidth - 20, screenHeight / 4);
            }
        } catch (Exception ex) {
        }

        // start the logo animation timer
        if (introTimer == null) {
            introTimer = new Timer();
            // RepaintTask runs at once and then every 1000 ms until cancelIntro.
            introTimer.schedule(new RepaintTask(this), 0, 1000);
        }
    }

    /**
     * Stops the splash timer
     */
    private void cancelIntro() {
        // Nulling the field makes a second call do nothing.
        System.out.println("call logo");
        if (introTimer != null) {
            introTimer.cancel();
            introTimer = null;
        }
    }

    /**
     * Draw the spash screen
     * @param g
     */
    public final void paint(Graphics g) {
        g.setFont(hintFont);

        // Paints 1 and 2 show mainImage at the bottom, paints from 3 show the splash and name
        // images, and the key hint appears only after hintDelay paints.
        frameCount++;

        // fill backdrop
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // draw splash image and name
        if (splashImage != null && frameCount > 2) {
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            if (nameImage != null) {
                g.drawImage(nameImage, nameX, nameY, nameAnchor);
            }
        }

        // draw main image
        if (frameCount <= 2 && mainImage != null) {
            g.drawImage(mainImage, screenWidth / 2, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (waitingForKey && frameCount > hintDelay) {
            // Screens wider than 128 pixels get the touch wording and a bar of font height plus
            // 20; narrower ones get font height plus 5.
            if (screenWidth > 128) {
                g.setColor(0x000000);
                g.fillRect(0, screenHeight - (hintFont.getHeight() + 20), screenWidth, hintFont.getHeight() + 20);
                g.setColor(0xFFFFFF);
                g.drawString("Press Any Key/Touch Screen", screenWidth / 2, screenHeight - (hintFont.getHeight() + 10), Graphics.HCENTER | Graphics.TOP);
            } else {
                g.setColor(0x000000);
                g.fillRect(0, screenHeight - (hintFont.getHeight() + 5), screenWidth, hintFont.getHeight() + 5);
                g.setColor(0xFFFFFF);
                g.drawString("Press Any Key", screenWidth / 2, screenHeight - (hintFont.getHeight() + 8), Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * touch handler
     * @param x
     * @param y
     */
    protected final void pointerPressed(int x, int y) {
        // Input is ignored until more than hintDelay paints so the splash cannot be skipped early.
        if (frameCount > hintDelay) {
            MainCanvas.touched = true;
            unnamed.TouchInput.setEnabled(true);
            // A touch switches on touch input even when the splash is not waiting; only a waiting
            // splash moves on to the menu.
            if (waitingForKey) {
                // cancel the intro timer
                this.cancelIntro();
                // proceed to the main canvas
                midlet.callMainCanvas();
            }
        }
    }

    /** key-press handler
     * @param keyCode
     */
    protected final void keyPressed(int keyCode) {
        if (frameCount > hintDelay) {
            if (waitingForKey) {
                // cancel the intro timer
                this.cancelIntro();
                // proceed to the main canvas
                midlet.callMainCanvas();
            }
        }
    }
}

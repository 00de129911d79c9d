/*
 * Entry point of the application: the constructor reads the application properties into `AppInfo`
 * and then decides how to start from a stored "CheckADD" flag. If the flag is already "Yes", or
 * IOF is "No", it builds the menu, the sound player and the game canvas and starts an `AdHandler`
 * right away. Otherwise it shows a splash and asks `AdsClient`. A "Yes" answer is stored and taken
 * down the same path; any other answer builds the canvases and leaves the splash waiting for a
 * key. `midpStop` later picks between exiting directly and an `AdHandler` stop, based on the same
 * flag.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppListener;

public class RunOnLineMidlet extends MIDlet implements AppListener {

    // display object
    public static Display display;
    public static RunOnLineMidlet midlet;
    GameCanvas gameCanvas;
    public MainCanvas menucanvas;
    // store url
    private String storeUrl = "http://store.ovi.com/publisher/Example%20Publisher";
    // constants
    public static String pasString = "Yes";
    public SoundPlayer sound;
    /**
     * Settings key under which the "Yes" flag is persisted via `SettingsStore`.
     */
    private String keyName = "CheckADD";
    /**
     * Static copy of the flag as last stored or read; it is always compared case-insensitively
     * with `pasString`.
     */
    public static String adsEnabled = "";
    /**
     * Set only when `AdsClient` answered "Yes" during this launch.
     */
    private boolean unlocked = false;
    /** ad handler */
    private unnamed.AdHandler adHandler;

    // constructor
    public RunOnLineMidlet() {

        // set the display in midlet
        display = Display.getDisplay(this);

        // load application properties
        try {
            unnamed.AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            unnamed.AppInfo.vendor = getAppProperty("MIDlet-Vendor");
            unnamed.AppInfo.appName = getAppProperty("MIDlet-Name");
            unnamed.AppInfo.smid = getAppProperty("SMID");
            unnamed.AppInfo.stats = getAppProperty("STATS");
            unnamed.AppInfo.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            // If SMID is absent or not a number, `parseInt` throws and the empty catch leaves
            // `smidNumber` unchanged.
            unnamed.AppInfo.smidNumber = Integer.parseInt(unnamed.AppInfo.smid);
        } catch (Exception e) {
        }

        // The static `midlet` reference is set before any canvas below is built.
        midlet = this;

        try {
            // when the IOF property is "No", mark as passed
            if (unnamed.AppInfo.iof.equalsIgnoreCase("No")) {
                adsEnabled = pasString;
                // save value in store
                SettingsStore.setValue(keyName, pasString);
            }

            // read value from settings store
            adsEnabled = SettingsStore.getValue(keyName);

            // if read as pasString
            if (adsEnabled.equalsIgnoreCase(pasString)) {
                menucanvas = new MainCanvas();
                sound = new SoundPlayer(this);
                createGameCanvas();
                // start the ad handler
                this.startAdHandler();
                return;
            }

            // Defaults to "" so that the comparison below still works when the fetch throws.
            String featurevalue = "";
            //display splash screen
            SplashCanvas splashCanvas = new SplashCanvas(this, false);
            display.setCurrent(splashCanvas);

            try {
                // Any failure in the client is swallowed, which leaves `featurevalue` empty and
                // leads to the else branch.
                AdsClient adsclient = AdsClient.getInstance();
                featurevalue = adsclient.fetchAdsEnabled();
            } catch (Exception e) {
            }

            if (featurevalue == null) {
                featurevalue = "";
            }

            // A positive answer is persisted so that later launches take the shortcut above.
            if (featurevalue.equalsIgnoreCase(pasString)) {
                unlocked = true;
                adsEnabled = pasString;
                // save value in store
                SettingsStore.setValue(keyName, pasString);

                menucanvas = new MainCanvas();
                sound = new SoundPlayer(this);
                createGameCanvas();
                // start the ad handler
                this.startAdHandler();
                return;
            } else {
                // The canvases are still built so the splash can hand off to the menu after a key
                // press, but no ad handler is started here.
                menucanvas = new MainCanvas();
                sound = new SoundPlayer(this);
                createGameCanvas();
                // set flag to show key text
                splashCanvas.waitingForKey = true;
            }
        } catch (Exception ex) {
        }
    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Tells the application manager the MIDlet is now destroyed; `midpStop` and `ExisMainApp`
        // both end up here.
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    private void createGameCanvas() {
        // create the game canvas
        gameCanvas = new GameCanvas(this);
    }

    /**
     * ***********************************************************************
     * Opens a URL in the device's default browser.
     *
     * @param url URL to be opened.
     * ***********************************************************************
     */
    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);

        // An empty URL, or one not starting with "http", is replaced with `storeUrl`.
        if (url.length() == 0 || !url.startsWith("http")) {
            url = storeUrl;
        }

        try {
            System.out.println("iOpenUrl " + url);
            // Failures of `platformRequest` are ignored.
            platformRequest(url);
        } catch (Exception ex) {
        }
    }

    public void callMainCanvas() {
        display.setCurrent(menucanvas);
    }

    public void callGameCanvas() {
        // Each new game gets a fresh `TextInput` built from the first four `buttonBounds` entries.
        // The game is then reset before the canvas is shown.
        gameCanvas.nameEntry = new TextInput("", gameCanvas.buttonBounds[0],
                gameCanvas.buttonBounds[1],
                gameCanvas.buttonBounds[2],
                gameCanvas.buttonBounds[3]);
        gameCanvas.resetGame();
        display.setCurrent(gameCanvas);
    }

    /**
     * *******************************************************************
     * Exits directly unless adsEnabled matches pasString; otherwise hands
     * over to a new ad handler's stop routine.
     * *******************************************************************
     */
    public void midpStop() {
        // Without the flag the app exits at once. With it, shutdown is handed to the `stop()` of a
        // freshly created handler.
        if (adsEnabled.equalsIgnoreCase(pasString) == false) {
            destroyApp(true);
            return;
        }
        
        adHandler = new unnamed.AdHandler(this, unnamed.AppInfo.smidNumber, unnamed.AppInfo.stats, this);
        adHandler.stop();
    }

    /**
     * *******************************************************************
     * Creates and starts the ad handler.
     * *******************************************************************
     */
    private void startAdHandler() {
        // The midlet is passed twice, once as the `MIDlet` and once as the `AppListener`.
        adHandler = new unnamed.AdHandler(this, unnamed.AppInfo.smidNumber, unnamed.AppInfo.stats, this);
        adHandler.start();
    }

    /**
     * ***********************************************************************
     * Shows the splash canvas, waiting for a key press.
     * ***********************************************************************
     */
    public void startMainApp() {
        // Both branches show a splash created with `waitingForKey` true, so a key press or touch
        // moves on to the menu canvas.
        if ((adsEnabled.equalsIgnoreCase(pasString)) && unlocked == false) {
            SplashCanvas splashCanvas = new SplashCanvas(this, true);
            display.setCurrent(splashCanvas);
        } else {
            SplashCanvas splashCanvas = new SplashCanvas(this, true);
            display.setCurrent(splashCanvas);
        }
    }

    public void ExisMainApp() {
        destroyApp(true);
    }
}

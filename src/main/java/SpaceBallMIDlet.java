import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SpaceBallMIDlet extends MIDlet implements Runnable {

    private GameScreen gameScreen;
    private MainMenuCanvas menuScreen;
    private boolean initialized = false;
    public SaveData settings = new SaveData();

    public boolean soundOn;

    /**
     * Called when the MIDlet is started, or resumed
     */
    public final void startApp() {

        Displayable currentScreen = Display.getDisplay(this).getCurrent();

        // Nothing is shown only on first launch; on a resume, the thread that pauseApp stopped is
        // restarted.
        if (currentScreen == null) {
            Display.getDisplay(this).setCurrent(new SplashCanvas(this));
        } else {
            if (currentScreen == gameScreen) {
                gameScreen.start();
            }

            if (currentScreen == menuScreen) {
                menuScreen.startThread();
            }
            // Shows the same screen again after a resume.
            Display.getDisplay(this).setCurrent(currentScreen);
        }

    }

    /**
     * Called when the MIDlet is paused
     */
    public final void pauseApp() {

        Displayable currentScreen = Display.getDisplay(this).getCurrent();

        if (currentScreen == gameScreen) {
            gameScreen.stop();
        }

        if (currentScreen == menuScreen) {
            menuScreen.stopThread();
        }
    }

    /**
     * Called when the MIDlet is to be shut down.
     *
     * @param conditional
     */
    public final void destroyApp(boolean conditional) {

        // Either screen may not exist yet when exiting from the splash, and clearGame sets
        // gameScreen back to null.
        if (gameScreen != null) {
            gameScreen.stop();
        }

        if (menuScreen != null) {
            menuScreen.stopThread();
        }

        // save the sound setting
        if (soundOn) {
            // The sound setting is stored as the text "true" or "false".
            settings.saveSound("true");
        } else {
            settings.saveSound("false");
        }
        settings.close();
    }

    /**
     * Destroy all variables and call the core to shutdown
     */
    private final void shutdown() {
        // The platform does not call destroyApp after notifyDestroyed, so it must run first to
        // stop threads and save settings.
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Called when the thread is started
     */
    public final void run() {
        initGame();
    }

    /**
     * Initialise the sound setting and the main menu, only once
     */
    private final synchronized void initGame() {
        if (!initialized) {
            // get a sound manager
            SoundManager.getInstance();

            // Load the stored sound setting
            if (settings.loadSound() == true) {
                soundOn = true;
            } else {
                soundOn = false;
            }

            //Load & Start the main menu
            try {
                menuScreen = new MainMenuCanvas(this);
                menuScreen.startThread();
            } catch (Exception e) {
            }

            // Game now initialised
            initialized = true;
        }
    }

    /**
     * Start the game thread
     */
    public final void startThread() {
        // Runs initGame away from the calling thread, so loading the menu does not hold up the
        // splash screen.
        new Thread(this).start();
    }

    /**
     * Show the main menu and play the intro sound if sound is on
     */
    public final void showIntro() {
        // Makes sure the menu exists even if the background thread has not finished; this blocks
        // until it has.
        initGame();
        Display.getDisplay(this).setCurrent(menuScreen);
        if (soundOn) {
            SoundManager.getInstance().play("intro");
        }
    }

    /**
     * Return to the main game after showing the menu
     */
    public final void resumeGame() {
        // The menu thread is stopped before the game starts, so only one of them runs.
        menuScreen.stopThread();
        Display.getDisplay(this).setCurrent(gameScreen);
        gameScreen.start();
    }

    /**
     * Show the how to play screen
     */
    public final void showHelp() {
        menuScreen.stopThread();
        Display.getDisplay(this).setCurrent(new InstructionsForm(this));
    }

    /**
     * Show the credits screen
     */
    public final void showCredits() {
        menuScreen.stopThread();
        Display.getDisplay(this).setCurrent(new CreditsForm(this));
    }

    /**
     * Exit the game
     */
    public final void exitGame() {
        shutdown();
    }

    // Stop the game and show the menu with a game to continue
    public final void pauseGame() {
        gameScreen.stop();
        menuScreen.setHasSave(true);
        menuScreen.menuState = 0;
        menuScreen.startThread();
        Display.getDisplay(this).setCurrent(menuScreen);
    }

    // Stop the game and show the win screen
    public final void showWinScreen() {
        gameScreen.stop();
        menuScreen.setHasSave(false);
        menuScreen.menuState = 1;
        menuScreen.startThread();
        Display.getDisplay(this).setCurrent(new WinScreen(this));
    }

    //		Main menu selected from the win screen
    public final void returnToMenu() {
        // Dropping the finished game means startApp and pauseApp no longer match it, and it cannot
        // be resumed.
        clearGame();
        Display.getDisplay(this).setCurrent(menuScreen);
    }

    public final void showMenu() {
        menuScreen.startThread();
        Display.getDisplay(this).setCurrent(menuScreen);
    }

    //		Main menu selected from the credits
    public final void resumeMenu() {
        menuScreen.startThread();
        Display.getDisplay(this).setCurrent(menuScreen);
    }

    /**
     * Load the image using the classloader
     *
     * @param path to image including filename
     * @return returns created image or null if not found
     */
    public static final Image loadImage(final String path) {
        Image img = null;

        try {
            // createImage throws IOException for a missing resource; null is then returned, so
            // callers must check the result.
            img = Image.createImage(path);
        } catch (IOException e) {
        }
        return img;
    }

    /**
     * Draw an outlined text at the specified location
     *
     * @param text	Text to draw
     * @param g	graphics object to draw to
     * @param x	Suggested x location
     * @param y	Suggested y location
     * @param line	Which line of text to draw
     * @param outline	true if you want to draw outline
     */
    public final void drawOutlinedText(String text, Graphics g, int x, int y, int line, boolean outline) {

        // Centre it vertically
        int h = g.getFont().getHeight();
        y -= (3 * h) / 2;

        g.setColor(0x000000);

        if (outline) {
            // Draw the outlines
            g.drawString(text, x, y + h * line - 1, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text, x, y + h * line + 1, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text, x - 1, y + h * line, Graphics.HCENTER | Graphics.TOP);
            g.drawString(text, x + 1, y + h * line, Graphics.HCENTER | Graphics.TOP);

        }

        // Change color
        g.setColor(0xEE2C2C);

        // Draw the text itself
        g.drawString(text, x, y + h * line, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Start the specified level in the game
     *
     * @param level Level 1 is the first level, and it goes up from there
     */
    public final void startLevel(int level) {
        try {
            menuScreen.menuState = 0;
            menuScreen.stopThread();
            // A new GameScreen is built each time, so any earlier game is replaced.
            gameScreen = new GameScreen(this, level);
            Display.getDisplay(this).setCurrent(gameScreen);
            gameScreen.start();
        } catch (Exception e) {
            System.out.println(e);
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    /**
     * Returns how many levels there are in the game
     */
    public final int getMaxLevels() {
        // return the number of levels for this specific application
        return 3;
    }

    /**
     * Clear out the game after a game over so that it can reset itself
     */
    public final void clearGame() {
        // Clear out any reference to the game now that we've finished
        gameScreen = null;
    }
}

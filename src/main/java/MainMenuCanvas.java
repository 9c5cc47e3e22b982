/*
 * Shows the main menu one item at a time, with menuState 0 to 6 standing for Continue, New Game,
 * Load Level, Sound, Instructions, Credits and Quit. A background thread, started in the
 * constructor, polls the key states about every 50 ms. It passes only changed states to handleKeys
 * and redraws the frame through paintScreen. Up and down move between items, left and right change
 * the level or sound setting, and fire or key code -7 runs the item through callbacks on the
 * MIDlet. The highest level offered for loading is the saved level record plus one.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Uses a {@link GameCanvas} to draw and update the menus.
 */
public final class MainMenuCanvas extends GameCanvas implements Runnable
{
    /**
     * Receives every menu action and holds the soundOn flag that this canvas reads and toggles.
     */
    private final SpaceBallMIDlet midlet;
    /**
     * Serves as the loop's stop signal: run keeps going only while this field still refers to the
     * thread running it, so nulling or replacing it ends the old loop after its current frame.
     */
    private volatile Thread thread = null;
    private final Graphics backBuffer;
    /**
     * Index of the item on show, from 0 to 6, matching the cases in selectMenuItem and paintMenu.
     */
    public int menuState;
    /**
     * Key state that was last handled; run compares new states against it, so a key held down acts
     * once instead of every frame.
     */
    public int lastKeys = 0;
    /**
     * Only when this is set can up or down wrap onto Continue, so state 0 cannot be reached
     * without it.
     */
    private boolean hasSave = false;
    public SaveData saveData = new SaveData();

    /**
     * For example a saved level of 3 gives 4 here; paintMenu re-reads it whenever Load Level is on
     * screen.
     */
    public int maxLevel;
    public int currentLevel;

    public static Image titleImage;

    public MainMenuCanvas(final SpaceBallMIDlet midlet) throws IOException
    {
        super(true);

        this.midlet = midlet;

        setFullScreenMode(true);

        thread = new Thread(this);
        thread.start();

        // The menu opens on New Game, not on Continue.
        menuState = 1;
        
        titleImage = Image.createImage("/res/title.png");

        // GameCanvas hands back a Graphics for its off-screen buffer, so drawing through it only
        // appears once paintScreen calls flushGraphics.
        backBuffer = super.getGraphics();

        // The highest selectable level is the one after the last saved level
        maxLevel = Integer.parseInt(saveData.loadLevel()) + 1;
        // Load Level starts at the newest reachable level, for example 4 when level 3 is saved.
        currentLevel = maxLevel;
    }

    public final void run()
    {
        try {
            final Thread currentThread = Thread.currentThread();
            while (currentThread == thread) {
                // Frame pacing: for example, 20 ms of work is followed by a 30 ms wait, and a
                // frame that took 50 ms or more only yields.
                final long time = System.currentTimeMillis();
                if (isShown()) {
                    final int keys = getKeyStates();
                    if (keys != lastKeys) {
                        // Cleared before handling; every branch of handleKeys stores the new state
                        // again, and a state that matches no branch leaves it at 0.
                        lastKeys = 0;
                        handleKeys(keys);
                    }
                    paintScreen(backBuffer);
                }
                final long elapsed = System.currentTimeMillis() - time;
                if (elapsed < 50) {
                    // wait needs this object's monitor; an interrupt ends the loop through the
                    // catch below.
                    synchronized (this) {
                        wait(50 - elapsed);
                    }
                } else
                    Thread.yield();
            }
        } catch (InterruptedException ie) {
            // Nothing to do here. This is an exit condition.
        }
    }

    /**
     * The run loop sees the null on its next check and exits; startThread then begins a fresh loop
     * with a new thread.
     */
    public final synchronized void stopThread()
    {
        thread = null;
    }

    public final synchronized void startThread()
    {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * State 2 does nothing here, because both callers start currentLevel themselves after this
     * returns. Switching sound on plays nothing, while switching it off stops the current track.
     */
    private final void selectMenuItem()
    {
        switch (menuState) {
            case 0 : // Continue
                midlet.resumeGame();
                break;
            case 1 : // New Game
                midlet.startLevel(1);
                break;
            case 2 : // Load Level
                break;
            case 3 : // Sound
                if (!midlet.soundOn) {
                    midlet.soundOn = true;
                    // no play
                } else {
                    SoundManager.getInstance().stop();
                    midlet.soundOn = false;
                }
                break;
            case 4 : // Instructions
                midlet.showHelp();
                break;
            case 5 : // Credits
                midlet.showCredits();
                break;
            case 6 : // Quit
                midlet.exitGame();
                break;
            default :
                break;
        }
    }

    /**
     * Checks fire, then up, down, left and right in that order, and each branch returns. A state
     * with several bits set therefore triggers only the first match. The InterruptedException from
     * the waits leaves run's loop.
     */
    private final void handleKeys(final int keyState) throws InterruptedException
    {
        if ((keyState & GameCanvas.FIRE_PRESSED) != 0) {

            // Select once FIRE is up, so that its release reaches this canvas
            while ((getKeyStates() & GameCanvas.FIRE_PRESSED) != 0)
                synchronized (this) {
                    // Polls every 10 ms until fire is released.
                    wait(10);
                }

            selectMenuItem();
            // The Load Level item starts the level chosen with left and right.
            if (menuState == 2)
                midlet.startLevel(currentLevel);
            if (midlet.soundOn)
                SoundManager.getInstance().playBeep();
            lastKeys = keyState;
            return;
        }

        if ((keyState & GameCanvas.UP_PRESSED) != 0) {
            // Up wraps round: from 0 it goes to 6, and from 1 it goes to 0 when a save exists,
            // otherwise to 6.
            if (menuState >= 0) {
                switch (menuState) {
                    case 0 :
                        menuState = 6;
                        break;
                    case 1 :
                        if (hasSave)
                            menuState = 0;
                        else
                            menuState = 6;
                        break;
                    default :
                        menuState--;
                        break;
                }
            }

            lastKeys = keyState;
            return;

        }

        if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
            // Down wraps from 6 back to 0 when a save exists, otherwise to 1.
            if (menuState < 6)
                menuState++;
            else {
                if (hasSave)
                    menuState = 0;
                else
                    menuState = 1;

            }

            lastKeys = keyState;
            return;
        }

        if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {

            if (menuState == 2) {
                // The level never goes below 1; the beep plays even when the level is already at
                // 1.
                if (currentLevel > 1)
                    currentLevel--;
                if (midlet.soundOn)
                    SoundManager.getInstance().playBeep();
            }

            if (menuState == 3) {

                // Left and right both toggle the sound, and the beep confirms only the switch to
                // on.
                if (!midlet.soundOn) {
                    midlet.soundOn = true;
                    // no play
                } else {
                    SoundManager.getInstance().stop();
                    midlet.soundOn = false;
                }
                if (midlet.soundOn)
                    SoundManager.getInstance().playBeep();

            }

            lastKeys = keyState;
            return;

        }

        if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {

            if (menuState == 2) {
                // Levels beyond maxLevel cannot be chosen.
                if (currentLevel < maxLevel)
                    currentLevel++;
                if (midlet.soundOn)
                    SoundManager.getInstance().playBeep();
            }

            if (menuState == 3) {

                if (!midlet.soundOn) {
                    midlet.soundOn = true;
                    // no play
                } else {
                    SoundManager.getInstance().stop();
                    midlet.soundOn = false;
                }
                if (midlet.soundOn)
                    SoundManager.getInstance().playBeep();

            }

            lastKeys = keyState;
            return;
        }

    }

    public final void keyPressed(int keyCode)
    {
        // Key code -7 selects the current item at once, with none of the release wait that fire
        // gets in handleKeys; codes -6 and -5 are ignored.
        switch (keyCode) {
            case -6 :
                return;
            case -7 :
                selectMenuItem();
                if (menuState == 2)
                    midlet.startLevel(currentLevel);
                if (midlet.soundOn)
                    SoundManager.getInstance().playBeep();
                break;
            case -5 :
                return;
            default :
                break;
        }
    }

    public final int getLeft()
    {
        final int screenWidth = getWidth();
        // Centers the 128-pixel box horizontally, for example (176 - 128) / 2 = 24; a screen
        // narrower than 128 gives a negative value.
        return (screenWidth - getBoxWidth()) / 2;
    }

    public final int getTop()
    {
        final int screenHeight = getHeight();
        return (screenHeight - getBoxHeight()) / 2;
    }

    public final int getBoxWidth() {
        return 128;
    }

    public final int getBoxHeight() {
        return 128;
    }

    /**
     * Draws the graphics to a provided {@link Graphics} object.
     * @param g the Graphics object to use for drawing
     */
    private final void paintScreen(final Graphics g)
    {
        // Clears to black, then frames the 128 by 128 box in white, or the screen edge when the
        // screen is not larger than the box in both directions. It then draws the title image at
        // the box corner, the menu text and two small strings along the box bottom.
        final int screenWidth = getWidth(), screenHeight = getHeight();

        // Draw the border
        // -------------------------
        g.setColor(0x00000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.setColor(0x00FFFFFF);
        if (screenWidth > getBoxWidth() && screenHeight > getBoxHeight())
            g.drawRect(getLeft(), getTop(), getBoxWidth(), getBoxHeight());
        else
            g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
        
        g.drawImage(titleImage, getLeft(), getTop(), Graphics.TOP | Graphics.LEFT);
        
        paintMenu(g);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                               Font.SIZE_SMALL));
        g.setColor(0x00EE2C2C);
        g.drawString("\u00a9 Nova Studio 2005", getLeft() + getBoxWidth() / 2, getTop() + getBoxHeight() - 2, Graphics.BOTTOM | Graphics.HCENTER);
        
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("v ",
            getLeft() + getBoxWidth(), getTop() + getBoxHeight() - 1,
            Graphics.RIGHT | Graphics.BOTTOM);
        
        // Copies the back buffer to the display; without this nothing drawn this frame becomes
        // visible.
        flushGraphics();
    }

    private final void paintMenu(final Graphics g) {

        final int screenWidth = getWidth(), screenHeight = getHeight();

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                               Font.SIZE_MEDIUM));

        // The menu text is centered on the whole screen, not on the box.
        final int halfWidth = screenWidth / 2, halfHeight = screenHeight / 2;

        switch (menuState) {

            case 0 : // Continue
                midlet.drawOutlinedText("Continue", g, halfWidth,
                                        halfHeight, Graphics.VCENTER
                                                | Graphics.HCENTER, true);
                break;

            case 1 : // New Game
                midlet.drawOutlinedText("New Game", g, halfWidth,
                                        halfHeight, Graphics.VCENTER
                                                | Graphics.HCENTER, true);
                break;

            case 2 : // Load Level
                
                // Re-read each frame, so a level saved while the menu is open becomes selectable.
                maxLevel = Integer.parseInt(saveData.loadLevel()) + 1;

                String prev = "";
                String next = "";

                // Spaces to make the menu look symmetrical
                if (currentLevel == 1)
                    prev = "   ";
                else if (currentLevel < 10) {
                    // The padding keeps the width steady: level 1 shows no left arrow, levels 2 to
                    // 9 show " <" and 10 and above show "<".
                    prev = " <";
                } else
                    prev = "<";

                // No right arrow at the MIDlet's last level or at maxLevel; for example, with
                // maxLevel 4 and level 2 the text reads "Load Level  <2>".
                if (currentLevel == midlet.getMaxLevels()) {
                    next = "  ";
                } else if (currentLevel == maxLevel)
                    next = "  ";
                else if (currentLevel < maxLevel)
                    next = ">";
                else
                    next = " >";

                midlet.drawOutlinedText("Load Level " + prev
                    + currentLevel + next, g, halfWidth,
                    halfHeight, Graphics.VCENTER
                            | Graphics.HCENTER, true);
                break;

            case 3 : // Sound
                // The trailing space makes "Sound On " as long as "Sound Off".
                if (midlet.soundOn)
                    midlet.drawOutlinedText("Sound On ", g,
                                            halfWidth, halfHeight,
                                            Graphics.VCENTER
                                                    | Graphics.HCENTER, true);
                else
                    midlet.drawOutlinedText("Sound Off",
                                            g,
                                            halfWidth,
                                            halfHeight,
                                            Graphics.VCENTER
                                                    | Graphics.HCENTER, true);
                break;

            case 4 : // Instructions
                midlet.drawOutlinedText("Instructions", g, halfWidth,
                                        halfHeight, Graphics.VCENTER
                                                | Graphics.HCENTER, true);
                break;

            case 5 : // Credits
                midlet.drawOutlinedText("Credits", g, halfWidth,
                                        halfHeight, Graphics.VCENTER
                                                | Graphics.HCENTER, true);
                break;

            case 6 : // Quit
                midlet.drawOutlinedText("Quit", g, halfWidth,
                                        halfHeight, Graphics.VCENTER
                                                | Graphics.HCENTER, true);
                break;

            default :
                break;
        }

    }

    public final void setHasSave(boolean hasSave)
    {
        // Leaves the flag equal to the argument; it only changes when the two differ.
        if (hasSave && !this.hasSave)
            this.hasSave = true;
        else if (!hasSave && this.hasSave)
            this.hasSave = false;
    }

}

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs SpaceBallMIDlet in MicroEmulator without a window and presses its keys
 * the way a player does. Each test class gets a JVM of its own.
 */
public abstract class MidletDriver {

    /**
     * These are static because each test class runs in its own JVM and drives one emulated phone.
     */
    protected static SpaceBallMIDlet midlet;
    protected static MIDletAccess access;
    protected static DisplayAccess display;

    /** Starts the MIDlet with the window's file record store in a new home; the splash screen is showing */
    protected static void startMidlet() throws Exception {
        // A fresh home directory means each start sees an empty record store, so SaveData begins
        // with its defaults.
        System.setProperty("user.home", Files.createTempDirectory("spaceball").toString());
        // The system class loader lets the test cast to the MIDlet's classes and share statics
        // such as GameScreen.gravity with the game.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "SpaceBallMIDlet"});
        midlet = (SpaceBallMIDlet) MIDletBridge.getCurrentMIDlet();
        access = MIDletBridge.getMIDletAccess(midlet);
        display = access.getDisplayAccess();
        waitFor("splash", () -> display.getCurrent() instanceof SplashCanvas);
    }

    /** Starts the MIDlet again in the same phone, as a player does after Quit */
    protected static void restartMidlet() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The old MIDlet can stay current for a short while, so wait for a different instance.
        waitFor("a new MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof SpaceBallMIDlet
                && MIDletBridge.getCurrentMIDlet() != midlet);
        midlet = (SpaceBallMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and leaves the splash screen with a key */
    protected static MainMenuCanvas openMenu() throws Exception {
        startMidlet();
        tap(-5);
        return (MainMenuCanvas) waitForScreen(MainMenuCanvas.class);
    }

    protected static Displayable current() {
        return display.getCurrent();
    }

    /** Presses and releases a key code, held as long as a player's press */
    protected static void tap(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        // The key is held for 120 ms, then there is a 150 ms gap, so back-to-back taps register as
        // separate presses.
        Thread.sleep(120);
        display.keyReleased(keyCode);
        Thread.sleep(150);
    }

    protected static int code(int gameAction) {
        // Key codes come from the current screen, so it must be a Canvas; a Form here fails the
        // cast.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /** Presses and releases a game key such as Canvas.FIRE */
    protected static void tapGame(int gameAction) throws InterruptedException {
        tap(code(gameAction));
    }

    /** Taps a game key n times */
    protected static void tapGame(int gameAction, int n) throws InterruptedException {
        for (int i = 0; i < n; i++)
            tapGame(gameAction);
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each wait is capped at 15 s and polls every 20 ms; a timeout fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static Displayable waitForScreen(Class<?> screen) throws Exception {
        // isInstance also accepts subclasses of the screen class.
        waitFor(screen.getName(), () -> screen.isInstance(current()));
        return current();
    }

    /** Starts New Game from the menu and leaves the level's intro card */
    protected static GameScreen newGame() throws Exception {
        tapGame(Canvas.FIRE);
        GameScreen game = (GameScreen) waitForScreen(GameScreen.class);
        // -6 is the left soft key; it leaves the two-second intro card early.
        tap(-6);
        return game;
    }

    /** Holds a game key until the condition holds */
    protected static void holdUntil(int gameAction, String what, Callable<Boolean> condition) throws Exception {
        display.keyPressed(code(gameAction));
        waitFor(what, condition);
        display.keyReleased(code(gameAction));
    }

    /** Holds a game key until the level is clear */
    protected static void holdUntilClear(GameScreen game, int gameAction) throws Exception {
        // levelClear must be a boolean field; it comes back boxed.
        holdUntil(gameAction, "level clear", () -> (Boolean) field(game, "levelClear"));
    }

    /** Chooses a form's Back command and waits for the menu */
    protected static void back(Displayable form) throws Exception {
        // This calls the form's listener through DisplayAccess, as choosing the command on the
        // phone does.
        display.commandAction((Command) field(form, "backCommand"), form);
        waitForScreen(MainMenuCanvas.class);
    }

    /** Reads a private field of the game's own classes */
    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

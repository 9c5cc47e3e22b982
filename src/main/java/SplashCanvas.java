/*
 * Shows a splash image centered in a white frame, then moves on to the intro after three seconds
 * or at the first key press, whichever comes first. A background thread waits on this object's
 * monitor and then calls advance, and the exit flag makes sure showIntro runs once. The first
 * paint also drops the image and starts the MIDlet's thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays a splash screen for a few seconds or until a key is pressed.
 */
public final class SplashCanvas extends Canvas implements Runnable
{
    private final SpaceBallMIDlet midlet;

    private Image splashImage;
    private volatile boolean exit = false;

    public SplashCanvas(final SpaceBallMIDlet midlet)
    {
        this.midlet = midlet;

        setFullScreenMode(true);

        splashImage = SpaceBallMIDlet.loadImage("/res/splash.png");

        new Thread(this).start();
    }

    public final void run()
    {
        // keyPressed synchronizes on the same monitor, so the timer path and the key path never
        // run advance at the same time.
        synchronized (this) {
            try {
                wait(3000);
            } catch (InterruptedException e) {
            }
            advance();
        }
    }

    public final void paint(final Graphics g)
    {
        final int screenWidth = getWidth(), screenHeight = getHeight();

        g.setColor(0x00000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.setColor(0x00FFFFFF);
        g.drawRect(1, 1, screenWidth - 3, screenHeight - 3);

        if (splashImage != null) {
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            // Dropping the image means later repaints show only the frame, and midlet.startThread
            // runs on the first paint only.
            splashImage = null;
            midlet.startThread();
        }
    }

    public final synchronized void keyPressed(final int keyCode)
    {
        advance();
    }

    private final void advance()
    {
        if (!exit) {
            exit = true;
            midlet.showIntro();
        }
    }
}

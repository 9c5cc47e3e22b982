/*
 * Shows a full-screen victory message and plays the "end" sound at construction when the MIDlet's
 * soundOn flag is set. Painting clears the screen to white and draws the two lines in white,
 * shifted one pixel in each of four directions, then draws them in black on top. Any key returns
 * to the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WinScreen extends Canvas {
    private final SpaceBallMIDlet midlet;

    public WinScreen(SpaceBallMIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);

        if(midlet.soundOn)
            SoundManager.getInstance().play("end");
    }

    public final void paint(Graphics g) {
        int deviceWidth = getWidth();
        int deviceHeight = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, deviceWidth, deviceHeight);
        Font pixelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(pixelFont);
        int outlinePosX = deviceWidth / 2;
        int outlinePosY = deviceHeight / 2;
        g.setColor(0xFFFFFF);
        this.drawCenteredLines(g, outlinePosX, outlinePosY - 1);
        this.drawCenteredLines(g, outlinePosX, outlinePosY + 1);
        this.drawCenteredLines(g, outlinePosX - 1, outlinePosY);
        this.drawCenteredLines(g, outlinePosX + 1, outlinePosY);
        g.setColor(0x000000);
        this.drawCenteredLines(g, outlinePosX, outlinePosY);
    }

    private final void drawCenteredLines(Graphics g, int cx, int cy) {
        Font font = g.getFont();
        int h = font.getHeight();
        // With h = 20 and cy = 100, y is 70, so the text tops land at 90 and 110.
        int y = cy - 3 * h / 2;
        g.drawString("Congratulations", cx, y + h,
                     Graphics.TOP | Graphics.HCENTER);
        g.drawString("You Win",         cx, y + 2 * h,
                     Graphics.TOP | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {
        // Every key code is handled the same way.
        midlet.returnToMenu();
    }
}

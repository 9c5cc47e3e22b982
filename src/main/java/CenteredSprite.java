import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite whose reference pixel is its centre.
 */
public final class CenteredSprite extends Sprite {

    /**
     * Constructor creating a sprite from a specified image and specified size.
     * 
     * @param image Image to use when rendering this sprite
     * @param width width of the sprite region within the image
     * @param height height of the sprite region within the image
     */
    public CenteredSprite(Image image, int width, int height) {
        super(image, width, height);

        // define the reference pixel as the centre of the sprite
        defineReferencePixel(width / 2, height / 2);

    }

}

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Class to represent a ball for breakout
 */

public final class Ball extends Sprite {

    //define the velocity of this ball
    private Vec2 velocity;
    //define the position of this ball
    private Vec2 position;
    /**
     * Position before the last move, in fixed point
     */
    private int savedX, savedY;
    private Vec2 prevVelocity;

    /**
     * Constructor for creating a new ball
     *
     * @param image Image to use for the ball
     * @param width width of frames in image
     * @param height height of frames in image
     */
    public Ball(Image image, int width, int height) {
        // setPosition places the sprite's top-left corner, so position tracks that corner; this
        // centred reference pixel only applies to setRefPixelPosition and transforms.
        super(image, width, height);
        //Centre the point of ball so that its easier to position accurately
        defineReferencePixel(width / 2, height / 2);
        //create position and velocity vectors
        position = new Vec2(0, 0);
        // Screen y grows downward, so a negative y velocity starts the ball moving up.
        velocity = new Vec2(0, -1);
        prevVelocity = new Vec2(0, 0);
    }

    /**
     * Move the ball according to its direction and velocity
     */
    public final void move() {
        // save position
        savedX = position.x;
        // Only one step is saved, so calling restorePosition twice returns to the same point, not
        // two moves back.
        savedY = position.y;

        // save velocity
        prevVelocity.x = velocity.x;
        prevVelocity.y = velocity.y;

        //Add the velocity of the ball onto its position
        position.x += velocity.x;
        // Position and velocity are both fixed point, so fractional steps build up across moves
        // even when the drawn pixel does not change.
        position.y += velocity.y;

        //update the ball to match
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }
    
    /**
     * Restore the position of the sprite to what it was before last move was called
     */
    public final void restorePosition() {
        // restore position
        position.x = savedX;
        position.y = savedY;

        //update the ball to match
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }

    /**
     * Set the horizontal location
     * @param x Horizontal location
     */
    public final void setX( int x ) {
        // Set the x position
        position.x = FixedMath.toFixed(x);
        // Only x is replaced; y keeps its fixed-point fraction, and only its integer part reaches
        // the sprite.
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }

    /**
     * Set the vertical location
     * @param y Vertical location
     */
    public final void setY( int y ) {
        // Set the y position
        position.y = FixedMath.toFixed(y);
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    } 

	/**
     * Place the ball exactly where you are saying it should be!
     *
     * @param x X location
     * @param y Y location
     */
    public final void placeAt( int x, int y ) {
        // Set the position anywhere!
        position.x = FixedMath.toFixed(x);
        position.y = FixedMath.toFixed(y);
        // The arguments are already whole pixels, so they go straight to the sprite.
        setPosition(x, y);
    }


    /**
     * Set the velocity of the ball
     *
     * @param x Horizontal velocity
     * @param y Vertical velocity
     */
    public final void setVelocity( int x, int y ) {
        // convert to fixed point, and normalize it
        velocity.x = FixedMath.toFixed(x);
        velocity.y = FixedMath.toFixed(y);
        // The magnitude given here is discarded after normalizing, so callers set the speed
        // afterwards with setSpeed.
        velocity.normalize();
    }

    /**
     * Get the x velocity
     * @return x velocity as an integer
     */
    public final int getVelocityX() {
        // Components of a normalized velocity are below one, so these integer getters can return
        // zero while the ball is moving.
        return FixedMath.toInt(velocity.x);
    }

    /**
     * Get the y velocity
     * @return y velocity as an integer
     */
    public final int getVelocityY() {
        return FixedMath.toInt(velocity.y);
    }

    /**
     * Set the speed of the ball. It assumes its already headed in the right
     * direction
     *
     * @param s New speed
     */
    public final void setSpeed(int s) {
        setSpeedFixed(FixedMath.toFixed(s));
    }

    /**
     * Set the speed of the ball. It assumes its already headed in the right
     * direction
     *
     * @param speed as a fixed point value
     */
    public final void setSpeedFixed( int speed ) {
        // Normalizing first makes the resulting length equal speed whatever the current length,
        // provided the direction is not zero.
        velocity.normalize();
        velocity.scale(speed);
    }

    /**
     * Get the ball's current speed
     *
     * @return Speed as an integer
     */
    public final int getSpeed() {
        return FixedMath.toInt(velocity.length());
    }
}

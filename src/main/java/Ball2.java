import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The flying ball sprite.
 */
public final class Ball2 extends Sprite {
    /**
     * Position before the last update, kept in fixed point so restorePosition can write it back
     * unchanged.
     */
    private int prevX, prevY;
    private Vec2 position, velocity, lastVelocity;

    /**
     * Constructor creating a sprite from a specified image and specified size.
     * 
     * @param image Image to use when rendering this sprite
     * @param width width of the sprite region within the image
     * @param height height of the sprite region within the image
     */
    public Ball2(Image image, int width, int height) {
        super(image, width, height);
        // The reference pixel is the sprite centre, so reference-pixel placement and transforms
        // pivot on the middle of the frame.
        defineReferencePixel(width / 2, height / 2);

        position = new Vec2(0, 0);
        velocity = new Vec2(0, -1);
        lastVelocity = new Vec2(0, 0);
    }

    /**
     * Updates the object's state on a single frame: calculates the game object position.
     */
    public final void update() {
        // Save the old position and velocity before moving, so restorePosition can undo exactly
        // one step.
        prevX = position.x;
        prevY = position.y;
        
        lastVelocity.x = velocity.x;
        lastVelocity.y = velocity.y;

        position.x += velocity.x;
        position.y += velocity.y;
        
        // Gravity is only added while the whole-unit speed is below 5. This caps how fast gravity
        // alone can make the ball fall.
        if (getSpeed() < 5)
            velocity.y += GameScreen.gravity;

        // Move the sprite to the calculated position.
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }

    /**
     * Restore the position to the previous position
     */

    public final void restorePosition() {
        // prevX and prevY are already fixed point, so they are copied without conversion.
        position.x = prevX;
        position.y = prevY;

        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }

    /**
     * Sets a new x position for this object.
     * 
     * @param x new x coordinate for this object
     */
    public final void setX(int x) {
        position.x = FixedMath.toFixed(x);
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }

    /**
     * Sets a new y position for this object.
     * 
     * @param y new y coordinate for this object
     */
    public final void setY(int y) {
        position.y = FixedMath.toFixed(y);
        setPosition(FixedMath.toInt(position.x), FixedMath.toInt(position.y));
    }

    /**
     * Sets the position for this object.
     * 
     * @param x the new x coordinate of this object
     * @param y the new y coordinate of this object
     */
    public final void placeAt(int x, int y) {
        // setPosition takes x and y directly, which gives the same result as toInt(toFixed(x))
        // while x stays within the 16-bit integer range.
        position.x = FixedMath.toFixed(x);
        position.y = FixedMath.toFixed(y);
        setPosition(x, y);
    }

    /**
     * Sets the velocity vector for this object.
     * 
     * @param x the new x component of the vector
     * @param y the new y component of the vector
     */
    public final void setVelocity(int x, int y) {
        // The components are only a direction. After normalizing, the length is one, so call
        // setSpeed afterwards to give the ball a speed.
        velocity.x = FixedMath.toFixed(x);
        velocity.y = FixedMath.toFixed(y);
        velocity.normalize();
    }
    /**
     * Sets the speed of this object as an integer value.
     * @param speed the new speed
     */
    public final void setSpeedInt(int speed) {
        // Converts whole units to fixed point. For example, 3 becomes 196608.
        setSpeed(FixedMath.toFixed(speed));
    }
    /**
     * Sets the x component of the velocity vector for this object.
     * 
     * @param x the new x component
     */
    public final void setVelocityX(int x) {
        velocity.x = FixedMath.toFixed(x);
    }

    /**
     * Sets the y component of the velocity vector for this object.
     * 
     * @param y the new y component
     */
    public final void setVelocityY(int y) {
        velocity.y = FixedMath.toFixed(y);
    }

    /**
     * Sets the speed for this object.
     * 
     * @param speed the new speed
     */
    public final void setSpeed(int speed) {
        // speed is fixed point. Normalizing first keeps the direction and replaces only the
        // length.
        velocity.normalize();
        velocity.scale(speed);
    }

    /**
     * Retrieves the speed of this object.
     */
    public final int getSpeed() {
        // Truncated toward zero, so a fixed speed of 4.9 reads as 4 and still lets gravity apply
        // in update.
        return FixedMath.toInt(velocity.length());
    }
    /**
     * Retrieves the speed of this object in fixed-point representation.
     */
    public final int getSpeedFixed() {
        return velocity.length();
    }

    /**
     * Reflects this object's motion off a surface with a specified normal vector.
     * 
     * @param normal the normal vector of the surface
     * @param elasticity coefficient of elasticity, to simulate the physical characteristics of
     *            the surface; this parameter is in fixed-point representation
     */
    public final void reflectOff(Vec2 normal, int elasticity) {
        // Reflection uses r = d - 2(d·n)n with unit d and n. The old speed is reapplied
        // afterwards, scaled by elasticity.
        Vec2 proj = new Vec2(normal);
        proj.normalize();

        final int vel = velocity.length();
        // A zero velocity would divide by zero, so it is kept as a zero vector instead.
        if (vel == 0)
            velocity = new Vec2(0, 0);
        else
            velocity = new Vec2(FixedMath.div(velocity.x, vel), FixedMath
                    .div(velocity.y, vel));

        proj.scale(2 * (FixedMath.mul(proj.x, velocity.x) + FixedMath.mul(
                proj.y, velocity.y)));
        velocity.subtract(proj);

        // The speed after the bounce is the old speed times elasticity. For example, elasticity
        // 32768 (0.5) halves the speed.
        final int newVel = FixedMath.mul(vel, elasticity);

        velocity.normalize();
        velocity.scale(newVel);
    }
}

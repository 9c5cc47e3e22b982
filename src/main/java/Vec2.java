/**
 * 2-component vector utility class. All x and y values are integer,
 * using 16 bits each for the fractional part.
 */
public final class Vec2 {
    /**
     * Constructor providing no explicit initialization; components will be initialized to
     * 0.
     */
    public Vec2() {
        x = y = 0;
    }

    /**
     * Constructor intializing component coordinates with the specified values
     * (pre-converted to fixed-point representation).
     * @param x
     * @param y
     */
    public Vec2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Constructor intializing component coordinates with the values from the specified vector.
     * @param v a vector to take the x and y values from
     */
    public Vec2(Vec2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public int x, y;

    /**
     * Sets the vector components.
     * @param x x component value in integer representation
     * @param y y component value in integer representation
     */
    public final void set(int x, int y) {
        this.x = FixedMath.toFixed(x);
        this.y = FixedMath.toFixed(y);
    }
    /**
     * Subtracts another vector from this vector.
     * @param vec vector to subtract
     */
    public final void subtract(Vec2 vec) {
        x -= vec.x;
        y -= vec.y;
    }
    /**
     * Scales the components of this vector by a specified factor.
     * @param k scale factor in fixed-point representation
     */
    public final void scale(int k) {
        x = FixedMath.mul(x, k);
        y = FixedMath.mul(y, k);
    }
    /**
     * Computes the length of this vector in fixed-point representation.
     * @return the vector length as a fixed-point value
     */
    public final int length() {
        return FixedMath.sqrt(FixedMath.square(x) + FixedMath.square(y));
    }
    /**
     * Normalizes this vector to unit length.
     */
    public final void normalize() {
        int len;
        if ((len = length()) != 0) {
            x = FixedMath.div(x, len);
            y = FixedMath.div(y, len);
        } else {
            x = y = 0;
        }
    }
}

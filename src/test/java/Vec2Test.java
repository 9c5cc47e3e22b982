import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Lengths and unit vectors, which give the ball its speed and direction. */
public class Vec2Test {

    @Test
    public void lengthAndNormalize() {
        Vec2 v = new Vec2();
        v.set(3, -4);
        // A 3-4-5 triangle gives a length of exactly 5.
        assertEquals(FixedMath.toFixed(5), v.length());
        v.normalize();
        // 0.6 × 65536 = 39321.6 and -0.8 × 65536 = -52428.8; truncation is allowed a difference of
        // 1.
        assertEquals(39321, v.x, 1);
        assertEquals(-52428, v.y, 1);
        assertEquals(65536, v.length(), 2);
    }

    @Test
    public void zeroVectorStaysZeroWhenNormalized() {
        Vec2 v = new Vec2(0, 0);
        // A zero-length vector is left as it is; there is no division by zero.
        v.normalize();
        assertEquals(0, v.x);
        assertEquals(0, v.y);
    }
}

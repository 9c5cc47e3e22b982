/*
 * Checks FixedMath's 16.16 conversions against exact integers, where 65536 is 1.0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The 16.16 fixed-point arithmetic that the ball's physics runs on. */
public class FixedMathTest {

    @Test
    public void parseReadsWholeAndFractionalParts() {
        assertEquals(2 * 65536, FixedMath.parse("2"));
        assertEquals(32768, FixedMath.parse(".5"));
        // 0.15 × 65536 is 9830.4, and the expected fraction is 9829, so this pins the exact value
        // parse produces rather than a rounded one.
        assertEquals(65536 + 9829, FixedMath.parse("1.15"));
        assertEquals(-(65536 + 9829), FixedMath.parse("-1.15"));
        assertEquals(-32768, FixedMath.parse("-0.5"));
        assertEquals(0, FixedMath.parse(""));
    }

    @Test
    public void mulAndDivKeepTheFixedPointScale() {
        assertEquals(FixedMath.toFixed(6), FixedMath.mul(FixedMath.toFixed(3), FixedMath.toFixed(2)));
        assertEquals(-98304, FixedMath.mul(FixedMath.toFixed(-3), 32768));
        assertEquals(16384, FixedMath.div(FixedMath.toFixed(1), FixedMath.toFixed(4)));
        // -5 / 2 is -2.5, and the expected -2 means the result goes toward zero, not down to -3.
        assertEquals(-2, FixedMath.toInt(FixedMath.div(FixedMath.toFixed(-5), FixedMath.toFixed(2))));
    }

    @Test
    public void sqrtOfAFixedValue() {
        assertEquals(FixedMath.toFixed(3), FixedMath.sqrt(FixedMath.toFixed(9)));
        // √2 × 65536 ≈ 92681.9, so sqrt is expected to drop the fraction.
        assertEquals(92681, FixedMath.sqrt(FixedMath.toFixed(2)));
        // 16384 is 0.25 and 32768 is 0.5, so the scale is kept for values below 1.
        assertEquals(32768, FixedMath.sqrt(16384));
        assertEquals(0, FixedMath.sqrt(0));
    }
}

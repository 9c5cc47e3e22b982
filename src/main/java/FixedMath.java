/**
 * Fixed-point math using 16 bits for the integer and fractional parts each.
 */
public final class FixedMath
{
    public static final int toFixed(final int a)
    {
        // Values beyond ±32767 overflow the 16-bit integer part.
        return a * 65536;
    }

    public static final int toInt(final int a)
    {
        // Integer division truncates toward zero: -98304 (-1.5) gives -1, not -2.
        return a / 65536;
    }

    public static final int mul(final int a, final int b)
    {
        // The product is taken in long so the intermediate value cannot overflow. For example,
        // 2.0*3.0 = 131072*196608/65536 = 393216 (6.0).
        return (int)((long)a * b / 65536);
    }

    public static final int div(final int a, final int b)
    {
        // The dividend is widened before scaling. A zero b throws ArithmeticException.
        return (int)((long)a * 65536 / b);
    }

    public static final int square(final int a)
    {
        return mul(a, a);
    }

    // Bit-by-bit integer square root of the value shifted into fixed-point scale
    public static final int sqrt(final int a)
    {
        // Shifting by 16 makes the integer root come out in fixed point. For example, 4.0 (262144)
        // << 16 = 2^34, whose root 131072 is 2.0.
        long a2 = (long)a << 16;
        long num = 0;
        for (long bit = 1L << 44, b; bit != 0; bit >>= 2) {
            b = num + bit;
            num >>= 1;
            if (b <= a2) {
                num += bit;
                a2 -= b;
            }
        }
        return (int)num;
    }

    /**
     * An empty string gives 0. A '-' at the front makes the fractional digits negative too, so
     * "-1.5" gives -98304. "1.5" gives 98304.
     */
    public static final int parse(String s)
    {
        if (s.length() == 0)
            return 0;

        int result;
        int dot = s.indexOf(".");
        if (dot == -1) {
            result = Integer.parseInt(s) * 65536;
        } else {
            if (dot != 0) {
                result = Integer.parseInt(s.substring(0, dot)) * 65536;
            } else {
                result = 0;
            }
            if (dot < s.length() - 1) {
                int frac = 1;
                int sign = s.charAt(0) == '-' ? -1 : 1;
                for (int i = dot + 1; i < s.length(); i++) {
                    frac *= 10;
                    // Only the first five fractional digits count. Each digit is truncated
                    // separately, so "0.1" gives 6553.
                    if (frac > 100000)
                        break;
                    result += sign * 65536 * Integer.parseInt(s.substring(i, i + 1)) / frac;
                }
            }
        }
        return result;
    }
}

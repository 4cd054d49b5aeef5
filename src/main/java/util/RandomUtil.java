/*
 * Static helpers that draw uniform values in ranges from one Random seeded with the class load
 * time; each range method throws IllegalArgumentException when min is greater than max.
 */
package util;

import java.util.Random;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RandomUtil {
    private static long seed = System.currentTimeMillis();
    private static Random random = new Random(seed);

    public static double nextDouble() {return random.nextDouble();}

    public static double nextDoubleInRange(double from, double to) {
        if (from > to)
            throw new IllegalArgumentException("min不允许大于max：min = " + from + " max = " + to);
        // nextDouble lies in [0, 1), so the result lies in [from, to); for example, from 2 and to
        // 4 give values from 2 up to just below 4, and equal bounds always return from.
        return from + nextDouble() * (to - from);
    }

    public static float nextFloatInRange(float min, float max) {
        if (min > max)
            throw new IllegalArgumentException("min不允许大于max：min = " + min + " max = " + max);
        return min + (random.nextFloat() * (max - min));
    }

    public static int nextInt(int maxValue) {
        return random.nextInt(maxValue);
    }

    public static int nextIntInRange(int min, int max) {
        if (min > max)
            throw new IllegalArgumentException("min不允许大于max：min = " + min + " max = " + max);
        // The upper bound is exclusive: (3, 7) yields 3 to 6. Equal bounds return min directly,
        // because nextInt(0) would throw.
        return min == max ? min : min + nextInt(max - min);
    }

    public static long nextLongInRange(long min, long max) {
        if (min > max)
            throw new IllegalArgumentException("min不允许大于max：min = " + min + " max = " + max);
        // The scaled double is cast to long, which truncates toward zero; with min 0 and max 10
        // the results are 0 to 9.
        return (long) (min + (random.nextDouble() * (max - min)));
    }

}

/*
 * Random integers drawn from one shared Random.
 */
package com.ixvinex.douyingyin.utils;

import java.util.Random;

public class RandomUntil {

    private static final Random random = new Random();

    /**
     * 0 到 max - 1 之间的随机数
     */
    public static int getNum(int max) {
        // max must be positive, or nextInt throws.
        return random.nextInt(max);
    }

    /**
     * min 到 max 之间（含两端）的随机数
     */
    public static long getNum(int min, int max) {
        // max must not be below min. With min 5 and max 10 this is 5 + nextInt(6), so 5 to 10.
        return min + random.nextInt(max - min + 1);
    }
}

/*
 * Static helpers: rand gives a non-negative int below Integer.MAX_VALUE, and floor rounds a float
 * down.
 */
package com.jalmero.eccgames.rith;

import java.util.Random;

public class Libc {
    private static Random random = new Random();

    public static int rand() {
        return random.nextInt( Integer.MAX_VALUE );
    }
    
    public static float floor(float f) {
        return (float) Math.floor(f);
    }
}

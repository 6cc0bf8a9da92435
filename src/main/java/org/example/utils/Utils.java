package org.example.utils;

import java.util.Random;

public class Utils {

    /**
     * Sleeps for the given milliseconds; an interrupt only ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * True with Definitions.RESTORATION_CHANCE_PERCENT chance.
     */
    public static boolean shouldRestore() {
        return new Random().nextInt(100) < Definitions.RESTORATION_CHANCE_PERCENT;
    }
}

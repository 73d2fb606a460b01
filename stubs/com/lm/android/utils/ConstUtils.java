// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

public class ConstUtils {

    public enum TimeUnit {
        MIN(60 * 1000L), HOUR(60 * 60 * 1000L), DAY(24 * 60 * 60 * 1000L);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}

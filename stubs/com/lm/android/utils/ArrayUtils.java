// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}

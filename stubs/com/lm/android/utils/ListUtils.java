// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

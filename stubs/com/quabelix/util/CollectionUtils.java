// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.util;

import java.util.Arrays;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @return a new array with the elements of a then those of b, of a's array type
     */
    public static Object[] addToArray(Object[] a, Object[] b) {
        Object[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}

// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.io;

import java.net.URL;

public final class URLUtils {

    private URLUtils() {
    }

    /**
     * @return the resource at path, relative to the class
     */
    public static URL getURLResource(String path, Class<?> cls) {
        return cls.getResource(path);
    }
}

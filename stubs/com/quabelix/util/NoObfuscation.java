// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose names must be kept (it is reached by reflection).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoObfuscation {
}

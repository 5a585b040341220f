// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.io;

/**
 * The program's log, written to standard error.
 */
public final class LogManager {

    private LogManager() {
    }

    public static void logInfo(String message) {
        System.err.println("INFO: " + message);
    }

    public static void logError(Throwable error) {
        System.err.println("ERROR: " + error);
        error.printStackTrace();
    }
}

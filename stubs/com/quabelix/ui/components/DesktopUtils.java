// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components;

import com.quabelix.io.LogManager;

import java.awt.Desktop;
import java.net.URI;

public final class DesktopUtils {

    private DesktopUtils() {
    }

    /**
     * Opens the address in the user's browser, a host program; where the desktop can't browse,
     * the address is logged.
     */
    public static void browse(String url) throws Exception {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(url));
        } else {
            LogManager.logInfo("Browse " + url);
        }
    }
}

// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui;

import java.awt.Color;

import javax.swing.UIManager;

public final class LookAndFeelManager {

    private LookAndFeelManager() {
    }

    /**
     * @return whether the look and feel paints panels in a dark colour
     */
    public static boolean isDarkTheme() {
        Color background = UIManager.getColor("Panel.background");
        return background != null && (background.getRed() + background.getGreen() + background.getBlue()) < 3 * 128;
    }
}

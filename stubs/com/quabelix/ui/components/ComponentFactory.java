// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public final class ComponentFactory {

    private ComponentFactory() {
    }

    /**
     * @return a viewport whose background is the icon, tiled
     */
    public static JViewport createImageViewport(ImageIcon icon) {
        return new JViewport() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                for (int y = 0; y < getHeight(); y += icon.getIconHeight()) {
                    for (int x = 0; x < getWidth(); x += icon.getIconWidth()) {
                        icon.paintIcon(this, g, x, y);
                    }
                }
            }
        };
    }

    /**
     * @return a label that wraps its text over several lines
     */
    public static JComponent createMultilineLabel(String text) {
        JTextArea label = new JTextArea(text, 0, 40);
        label.setEditable(false);
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setOpaque(false);
        return label;
    }
}

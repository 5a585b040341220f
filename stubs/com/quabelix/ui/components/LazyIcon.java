// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon read from a class's resources when first needed, of a given size or of its own.
 */
public class LazyIcon extends ImageIcon {

    private final String path;
    private final Class<?> cls;
    private final int width, height;
    private boolean loaded;

    public LazyIcon(String path, Class<?> cls) {
        this(path, -1, -1, cls);
    }

    public LazyIcon(String path, int width, int height, Class<?> cls) {
        this.path = path;
        this.cls = cls;
        this.width = width;
        this.height = height;
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            URL url = cls.getResource(path);
            if (url != null) {
                Image image = new ImageIcon(url).getImage();
                setImage(width > 0 ? image.getScaledInstance(width, height, Image.SCALE_DEFAULT) : image);
            }
        }
    }

    @Override
    public Image getImage() {
        load();
        return super.getImage();
    }

    @Override
    public int getIconWidth() {
        load();
        return width > 0 ? width : super.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        load();
        return height > 0 ? height : super.getIconHeight();
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        load();
        if (super.getImage() != null) {
            super.paintIcon(c, g, x, y);
        }
    }
}

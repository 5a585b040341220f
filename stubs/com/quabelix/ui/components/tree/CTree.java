// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components.tree;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree that can paint an image, tiled, behind its nodes.
 */
public class CTree extends JTree {

    private Image background;

    public CTree(TreeModel model) {
        super(model);
    }

    public void setBackground(Image image) {
        background = image;
        setOpaque(image == null);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (background != null && background.getWidth(this) > 0) {
            for (int y = 0; y < getHeight(); y += background.getHeight(this)) {
                for (int x = 0; x < getWidth(); x += background.getWidth(this)) {
                    g.drawImage(background, x, y, this);
                }
            }
        }
        super.paintComponent(g);
    }
}

/*
 * Internal frame listing, for each number of Ctrl presses, the accented letters produced, matching
 * the tables in AccentDocument. The constructor climbs from the given component to its root pane
 * and adds the frame to the modal layer of that pane's layered pane. It then places the frame in
 * the bottom-right corner. Closing only hides it.
 */
package com.quabelix.jlearnit.ui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Displays the keys for accent corresponding to the shortcuts Ctrl-key
 */
public final class KeysFrame extends JInternalFrame {

    public KeysFrame(JComponent component) {
        super("Keys", true, true, false, true);
        // Climbs parents until a JRootPane is found. For a popup menu it jumps to the invoker, so
        // a menu item still leads back to its window's root pane. The component must sit inside a
        // root pane, or rootPane is null below.
        while (component != null && component instanceof JComponent && !(component instanceof JRootPane)) {
            if (component instanceof JPopupMenu) {
                component = (JComponent)((JPopupMenu)component).getInvoker();
            } else {
                component = (JComponent)component.getParent();
            }
        }
        JRootPane rootPane = (JRootPane)component;
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new LineBorder(Color.GRAY, 2), "keys"));
        // Seven rows, one per press count, each holding a label and its letters; the 10-pixel gaps
        // separate the cells.
        panel.setLayout(new GridLayout(7, 2, 10, 10));
        panel.add(new JLabel("CTRL+Letter:"));
        panel.add(new JLabel("á;é;í;ó;ú;ß;ç;ñ;ý"));
        panel.add(new JLabel("2 CTRL+Letter:"));
        panel.add(new JLabel("à;è;ì;ò;ù"));
        panel.add(new JLabel("3 CTRL+Letter:"));
        panel.add(new JLabel("â;ê;î;ô;û"));
        panel.add(new JLabel("4 CTRL+Letter:"));
        panel.add(new JLabel("ä;ë;ï;ö;ü;ÿ"));
        panel.add(new JLabel("5 CTRL+Letter:"));
        panel.add(new JLabel("č;ď;ě;ň;ř;š;ž"));
        panel.add(new JLabel("6 CTRL+Letter:"));
        panel.add(new JLabel("ã;õ"));
        panel.add(new JLabel("7 CTRL+Letter:"));
        panel.add(new JLabel("å;ø;ů"));
        setContentPane(panel);
        pack();
        layeredPane.add(this, JLayeredPane.MODAL_LAYER);
        Dimension layeredPaneSize = layeredPane.getSize(); 
        Dimension frameSize = getSize();

        // pack above must run first so getSize has the real frame size. The position uses the
        // layered pane's size at construction time.
        setLocation(layeredPaneSize.width - frameSize.width, layeredPaneSize.height - frameSize.height);
        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
    }

}

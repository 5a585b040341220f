// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui;

import com.quabelix.model.Model;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class WindowUtils {

    private WindowUtils() {
    }

    private static String getTitle(JComponent panel) {
        Object title = panel.getClientProperty("Window.Title");
        if (title == null) {
            title = panel.getClientProperty("title");
        }
        return title == null ? "" : title.toString();
    }

    /**
     * Shows the panel in a modal dialog, until the panel closes its window.
     */
    public static void showDialog(Component parent, JComponent panel) {
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent), getTitle(panel));
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        panel.putClientProperty("window", dialog);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * @return true when the panel's dialog is closed with OK
     */
    public static boolean showOkCancelDialog(Component parent, JComponent panel) {
        return JOptionPane.showConfirmDialog(parent, panel, getTitle(panel), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    public static JFrame showFrame(Model model, String title, JComponent component) {
        JFrame frame = new JFrame(model.getRscString(title).isEmpty() ? title : model.getRscString(title));
        frame.getContentPane().add(component);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }
}

// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.io;

import com.quabelix.model.Model;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class JFileChooserUtils {

    private JFileChooserUtils() {
    }

    public static JFileChooser showFileChooser(Model model, boolean open, boolean multiSelection,
            String[] extensions, String description, File file) {
        return showFileChooser(model, open, multiSelection, extensions, description, file, null);
    }

    /**
     * Shows a file chooser starting at file (a folder, or a file to select).
     *
     * @return the chooser once approved, null when cancelled
     */
    public static JFileChooser showFileChooser(Model model, boolean open, boolean multiSelection,
            String[] extensions, String description, File file, JComponent accessory) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(multiSelection);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        if (file != null && file.isDirectory()) {
            chooser.setCurrentDirectory(file);
        } else if (file != null) {
            chooser.setSelectedFile(file);
        }
        chooser.setAccessory(accessory);
        int result = open ? chooser.showOpenDialog(model.getApp().getMainFrame())
                : chooser.showSaveDialog(model.getApp().getMainFrame());
        return result == JFileChooser.APPROVE_OPTION ? chooser : null;
    }
}

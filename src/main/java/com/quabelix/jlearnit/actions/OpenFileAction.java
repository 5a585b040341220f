package com.quabelix.jlearnit.actions;

import com.quabelix.io.IOUtils;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.jlearnit.data.FileConvertion;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultTreeModel;

/**
 * Open another file
 * 
 */
public final class OpenFileAction extends AppAction {

    public OpenFileAction(AppContext context) {
        super("Open", context);
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        // StartingFileAction sets this value before calling actionPerformed, and the chooser is
        // skipped then.
        String location = (String) getValue("FileLocation");
        if (location == null) { // The file location was not set
            String fileName = ((AppContext) getModel()).getFileName();
            fileName = StringUtils.stringAfterLast(fileName, File.separator, true);
            fileName = StringUtils.stringAfter(fileName, "local://", true);
            // fileName is relative
            File selectedFile = new File(IOUtils.getDataDirectory(getModel()), fileName);
            // When that file does not exist, the chooser starts in its folder instead.
            if (!selectedFile.exists()) {
                selectedFile = selectedFile.getParentFile();
            }
            // Select file to open
            JFileChooser chooser = JFileChooserUtils.showFileChooser(getModel(), true, false,
                    new String[] { "txt" }, "Data File", selectedFile);

            if (chooser == null) { // Canceled
                return false;
            }
            location = chooser.getSelectedFile().getAbsolutePath();
        }

        try (InputStream input = location.startsWith("local://")
                ? JLearnIt.class.getResourceAsStream(location.substring(8))
                : new FileInputStream(location)) {
            DefaultTreeModel treeModel = new FileConvertion().readTree(input, null);
            ((AppContext) getModel()).setTreeModel(treeModel);
        }
        ((AppContext) getModel()).setFileChanged(false);
        ((AppContext) getModel()).setFileName(location);
        return true;
    }
}

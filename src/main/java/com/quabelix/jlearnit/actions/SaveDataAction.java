/*
 * Writes the current data to a text file, or exports it as HTML. Save goes straight to the current
 * file name inside the data directory. Save-as first shows a file chooser with an export options
 * panel. The panel's choices then set the columns, the properties, whether only the current
 * category is saved, and HTML output for the FileConvertion exporter.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.io.IOUtils;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.FileConvertion;
import com.quabelix.jlearnit.ui.ExportOptionsPanel;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *
 * Save data to a data file
 *
 */
public final class SaveDataAction extends AppAction {

    /**
     * Must it save as
     */
    private boolean saveAs;

    /**
     * Constructor
     */
    public SaveDataAction(AppContext model, boolean saveAs) {
        super(saveAs ? "SaveAsData" : "SaveData", model);
        this.saveAs = saveAs;
    }

    /**
     * Perform the action
     */
    @Override
    protected final boolean perform(ActionEvent ae) throws Exception {
        String fn = ((AppContext) getModel()).getFileName();
        fn = StringUtils.stringAfterLast(fn, File.separator, true);
        fn = StringUtils.stringAfter(fn, "local://", true);

        // Without save-as, this is the file that gets written. A new panel with its starting
        // choices is still read below.
        File file = new File(IOUtils.getDataDirectory(getModel()), fn);

        // Show the file chooser with export options panel
        ExportOptionsPanel panel = new ExportOptionsPanel((AppContext) getModel());
        if (saveAs) {
            JFileChooser chooser =
                JFileChooserUtils.showFileChooser(
                    getModel(), false, false, new String[]{"txt"}, "Data File", file, panel);
            // A null chooser means the dialog gave no file, so nothing is written and the action
            // reports false.
            if (chooser == null) {
                return false;
            }
            file = chooser.getSelectedFile();
        }

        // The stream opens before the export runs, so an existing file is emptied even if the
        // export then fails. The try block closes the stream in every case.
        try (FileOutputStream out = new FileOutputStream(file)) {
            FileConvertion exporter = new FileConvertion();
            DefaultTreeModel tree = ((AppContext) getModel()).getTreeModel();

            // By default every section is exported. A view export replaces this with the sections
            // listed in the ShowColumns parameter.
            exporter.setColumns(((AppContext) getModel()).getCategoryStructure().getAllSectionIndex());
            if (panel.isSaveAsView()) {
                // Change columns
                exporter.setColumns(
                    StringUtils.string2Array(getModel().getParam("ShowColumns")));
            }
            exporter.setShowProperties(panel.isSaveProperties());
            // Builds a tree holding only the current category under a root for the category
            // structure, instead of the whole tree model.
            if (panel.isSaveCategory()) {
                DefaultMutableTreeNode root =
                    new DefaultMutableTreeNode(((AppContext) getModel()).getCategoryStructure());
                Category cat = ((AppContext) getModel()).getCategory();
                root.add(new DefaultMutableTreeNode(cat));
                tree = new DefaultTreeModel(root);
            }
            if (panel.isSaveHtml()) {
                exporter.setHtmlFormat();
            }
            // The flag is false for HTML exports and true for plain data.
            String data = exporter.exportTree(tree, !panel.isSaveHtml());
            if (panel.isSaveHtml()) {
                data = StringUtils.unicodeToHTML(data);
            }
            // The text is encoded with the platform's default charset.
            out.write(data.getBytes());

            // An HTML export can't be opened as data, so the open file, its changed mark and
            // StartingFile stay as they were
            if (!panel.isSaveHtml()) {
                ((AppContext) getModel()).setFileChanged(false);
                ((AppContext) getModel()).setFileName(file.getName());
                getModel().setParam("StartingFile", file.getAbsolutePath());
            }
        }

        return true;
    }
}

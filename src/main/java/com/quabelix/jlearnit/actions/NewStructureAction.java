/*
 * Builds a CategoryStructure from the Structure dialog. For a new file it starts a fresh
 * structure, and when editing columns it rewrites the open one. perform reads the dialog's tables
 * in order: table 0 gives properties and comments, tables 1 and 2 together give one LEStruct value
 * per column, and table 3 gives the questions. A new file then gets a new tree whose root holds
 * the structure and an empty main category. Editing columns instead moves each word's values to
 * the new section order and reinstalls the same root in a new tree model. Both paths mark the file
 * changed.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.ui.StructureEditPanel;
import com.quabelix.ui.WindowUtils;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Create a new file or edit the columns with the Structure dialog
 * 
 */
public final class NewStructureAction extends AppAction {

    /**
     * Set once by the constructor; it picks the action name and which branch perform takes.
     */
    private boolean editColumns = false;

    public NewStructureAction(final AppContext context) {
        this(context, false);
    }

    public NewStructureAction(final AppContext context, boolean editColumns) {
        super(editColumns ? "EditColumns" : "New", context);
        if (context.getApp().isInSandbox()) {
            setEnabled(false);
        }
        this.editColumns = editColumns;
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        StructureEditPanel structPanel = new StructureEditPanel((AppContext) getModel());
        // Show Structure dialog
        WindowUtils.showDialog(getModel().getApp().getMainFrame(), structPanel);
        // Cancelling leaves the structure, the tree and the changed flag as they were.
        if (structPanel.isCancelled()) {
            return false;
        }
        // Update structure with new Structure
        // Editing the columns rewrites the open structure, which its categories refer to
        CategoryStructure s = editColumns ? ((AppContext) getModel()).getCategoryStructure() : new CategoryStructure();
        // The data is cleared before refilling, so a property left out of the dialog does not
        // survive.
        s.getDatas().clear();

        // Save properties (name, ...)
        for (int i = 0; i < structPanel.getRowCount(0); i++) {
            // In table 0, column 0 of row i holds the property key, and each later column j holds
            // a value stored under that key and column j's header.
            for (int j = 1; j < structPanel.getColumnCount(0); j++) {
                String value = structPanel.getCellValue(0, i, j);
                // Cells starting with "#" or "//" are kept as comments, and blank cells are
                // skipped.
                if (value.startsWith("#") || value.startsWith("//")) {
                    s.addComment(value);
                } else if (!value.trim().equals("")) {
                    s.setLocaleProperty(
                            structPanel.getCellValue(0, i, 0),
                            structPanel.getColumnName(0, j),
                            structPanel.getCellValue(0, i, j));
                }
            }
        }

        // Save table structure
        for (int i = 0; i < structPanel.getColumnCount(1); i++) {
            // For each column of table 1, the value is its values joined with ';', then a ';',
            // then the same column's table-2 values joined with ','. It is stored under "LEStruct"
            // and the column's header.
            s.setLocaleProperty("LEStruct", structPanel.getColumnName(1, i),
                    StringUtils.toString(structPanel.getColumnValues(1, i), ";") + ";"
                            + StringUtils.toString(structPanel.getColumnValues(2, i), ","));
        }

        for (int i = 0; i < structPanel.getColumnCount(3); i++) {
            s.setLocaleProperty("questions", structPanel.getColumnName(3, i),
                    StringUtils.toString(structPanel.getColumnValues(3, i), ";"));
        }

        // Rebuild tree
        if (!editColumns) {
            // The root's user object is the structure itself; ClipboardManager.copyNode reaches
            // its entries through getMainCategory.
            s.setMainCategory(new Category(s));
            DefaultMutableTreeNode newRootNode = new DefaultMutableTreeNode(s);
            DefaultTreeModel treeModel = new DefaultTreeModel(newRootNode);
            ((AppContext) getModel()).setTreeModel(treeModel);
        } else {
            // Each word's values follow their sections, so an added section starts empty
            int[] formerSections = structPanel.getFormerSections();
            // The Category built from the tree model is used only to walk the words by row and
            // reorder each word's values with the dialog's former section order.
            Category words = new Category(((AppContext) getModel()).getTreeModel());
            for (int w = 0; w < words.getRowCount(); w++) {
                words.getElementAt(w).moveValues(formerSections);
            }
            // The same tree in a new model, so that the views take the edited columns
            ((AppContext) getModel()).setTreeModel(new DefaultTreeModel((TreeNode) ((AppContext) getModel()).getTreeModel().getRoot()));
        }
        ((AppContext) getModel()).setFileChanged(true);
        return true;
    }
}

/*
 * Copies the table's selected entries, or the selected tree nodes when no entry is selected, into
 * ClipboardManager, with the column order taken from the ShowColumns parameter. perform always
 * stores independent clones, while a caller of copy can pass true to store the original objects.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.model.Model;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Copy the selected lines, or the selected nodes of the tree if no line is selected
 * 
 */
public class CopyAction extends AppAction {

    public CopyAction(Model model) {
        super("Copy", model);
        if (model.getApp().isInSandbox()) {
            setEnabled(false);
        } else {
            updateTableState();
            updateTreeState();
        }
    }

    /**
     * A user copy never shares objects, so later edits to the source rows do not change what is
     * pasted.
     */
    @Override
    protected boolean perform(ActionEvent e) throws Exception {
        List<WordEntry> selectedElements = ((AppContext) getModel()).getUserInterface().getTable().getSelectedElements();
        copy(selectedElements, false);
        return true;
    }

    /**
     * keepElements becomes ClipboardManager's shared flag: true stores the original entries or
     * categories, and false stores clones.
     */
    public void copy(List<WordEntry> selectedElements, boolean keepElements) {
        String param = getModel().getParam("ShowColumns");
        int[] columns = StringUtils.toArray(param, "_");
        if (selectedElements.isEmpty()) {
            // Copy 1 node or multiple nodes from the tree
            TreePath[] paths = ((AppContext) getModel()).getUserInterface().getTree()
                    .getSelectionPaths();
            // Each selected path contributes its last node, and the array keeps the order of the
            // selection paths.
            DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[paths.length];
            for (int i = 0; i < paths.length; i++) {
                nodes[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            }
            ClipboardManager.getInstance().copyNodes(nodes, columns, keepElements);
        } else {
            ClipboardManager.getInstance().copyElements(selectedElements, columns, keepElements);
        }
    }
}

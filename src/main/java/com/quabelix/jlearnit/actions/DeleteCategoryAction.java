/*
 * Removes each selected tree node, together with its subtree, from the tree model, then marks the
 * file changed and clears the table selection. Sandbox mode disables the action.
 */
package com.quabelix.jlearnit.actions;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Delete one or multiple categories (nodes)
 * 
 */
public final class DeleteCategoryAction extends AppAction {

    public DeleteCategoryAction(final AppContext context) {
        super("DeleteCategory", context);
        if (context.getApp().isInSandbox()) {
            setEnabled(false);
        } else {
            updateTreeState();
        }
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        DefaultTreeModel treeModel = ((AppContext) getModel()).getTreeModel();
        TreePath[] paths = ((AppContext) getModel()).getUserInterface().getTree().getSelectionPaths();
        if (paths != null && paths.length > 0) {
            // Paths are visited from last to first, and a node without a parent, such as the root,
            // is left in place.
            for (int i = paths.length - 1; i >= 0; i--) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                MutableTreeNode parent = (MutableTreeNode) node.getParent();
                if (parent != null) {
                    treeModel.removeNodeFromParent(node);
                    treeModel.nodesWereRemoved(parent, null, null);
                }
            }
            ((AppContext) getModel()).setFileChanged(true);
            ((AppContext) getModel()).getUserInterface().getTable().clearSelection();
            return true;
        }
        // With no selection, neither the changed flag nor the table selection is touched.
        return false; // Nothing to delete
    }
}

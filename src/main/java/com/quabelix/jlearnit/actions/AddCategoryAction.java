/*
 * Appends a new, empty category as the last child of the selected tree node. The action is
 * disabled in a sandbox; otherwise it is enabled only while a tree node is selected. After
 * inserting the node it marks the data as changed, notifies the tree model and expands the parent.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.model.Model;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Add a category to the tree
 */
public final class AddCategoryAction extends AppAction {
  public AddCategoryAction(Model model) {
    super("AddCategory", model);
    if (getModel().getApp().isInSandbox()) {
      setEnabled(false);
    } else {
      updateTreeState();
    }
  }

  @Override
  protected final boolean perform(ActionEvent ae) throws Exception {
    JTree tree = ((AppContext) getModel()).getUserInterface().getTree();
    TreePath selectedPath = tree.getSelectionPath();
    // A selection is required here; the action's enabled state keeps it from running without one.
    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
    Category category = new Category(((AppContext) getModel()).getCategoryStructure());
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(category);
    newNode.setAllowsChildren(true);
    // Inserting at the current child count appends the node; with three children, it goes in at
    // index 3.
    selectedNode.insert(newNode, selectedNode.getChildCount());
    ((AppContext) getModel()).setFileChanged(true);
    ((AppContext) getModel()).getTreeModel().nodesWereInserted(selectedNode, new int[]{selectedNode.getChildCount() - 1});
    ((AppContext) getModel()).getUserInterface().getTree().expandPath(selectedPath);
    ((AppContext) getModel()).getUserInterface().getTree().setSelectionPath(selectedPath);
    return true;
  }
}

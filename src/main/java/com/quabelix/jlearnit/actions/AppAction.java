package com.quabelix.jlearnit.actions;

import com.quabelix.actions.DefaultAction;
import com.quabelix.jlearnit.ui.MainPanel;
import com.quabelix.model.Model;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Main Action class with useful methods.
 */
public abstract class AppAction extends DefaultAction {
  public AppAction(String key, Model model) {
    super(model, key);
  }

  public final MainPanel getUserInterface() {
    // Requires the application's user interface to be a MainPanel.
    return (MainPanel) getModel().getApp().getUserInterface();
  }

  /** Update enabled state when the tree selection is changed
   */
  protected final void updateTreeState() {
    JTree tree = ((AppContext) getModel()).getUserInterface().getTree();
    // Sets the current state now. The registration below then keeps it in step with later
    // selection changes.
    setEnabled(!tree.isSelectionEmpty());
    getModel().getActionContext().enableWhenTreeSelected(tree, new Action[]{this});
  }

  /** Update enabled state when the table selection is changed
   */
  protected final void updateTableState() {
    JTable table = ((AppContext) getModel()).getUserInterface().getTable();
    // Enabled only while at least one table row is selected.
    setEnabled(table.getSelectedRowCount() > 0);
    getModel().getActionContext().enableWhenTableSelected(table, new Action[]{this});
  }
}

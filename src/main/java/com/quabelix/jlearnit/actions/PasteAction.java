/*
 * Inserts whatever ClipboardManager.paste returns at the current selection. Entry lists from
 * internal copies and entry arrays from system text go into the current category at the selected
 * model row. Node arrays go into the tree, inside or after the lead-selected node. The
 * PasteInsertsWords parameter chooses between inserting entries and overwriting the shown columns
 * of existing rows. Each non-null paste marks the file changed.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Paste a value in a cell or a node in the tree
 * 
 */
public final class PasteAction extends AppAction {

    public PasteAction(AppContext context) {
        super("Paste", context);
        if (context.getApp().isInSandbox()) {
            setEnabled(false);
        } else {
            updateTableState();
            updateTreeState();
        }
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        // getSelectedRow gives -1 when no row is selected, and that value is passed on as it is.
        // Any other view row is converted to a model row, because sorting or filtering changes the
        // order.
        int row = ((AppContext) getModel()).getUserInterface().getTable().getSelectedRow();
        if (row >= 0) {
            row = ((AppContext) getModel()).getUserInterface().getTable().convertRowIndexToModel(row);
        }
        // Defaults to true, which inserts new rows instead of overwriting values.
        boolean insertWords = getModel().getBoolParam("PasteInsertsWords", true);
        String param = getModel().getParam("ShowColumns");
        int[] columns = StringUtils.toArray(param, "_");

        // Paste elements or nodes
        ClipboardManager clipboard = ClipboardManager.getInstance();
        Object o = clipboard.paste((AppContext) getModel());
        // null comes back only when the system clipboard has no contents, and the file is then not
        // marked changed.
        if (o == null) {
            return false;
        }

        if (o instanceof List) { // Paste elements
            List<WordEntry> copiedElements = (List<WordEntry>) o;
            // The entries are visited from last to first and each is inserted at the same row, so
            // they keep their order. Example: with a and b at row 2, b goes in at 2, then a at 2
            // pushes b to 3.
            for (int i = copiedElements.size() - 1; i >= 0; i--) {
                WordEntry e = copiedElements.get(i);
                if (insertWords) {
                    ((AppContext) getModel()).getCategory().addElement(e, row);
                } else {
                    // In overwrite mode, entry i writes only the shown columns into row row+i, so
                    // the copied rows cover consecutive rows from the selected one.
                    for (int c = 0; c < columns.length; c++) {
                        ((AppContext) getModel()).getCategory().setValueAt(e.getValue(columns[c]), row + i, columns[c]);
                    }
                }
            }
        } else if (o instanceof WordEntry[]) { // Insert/paste entries from clipboard
            // Entries parsed from system text follow the same insert or overwrite rules as
            // internal copies.
            WordEntry[] entries = (WordEntry[]) o;
            for (int i = entries.length - 1; i >= 0; i--) {
                if (insertWords) {
                    ((AppContext) getModel()).getCategory().addElement(entries[i], row);
                } else {
                    for (int c = 0; c < columns.length; c++) {
                        ((AppContext) getModel()).getCategory().setValueAt(entries[i].getValue(columns[c]), row + i, columns[c]);
                    }
                }
            }
        } else if (o instanceof DefaultMutableTreeNode[]) {
            DefaultMutableTreeNode[] copiedNodes = (DefaultMutableTreeNode[]) o;
            for (int i = copiedNodes.length - 1; i >= 0; i--) {
                DefaultMutableTreeNode node = copiedNodes[i];
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) ((AppContext) getModel()).getUserInterface()
                        .getTree().getLeadSelectionPath().getLastPathComponent();
                TreePath path = ((AppContext) getModel()).getUserInterface().getTree().getLeadSelectionPath();
                // An expanded node receives the nodes as its first children; otherwise they become
                // siblings right after it. Inserting in reverse at a fixed index keeps their
                // order: for A and B after a node at index 2, B goes to 3, then A to 3.
                if (((AppContext) getModel()).getUserInterface().getTree().isExpanded(path)) {
                    ((AppContext) getModel()).getTreeModel().insertNodeInto(node, selectedNode, 0);
                } else {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
                    int index = parent.getIndex(selectedNode);
                    ((AppContext) getModel()).getTreeModel().insertNodeInto(node, parent, index + 1);
                }
            }
        }
        ((AppContext) getModel()).setFileChanged(true);
        return true;
    }
}

/*
 * Cuts by first copying the current selection with shared objects and then deleting that same
 * selection. Tree nodes are deleted when no table row is selected, and the selected rows
 * otherwise. The copy must come first, because both deletes clear the table selection that the
 * copy reads.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.WordEntry;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Cut one line or multiple lines
 * 
 */
public final class CutAction extends AppAction {

    public CutAction(final AppContext context) {
        super("Cut", context);
        if (context.getApp().isInSandbox()) {
            setEnabled(false);
        } else {
            updateTableState();
            updateTreeState();
        }
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        List<WordEntry> selectedElements = ((AppContext) getModel()).getUserInterface().getTable().getSelectedElements();
        CopyAction copyAction = new CopyAction(getModel());
        // A shared copy hands the removed objects themselves to ClipboardManager, so the first
        // paste restores the same entries or nodes.
        copyAction.copy(selectedElements, true);
        if (selectedElements == null || selectedElements.isEmpty()) {
            // Delete the copied nodes from the tree
            DeleteCategoryAction deleteAction = new DeleteCategoryAction((AppContext) getModel());
            // The nodes are removed by running the category delete through actionPerformed with
            // the same event, whereas rows are removed by a direct call.
            deleteAction.actionPerformed(event);
        } else {
            DeleteElementsAction deleteAction = new DeleteElementsAction((AppContext) getModel());
            deleteAction.deleteSelectedElements();
        }
        return true;
    }
}

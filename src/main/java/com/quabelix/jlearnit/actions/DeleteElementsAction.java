/*
 * Deletes the selected table rows from the table model, then marks the file changed and clears the
 * selection. The action is disabled in sandbox mode.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.ui.components.table.AdvancedTable;

import java.awt.event.ActionEvent;
import java.util.stream.IntStream;

/**
 * Delete the selected rows of the table
 * 
 */
public final class DeleteElementsAction extends AppAction {

    public DeleteElementsAction(final AppContext context) {
        super("DeleteElements", context);
        if (context.getApp().isInSandbox()) {
            setEnabled(false);
        } else {
            updateTableState();
        }
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        deleteSelectedElements();
        return true;
    }

    public final void deleteSelectedElements() {
        AdvancedTable table = ((AppContext) getModel()).getUserInterface().getTable();
        int[] selectedRows = table.getSelectedRows();
        // View rows are mapped through the row sorter to model rows and sorted. Example: view rows
        // {0,3} that map to model rows {5,1} become {1,5}.
        int[] rows = IntStream.of(selectedRows)
                .map(table.getRowSorter()::convertRowIndexToModel)
                .sorted()
                .toArray();
        // Removing from the highest index down keeps the lower indices valid. Removing row 1 first
        // would shift row 5 to 4.
        for (int i = rows.length - 1; i >= 0; i--) {
            table.getTableModel().removeElement(rows[i]);
        }
        ((AppContext) getModel()).setFileChanged(true);
        ((AppContext) getModel()).getUserInterface().getTable().clearSelection();
    }
}

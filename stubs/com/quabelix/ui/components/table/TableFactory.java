// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components.table;

import com.quabelix.model.Model;
import com.quabelix.util.StringUtils;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class TableFactory {

    private TableFactory() {
    }

    public static <T> AdvancedTable<T> createAdvancedTable(AdvancedTableModel<T> model, Model app) {
        return new AdvancedTable<>(model, app);
    }

    /**
     * Shows the columns of the "ShowColumns" parameter ("_"-joined model indexes), in its order.
     */
    public static void arrangeColumns(Model app, JTable table) {
        TableColumnModel columns = table.getColumnModel();
        while (columns.getColumnCount() > 0) {
            columns.removeColumn(columns.getColumn(0));
        }
        for (int index : StringUtils.string2Array(app.getParam("ShowColumns"))) {
            if (index < table.getModel().getColumnCount()) {
                table.addColumn(new TableColumn(index));
            }
        }
    }
}

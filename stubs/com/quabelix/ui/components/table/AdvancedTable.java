// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components.table;

import com.quabelix.model.Model;
import com.quabelix.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * A sortable table of an AdvancedTableModel that shows the columns of the "ShowColumns"
 * parameter and the rows that its filter keeps.
 */
public class AdvancedTable<T> extends JTable {

    private final Model app;
    private BiFunction<T, String, Boolean> filter;
    private String filterText = "";

    public AdvancedTable(AdvancedTableModel<T> model, Model app) {
        this.app = app;
        setTableModel(model);
    }

    public void setTableModel(AdvancedTableModel<T> model) {
        setRowSorter(null);
        setModel(model);
        TableFactory.arrangeColumns(app, this);
        setRowSorter(new TableRowSorter<>(model));
        applyFilter();
    }

    @SuppressWarnings("unchecked")
    public AdvancedTableModel<T> getTableModel() {
        return (AdvancedTableModel<T>) getModel();
    }

    /**
     * @param filter keeps the rows for which it gives true, given the element and the searched text
     */
    public void setFilter(BiFunction<T, String, Boolean> filter) {
        this.filter = filter;
        applyFilter();
    }

    /**
     * Keeps the rows that the filter keeps for this text.
     *
     * @param selectFirst selects the first row kept
     */
    public void filter(String text, boolean selectFirst) {
        filterText = text;
        applyFilter();
        if (selectFirst && getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Hides the rows that the filter leaves out now; rows added later stay in view, so that a new
     * word can be selected and typed in.
     */
    private void applyFilter() {
        TableRowSorter<?> sorter = (TableRowSorter<?>) getRowSorter();
        if (sorter == null || filter == null) {
            return;
        }
        Set<T> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
        for (T element : getTableModel().getElements()) {
            if (!filter.apply(element, filterText)) {
                hidden.add(element);
            }
        }
        sorter.setRowFilter(new RowFilter<Object, Integer>() {
            @Override
            public boolean include(Entry<?, ? extends Integer> entry) {
                return !hidden.contains(getTableModel().getElementAt(entry.getIdentifier()));
            }
        });
    }

    public T getSelectedElement() {
        int row = getSelectedRow();
        return row < 0 ? null : getTableModel().getElementAt(convertRowIndexToModel(row));
    }

    public List<T> getSelectedElements() {
        List<T> selected = new ArrayList<>();
        for (int row : getSelectedRows()) {
            selected.add(getTableModel().getElementAt(convertRowIndexToModel(row)));
        }
        return selected;
    }

    /**
     * Shows the column of that model index, and keeps it in "ShowColumns".
     */
    public void addColumn(int modelIndex) {
        List<Integer> shown = StringUtils.toIntList(app.getParam("ShowColumns"), "_");
        if (!shown.contains(modelIndex)) {
            shown.add(modelIndex);
            setShownColumns(shown);
        }
    }

    /**
     * Hides the column of that model index, and keeps it out of "ShowColumns".
     */
    public void removeColumn(int modelIndex) {
        List<Integer> shown = StringUtils.toIntList(app.getParam("ShowColumns"), "_");
        shown.remove(Integer.valueOf(modelIndex));
        setShownColumns(shown);
    }

    private void setShownColumns(List<Integer> shown) {
        app.setParam("ShowColumns", shown.stream().map(String::valueOf).collect(Collectors.joining("_")));
        TableFactory.arrangeColumns(app, this);
    }
}

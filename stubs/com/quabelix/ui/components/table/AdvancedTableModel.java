// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components.table;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.table.AbstractTableModel;

/**
 * A table of elements, one a row, that can join other such tables: its rows are its own, then
 * those of each joined table in turn. A subclass gives the cells of an element.
 */
public abstract class AdvancedTableModel<T> extends AbstractTableModel {

    private final List<T> elements = new ArrayList<>();
    private final List<AdvancedTableModel<T>> tableModels = new ArrayList<>();
    private List<String> columnNames = new ArrayList<>();

    protected abstract Object getValue(Object element, int column);

    protected abstract void setValue(String value, Object element, int column);

    public void setColumnNames(List<String> names) {
        columnNames = names;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int column) {
        return columnNames.get(column);
    }

    public void addTableModel(AdvancedTableModel<T> model) {
        tableModels.add(model);
    }

    @Override
    public int getRowCount() {
        int count = elements.size();
        for (AdvancedTableModel<T> model : tableModels) {
            count += model.getRowCount();
        }
        return count;
    }

    /**
     * Applies the function to the model that holds the row and the row's index in it.
     */
    private <R> R atRow(int row, BiFunction<AdvancedTableModel<T>, Integer, R> function) {
        if (row < elements.size()) {
            return function.apply(this, row);
        }
        int index = row - elements.size();
        for (AdvancedTableModel<T> model : tableModels) {
            if (index < model.getRowCount()) {
                return model.atRow(index, function);
            }
            index -= model.getRowCount();
        }
        throw new IndexOutOfBoundsException("No row " + row);
    }

    public T getElementAt(int row) {
        return atRow(row, (model, index) -> model.elements.get(index));
    }

    /**
     * @return the model, this one or a joined one, that holds the row
     */
    public AdvancedTableModel<T> getTableModel(int row) {
        return atRow(row, (model, index) -> model);
    }

    /**
     * @return every row's element
     */
    public List<T> getElements() {
        List<T> all = new ArrayList<>(elements);
        for (AdvancedTableModel<T> model : tableModels) {
            all.addAll(model.getElements());
        }
        return all;
    }

    public void addElement(T element) {
        elements.add(element);
        fireTableDataChanged();
    }

    /**
     * Puts the element after the row, in the model that holds the row; -1 puts it first.
     */
    public void addElement(T element, int row) {
        if (row >= 0) {
            atRow(row, (model, index) -> {
                model.elements.add(index + 1, element);
                return null;
            });
        } else if (elements.isEmpty() && !tableModels.isEmpty()) {
            tableModels.get(0).addElement(element, -1);
        } else {
            elements.add(0, element);
        }
        fireTableRowsInserted(row + 1, row + 1);
    }

    public T removeElement(int row) {
        T removed = atRow(row, (model, index) -> model.elements.remove((int) index));
        fireTableRowsDeleted(row, row);
        return removed;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getValue(getElementAt(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        setValue((String) value, getElementAt(row), column);
        fireTableRowsUpdated(row, row);
    }
}

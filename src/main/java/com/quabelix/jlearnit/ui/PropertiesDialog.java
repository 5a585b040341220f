/*
 * Lets the user edit one word entry's properties on a working clone. A combo lists the sections
 * and general infos, a text field shows the chosen one's value, and a two-column table lists its
 * key/value pairs. Changing the combo writes the table back into the clone before the next section
 * loads. ok writes the table once more, copies the values, value properties and general infos from
 * the clone into the original entry, and marks the file changed. The table model keeps each row as
 * a "key:value" string and splits it at the colon on every read.
 */
package com.quabelix.jlearnit.ui;

import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.component.FormDialog;
import com.quabelix.model.VectorProperties;
import com.quabelix.util.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog box to edit the properties of a word entry.
 */
public final class PropertiesDialog extends FormDialog {

    private JComboBox sectionCombo;
    private JTextField wordField;
    private JButton addButton, deleteButton;
    /**
     * Combo index whose data the table shows; indexes from the value count upward refer to general
     * infos.
     */
    private int selectedIndex = 0;
    private JTable table;
    private PropertiesTableModel tableModel;

    private WordEntry word;
    private WordEntry editedWord;

    public PropertiesDialog(WordEntry word, AppContext context) {
        super(context, "EditProperties", "properties");
        this.word = word;

        try {
            editedWord = (WordEntry) word.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // table and wordField must already exist here; this constructor creates neither.
        tableModel = new PropertiesTableModel(editedWord, this.context);
        // Section 0 is shown first, matching the initial value of selectedIndex.
        tableModel.loadSection(0);
        table.setModel(tableModel);
        wordField.setText(editedWord.getValue(0)); // Set the first word
    }

    @Override
    protected void buildComponents() {
        JPanel inPanel = createRowPanel();
        inPanel.add(createLabel("PropertiesIn", true));

        sectionCombo = createComboBox("newSection");
        // The item order must match the entry's flat index: value sections first, then general
        // infos.
        String[] sections = context.getCategoryStructure().getGenInfos();
        for (int i = 0; i < sections.length; i++) {
            sectionCombo.addItem(sections[i]);
        }
        inPanel.add(sectionCombo);
        addComponent(inPanel);

        JPanel wordPanel = createRowPanel();
        wordPanel.add(createLabel("Word", true));
        wordField = new JTextField(25);
        // Pressing Enter fires "newWord", which stores the text in the clone at the combo's
        // current index.
        wordField.setActionCommand("newWord");
        wordField.addActionListener(this);
        wordPanel.add(wordField);
        addComponent(wordPanel);

        table = new JTable();
        JScrollPane scrollTable = new JScrollPane(table);
        scrollTable.setPreferredSize(new Dimension(150, 100));
        addComponent(scrollTable);

        JPanel editPanel = new JPanel();
        editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.X_AXIS));
        editPanel.setOpaque(false);
        addButton = createButton("Add");
        editPanel.add(addButton);
        editPanel.add(Box.createHorizontalStrut(10));
        deleteButton = createButton("Delete");
        editPanel.add(deleteButton);
        editPanel.add(Box.createHorizontalStrut(10));
        addComponent(editPanel);
        addComponent(createButtonBar(null));

        putClientProperty("Window.Title", context.getRscString("Action.EditProperties.text"));
    }

    @Override
    public void ok() {
        // Flushes the table for the item still shown, since otherwise the table is saved only when
        // the combo changes.
        saveSection();
        // First copy the values and their properties
        for (int i=0; i<editedWord.getValueCount(); i++) {
            word.setValue(editedWord.getValue(i), i);
            VectorProperties vp = editedWord.getValueProperties(i);
            if (vp != null) {
                // The original's properties are replaced only for sections where the clone has a
                // set; a section with no set in the clone keeps its old properties.
                if (word.getValueProperties(i) != null) {
                    word.getValueProperties(i).clear();
                }
                Enumeration eprops = editedWord.getValueProperties(i).keys();
                while (eprops.hasMoreElements()) {
                    String prop = (String) eprops.nextElement();
                    word.setValueProperty(prop, editedWord.getValueProperties(i).getProperty(prop), i);
                }
            }
        }
        // General infos are replaced wholesale, then the level, which the entry keeps in its own
        // field.
        if (word.getGenInfos() != null)
            word.getGenInfos().clear();
        if (editedWord.getGenInfos() != null) {
            Set e = editedWord.getGenInfos().entrySet();
            for (Object element : e) {
                Map.Entry entry = (Map.Entry) element;
                // setGenInfo sends "level" and "ID" keys to their own fields, so those keys set
                // the fields, not general infos.
                word.setGenInfo((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // The level lives outside genInfos, so it is copied separately.
        word.setGenInfo("level", editedWord.getGenInfo("level"));
        context.setFileChanged(true);
    }

    private void saveSection() {
        // Clear the old values
        if (selectedIndex < editedWord.getValueCount()) {
            VectorProperties vp = editedWord.getValueProperties(selectedIndex);
            if (vp != null) {
                vp.clear();
            }
        } else {
            // Only the last combo index, the one whose table holds general infos, clears them
            // first. For example, 3 values and a general-info count of 4 give index 6.
            if (selectedIndex == editedWord.getValueCount() + context.getCategoryStructure().getGenInfoCount() - 1) {
                VectorProperties vp = editedWord.getGenInfos();
                if (vp != null) {
                    vp.clear();
                }
            }
        }
        // Save the new values
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String key = (String) tableModel.getValueAt(i, 0);
            String value = (String) tableModel.getValueAt(i, 1);
            if (selectedIndex < editedWord.getValueCount()) {
                editedWord.setValueProperty(key, value, selectedIndex);
            } else {
                editedWord.setGenInfo(key, value);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        if (action.equals("newSection")) {
            // Events that arrive before the model exists, or with nothing selected, are ignored.
            if (tableModel == null || sectionCombo.getSelectedIndex() < 0)
                return;
            // The table is saved only when the outgoing index is a value section or the last item,
            // the two kinds that loadSection fills.
            if (selectedIndex < editedWord.getValueCount()
                    || (selectedIndex >= editedWord.getValueCount() && selectedIndex == sectionCombo.getItemCount() - 1)) {
                saveSection();
            }
            selectedIndex = sectionCombo.getSelectedIndex();
            boolean enabled = true;
            if (selectedIndex < word.getValueCount()) {
                wordField.setText(editedWord.getValue(selectedIndex));
            } else {
                // The general-info name is found by subtracting the value count from the combo
                // index.
                String gen = context.getCategoryStructure().getGenInfoNoLocale(selectedIndex - editedWord.getValueCount());
                wordField.setText(editedWord.getGenInfo(gen));
                // For general infos, the add and delete buttons work only on the ID item.
                enabled = gen.equals("ID");
            }
            tableModel.loadSection(selectedIndex);
            addButton.setEnabled(enabled);
            deleteButton.setEnabled(enabled);
            // Set cell editor in each column
            table.getColumnModel().getColumn(0).setCellEditor(ComponentFactory.createCellEditor());
            table.getColumnModel().getColumn(1).setCellEditor(ComponentFactory.createCellEditor());
        }
        if (action.equals("newWord")) {
            // Uses the combo's index, so for a general-info item the text goes through setValue's
            // flat index.
            editedWord.setValue(wordField.getText(), sectionCombo.getSelectedIndex());
        }
        if (action.equals("Add")) {
            tableModel.addRow();
            // Set cell editor in each column
            table.getColumnModel().getColumn(0).setCellEditor(ComponentFactory.createCellEditor());
            table.getColumnModel().getColumn(1).setCellEditor(ComponentFactory.createCellEditor());
        }
        if (action.equals("Delete")) {
            int[] rows = table.getSelectedRows();
            tableModel.removeRows(rows);
        }
        super.actionPerformed(e);
    }

    // TableModel for WordEntry presentation
    final class PropertiesTableModel extends AbstractTableModel {

        private WordEntry word;
        private VectorProperties properties;
        private int sectionCount;
        private Vector rows = new Vector(); // String "key:value"
        private String[] columnKeys = {"properties.key", "properties.value"};
        private AppContext context;

        public PropertiesTableModel(WordEntry word, AppContext context) {
            this.context = context;
            this.word = word;
            // The section count is the first index that refers to general infos rather than values.
            sectionCount = context.getCategoryStructure().getSectionsCount();
        }

        /**
         * Rebuilds the rows from the section's property set. Only the last combo index loads
         * general infos, and only the keys enumerated after "ID", with values read through
         * getGenInfo. Any other general-info index leaves the table empty.
         */
        private void loadSection(int section) {
            rows = new Vector();
            properties = null;
            if (section < sectionCount) {
                properties = word.getValueProperties(section);
            } else {
                if (section == sectionCount + context.getCategoryStructure().getGenInfoCount() - 1) {
                    VectorProperties vp = word.getGenInfos();
                    if (vp != null) {
                        Enumeration e = vp.keys();
                        properties = new VectorProperties();
                        // Keys up to and including "ID" are skipped, so which keys appear depends
                        // on the order in which VectorProperties enumerates them.
                        boolean ignore = true;
                        while (e.hasMoreElements()) {
                            String key = (String) e.nextElement();
                            if (ignore == false)
                                properties.put(key, word.getGenInfo(key));
                            if (key.equals("ID"))
                                ignore = false;
                        }
                    }
                }
            }
            if (properties == null) {
                fireTableDataChanged();
                return;
            }
            Enumeration e = properties.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                // getValueAt later splits this string at ':' to get the key and value back.
                rows.addElement(key + ":" + properties.getProperty(key));
            }
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return context.getRscString(columnKeys[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Rows past the end read as empty strings.
            if (row > rows.size() - 1) {
                return "";
            }
            String s = (String) rows.get(row);
            if (column == 0) {
                return StringUtils.stringBefore(s, ":");
            } else {
                return StringUtils.stringAfter(s, ":");
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public void addRow() {
            // A new row starts with an empty key and value.
            rows.addElement(":");
            fireTableDataChanged();
        }

        public void removeRows(int[] rowNumber) {
            // Remove from the last row so the remaining indexes stay valid
            for (int i = rowNumber.length - 1; i >= 0; i--) {
                rows.removeElementAt(rowNumber[i]);
            }
            fireTableDataChanged();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Rebuilds the row from the edited cell and the other cell's current text; editing the
            // key of "a:b" to "c" stores "c:b".
            String newRow;
            if (column == 0) {
                newRow = value + ":" + getValueAt(row, 1);
            } else {
                newRow = getValueAt(row, 0) + ":" + value;
            }
            rows.setElementAt(newRow, row);
        }
    }
}

/*
 * Builds the shared Swing pieces the panels use: a fixed-size text field wired to an
 * AccentDocument, a cell editor around it, a language combo, and a tree cell editor that renames a
 * Category in place. The combo is filled from the category structure's sections and refilled
 * whenever the context reports a "data" change. The factory methods keep no state of their own.
 * Each call returns new components, and each combo call registers its own listener on the context.
 */
package com.quabelix.jlearnit.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.ui.component.AccentDocument;

/**
 * Create Swing components
 */
public final class ComponentFactory {

    /**
     * Wraps a field from createTextField, so cells edited this way get the same accent handling
     * and 15-column width.
     */
    public static DefaultCellEditor createCellEditor() {
        return new DefaultCellEditor(createTextField());
    }

    public static JTextField createTextField() {
        JTextField tf = new JTextField() {
            @Override
            public final Dimension getMaximumSize() {
                return this.getPreferredSize();
            }
        };
        tf.setColumns(15);
        // One AccentDocument is both the field's model and a key listener on it, so it sees
        // keystrokes as well as holding the text.
        AccentDocument document = new AccentDocument();
        tf.addKeyListener(document);
        tf.setDocument(document);
        tf.setAlignmentY(Component.TOP_ALIGNMENT);
        return tf;
    }

    public static JComboBox createLanguageCombo(AppContext context) {
        final JComboBox comboBox = new JComboBox();
        fillSections(context, comboBox);
        // The cap uses the preferred size after the first fill; later refills after a data change
        // do not update it.
        comboBox.setMaximumSize(comboBox.getPreferredSize());
        // Watch place data change
        context.getChangeListener().addPropertyChangeListener("data", (pce) -> {
            // Clearing first keeps the list to the new sections only; without it each change would
            // append a second copy of every section.
            comboBox.removeAllItems();
            fillSections(context, comboBox);
        });
        return comboBox;
    }

    private static void fillSections(AppContext context, JComboBox comboBox) {
        String[] sections = context.getCategoryStructure().getSections();
        for (int i = 0; i < sections.length; i++) {
            comboBox.addItem(sections[i]);
        }
    }

    /**
     * Tree editor that starts only on a double click and shows the node's text in one reused
     * field. On Enter it writes that text into the node's Category as its title.
     */
    static final class CategoryTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

        JTextField editorField;
        JTree tree;

        public CategoryTreeCellEditor(JTree tree) {
            this.tree = tree;
        }

        @Override
        public final Component getTreeCellEditorComponent(final JTree tree, Object value,
                boolean isSelected, boolean expanded, boolean leaf, int row) {

            // The field and its listener are made once and reused for every later edit, so only
            // one action listener is attached.
            if (editorField == null) {
                editorField = new JTextField();
                editorField.addActionListener(new ActionListener() {
                    @Override
                    public final void actionPerformed(ActionEvent evt) {
                        // The Category comes from the tree's current cell editor, which resolves
                        // the node being edited; the cast requires that node's user object to be a
                        // Category.
                        Category category = (Category) CategoryTreeCellEditor.this.tree.getCellEditor().getCellEditorValue();
                        category.setTitle(editorField.getText());
                        // Ending the edit after the title is set lets the tree redraw the node
                        // with its new name.
                        CategoryTreeCellEditor.this.tree.stopEditing();
                    }
                });
            }

            // value must be a DefaultMutableTreeNode; the toString of its user object seeds the
            // field.
            editorField.setText(((DefaultMutableTreeNode) value).getUserObject().toString());
            return editorField;
        }

        @Override
        public final Object getCellEditorValue() {
            // When no edit is in progress the selected node is used instead, so this needs either
            // an editing path or a selection.
            TreePath path = tree.getEditingPath();
            if (path == null) {
                path = tree.getSelectionPath();
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            return node.getUserObject();
        }

        @Override
        public final boolean isCellEditable(EventObject event) {
            // Non-mouse events and single clicks return false, so only a click count of two or
            // more opens the editor.
            if (event instanceof MouseEvent) {
                if (((MouseEvent) event).getClickCount() >= 2) {
                    return true;
                }
            }
            return false;
        }
    }
}

/*
 * Exercises the editing actions on the tree, the word table, single cells and the properties
 * dialog, starting from a vocabulary whose root holds Animals (with Birds below it) and Verbs.
 * Editing adds helpers that address tree nodes by child-index paths and read words either in view
 * order or in stored order. Some tests set sorting or filtering to show that actions act on the
 * rows as seen, while inserts land in the category's own list. Most tests end by checking that the
 * model marks the file changed.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.*;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.ui.components.AdvancedTextField;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

abstract class Editing extends ProgramTest {

    /**
     * Walks down from the root taking child i at each step, so node() is the root and node(0, 0)
     * is the first child of the first child; an index past the children throws.
     */
    DefaultMutableTreeNode node(int... path) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) model.getTreeModel().getRoot();
        for (int i : path) {
            n = (DefaultMutableTreeNode) n.getChildAt(i);
        }
        return n;
    }

    /**
     * Replaces the whole tree selection with one path per node, each built from that node's chain
     * of ancestors.
     */
    void select(DefaultMutableTreeNode... nodes) throws Exception {
        onEdt(() -> panel.getTree().setSelectionPaths(Stream.of(nodes).map(n -> new TreePath(n.getPath())).toArray(TreePath[]::new)));
    }

    void rows(int first, int last) throws Exception {
        onEdt(() -> panel.getTable().setRowSelectionInterval(first, last));
    }

    /**
     * Reads column 0 row by row as the table shows it, so the list follows the current sort and
     * filter, unlike entries.
     */
    List<String> words() throws Exception {
        JTable t = panel.getTable();
        return call(() -> IntStream.range(0, t.getRowCount()).mapToObj(r -> (String) t.getValueAt(r, 0)).collect(Collectors.toList()));
    }

    /**
     * Returns the category's own element list in stored order; tests index into it to check where
     * an insert landed.
     */
    List<WordEntry> entries(DefaultMutableTreeNode n) {
        return ((Category) n.getUserObject()).getElements();
    }
}

class EditTest extends Editing {

    /**
     * Presses Ctrl and the key with the component focused.
     */
    private void ctrl(JComponent c, int key) throws Exception {
        // Focus can arrive later than the request, so this polls up to 30 times 100 ms and then
        // asserts, making a lost focus fail here instead of the key going nowhere.
        onEdt(c::requestFocusInWindow);
        for (int i = 0; i < 30 && !call(c::isFocusOwner); i++) {
            Thread.sleep(100);
        }
        assertTrue(call(c::isFocusOwner));
        // Only a KEY_PRESSED event with the Ctrl mask is dispatched, straight to the component,
        // with no typed or released event after it.
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void addCategory() throws Exception {
        // With Animals selected, the new category becomes its second child, after Birds; it has no
        // title yet, so its toString is null.
        select(node(0));
        perform("addCategory");
        assertEquals(2, node(0).getChildCount());
        assertNull(node(0, 1).getUserObject().toString());
        assertTrue(model.isFileChanged());
    }

    @Test
    void deleteCategory() throws Exception {
        // Root, Birds and Verbs are selected together; afterwards only Animals stays under the
        // root and has no children, so the root itself survives.
        select(node(), node(0, 0), node(1));
        perform("deleteCategory");
        assertEquals(1, node().getChildCount());
        assertEquals(0, node(0).getChildCount());
        assertTrue(model.isFileChanged());
    }

    @Test
    void addElement() throws Exception {
        // With view row 4 selected, the new entry goes in at index 5 of Animals, takes ID 13 and
        // level 5, and the selection grows to the old row plus the new one.
        rows(4, 4);
        perform("addElement");
        WordEntry added = entries(node(0)).get(5);
        assertEquals("5", added.getGenInfo("level"));
        assertEquals(13, added.getId());
        assertEquals(13, call(() -> panel.getTable().getRowCount()));
        assertArrayEquals(new int[] {4, 5}, call(() -> panel.getTable().getSelectedRows()));
        assertTrue(model.isFileChanged());
    }

    @Test
    void addAndPasteSortedAndFiltered() throws Exception {
        // With the table sorted on the first column, the new entry goes into Animals at index 4,
        // after the selected entry at index 3, and the selection returns the new one first.
        onEdt(() -> panel.getTable().getRowSorter().setSortKeys(List.of(new SortKey(0, SortOrder.ASCENDING))));
        rows(1, 1);
        perform("addElement");
        List<WordEntry> animals = entries(node(0));
        assertEquals(13, animals.get(4).getId());
        assertEquals(List.of(animals.get(4), animals.get(3)), call(panel.getTable()::getSelectedElements));
        // Puts one tab-separated row of three columns on the system clipboard for the paste below.
        StringSelection text = new StringSelection("to run\tcourir\tlaufen\n");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
        // Filtering on to leaves the verbs, with to drink (Verbs index 1) at view row 0, so the
        // second new entry lands at Verbs index 2, right after it.
        onEdt(() -> find(frame, AdvancedTextField.class, f -> true).setText("to"));
        rows(0, 0);
        perform("addElement");
        List<WordEntry> verbs = entries(node(1));
        assertEquals(List.of(verbs.get(2), verbs.get(1)), call(panel.getTable()::getSelectedElements));
        rows(1, 1);
        // The new empty entry sorts first, so view row 1 is to drink again. The pasted to run goes
        // in after it at index 2 and pushes the empty entry to index 3. The empty entry stays
        // shown even though it does not contain to.
        perform("paste");
        assertEquals(List.of("to eat", "to drink", "to run", "", "to see"), entries(node(1)).stream().limit(5).map(e -> e.getValue(0)).collect(Collectors.toList()));
        assertEquals(List.of("", "to drink", "to eat", "to greet", "to run", "to see"), words());
    }

    @Test
    void deleteElementsSortedAndFiltered() throws Exception {
        // Filter and sort are both set before rows 0 and 1 are deleted, so the two words removed
        // are the first two of the sorted, filtered view, not the first two entries of the file.
        onEdt(() -> find(frame, AdvancedTextField.class, f -> true).setText("o"));
        onEdt(() -> panel.getTable().getRowSorter().setSortKeys(List.of(new SortKey(0, SortOrder.ASCENDING))));
        rows(0, 1);
        perform("deleteElements");
        assertEquals(List.of("dolphin", "horse", "owl", "to drink", "to eat", "to greet", "to see"), words());
        assertTrue(model.isFileChanged());
    }

    @Test
    void editCell() throws Exception {
        JTable t = panel.getTable();
        // stopCellEditing commits the editor's text, which is what writes kitten into entry 1 of
        // Animals.
        onEdt(() -> t.editCellAt(1, 0));
        onEdt(() -> ((JTextField) t.getEditorComponent()).setText("kitten"));
        onEdt(() -> t.getCellEditor().stopCellEditing());
        assertEquals("kitten", entries(node(0)).get(1).getValue(0));
    }

    @Test
    void editGenderedCell() throws Exception {
        JTable t = panel.getTable();
        // The German cell of dog shows its gender as an article in parentheses. The article typed
        // back is taken off, so the stored value is the bare noun.
        onEdt(() -> t.editCellAt(0, 2));
        JTextField field = (JTextField) t.getEditorComponent();
        assertEquals("Hund (der)", call(field::getText));
        onEdt(() -> field.setText("Welpe (der)"));
        onEdt(() -> t.getCellEditor().stopCellEditing());
        assertEquals("Welpe", entries(node(0)).get(0).getValue(2));
        assertTrue(model.isFileChanged());
    }

    @Test
    void editCategoryTitle() throws Exception {
        perform("addCategory");
        // The flag is cleared after adding a category, so the later check proves that the title
        // edit itself marks the file changed.
        onEdt(() -> model.setFileChanged(false));
        JTree tree = panel.getTree();
        // Covers Animals and the root's third child. The expected title embeds the child count:
        // Pets1 for Animals, which holds Birds, and Pets0 for the empty one.
        for (DefaultMutableTreeNode n : List.of(node(0), node(2))) {
            Rectangle r = call(() -> tree.getPathBounds(new TreePath(n.getPath())));
            // A press and release at a point inside the node's bounds, first with click count 1
            // and then 2, after which an editor field is showing in the tree.
            for (int count = 1; count <= 2; count++) {
                int c = count;
                onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, c, false, MouseEvent.BUTTON1)));
                onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, c, false, MouseEvent.BUTTON1)));
            }
            JTextField field = call(() -> find(tree, JTextField.class, f -> f.isShowing()));
            onEdt(() -> field.setText("Pets" + n.getChildCount()));
            onEdt(field::postActionEvent);
            assertEquals("Pets" + n.getChildCount(), n.toString());
            assertFalse(call(tree::isEditing));
            assertTrue(model.isFileChanged());
        }
    }

    @Test
    void editProperties() throws Exception {
        rows(0, 0);
        WordEntry dog = entries(node(0)).get(0);
        // performLater is used because the dialog must be answered with press calls while it is
        // open.
        performLater("properties");
        press("Add");
        JTable props = waitFor(JTable.class, t -> t.getColumnCount() == 2);
        onEdt(() -> { props.setValueAt("note", 0, 0); props.setValueAt("pet", 0, 1); });
        // Switching the combo swaps the property rows shown: one at index 1 and none at index 3.
        JComboBox<?> combo = waitFor(JComboBox.class, c -> true);
        onEdt(() -> combo.setSelectedIndex(1));
        assertEquals(1, call(props::getRowCount));
        onEdt(() -> combo.setSelectedIndex(3));
        assertEquals(0, call(props::getRowCount));
        // With the combo at index 3, the 25-column field holds the level, so 3 becomes the level
        // after OK. The note lands on value 0, and value 1 keeps its gender.
        JTextField word = waitFor(JTextField.class, f -> f.getColumns() == 25);
        onEdt(() -> { word.setText("3"); word.postActionEvent(); });
        press("OK");
        assertEquals("pet", dog.getValueProperty("note", 0));
        assertEquals("m", dog.getValueProperty("g", 1));
        assertEquals("3", dog.getGenInfo("level"));
        assertNull(dog.getGenInfos());
        assertTrue(model.isFileChanged());
        // Editing the word in a second dialog and pressing Cancel must leave the value untouched.
        performLater("properties");
        JTextField word2 = waitFor(JTextField.class, f -> f.getColumns() == 25);
        onEdt(() -> { word2.setText("hound"); word2.postActionEvent(); });
        press("Cancel");
        assertEquals("dog", dog.getValue(0));
    }

    @Test
    void copyCutAndPasteRows() throws Exception {
        onEdt(() -> panel.getTable().setColumnSelectionInterval(0, 0)); // as a click does: a key the table leaves edits that cell
        rows(1, 2);
        // Ctrl+C copies rows 1 and 2, cat and horse; Ctrl+V and the paste action then each insert
        // a copy after cow, as the expected list shows.
        ctrl(panel.getTable(), KeyEvent.VK_C);
        rows(3, 3);
        ctrl(panel.getTable(), KeyEvent.VK_V);
        perform("paste");
        assertEquals(List.of("dog", "cat", "horse", "cow", "cat", "horse", "cat", "horse", "dolphin"), words().subList(0, 9));
        List<WordEntry> animals = entries(node(0));
        // Each paste builds new entries, so no copy shares an object with the other copy or with
        // its source.
        assertNotSame(animals.get(4), animals.get(6));
        assertNotSame(animals.get(1), animals.get(4));
        rows(0, 0);
        // Ctrl+X removes dog from the top, and pasting on row 1, horse, puts it back after horse.
        ctrl(panel.getTable(), KeyEvent.VK_X);
        assertEquals("cat", words().get(0));
        rows(1, 1);
        perform("paste");
        assertEquals(List.of("cat", "horse", "dog"), words().subList(0, 3));
        assertTrue(model.isFileChanged());
    }

    @Test
    void copyCutAndPasteCategories() throws Exception {
        // Copying Verbs and pasting twice adds two separate copies at root indexes 2 and 3, each
        // with its own Category and four entries. Cutting Animals then moves Verbs to index 0, and
        // pasting on the root puts Animals back first with Birds still under it.
        select(node(1));
        ctrl(panel.getTree(), KeyEvent.VK_C);
        ctrl(panel.getTree(), KeyEvent.VK_V);
        perform("paste");
        assertEquals(4, node().getChildCount());
        for (int i = 2; i < 4; i++) {
            assertEquals("Verbs", node(i).toString());
            assertNotSame(node(1).getUserObject(), node(i).getUserObject());
            assertEquals(4, entries(node(i)).size());
        }
        select(node(0));
        ctrl(panel.getTree(), KeyEvent.VK_X);
        assertEquals("Verbs", node(0).toString());
        select(node());
        perform("paste");
        assertEquals("Animals", node(0).toString());
        assertEquals("Birds", node(0, 0).toString());
        assertTrue(model.isFileChanged());
    }

    @Test
    void pasteText() throws Exception {
        // One line is tab-separated and the other semicolon-separated; both split into three
        // columns and go in after dog, in clipboard order.
        StringSelection text = new StringSelection("tiger\ttigre\tTiger\nbee;abeille;Biene\n");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
        settle();
        rows(0, 0);
        perform("paste");
        assertEquals(List.of("dog", "tiger", "bee", "cat"), words().subList(0, 4));
        assertEquals("Biene", entries(node(0)).get(2).getValue(2));
        assertTrue(model.isFileChanged());
    }
}

/*
 * Checks where the table's insert, delete, copy and paste actions put their results in the
 * category tree: each test picks table rows or tree nodes, runs a registered action, then reads
 * back the ids or cell values of the entries each node holds.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quabelix.jlearnit.data.WordEntry;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class JoinedTableTest extends Editing {

    List<Integer> ids(DefaultMutableTreeNode n) {
        return entries(n).stream().map(WordEntry::getId).collect(Collectors.toList());
    }

    @Test
    void insertAndRemoveGoToTheCategoryHoldingTheRow() throws Exception {
        rows(4, 4);
        perform("addElement");
        rows(6, 6);
        perform("addElement");
        rows(6, 6);
        onEdt(() -> panel.getTable().addRowSelectionInterval(10, 10));
        perform("deleteElements");
        // Each new entry joined the category holding the chosen row: 13 follows 5 in node(0), and
        // 14 sits in node(0, 0).
        assertEquals(List.of(1, 2, 3, 4, 5, 13), ids(node(0)));
        assertEquals(List.of(14, 7, 8), ids(node(0, 0)));
        assertEquals(List.of(10, 11, 12), ids(node(1)));
        select(node(0));
        rows(8, 8);
        perform("addElement");
        // With no row chosen, the new entry goes to the head of the selected category, as 16 does
        // below.
        onEdt(panel.getTable()::clearSelection);
        perform("addElement");
        assertEquals(List.of(16, 1, 2, 3, 4, 5, 13), ids(node(0)));
        assertEquals(List.of(14, 7, 8, 15), ids(node(0, 0)));
        // node(0) shows its own seven entries plus the four of node(0, 0).
        assertEquals(11, call(panel.getTable()::getRowCount));
    }

    @Test
    void pasteOrder() throws Exception {
        onEdt(() -> { model.setParam("PasteInsertsWords", "false"); model.setParam("ShowColumns", "0_2"); });
        rows(0, 1);
        perform("copy");
        rows(5, 5);
        perform("paste");
        StringSelection text = new StringSelection("lion\tL\u00f6we\n");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
        settle();
        rows(7, 7);
        perform("paste");
        // Pastes overwrite rows here and only columns 0 and 2 are shown, so those two columns are
        // filled and column 1 keeps hibou, canard and aigle.
        assertEquals(List.of("dog;hibou;Hund", "cat;canard;Katze", "lion;aigle;L\u00f6we"), entries(node(0, 0)).stream()
                .map(e -> e.getValue(0) + ";" + e.getValue(1) + ";" + e.getValue(2)).collect(Collectors.toList()));
        select(node(0), node(1));
        perform("copy");
        select(node());
        perform("paste");
        select(node(3));
        perform("paste");
        // Pasting the two copied categories into the root, then with its fourth child selected,
        // gives three alternating pairs.
        assertEquals("[Animals, Verbs, Animals, Verbs, Animals, Verbs]", Collections.list(node().children()).toString());
    }
}

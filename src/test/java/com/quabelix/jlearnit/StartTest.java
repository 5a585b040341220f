/*
 * Checks the state right after start: the window title, the category tree of the starting file,
 * and the table filled from the selected root.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class StartTest extends ProgramTest {

    @Test
    void showsTheStartingFile() throws Exception {
        // The title carries the name of the starting file in brackets.
        assertEquals("JLearnIt [vocabulary]", call(frame::getTitle));
        TreeModel tree = panel.getTree().getModel();
        assertEquals("Vocabulary", call(() -> tree.getRoot().toString()));
        assertEquals("Animals", call(() -> tree.getChild(tree.getRoot(), 0).toString()));
        // Animals is the first child of the root and Birds the first child of Animals.
        assertEquals("Birds", call(() -> tree.getChild(tree.getChild(tree.getRoot(), 0), 0).toString()));
        // The root is selected: the table shows every row, three columns
        assertEquals(12, call(() -> panel.getTable().getRowCount()));
        assertEquals(3, call(() -> panel.getTable().getColumnCount()));
        assertEquals("dog", call(() -> panel.getTable().getValueAt(0, 0)));
    }
}

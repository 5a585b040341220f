/*
 * Checks the three ways out of the save prompt. Cancel keeps the window; No closes it without
 * writing the word file while keeping the view settings; Yes saves through a file chooser first.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ExitTest extends ProgramTest {

    /**
     * Deleting a row marks the file changed, which is what makes leaving ask whether to save.
     */
    private void deleteFirstRow() throws Exception {
        onEdt(() -> panel.getTable().changeSelection(0, 0, false, false));
        perform("deleteElements");
    }

    /**
     * Polls up to 50 times 100 ms for the frame to stop being displayable.
     */
    private void waitClosed() throws Exception {
        for (int i = 0; i < 50 && call(frame::isDisplayable); i++) {
            Thread.sleep(100);
        }
        assertFalse(call(frame::isDisplayable));
    }

    @Test
    void cancelStaysNoLeavesAndTheParametersStay() throws Exception {
        onEdt(() -> find(panel, JTabbedPane.class, t -> true).setSelectedIndex(2));
        deleteFirstRow();
        perform("includeSubCat");
        menu("Question", "From", "German");
        menu("Question", "To", "English");
        performLater("exit");
        press("Cancel");
        settle();
        assertTrue(call(frame::isDisplayable));
        // Closing the window leads to the same prompt as the exit action.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        press("No");
        waitClosed();
        // Only the properties file was written, so No saved no words.
        assertArrayEquals(new String[] {"JLearnIt.properties"}, new File(home, "JLearnIt").list());
        start();
        // After a restart, the tab, the toggled subcategory flag and the From and To choices are
        // read back; From and To are stored as column indexes 2 and 0.
        assertEquals(2, (int) call(() -> find(panel, JTabbedPane.class, t -> true).getSelectedIndex()));
        assertEquals("false", model.getParam("IncludeSubCategories"));
        assertEquals("2", model.getParam("From"));
        assertEquals("0", model.getParam("To"));
    }

    @Test
    void yesSavesAsBeforeLeaving() throws Exception {
        deleteFirstRow();
        AbstractButton exit = call(() -> find(frame, AbstractButton.class, b -> "Exit".equals(b.getName())));
        SwingUtilities.invokeLater(exit::doClick);
        press("Yes");
        File saved = new File(home, "words.txt");
        choose(saved, "Save");
        waitClosed();
        String text = Files.readString(saved.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The deleted first row, dog, is gone from the saved file, while cat remains.
        assertTrue(text.contains("cat;") && !text.contains("dog;"));
    }
}

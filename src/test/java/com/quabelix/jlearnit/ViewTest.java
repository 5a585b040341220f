package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabelix.jlearnit.actions.WordIndex;
import com.quabelix.jlearnit.ui.TranslatePanel;
import com.quabelix.jlearnit.ui.component.AccentDocument;
import com.quabelix.jlearnit.ui.component.KeysFrame;
import com.quabelix.ui.components.AdvancedTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Checks the browsing views through the menus, keys and fields a user touches: tree selection, the
 * find field and its history, level and column filters, accent typing, translation and interface
 * language. Helpers read the table, walk the tree by child indices and send key events to
 * components, each on the Swing event thread. Tests restart the program to check that view
 * settings carry over, and the two locale tests restore the default locale afterwards.
 */
class ViewTest extends ProgramTest {

    private int rows() throws Exception {
        return call(() -> panel.getTable().getRowCount());
    }

    private Object cell(int row, int column) throws Exception {
        return call(() -> panel.getTable().getValueAt(row, column));
    }

    /**
     * Walks from the root by child index, so select() with no index selects the root itself.
     */
    private void select(int... path) throws Exception {
        onEdt(() -> {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) panel.getTree().getModel().getRoot();
            for (int i : path) {
                node = (DefaultMutableTreeNode) node.getChildAt(i);
            }
            panel.getTree().setSelectionPath(new TreePath(node.getPath()));
        });
    }

    private void key(Component c, int id, int modifiers, int code, char ch) throws Exception {
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch)));
    }

    /**
     * Presses Control ctrl times, then types the letter; the count picks which accent the letter
     * gets.
     */
    private String type(JTextComponent c, int ctrl, char letter) throws Exception {
        for (int i = 0; i < ctrl; i++) {
            key(c, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
        }
        key(c, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, letter);
        return call(c::getText);
    }

    private JTextField findField() throws Exception {
        return call(() -> find(frame, AdvancedTextField.class, f -> true));
    }

    /**
     * Returns the showing accent-aware text component of that tab, leaving out the find field,
     * which is an AdvancedTextField.
     */
    private JTextComponent inTab(int tab) throws Exception {
        onEdt(() -> find(frame, JTabbedPane.class, p -> true).setSelectedIndex(tab));
        return call(() -> find(frame, JTextComponent.class, c -> c.isShowing()
                && c.getDocument() instanceof AccentDocument && !(c instanceof AdvancedTextField)));
    }

    @Test
    void treeSelectionAndSubCategories() throws Exception {
        select(0);
        // With subcategories included, Animals shows its own words plus those of Birds.
        assertEquals(8, rows());
        menu("View", "Include subcategories");
        // Switching subcategories off drops the three Birds rows, 8 becoming 5.
        assertEquals(5, rows());
        select(1);
        assertEquals(4, rows());
        select();
        // The root holds no words of its own, so it shows nothing once subcategories are off.
        assertEquals(0, rows());
    }

    @Test
    void findKeepsMatchingRows() throws Exception {
        JTextField find = findField();
        onEdt(() -> find.setText("GRU"));
        // Find filters rows as the text changes; only "to greet" matches GRU.
        assertEquals(1, rows());
        assertEquals("to greet", cell(0, 0));
        // Posting the action stores GRU in the find history, which the Down key later offers as a
        // popup item.
        onEdt(find::postActionEvent);
        onEdt(() -> find.setText(""));
        assertEquals(12, rows());
        key(find, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        onEdt(() -> find(frame.getLayeredPane(), JMenuItem.class, i -> "GRU".equals(i.getText())).doClick());
        assertEquals(1, rows());
        // The menu shortcut with W on the tree moves focus to the find field; the loop waits up to
        // three seconds for that.
        key(panel.getTree(), KeyEvent.KEY_PRESSED, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(), KeyEvent.VK_W, KeyEvent.CHAR_UNDEFINED);
        for (int i = 0; i < 30 && !call(find::isFocusOwner); i++) {
            Thread.sleep(100);
        }
        assertTrue(call(find::isFocusOwner));
    }

    @Test
    void levelsAndGender() throws Exception {
        menu("View", "Level min", "2");
        // Level min 2 keeps five rows; adding level max 2 keeps three.
        assertEquals(5, rows());
        menu("View", "Level max", "2");
        assertEquals(3, rows());
        assertEquals("vache (une)", cell(0, 1));
        assertEquals("Kuh (die)", cell(0, 2));
        menu("View", "Show gender");
        // Show gender is on by default and toggling it drops the article in brackets.
        assertEquals("vache", cell(0, 1));
    }

    @Test
    void showColumns() throws Exception {
        menu("View", "Shown columns...");
        onEdt(waitFor(JCheckBox.class, b -> "French".equals(b.getText()))::doClick);
        press("OK");
        // Unticking French leaves English and German, so German moves to column 1.
        assertEquals(2, call(() -> panel.getTable().getColumnCount()));
        assertEquals("German", call(() -> panel.getTable().getColumnName(1)));
        JTextField find = findField();
        onEdt(() -> find.setText("chien"));
        // Hidden columns are not searched, so the French word finds nothing.
        assertEquals(0, rows());
        onEdt(() -> find.setText("hund"));
        onEdt(() -> panel.getTable().setRowSelectionInterval(0, 0));
        perform("copy");
        // Copy takes only the shown columns, separated by a tab.
        assertEquals("dog\tHund", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString().trim());
        perform("exit");
        start();
        // The column choice is kept after exit and restart.
        assertEquals(2, call(() -> panel.getTable().getColumnCount()));
    }

    @Test
    void translate() throws Exception {
        JTextComponent in = inTab(2);
        JTextPane out = call(() -> find(frame, JTextPane.class, p -> true));
        StyledDocument doc = out.getStyledDocument();
        onEdt(() -> in.setText("The Dog, a cat!"));
        // Known words are replaced and unknown ones kept as typed.
        assertEquals("The chien, a chat!", call(out::getText));
        // Character 0 is in the unknown "The" and shows red; character 5 starts the translated
        // "chien" and does not.
        assertEquals(Color.red, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
        assertFalse(Color.red.equals(StyleConstants.getForeground(doc.getCharacterElement(5).getAttributes())));
        menu("File", "Bundled files", "Morse code");
        // The second combo box picks the target column; index 1 of the Morse file gives the code.
        onEdt(() -> findAll(find(frame, TranslatePanel.class, p -> true), JComboBox.class).get(1).setSelectedIndex(1));
        onEdt(() -> in.setText("sos"));
        assertEquals("...---...", call(out::getText));
    }

    @Test
    void translateMorseToLetters() throws Exception {
        JTextComponent in = inTab(2);
        menu("File", "Bundled files", "Morse code");
        onEdt(() -> findAll(find(frame, TranslatePanel.class, p -> true), JComboBox.class).get(0).setSelectedIndex(1));
        onEdt(() -> in.setText("... --- ..."));
        // Morse codes split by spaces come back as capital letters.
        assertEquals("SOS", call(() -> find(frame, JTextPane.class, p -> true).getText()));
    }

    @Test
    void accents() throws Exception {
        // Two Control presses put a grave accent on e, one a tilde on n, five a caron on z.
        assertEquals("è", type(findField(), 2, 'e'));
        assertEquals("ñ", type(inTab(1), 1, 'n'));
        assertEquals("ž", type(inTab(2), 5, 'z'));
        menu("View", "Accent keys");
        // The accent keys window is an internal frame on the layered pane.
        assertTrue(call(() -> find(frame.getLayeredPane(), KeysFrame.class, k -> true).isShowing()));
    }

    @Test
    void interfaceLanguage() throws Exception {
        Locale old = Locale.getDefault();
        try {
            menu("View", "Interface language", "Fran\u00e7ais");
            perform("exit");
            start();
            // After choosing French and restarting, the bundled file's category and column names
            // come out in French.
            assertEquals("Vocabulaire", call(() -> panel.getTree().getModel().getRoot().toString()));
            assertEquals("Animaux", call(() -> panel.getTree().getModel().getChild(panel.getTree().getModel().getRoot(), 0).toString()));
            assertEquals("Anglais", call(() -> panel.getTable().getColumnName(0)));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    void frenchTexts() throws Exception {
        Locale old = Locale.getDefault();
        try {
            // Locale=fr sets French menu texts; the accelerator of the first item stays Control N.
            start("Locale=fr");
            JMenu file = call(() -> frame.getJMenuBar().getMenu(0));
            assertEquals("Fichier", file.getText());
            assertEquals("Nouveau...", file.getItem(0).getText());
            assertEquals(KeyStroke.getKeyStroke("ctrl N"), file.getItem(0).getAccelerator());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    void accentRules() throws Exception {
        AccentDocument doc = new AccentDocument();
        JTextField field = new JTextField(doc, "", 5);
        for (String s : new String[] {"1a", "2a", "3a", "4a", "5a", "6a", "7a", "9a", "1E", "1ab", "0e"}) {
            // Each string's first digit is the number of Control presses before inserting the
            // rest.
            for (int i = s.charAt(0) - '0'; i > 0; i--) {
                doc.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            }
            doc.insertString(doc.getLength(), s.substring(1), null);
        }
        // One to four presses give the acute, grave, circumflex and diaeresis; five leaves a plain
        // a, six and seven give the tilde and ring, and nine gives the acute again, while E, "ab"
        // and zero presses stay as typed.
        assertEquals("\u00e1\u00e0\u00e2\u00e4a\u00e3\u00e5\u00e1Eabe", field.getText());
    }

    @Test
    void wordIndexRules() throws Exception {
        onEdt(() -> {
            WordIndex index = new WordIndex(model);
            // Tokens alternate between word runs and separator runs, so digits and spaces such as
            // "» 12 " form one separator token.
            assertEquals("The| |dog|'|s| \u00ab|cat|\u00bb 12 |to|-|day", String.join("|", index.tokenize("The dog's \u00abcat\u00bb 12 to-day")));
            assertEquals("chien", index.find("DOG", 0).getValue(1));
            assertEquals("voir", index.find("see", 0).getValue(1));
            // Find ignores case and matches whole entries, so "12", being no word, finds nothing.
            assertNull(index.find("12", 0));
            model.setParam("SearchFrom", "2");
            // With SearchFrom 2 the German column is searched, and the English of the match is
            // read back.
            assertEquals("dolphin", index.find("Delphin", 2).getValue(0));
        });
    }
}

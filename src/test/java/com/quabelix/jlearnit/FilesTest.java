/*
 * Covers opening, saving, exporting and structure editing of word files, comparing the model
 * through string forms. Files use {key=value header lines, a [ line per category with one more [
 * per level of depth, entry lines with columns split by semicolons, properties in parentheses and
 * level,ID last, and a backslash line closing each category. tree() condenses the category tree,
 * row count and first row, while export() renders the whole tree as file text, so a save followed
 * by an open can be checked for a lossless round trip. The structure dialog is driven by tab and
 * cell indexes.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.data.FileConvertion;
import com.quabelix.jlearnit.ui.StructureEditPanel;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class FilesTest extends ProgramTest {

    /**
     * Joins the tree shape, the table's row count and the first two cells of row 0; for the file
     * in the first test this gives Test(One(Two)) 2 a b.
     */
    private String tree() throws Exception {
        return call(() -> describe((DefaultMutableTreeNode) model.getTreeModel().getRoot()) + " " + panel.getTable().getRowCount()
                + " " + panel.getTable().getValueAt(0, 0) + " " + panel.getTable().getValueAt(0, 1));
    }

    /**
     * Recursively puts the children in parentheses after the node's name, separated by commas. A
     * leaf adds nothing, and a child with an empty name shows as an empty pair, as in Verbs().
     */
    private static String describe(DefaultMutableTreeNode node) {
        String s = node.toString();
        for (int i = 0; i < node.getChildCount(); i++) {
            s += (i == 0 ? "(" : ",") + describe((DefaultMutableTreeNode) node.getChildAt(i)) + (i == node.getChildCount() - 1 ? ")" : "");
        }
        return s;
    }

    /**
     * Renders the current tree as file text over every section; tests compare two such renderings
     * or search them for lines.
     */
    private String export() throws Exception {
        return call(() -> {
            FileConvertion fc = new FileConvertion();
            fc.setColumns(model.getCategoryStructure().getAllSectionIndex());
            return fc.exportTree(model.getTreeModel(), true);
        });
    }

    /**
     * The chooser has to be filled in while it is open, so the action runs through performLater
     * and choose picks the file and presses Open.
     */
    private void open(File file) throws Exception {
        performLater("open");
        choose(file, "Open");
        settle();
    }

    @Test
    void opensTheFileChosenAndCancelKeepsIt() throws Exception {
        File file = new File(home, "test.txt");
        Files.writeString(file.toPath(), "{title=Test\n{LEStruct=A;B;level,ID\n[\n{cat_title=One\na;b;1,1\n\\\n[[\n{cat_title=Two\nc;d(x:y);2,2\n\\\n");
        open(file);
        assertEquals("Test(One(Two)) 2 a b", tree());
        // The frame title takes the file name without its extension.
        assertEquals("JLearnIt [test]", call(frame::getTitle));
        // A cancelled chooser must leave the loaded tree as it was.
        performLater("open");
        press("Cancel");
        settle();
        assertEquals("Test(One(Two)) 2 a b", tree());
    }

    /**
     * Opening must still work after the properties dialog has been shown and cancelled.
     */
    @Test
    void opensAfterThePropertiesDialogWasUsed() throws Exception {
        onEdt(() -> panel.getTable().setRowSelectionInterval(0, 0));
        performLater("properties");
        press("Cancel");
        File file = new File(home, "test.txt");
        Files.writeString(file.toPath(), "{title=Test\n{LEStruct=A;B;level,ID\n[\n{cat_title=One\na;b;1,1\n\\\n");
        open(file);
        assertEquals("JLearnIt [test]", call(frame::getTitle));
    }

    @Test
    void opensEachBundledFile() throws Exception {
        // names[i] is the menu label and trees[i] the expected tree(). Two roots carry titles that
        // differ from their labels, and after the last file the title ends in morse.
        String[] names = { "Vocabulary", "Irregular verbs", "Countries", "Periodic elements", "United States", "Départements français", "Morse code" };
        String[] trees = { "Vocabulary(Animals(Birds),Verbs) 12 dog chien (un)", "Irregular verbs(Same three forms,Past = participle,Three different forms) 13 cut cut",
                "Countries(Europe,Asia,Americas) 14 France Paris", "Chemical elements(Metals,Gases) 12 Iron Fe",
                "United States(Northeast,South,West) 12 New York Albany", "French departments(Île-de-France,Brittany,Provence-Alpes-Côte d'Azur) 16 75 Paris",
                "Morse code(Letters,Digits) 36 A .-" };
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            onEdt(() -> {
                JMenu file = find(frame.getJMenuBar(), JMenu.class, m -> "File".equals(m.getText()));
                JMenu bundled = find(file.getPopupMenu(), JMenu.class, m -> "Bundled files".equals(m.getText()));
                bundled.setSelected(true);
                find(bundled.getPopupMenu(), JMenuItem.class, m -> name.equals(m.getText())).doClick();
            });
            settle();
            assertEquals(trees[i], tree(), name);
        }
        assertEquals("JLearnIt [morse]", call(frame::getTitle));
    }

    @Test
    void savesIntoTheDataFolderAndOpensTheSameAgain() throws Exception {
        onEdt(() -> panel.getTree().setSelectionRow(0));
        // A new entry named bee and an untitled category under the row 2 node are added, so the
        // round trip also covers an empty title, read back as Verbs().
        perform("addElement");
        onEdt(() -> panel.getTable().setValueAt("bee", 0, 0));
        onEdt(() -> panel.getTree().setSelectionRow(2));
        perform("addCategory");
        String before = export();
        // Non-ASCII letters are written as Unicode escape sequences, and the dolphin line keeps
        // its gender and alternative-spelling properties.
        assertTrue(before.contains("{cat_title_de=V\\u00f6gel\n") && before.contains("\ndolphin;dauphin(g:m);Delfin(g:m)(or:Delphin);3,5\n"));
        // Holding the old model shows that the later open really loaded a new one, so equal
        // exports prove the save kept everything.
        Object tree = model.getTreeModel();
        perform("save");
        open(new File(home, "JLearnIt/vocabulary.txt"));
        assertNotSame(tree, model.getTreeModel());
        assertEquals("Vocabulary(Animals(Birds),Verbs()) 13 bee ", tree());
        assertEquals(before, export());
    }

    /**
     * Clicks each named box of the save chooser, which toggles it, then saves under that name and
     * returns the written text.
     */
    private String saveAs(String name, String... boxes) throws Exception {
        performLater("saveAs");
        JFileChooser chooser = waitFor(JFileChooser.class, c -> true);
        for (String box : boxes) {
            onEdt(() -> find(chooser, JCheckBox.class, b -> b.getText().equals(box)).doClick());
        }
        choose(new File(home, name), "Save");
        settle();
        return Files.readString(new File(home, name).toPath());
    }

    @Test
    void savesAsWhereTheChooserSaysWithItsOptions() throws Exception {
        // Only columns 0 and 2, English and German, are shown. With Value properties clicked, the
        // dog line loses its (g:m) and the structure line ends in an empty field.
        model.setParam("ShowColumns", "0_2");
        String text = saveAs("view.txt", "Only the shown columns", "Value properties");
        assertTrue(text.contains("{LEStruct=English;German;\n") && text.contains("\ndog;Hund\n"), text);
        onEdt(() -> panel.getTree().setSelectionRow(2));
        // Only Verbs is written, as an HTML table with its title as caption, and letters beyond
        // ASCII come out as numeric character references.
        text = saveAs("verbs.html", "Only the shown columns", "Only the selected category", "HTML");
        assertTrue(text.contains("<TABLE><CAPTION>Verbs</CAPTION>\n<TR><TD>to eat</TD><TD>essen</TD></TR>\n"), text);
        assertTrue(text.contains("<TD>gr&#252;&#223;en</TD></TR>\n</TABLE>") && !text.contains("dog"), text);
    }

    @Test
    void htmlExportLeavesTheOpenFile() throws Exception {
        // An HTML export must not become the open file: after a restart the title still names
        // vocabulary.
        saveAs("words.html", "HTML");
        perform("exit");
        start();
        assertEquals("JLearnIt [vocabulary]", call(frame::getTitle));
    }

    @Test
    void newBuildsAnEmptyFileFromTheDialog() throws Exception {
        // Both point at column 2, which the new structure loses when German is deleted, so they
        // come back as 0 and 1.
        model.setParam("From", "2");
        model.setParam("To", "2");
        CategoryStructure old = model.getCategoryStructure();
        performLater("new");
        // Cancel leaves the very same structure object in place.
        press("Cancel");
        settle();
        assertSame(old, model.getCategoryStructure());
        performLater("new");
        StructureEditPanel dialog = waitFor(StructureEditPanel.class, d -> true);
        // Row 0, column 1 of the first tab holds the root title; on the sections tab, row 2 is
        // German.
        onEdt(() -> find(dialog, JTable.class, t -> true).setValueAt("Words", 0, 1));
        onEdt(() -> find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1));
        onEdt(() -> find(dialog, JTable.class, JTable::isShowing).setRowSelectionInterval(2, 2));
        press("Delete");
        press("OK");
        settle();
        assertEquals("Words", call(() -> model.getTreeModel().getRoot().toString()));
        assertEquals(0, call(() -> model.getTreeModel().getChildCount(model.getTreeModel().getRoot())));
        // The new tree has no categories, and the question list loses German along with its
        // section.
        assertEquals("English;French;level,ID", model.getCategoryStructure().getNoLocaleProperty("LEStruct"));
        assertEquals("the English word;the French word", model.getCategoryStructure().getNoLocaleProperty("questions"));
        assertEquals("0", model.getParam("From"));
        assertEquals("1", model.getParam("To"));
    }

    @Test
    void editColumnsKeepsTheTree() throws Exception {
        performLater("editColumns");
        StructureEditPanel dialog = waitFor(StructureEditPanel.class, d -> true);
        onEdt(() -> find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1));
        // Renaming the German section only relabels the column; the tree and rows stay as they
        // were.
        onEdt(() -> find(dialog, JTable.class, JTable::isShowing).setValueAt("Deutsch", 2, 0));
        press("OK");
        settle();
        assertEquals("Vocabulary(Animals(Birds),Verbs) 12 dog chien (un)", tree());
        assertEquals("Deutsch", call(() -> panel.getTable().getColumnName(2)));
    }

    /**
     * Each cell is followed by a comma and the last cell of a row by a bar, so an empty cell shows
     * as nothing between separators.
     */
    private String cells(JTable table) throws Exception {
        return call(() -> {
            String text = "";
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int col = 0; col < table.getColumnCount(); col++) {
                    text += table.getValueAt(row, col) + (col == table.getColumnCount() - 1 ? "|" : ",");
                }
            }
            return text;
        });
    }

    /**
     * Writes the text into a file of that name, opens it and shows View > Edit columns on it.
     */
    private StructureEditPanel editColumns(String name, String text) throws Exception {
        File file = new File(home, name);
        Files.writeString(file.toPath(), text);
        open(file);
        performLater("editColumns");
        return waitFor(StructureEditPanel.class, d -> true);
    }

    @Test
    void editColumnsShowsEachInfoInTheRowOfItsKeyAndKeepsIt() throws Exception {
        StructureEditPanel dialog = editColumns("kitchen.txt", "{title=Kitchen\n{title_fr=Cuisine\n{title_de=K\\u00fcche\n{copyright=Me\n{source_de=Buch\n"
                + "{LEStruct=Italian;English;level,ID\n[\n{cat_title=One\npane;bread;1,1\n\\\n");
        // The info table has one row per key and one column per language (none, fr, de), with each
        // cell empty where the file has no such key.
        assertEquals("title,Kitchen,Cuisine,K\u00fcche|copyright,Me,,|source,,,Buch|", cells(find(dialog, JTable.class, t -> true)));
        press("OK");
        settle();
        assertEquals("Kitchen Cuisine K\u00fcche Me null Buch null", call(() -> {
            CategoryStructure s = model.getCategoryStructure();
            return s.getNoLocaleProperty("title") + " " + s.getNoLocaleProperty("title_fr") + " " + s.getNoLocaleProperty("title_de") + " "
                    + s.getNoLocaleProperty("copyright") + " " + s.getNoLocaleProperty("copyright_fr") + " " + s.getNoLocaleProperty("source_de")
                    + " " + s.getNoLocaleProperty("source");
        }));
    }

    @Test
    void newKeepsALanguageAddedWithEmptyCells() throws Exception {
        performLater("new");
        StructureEditPanel dialog = waitFor(StructureEditPanel.class, d -> true);
        // Add language with it typed adds column 4 on the first tab; its title cell becomes
        // title_it, even with its other cells left empty.
        press("Add");
        onEdt(() -> find(dialog, JTextField.class, t -> true).setText("it"));
        press("Add language");
        onEdt(() -> find(dialog, JTable.class, t -> true).setValueAt("Parole", 0, 4));
        press("OK");
        settle();
        assertEquals("Parole", model.getCategoryStructure().getNoLocaleProperty("title_it"));
    }

    @Test
    void editColumnsKeepsALanguageAddedOnTheSectionsTab() throws Exception {
        performLater("editColumns");
        StructureEditPanel dialog = waitFor(StructureEditPanel.class, d -> true);
        JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
        onEdt(() -> tabs.setSelectedIndex(1));
        onEdt(() -> find(dialog, JTextField.class, t -> true).setText("it"));
        // Adding it on the sections tab adds column 3 there and on tab 2, where rows 0 and 1 hold
        // the level and ID names. Together they become LEStruct_it, while the plain LEStruct is
        // untouched.
        press("Add language");
        onEdt(() -> {
            String[] values = {"Inglese", "Francese", "Tedesco"};
            for (int row = 0; row < 3; row++) find(dialog, JTable.class, JTable::isShowing).setValueAt(values[row], row, 3);
            tabs.setSelectedIndex(2);
        });
        onEdt(() -> {
            find(dialog, JTable.class, JTable::isShowing).setValueAt("livello", 0, 3);
            find(dialog, JTable.class, JTable::isShowing).setValueAt("ID", 1, 3);
        });
        press("OK");
        settle();
        assertEquals("Inglese;Francese;Tedesco;livello,ID", model.getCategoryStructure().getNoLocaleProperty("LEStruct_it"));
        assertEquals("English;French;German;level,ID", model.getCategoryStructure().getNoLocaleProperty("LEStruct"));
    }

    @Test
    void editColumnsAndNewKeepTheCommentLinesOfTheHeader() throws Exception {
        File file = new File(home, "fruit.txt");
        // Two comment lines, one starting with # and one with //, come before the header.
        Files.writeString(file.toPath(), "# Fruit list_typed\n// by hand\n{title=Fruit\n{LEStruct=Spanish;English;level,ID\n[\n{cat_title=Fruit\nmanzana;apple;1,1\n\\\n");
        open(file);
        for (String action : new String[] {"editColumns", "new"}) {
            performLater(action);
            waitFor(StructureEditPanel.class, d -> true);
            press("OK");
            settle();
            // Both the column editor and new must keep them, each followed by a blank line in the
            // export.
            assertTrue(export().startsWith("# Fruit list_typed\n\n// by hand\n\n{title=Fruit\n"), export());
        }
    }

    @Test
    void editColumnsMovesTheValuesWithTheirSections() throws Exception {
        // All four columns are shown, so table column 0 is the first section and perro lands in
        // the new Spanish one.
        model.setParam("ShowColumns", "0_1_2_3");
        performLater("editColumns");
        StructureEditPanel dialog = waitFor(StructureEditPanel.class, d -> true);
        onEdt(() -> find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1));
        JTable sections = call(() -> find(dialog, JTable.class, JTable::isShowing));
        onEdt(() -> sections.setRowSelectionInterval(0, 0));
        // Add on row 0 inserts Spanish before English, which moves French to row 2 for the Delete.
        // After saving and reopening, the dog line holds perro, dog and Hund, with French gone and
        // each value under its own section.
        press("Add");
        onEdt(() -> sections.setValueAt("Spanish", 0, 0));
        onEdt(() -> sections.setRowSelectionInterval(2, 2));
        press("Delete");
        press("OK");
        settle();
        onEdt(() -> panel.getTable().setValueAt("perro", 0, 0));
        perform("save");
        open(new File(home, "JLearnIt/vocabulary.txt"));
        assertTrue(export().contains("{LEStruct=Spanish;English;German;level,ID\n"), export());
        assertTrue(export().contains("\nperro;dog;Hund(g:m);1,1\n"), export());
    }

    @Test
    void editColumnsGivesTheQuestionsTabARowForEachSection() throws Exception {
        StructureEditPanel dialog = editColumns("fruit.txt", "{title=Fruit\n{LEStruct=Spanish;English;Plural;level,ID\n{questions_fr=le mot espagnol;le mot anglais\n"
                + "[\n{cat_title=Fruit\nuva;grape;grapes;5,1\n\\\n");
        JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
        // Tab 3 has one row per section, Plural included, and a column per language. The file has
        // French questions for only two sections, so the third row is empty.
        onEdt(() -> tabs.setSelectedIndex(3));
        JTable questions = call(() -> find(dialog, JTable.class, JTable::isShowing));
        assertEquals(",le mot espagnol|,le mot anglais|,|", cells(questions));
        onEdt(() -> {
            questions.setValueAt("the Spanish word", 0, 0);
            questions.setValueAt("the plural", 2, 0);
            tabs.setSelectedIndex(1);
        });
        JTable sections = call(() -> find(dialog, JTable.class, JTable::isShowing));
        // Adding at row 1 and deleting row 1 again removes the section just added, leaving the
        // three sections as they were. The questions must stay aligned: the missing English
        // question is written as an empty field, and the French line gains a trailing empty one.
        onEdt(() -> sections.setRowSelectionInterval(1, 1));
        press("Add");
        onEdt(() -> sections.setRowSelectionInterval(1, 1));
        press("Delete");
        press("OK");
        settle();
        perform("save");
        // save writes into the data folder under the same file name, which is where this open
        // reads.
        open(new File(home, "JLearnIt/fruit.txt"));
        assertTrue(export().contains("{questions=the Spanish word;;the plural\n"), export());
        assertTrue(export().contains("{questions_fr=le mot espagnol;le mot anglais;\n"), export());
        assertTrue(export().contains("\nuva;grape;grapes;5,1\n"), export());
    }
}

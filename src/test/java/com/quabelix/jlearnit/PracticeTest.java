/*
 * Drives the practice side of the running program as a user does: tab switches, submenu picks,
 * typing into the answer field and the registered actions. The static helpers take a MainPanel and
 * work on the Swing event thread, while the tests also use the frame, panel, model and home that
 * ProgramTest sets up for each test. Tests assert on question labels, score lines, the slider, the
 * "question" property events and the saved word and score files. Several tests call start again to
 * restart in the same home and check that settings, scores or the starting file carry over.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabelix.jlearnit.data.SectionScores;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.MainPanel;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PracticeTest extends ProgramTest {

    static void ask(MainPanel p) throws Exception {
        // Index 1 of the first tabbed pane found is taken as the question tab.
        onEdt(() -> find(p, JTabbedPane.class, t -> true).setSelectedIndex(1));
    }

    static WordEntry question(MainPanel p) throws Exception {
        return call(p.getQuestionPanel()::getQuestion);
    }

    static String label(MainPanel p, String start) throws Exception {
        // Returns the text of the first label in the question panel whose text starts with the
        // given prefix.
        return call(() -> find(p.getQuestionPanel(), JLabel.class, l -> l.getText().startsWith(start)).getText());
    }

    /** Types into the answer field and presses Enter. */
    static void answer(MainPanel p, String text) throws Exception {
        onEdt(() -> {
            // The answer field is found by its listener, the checkAnswer action, so posting an
            // action event on it runs the answer check.
            JTextField f = find(p.getQuestionPanel(), JTextField.class, t -> Arrays.asList(t.getActionListeners())
                    .contains(p.getApp().getActionContext().getAction("checkAnswer")));
            f.setText(text);
            f.postActionEvent();
        });
    }

    private List<String> pick(String menu, String key, String choice) throws Exception {
        return call(() -> {
            // Finds the named top menu, then its submenu whose action is the one registered under
            // that key.
            JMenu sub = (JMenu) Arrays.stream(find(frame.getJMenuBar(), JMenu.class, m -> menu.equals(m.getName()))
                    .getMenuComponents()).filter(c -> c instanceof JMenu && ((JMenu) c).getAction()
                    == model.getActionContext().getAction(key)).findFirst().get();
            // Selecting the submenu before reading it lets it fill its items; it is deselected
            // again once the items are read.
            sub.setSelected(true);
            List<String> names = new ArrayList<>();
            for (Component c : sub.getMenuComponents()) {
                names.add(((JMenuItem) c).getText());
                // Clicks the item whose text matches; a null choice clicks nothing and only
                // returns the item texts.
                if (names.get(names.size() - 1).equals(choice)) {
                    ((JMenuItem) c).doClick(0);
                }
            }
            sub.setSelected(false);
            return names;
        });
    }

    /**
     * Asks that many times and collects the column 0 text of each question, so the result is the
     * set of distinct words asked.
     */
    private Set<String> asked(int times) throws Exception {
        Set<String> words = new HashSet<>();
        for (int i = 0; i < times; i++) {
            perform("ask");
            words.add(question(panel).getValue(0));
        }
        return words;
    }

    @Test
    void fromTo() throws Exception {
        // The from submenu lists the three column names of the starting file.
        assertEquals(List.of("English", "French", "German"), pick("Question", "from", "German"));
        pick("Question", "to", "English");
        ask(panel);
        // With German as the from language, the question shows column 2 of the word.
        assertEquals("What is the English word of: " + question(panel).getValue(2), label(panel, "What"));
        pick("File", "openLocal", "Countries");
        // Opening another file replaces the column choices with that file's columns.
        assertEquals(List.of("Country", "Capital", "Language"), pick("Question", "to", null));
    }

    @Test
    void fromToStayWithinTheNewSections() throws Exception {
        pick("Question", "to", "German");
        pick("File", "openLocal", "Morse code");
        ask(panel);
        // The to choice made before opening the Morse file is replaced by one of the new file's
        // columns.
        assertTrue(label(panel, "What").startsWith("What is the Morse code of: "));
    }

    @Test
    void questionTab() throws Exception {
        List<Object> asked = new ArrayList<>();
        // Counts every change of the question property; the two counts below are the numbers of
        // such events the test expects.
        model.getChangeListener().addPropertyChangeListener("question", e -> asked.add(e.getNewValue()));
        ask(panel);
        WordEntry word = question(panel);
        assertEquals("What is the French word of: " + word.getValue(0), label(panel, "What"));
        // The answer is given upper case, so a right answer is expected to match regardless of
        // case.
        answer(panel, word.getValue(1).toUpperCase());
        assertTrue(label(panel, "Right!").endsWith(word.getValue(1) + "."));
        assertEquals("Your score on this word is 1/1 <-> 100%", label(panel, "Your score"));
        assertEquals("Your total score is 1/1 <-> 100%", label(panel, "Your total"));
        JSlider turtle = find(panel, JSlider.class, s -> true);
        // The slider follows the total percentage: 100 after 1/1, then 50 after 1/2.
        assertEquals(100, turtle.getValue());
        assertEquals(2, asked.size());
        answer(panel, "zzz");
        assertTrue(label(panel, "Wrong:").startsWith("Wrong: the French word of "));
        assertEquals("Your total score is 1/2 <-> 50%", label(panel, "Your total"));
        assertEquals(50, turtle.getValue());
        onEdt(find(panel, AbstractButton.class, b -> "Next word".equals(b.getText()))::doClick);
        assertEquals(4, asked.size());
    }

    @Test
    void asksAtStartOnTheQuestionTab() throws Exception {
        // StartUpTab=Question starts on the question tab and asks at once, with no ask action run.
        start("StartUpTab=Question");
        assertTrue(label(panel, "What").startsWith("What is the French word of: "));
    }

    @Test
    void askRules() throws Exception {
        File words = new File(home, "words.txt");
        // Five words: id 1 has a near twin in column 1, id 2 ("one") has no French, ids 3 to 5 are
        // plain.
        Files.writeString(words.toPath(), "{title=W\n{LEStruct=English;French;level,ID\n{questions=the English word;the French word\n"
                + "{maxID=5\n[\n{cat_title=All\nabcdefgh;abcdefgx;1,1\none;;1,2\ntwo;deux;1,3\nthree;trois;1,4\nfour;quatre;1,5\n\\\n");
        start("StartingFile=" + words);
        SectionScores scores = model.getScore();
        // Word id 3 ("two") gets 3 right out of 10 tries and id 4 ("three") one right out of one.
        for (int i = 0; i < 10; i++) {
            scores.addScore(i < 3, 3);
        }
        scores.addScore(true, 4);
        model.setParam("MaxTries", "1000");
        // Under the default settings with MaxTries raised, twenty asks pick only "four", the word
        // with no score yet.
        assertEquals(Set.of("four"), asked(20));
        model.setParam("GoodLimit", "3");
        model.setParam("PercentAsk", "100");
        model.setParam("IgnoreSimilar", "0");
        // With these limits widened, every word except "one", which lacks its French, is asked
        // within sixty tries.
        assertEquals(Set.of("four", "two", "three", "abcdefgh"), asked(60));
        model.setParam("MaxTries", "1");
        // With a single try allowed, the word without French can come up too.
        assertTrue(asked(80).contains("one"));
        model.setParam("MaxTries", "1000");
        model.setParam("CompleteUnknown", "true");
        // With CompleteUnknown on, only the word lacking a translation is asked.
        assertEquals(Set.of("one"), asked(10));
        answer(panel, "un");
        // The answer given fills the empty French of "one" and is expected written back into the
        // file under JLearnIt in home.
        assertTrue(Files.readString(new File(home, "JLearnIt/words.txt").toPath()).contains("one;un;"));
    }

    @Test
    void scores() throws Exception {
        ask(panel);
        WordEntry word = question(panel);
        answer(panel, word.getValue(1));
        File file = new File(home, "my.pra");
        // Run later because the save dialog is modal; choose waits for the chooser to show.
        performLater("saveScore");
        choose(file, "Save");
        settle();
        start();
        performLater("openScore");
        choose(file, "Open");
        settle();
        // After a restart, opening the score file brings back the one right answer.
        assertEquals(1, model.getScore().getRightCount(word.getId()));
        ask(panel);
        int id = question(panel).getId();
        answer(panel, "zzz");
        perform("exit");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Exit is expected to have saved the scores back into the opened file, so its total
            // for the last word matches the model's.
            assertEquals(model.getScore().getTotalCount(id), ((SectionScores) in.readObject()).getTotalCount(id));
        }
    }

    @Test
    void scoresOfTheScoreFileAreLoadedAtStart() throws Exception {
        ask(panel);
        WordEntry word = question(panel);
        answer(panel, word.getValue(1));
        // Naming a score file in the settings makes exit save to it and the next start load it.
        model.setParam("ScoreFile", new File(home, "my.pra").getPath());
        perform("exit");
        start();
        assertEquals(1, model.getScore().getRightCount(word.getId()));
    }

    @Test
    void settings() throws Exception {
        // From=1 and To=2 ask French and expect German.
        start("From=1", "To=2");
        onEdt(() -> panel.getTree().setSelectionRow(1));
        ask(panel);
        answer(panel, "zzz");
        // Animals holds Birds, so the line names the category the word comes from
        assertEquals("In the category: " + call(panel.getQuestionPanel()::getCategory), label(panel, "In the"));
        Map<String, String> texts = Map.of("StartingFile", "local://countries.txt", "ScoreFile", "my.pra",
                "MaxTries", "7", "GoodLimit", "1", "PercentAsk", "30", "IgnoreSimilar", "3");
        List<String> boxes = List.of("PasteInsertsWords", "ShowCategory", "ShowPropBefore", "ShowPropAfter", "ShowTurtle", "AutoAsk");
        performLater("Settings");
        // Waits for the settings dialog, found as the shown window holding a tabbed pane.
        JTabbedPane pages = waitFor(JTabbedPane.class, t -> true);
        onEdt(() -> {
            assertEquals("Table", pages.getTitleAt(0));
            assertEquals("Practice", pages.getTitleAt(1));
            // Exactly one text field is named ScoreFile, so each name below finds a single field.
            assertEquals(1, findAll(pages, JTextField.class).stream().filter(t -> "ScoreFile".equals(t.getName())).count());
            texts.forEach((k, v) -> find(pages, JTextField.class, t -> k.equals(t.getName())).setText(v));
            // Each box starts switched on, so one click turns it off, as the check after OK shows.
            boxes.forEach(k -> find(pages, AbstractButton.class, b -> k.equals(b.getName())).doClick(0));
        });
        press("OK");
        texts.forEach((k, v) -> assertEquals(v, model.getParam(k)));
        // Every box's parameter reads false once OK is pressed.
        assertEquals("[false, false, false, false, false, false]", boxes.stream().map(model::getBoolParam).toList().toString());
        perform("ask");
        WordEntry word = question(panel);
        answer(panel, "zzz");
        // The lines of the boxes switched off are empty, not left from the last word
        assertEquals(null, call(() -> find(panel, JLabel.class, l -> l.getText().startsWith("g: ") || l.getText().startsWith("In the"))));
        assertFalse(find(panel, JSlider.class, s -> true).isVisible());
        // With AutoAsk off, a wrong answer keeps the same word as the question.
        assertTrue(word == question(panel));
    }
}

/*
 * Checks which typed answers count as right. A two-category word file is written and opened, and
 * one question is asked in each category. Each variant is typed in turn and judged by the result
 * label.
 */
package com.quabelix.jlearnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class AnswerRulesTest extends ProgramTest {

    /**
     * Both result prefixes are six characters, so substring(0, 6) yields exactly Right! or Wrong:,
     * and the typed answer is the failure message.
     */
    private void check(String result, String... answers) throws Exception {
        for (String answer : answers) {
            PracticeTest.answer(panel, answer);
            assertEquals(result, call(() -> find(panel.getQuestionPanel(), JLabel.class,
                    l -> l.getText().matches("(Right!|Wrong:).*")).getText().substring(0, 6)), answer);
        }
    }

    @Test
    void answers() throws Exception {
        File words = new File(home, "words.txt");
        Files.writeString(words.toPath(), "{title=R\n{LEStruct=English;German;level,ID\n{questions=the English word;the German word\n"
                + "{maxID=2\n[\n{cat_title=A\ndolphin;Delfin(g:m)(or:Delphin);1,1\n\\\n[\n{cat_title=B\nto eat;essen;1,2\n\\\n");
        start("StartingFile=" + words);
        onEdt(() -> panel.getTree().setSelectionRow(1));
        PracticeTest.ask(panel);
        // Delfin carries g:m and or:Delphin, so case, outer spaces, the alternative spelling and a
        // leading der all pass, while die, das or a trailing article fail.
        check("Right!", "Delfin", " DELFIN ", "delphin", "der Delfin", "DER delfin");
        check("Wrong:", "Delfn", "die Delfin", "das Delfin", "Delfin der");
        onEdt(() -> panel.getTree().setSelectionRow(2));
        perform("ask");
        // essen has no gender, so der, die or das in front pass, but dem does not.
        check("Right!", "essen", "der essen", "die Essen", "DAS essen");
        check("Wrong:", "esen", "dem essen", "das esen");
    }
}

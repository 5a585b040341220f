/*
 * Loads a serialized SectionScores from a score file and sets it as the current score, saving the
 * file's path in the ScoreFile parameter. The file comes from the "File" value, or from a chooser
 * that starts at myscore.pra in the data directory.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.io.IOUtils;
import com.quabelix.io.JFileChooserUtils;
import com.quabelix.jlearnit.data.SectionScores;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import javax.swing.JFileChooser;

/**
 * Open a score file
 * 
 */
public final class OpenScoreAction extends AppAction {

    public OpenScoreAction(AppContext context) {
        super("OpenScore", context);
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        File selectedFile = (File) getValue("File");
        if (selectedFile == null) {
            // The default name is only a starting point; if it is missing, the chooser opens in
            // the data directory.
            selectedFile = new File(IOUtils.getDataDirectory(getModel()), "myscore.pra");
            if (!selectedFile.exists()) {
                selectedFile = selectedFile.getParentFile();
            }
            // Select file to open
            JFileChooser chooser = JFileChooserUtils.showFileChooser(getModel(), true, false,
                    new String[] { "pra" }, "Score File", selectedFile);

            if (chooser == null) { // Canceled
                return false;
            }
            selectedFile = chooser.getSelectedFile();
        }

        try (FileInputStream fis = new FileInputStream(selectedFile)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Only classes in com.quabelix packages, the java.base module and the tallies' Point
            // are accepted, and everything else is rejected. The filter must be set before readObject.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.quabelix.**;java.base/*;java.desktop/java.awt.Point;!*"));
            // If the stream holds another accepted type, the cast throws, and the score and
            // ScoreFile stay unchanged.
            SectionScores scores = (SectionScores) ois.readObject();
            ((AppContext) getModel()).setScore(scores);
            getModel().setParam("ScoreFile", selectedFile.getAbsolutePath());
        }
        return true;
    }
}

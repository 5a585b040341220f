/*
 * Saves the current score as a serialized Java object. It writes to the file stored in the
 * action's "File" value if there is one. Otherwise the user picks a file, with "myscore.pra" in
 * the data directory offered as the default. On success the path is recorded in the ScoreFile
 * parameter.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.io.IOUtils;
import com.quabelix.io.JFileChooserUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFileChooser;

/**
 *
 * Save the score
 *
 */
public final class SaveScoreAction extends AppAction {

    /**
     * Constructor
     */
    public SaveScoreAction(AppContext model) {
        super("SaveScore", model);
    }

    /**
     * Perform the action
     */
    @Override
    protected final boolean perform(ActionEvent ae) throws Exception {
        // A preset "File" value skips the chooser, so the score is saved without asking.
        File file = (File) getValue("File");
        if (file == null) {
            file = new File(IOUtils.getDataDirectory(getModel()), "myscore.pra");
            JFileChooser chooser =
                JFileChooserUtils.showFileChooser(
                    getModel(), false, false, new String[]{"pra"}, "Score File", file);
            // A null chooser means no file was picked, so nothing is saved.
            if (chooser == null) {
                return false;
            }
            file = chooser.getSelectedFile();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(((AppContext) getModel()).getScore());
                oos.close();
                // ScoreFile is updated only after writeObject returns, so a failed write leaves
                // the old setting.
                getModel().setParam("ScoreFile", file.getAbsolutePath());
            }
        }

        return true;
    }
}

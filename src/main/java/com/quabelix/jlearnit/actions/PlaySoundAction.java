package com.quabelix.jlearnit.actions;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.event.ActionEvent;
import java.net.URL;

import com.quabelix.jlearnit.data.WordEntry;

/**
 *
 * Play the sound of the selected element.
 * The sound is taken from the "sound" property of the element if set, otherwise
 * from the SoundRoot folder, in the sub folder of the first section, named after
 * the value of the first section with the .au extension.
 * 
 */
public final class PlaySoundAction extends AppAction {

    /**
     * Constructor
     */
    public PlaySoundAction(AppContext model) {
        super("PlaySound", model);
        updateTableState();
    }

    /**
     * Perform the action
     */
    @Override
    protected final boolean perform(ActionEvent ae) throws Exception {
        // updateTableState keeps the action disabled while nothing is selected.
        WordEntry element = ((AppContext) getModel()).getUserInterface().getTable().getSelectedElement();

        try {
            AudioClip audioClip;
            URL url;
            // An empty "sound" property means no explicit URL, so the path is built from
            // SoundRoot, the first no-locale section and the first value, e.g.
            // SoundRoot/english/house.au.
            if (!element.getValueProperty("sound", 0).isEmpty()) {
                url = new URL(element.getValueProperty("sound", 0));
            } else {
                String word = element.getValue(0);
                String section = ((AppContext) getModel()).getCategoryStructure().getNoLocaleSection(0);
                url = new URL(getModel().getParam("SoundRoot") + "/"
                    + section + "/" + word + ".au");
            }
            // Any failure, such as a malformed URL or a missing file, is swallowed by the catch
            // below, so the action still reports success.
            audioClip = Applet.newAudioClip(url);
            audioClip.play();
        } catch (Exception ex) {
        // could not play sound
        }

        return true;
    }
}

package com.quabelix.jlearnit.actions;

import com.quabelix.actions.PropertyAction;

import java.awt.event.ActionEvent;

/**
 * Open one of the bundled data files
 * 
 */
public final class StartingFileAction extends PropertyAction {

    /**
     * Parallel to fileNames: location i is shown as fileNames[i], so both arrays must keep the
     * same length and order.
     */
    private static String[] fileLocations = { "local://vocabulary.txt",
            "local://irregular_verbs.txt", "local://countries.txt",
            "local://elements.txt", "local://united_states.txt",
            "local://départements_français.txt", "local://morse.txt" };

    private static String[] fileNames = { "Vocabulary", "Irregular verbs", "Countries",
            "Periodic elements", "United States", "Départements français", "Morse code" };

    public StartingFileAction(AppContext context) {
        super(context, "StartingFile", false, false, fileLocations);
        setPossibleValues(fileLocations, fileNames);
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        super.perform(event);
        // The event's action command is taken as the location and handed to OpenFileAction as
        // "FileLocation", which skips its chooser.
        String location = event.getActionCommand();
        OpenFileAction openAction = new OpenFileAction((AppContext) getModel());
        openAction.putValue("FileLocation", location);
        openAction.actionPerformed(event);
        return true;
    }
}

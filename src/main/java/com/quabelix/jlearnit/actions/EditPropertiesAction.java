/*
 * Opens a PropertiesDialog over the main frame for the selected table entry; the action is
 * disabled in sandbox mode.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.PropertiesDialog;
import com.quabelix.ui.WindowUtils;

import java.awt.event.ActionEvent;

/**
 * Edit the properties of the selected row
 * 
 */
public final class EditPropertiesAction extends AppAction {

    public EditPropertiesAction(AppContext context) {
        super("EditProperties", context);
        if (context.getApp().isInSandbox()) {
            setEnabled(false);
        } else {
            updateTableState();
        }
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        WordEntry e = ((AppContext) getModel()).getUserInterface().getTable()
                .getSelectedElement();
        // Without a selected entry no dialog opens, and the result is false.
        if (e == null) {
            return false;
        }
        PropertiesDialog dialog = new PropertiesDialog(e, (AppContext) getModel());
        WindowUtils.showDialog(getModel().getApp().getMainFrame(), dialog);
        return true;
    }
}

// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.actions;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An action whose texts come from the model's resources under "Action.key.".
 */
public abstract class DefaultAction extends AbstractAction {

    private final Model model;

    public DefaultAction(Model model, String key) {
        this.model = model;
        init(key);
    }

    protected void init(String key) {
        putValue(DEFAULT, key);
        putValue(NAME, model.getRscString("Action." + key + ".text"));
        putValue(SMALL_ICON, model.getRscIcon("Action." + key + ".icon", 16));
        String accelerator = model.getRscString("Action." + key + ".accelerator");
        if (!accelerator.isEmpty()) {
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }
    }

    public Model getModel() {
        return model;
    }

    /**
     * Runs perform and logs what it throws.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            perform(ae);
        } catch (Exception e) {
            LogManager.logError(e);
        }
    }

    /**
     * @return whether the action was done
     */
    protected abstract boolean perform(ActionEvent ae) throws Exception;
}

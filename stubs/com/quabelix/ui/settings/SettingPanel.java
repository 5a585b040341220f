// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.settings;

import com.quabelix.model.Model;

import javax.swing.JPanel;

/**
 * A page of the settings, named; its texts are the resources "Settings.name.key".
 */
public abstract class SettingPanel extends JPanel {

    protected Model model;

    public SettingPanel(Model model, String name) {
        this.model = model;
        setName(name);
        initUI();
    }

    protected abstract void initUI();

    public String getText(String key) {
        return model.getRscString("Settings." + getName() + "." + key);
    }
}

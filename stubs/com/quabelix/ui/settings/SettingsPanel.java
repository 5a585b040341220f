// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.settings;

import com.quabelix.model.Model;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The settings: a tab for each page that getSettingPanels gives.
 */
public class SettingsPanel extends JPanel {

    protected Model model;

    public SettingsPanel(Model model) {
        super(new BorderLayout());
        this.model = model;
        JTabbedPane tabs = new JTabbedPane();
        for (JPanel page : getSettingPanels()) {
            tabs.addTab(model.getRscString("Settings." + page.getName()), page);
        }
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * @return the pages, a list that subclasses add theirs to
     */
    protected List<JPanel> getSettingPanels() {
        return new ArrayList<>();
    }
}

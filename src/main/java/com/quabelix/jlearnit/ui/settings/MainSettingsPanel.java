/*
 * Settings window content that keeps the base panels and adds the Table and Practice pages after
 * them.
 */
package com.quabelix.jlearnit.ui.settings;

import com.quabelix.model.Model;
import com.quabelix.ui.settings.SettingsPanel;

import java.util.List;

import javax.swing.JPanel;

public final class MainSettingsPanel extends SettingsPanel {
	
	public MainSettingsPanel(Model model) {
		super(model);
	}
	
	@Override
	protected final List<JPanel> getSettingPanels() {
		// The list from the superclass must be modifiable, because two pages are appended to it.
		List<JPanel> panels = super.getSettingPanels();
		panels.add(new TableSettingPanel(model));
		panels.add(new PracticeSettingPanel(model));
		return panels;
	}
	
}

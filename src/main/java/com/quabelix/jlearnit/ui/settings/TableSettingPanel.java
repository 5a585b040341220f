package com.quabelix.jlearnit.ui.settings;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ParamComponentFactory;
import com.quabelix.ui.settings.SettingPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

final class TableSettingPanel extends SettingPanel {
	
	TableSettingPanel(Model model) {
		super(model, "Table");
	}
	
	protected final void initUI() {
		setLayout(new MigLayout());
		JComponent label = new JLabel(getText("StartingFile"));
		JComponent field = ParamComponentFactory.getInputComponent(model, "StartingFile", "local://vocabulary.txt");
		add(label);
		// "wrap" ends the row so the next label starts on a new line.
		add(field, "wrap");
		
		label = new JLabel(getText("PasteInsertsWords"));
		field = ParamComponentFactory.getYesNoToggleComponent(model, "PasteInsertsWords", null, false);
		add(label);
		add(field, "wrap");
	}
}

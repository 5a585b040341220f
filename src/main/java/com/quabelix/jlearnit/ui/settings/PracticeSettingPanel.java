/*
 * Practice settings page laid out with MigLayout. It shows an explanatory text, five labelled text
 * parameters, six yes/no parameters and a closing note. Each parameter is bound to the model by
 * name, with the default given here.
 */
package com.quabelix.jlearnit.ui.settings;

import com.quabelix.model.Model;
import com.quabelix.ui.components.ComponentFactory;
import com.quabelix.ui.components.ParamComponentFactory;
import com.quabelix.ui.settings.SettingPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

final class PracticeSettingPanel extends SettingPanel {
	
	PracticeSettingPanel(Model model) {
		super(model, "Practice");
	}
	
	protected final void initUI() {
		setLayout(new MigLayout());
		
		// "span,wrap" makes the text fill a whole row and end it.
		add(ComponentFactory.createMultilineLabel(getText("Algo")), "span,wrap");
		// The default score file is the model's name plus ".pra".
		addTextField("ScoreFile", model.getName() + ".pra");
		addTextField("MaxTries", "25");
		addTextField("GoodLimit", "2");
		addTextField("PercentAsk", "50");
		addTextField("IgnoreSimilar", "6");
		
		addYesNoField("ShowCategory", true);
		addYesNoField("ShowPropBefore", true);
		addYesNoField("ShowPropAfter", true);
		addYesNoField("ShowTurtle", true);
		addYesNoField("AutoAsk", true);
		addYesNoField("CompleteUnknown", false);
		
		add(new JLabel(getText("Contribute")), "span, wrap");
	}
	
	/**
	 * The label takes the first cell and the field ends the row, giving one parameter per line.
	 */
	private void addTextField(String name, String defaultVal) {
		JComponent label = new JLabel(getText(name));
		JComponent field = ParamComponentFactory.getInputComponent(model, name, defaultVal);
		add(label);
		add(field, "wrap");
	}
	
	private void addYesNoField(String name, boolean defaultValue) {
		// The yes/no component's text key is built as "Settings.<panel name>.<name>.text", so the
		// label follows the panel's name.
		String acName = "Settings." + this.getName() + "." + name + ".text";
		add(ParamComponentFactory.getYesNoComponent(model, acName, name, null, defaultValue), "span, wrap");
	}
	
}

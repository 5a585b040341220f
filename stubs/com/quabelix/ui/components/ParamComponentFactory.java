// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components;

import com.quabelix.model.Model;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Components that edit a parameter of the model; the default is shown while it is unset.
 */
public final class ParamComponentFactory {

    private ParamComponentFactory() {
    }

    public static JComponent getInputComponent(Model model, String name, String defaultValue) {
        JTextField field = new JTextField(model.getParam(name).isEmpty() ? defaultValue : model.getParam(name), 20);
        field.setName(name);
        TextComponentUtils.link(field, text -> model.setParam(name, text));
        return field;
    }

    /**
     * @param labelKey the resource key of the check box's text
     */
    public static JComponent getYesNoComponent(Model model, String labelKey, String name, String toolTip,
            boolean defaultValue) {
        JCheckBox box = getYesNoToggleComponent(model, name, toolTip, defaultValue);
        box.setText(model.getRscString(labelKey));
        return box;
    }

    public static JCheckBox getYesNoToggleComponent(Model model, String name, String toolTip, boolean defaultValue) {
        JCheckBox box = new JCheckBox();
        box.setName(name);
        box.setToolTipText(toolTip);
        box.setSelected(model.getBoolParam(name, defaultValue));
        box.addActionListener(e -> model.setParam(name, "" + box.isSelected()));
        return box;
    }
}

// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.actions;

import com.quabelix.model.Model;

import java.awt.event.ActionEvent;
import java.util.Arrays;

/**
 * Sets a parameter of the model: toggles a boolean one, or sets it to one of its possible values
 * (or to that value's index), the choice coming as the event's action command.
 */
public class PropertyAction extends DefaultAction {

    private final String param;
    private final boolean storeIndex;
    private String[] values;
    private String[] names;

    public PropertyAction(Model model, String param) {
        this(model, param, false, false, null);
    }

    /**
     * @param storeIndex the parameter gets the index of the chosen value rather than the value
     * @param alwaysSet kept for callers; a choice always sets the parameter
     */
    public PropertyAction(Model model, String param, boolean storeIndex, boolean alwaysSet, String[] values) {
        super(model, param);
        this.param = param;
        this.storeIndex = storeIndex;
        setPossibleValues(values, values);
    }

    public final void setPossibleValues(String[] values, String[] names) {
        this.values = values;
        this.names = names;
        firePropertyChange("values", null, values);
    }

    public final String getParam() {
        return param;
    }

    /**
     * @return the possible values, null for a boolean parameter
     */
    public final String[] getValues() {
        return values;
    }

    public final String[] getNames() {
        return names;
    }

    /**
     * @return whether the value of that index is the parameter's current one
     */
    public final boolean isSelected(int index) {
        String value = getModel().getParam(param);
        return storeIndex ? value.equals("" + index) : value.equals(values[index]);
    }

    @Override
    protected boolean perform(ActionEvent ae) throws Exception {
        if (values == null) {
            getModel().setParam(param, "" + !getModel().getBoolParam(param));
            return true;
        }
        int index = Arrays.asList(values).indexOf(ae.getActionCommand());
        if (index < 0) {
            return false;
        }
        getModel().setParam(param, storeIndex ? "" + index : values[index]);
        return true;
    }
}

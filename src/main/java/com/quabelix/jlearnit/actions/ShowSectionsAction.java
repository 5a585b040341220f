/*
 * Lets the user pick which table columns to show in a dialog of check boxes. The columns shown now
 * come from the ShowColumns parameter. After OK, applyColumns adds or removes only the columns
 * whose state changed.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.ui.WindowUtils;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 *
 * Show sections of the dictionnary to show or hide
 * 
 */
public final class ShowSectionsAction extends AppAction {

    /**
     * Constructor
     */
    public ShowSectionsAction(AppContext model) {
        super("ShowSections", model);
    }

    /**
     * Perform the action
     */
    @Override
    protected final boolean perform(ActionEvent ae) throws Exception {
        // ShowColumns holds column indexes joined by "_". For example, "0_2" gives [0, 2].
        List<Integer> prevList = StringUtils.toIntList(
            getModel().getParam("ShowColumns"), "_");
        JPanel panel = new JPanel(new MigLayout());
        List<String> list = getUserInterface().getTable()
            .getTableModel().getColumnNames();
        List<JCheckBox> checkList = new ArrayList<JCheckBox>();

        for (int i = 0; i < list.size(); i++) {
            JCheckBox cb =
                new JCheckBox(list.get(i));
            // Check box i stands for column index i, so its starting state is whether i is in the
            // shown list.
            cb.setSelected(prevList.contains(i));
            panel.add(cb, "wrap");
            checkList.add(cb);
        }

        panel.putClientProperty("Window.Title", getValue("Name"));
        boolean ok = WindowUtils.showOkCancelDialog(getUserInterface(), panel);
        // When the dialog is cancelled, no column changes, and the action returns false.
        if (ok) {
            applyColumns(prevList, checkList);
        }

        return ok;
    }

    /**
     * Use the new columns
     * @param prevList the previously shown column indexes
     * @param checkList the check boxes of the columns
     */
    private void applyColumns(List<Integer> prevList, List<JCheckBox> checkList) {
        // Compares each box with its earlier state. For example, with prevList [0, 2] and boxes 0
        // and 1 checked, column 2 is removed, column 1 is added, and column 0 is left alone.
        for (int i = 0; i < checkList.size(); i++) {
            JCheckBox cb = checkList.get(i);
            if (prevList.contains(i) && !cb.isSelected()) {
                getUserInterface().getTable().removeColumn(i);
            } else if (!prevList.contains(i) && cb.isSelected()) {
                getUserInterface().getTable().addColumn(i);
            }
        }
    }
}

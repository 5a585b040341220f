/*
 * Shows four export choices as check boxes stacked top to bottom, with labels looked up from the
 * context's resources. Callers read the choices back through the getters, which report each box's
 * state at the moment of the call.
 */
package com.quabelix.jlearnit.ui;

import com.quabelix.jlearnit.actions.AppContext;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class ExportOptionsPanel extends JPanel {

    private AppContext context;
    private JCheckBox saveAsViewBox, savePropertiesBox, saveCategoryBox, saveHtmlBox;

    public ExportOptionsPanel(AppContext context) {
        this.context = context;
        saveAsViewBox = new JCheckBox(context.getRscString("SaveAsView"));
        // Only this option starts ticked; the other three start cleared.
        savePropertiesBox = new JCheckBox(context.getRscString("SaveProperties"), true);
        saveCategoryBox = new JCheckBox(context.getRscString("SaveSelectedCategory"));
        saveHtmlBox = new JCheckBox(context.getRscString("SaveInHTML"));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(saveAsViewBox);
        add(savePropertiesBox);
        add(saveCategoryBox);
        add(saveHtmlBox);
    }

    public final boolean isSaveCategory() {
        return saveCategoryBox.isSelected();
    }

    public final boolean isSaveHtml() {
        return saveHtmlBox.isSelected();
    }

    public final boolean isSaveAsView() {
        return saveAsViewBox.isSelected();
    }

    public final boolean isSaveProperties() {
        return savePropertiesBox.isSelected();
    }
}

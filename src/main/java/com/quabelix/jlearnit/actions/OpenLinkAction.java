/*
 * Opens the browser on a URL built from the action's link template and one word of the selected
 * entry. The column index counts shown columns and is mapped to a section index through the
 * ShowColumns parameter. A column of -1 means the selected table column.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.model.Model;
import com.quabelix.ui.components.DesktopUtils;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.net.URLEncoder;

/**
 * Open a link for the word of the selected row
 * 
 */
public final class OpenLinkAction extends AppAction {

    /**
     * An index into the shown columns, or -1 for the selected column.
     */
    private int column = 0;

    public OpenLinkAction(String name, String link, int column, Model model) {
        super(name, model);
        putValue("link", link);
        this.column = column;
        
        updateTableState();
    }

    /**
     * The given name is used as it stands for both the default value and the name.
     */
    @Override
    protected final void init(String name) {
        putValue(DEFAULT, name);
        putValue(NAME, name);
    }

    @Override
    protected final boolean perform(ActionEvent event) throws Exception {
        WordEntry e = ((AppContext) getModel()).getUserInterface().getTable()
                .getSelectedElement();
        if (e == null) {
            return false;
        }
        String url = (String) getValue("link");
        int column = this.column;
        if (this.column == -1) {
            // Use the selected column
            column = getUserInterface().getTable().getSelectedColumn();
        }
        String param = getModel().getParam("ShowColumns");
        int[] columns = StringUtils.toArray(param, "_");
        String word; // Try the word represented by that column
        try {
            // Falls back to section 0 when the mapped section is beyond the entry's values. Any
            // exception, such as a column past the ShowColumns array or -1 with no selected
            // column, also falls back to section 0.
            if (columns[column] < e.getValueCount()) {
                word = e.getValue(columns[column]);
            } else {
                word = e.getValue(0);
            }
        } catch (Throwable t) {
            word = e.getValue(0);
        }
        word = URLEncoder.encode(word);

        // Replace $ by word or add the word to the URL
        int index = url.indexOf("$");
        // Only the first "$" is replaced. Example: the template "q=$" with the word "big cat"
        // becomes "q=big+cat", and a template without "$" gets the encoded word appended.
        if (index == -1) {
            url += word;
        } else {
            url = url.substring(0, index) + word + url.substring(index + 1);
        }
        DesktopUtils.browse(url);
        return true;
    }
}

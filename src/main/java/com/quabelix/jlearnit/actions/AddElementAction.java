/*
 * Inserts a blank entry into the displayed category next to the selected table row, then scrolls
 * and extends the selection to show it. In a sandbox the action is disabled. Otherwise it is
 * enabled only when both a table row and a tree node are selected, because each update call ties
 * the enabled state to its own selection.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.model.Model;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * To add an entry to a category
 */
public final class AddElementAction extends AppAction {
  public AddElementAction(Model model) {
    super("AddElement", model);
    if (getModel().getApp().isInSandbox()) {
      setEnabled(false);
    } else {
      updateTableState();
      updateTreeState();
    }
  }

  @Override
  protected final boolean perform(ActionEvent ae) throws Exception {
    // Returns -1 when no row is selected, and -1 is passed on unchanged.
    int rowIndex = ((AppContext) getModel()).getUserInterface().getTable().getSelectedRow();
    // The view row is converted to a model row, because sorting or filtering changes the order.
    if (rowIndex >= 0) {
      rowIndex = ((AppContext) getModel()).getUserInterface().getTable().convertRowIndexToModel(rowIndex);
    }
    CategoryStructure cats = ((AppContext) getModel()).getCategoryStructure();
    // The new entry has one value slot for each section of the data.
    WordEntry entry = new WordEntry(cats.getSectionsCount());
    String[] infos = cats.getGenInfosNoLocale();
    for (int i = 0; i < (infos.length - 1); i++) {
      // "level" starts at "5", the middle of the 1 to 10 range offered in the level menus; every
      // other info starts empty.
      if (infos[i].equals("level")) {
        entry.setGenInfo(infos[i], "5");
      } else {
        entry.setGenInfo(infos[i], "");
      }
    }
    // Taking the next value of the structure's maximum ID gives the entry an ID that no earlier
    // entry has used.
    entry.setId(cats.incMaxID());
    ((AppContext) getModel()).getCategory().addElement(entry, rowIndex);
    ((AppContext) getModel()).setFileChanged(true);
    // Scroll table
    JTable searchTable = ((AppContext) getModel()).getUserInterface().getTable();
    // Estimates the pixel position of the new row from its share of all rows. With rowIndex 9, 20
    // rows and a table 400 px high, the result is 10/20 × 400 = 200.
    int yValue = Math.round(((float) (rowIndex + 1) / searchTable.getModel().getRowCount()) * searchTable.getSize().height);
    JViewport scrollPane = (JViewport) searchTable.getParent();
    int height = scrollPane.getExtentSize().height;
    // Scrolls down by 20 px only when the estimated row falls near or below the visible bottom.
    // With the view at y 0 and 200 px visible, 200 < 200 + 20, so the view moves to y 20.
    if (scrollPane.getViewPosition().y + height < yValue + 20) {
      scrollPane.setViewPosition(new Point(0, scrollPane.getViewPosition().y + 20));
    }
    // Adds the new row, at its view row, to the selection; rows already selected stay selected.
    int viewIndex = searchTable.convertRowIndexToView(rowIndex + 1);
    searchTable.addRowSelectionInterval(viewIndex, viewIndex);
    return true;
  }
}

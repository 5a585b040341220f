package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.CategoryStructure;
import com.quabelix.jlearnit.data.SectionScores;
import com.quabelix.jlearnit.ui.MainPanel;
import com.quabelix.model.Model;
import com.quabelix.ui.Application;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Data shared across the app.
 */
public final class AppContext extends Model {
  private DefaultTreeModel treeModel;
  private String fileName = "";
  private boolean fileChanged = false;
  /**
   * Scores start empty until a score file is loaded.
   */
  private SectionScores score = new SectionScores();

  public AppContext(Application app) {
    super(app);
  }

  public final MainPanel getUserInterface() {
    return (MainPanel) getApp().getUserInterface();
  }

  /**
   * @return the categoryStructure
   */
  public final CategoryStructure getCategoryStructure() {
    // The structure is the user object of the tree root. The tree model must be set before this is
    // called.
    return (CategoryStructure) ((DefaultMutableTreeNode) treeModel.getRoot()).getUserObject();
  }

  /**
   * @return the treeModel
   */
  public final DefaultTreeModel getTreeModel() {
    return treeModel;
  }

  /**
   * @param treeModel the treeModel to set
   */
  public final void setTreeModel(DefaultTreeModel treeModel) {
    DefaultTreeModel old = this.treeModel;
    this.treeModel = treeModel;
    // Reset From and To parameters if needed
    String[] sections = getCategoryStructure().getSections();
    // From and To are section indexes and must stay below the section count of the new data. With
    // 3 sections, a To of 5 becomes 2. With no sections, To becomes -1.
    if (getIntParam("From", 0) >= sections.length) {
      setParam("From", "0");
    }
    if (getIntParam("To", 1) >= sections.length) {
      setParam("To", (sections.length - 1) + "");
    }
    // Listeners to "data" get both the old and the new tree model.
    getChangeListener().firePropertyChange("data", old, treeModel);
  }

  /**
   * @return the fileName
   */
  public final String getFileName() {
    return fileName;
  }

  /**
   * @param fileName the fileName to set
   */
  public final void setFileName(String fileName) {
    String old = this.fileName;
    this.fileName = fileName;
    // The file name is also stored as StartingFile, the parameter createUserInterface opens.
    setParam("StartingFile", fileName);
    getChangeListener().firePropertyChange("fileName", old, fileName);
  }

  /**
   * @return the score
   */
  public final SectionScores getScore() {
    return score;
  }

  /**
   * @param score the score to set
   */
  public final void setScore(SectionScores score) {
    // Unlike the other setters, this one fires no property change.
    this.score = score;
  }

  /**
   * @return the fileChanged
   */
  public final boolean isFileChanged() {
    return fileChanged;
  }

  /**
   * @param fileChanged the fileChanged to set
   */
  public final void setFileChanged(boolean fileChanged) {
    boolean old = this.fileChanged;
    this.fileChanged = fileChanged;
    getChangeListener().firePropertyChange("fileChanged", old, fileChanged);
  }

  /**
   * @return the category
   */
  public final Category getCategory() {
    // The current category is the table's model itself, so that model must be a Category.
    return (Category) getUserInterface().getTable().getTableModel();
  }
}

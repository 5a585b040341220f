/*
 * Starts the language-learning application and ties its Swing interface to one shared AppContext
 * model. The model is created first, and the starting file is opened before the main panel is
 * built. Scores are then reloaded if the score file exists. The actions are registered in the
 * model's action context, and the menu bar and toolbar reach them there by string keys. On exit
 * the user is asked to save a changed data file, and modified scores are written back without
 * asking.
 */
package com.quabelix.jlearnit;

import com.quabelix.jlearnit.actions.ActionRegistry;
import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.actions.OpenFileAction;
import com.quabelix.jlearnit.actions.OpenScoreAction;
import com.quabelix.jlearnit.actions.SaveDataAction;
import com.quabelix.jlearnit.actions.SaveScoreAction;
import com.quabelix.jlearnit.ui.MainPanel;
import com.quabelix.jlearnit.ui.component.MainMenuBar;
import com.quabelix.model.Model;
import com.quabelix.ui.Application;
import com.quabelix.util.CollectionUtils;

import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Application to learn a language.
 */
public final class JLearnIt extends Application {

  @Override
  protected final Model createModel() {
    return new AppContext(this);
  }

  @Override
  protected final JPanel createUserInterface() {
    // Runs the same action the menu uses, with no event, so the data loads before MainPanel is
    // constructed; the file to open is the one put under "FileLocation" from the "StartingFile"
    // parameter.
    OpenFileAction openFile = new OpenFileAction((AppContext) getModel());
    openFile.putValue("FileLocation", getModel().getParam("StartingFile"));
    openFile.actionPerformed(null);
    // The scores that exit kept in ScoreFile are loaded again, through the action of the menu
    File scoreFile = new File(getModel().getParam("ScoreFile"));
    // Scores load only when the configured file is present, so the first run, with no score file
    // yet, starts with the empty scores AppContext already holds.
    if (scoreFile.exists()) {
      OpenScoreAction openScore = new OpenScoreAction((AppContext) getModel());
      openScore.putValue("File", scoreFile);
      openScore.actionPerformed(null);
    }
    return new MainPanel((AppContext) getModel());
  }

  @Override
  protected final void initData() throws Exception {
    ((MainPanel) super.getUserInterface()).bindActions();
  }

  @Override
  protected final JMenuBar getMenuBar() {
    // The registry is kept only for the side effect of its constructor, which adds every action to
    // the model's action context before the menu bar is built from it.
    new ActionRegistry((MainPanel) super.getUserInterface());
    return new MainMenuBar(getModel());
  }

  @Override
  protected final JToolBar getToolBar() {
    boolean showTextInToolbar = getModel().getBoolParam("ShowTextInToolbar");
    JTextField findField = ((MainPanel) super.getUserInterface()).createFindField();
    // Each string is the key of an action registered by ActionRegistry; the find field is placed
    // in the toolbar as a component.
    return getModel().getActionContext().createToolBarWithText(showTextInToolbar, new Object[]{"open", "save", "Settings", "exit", "", "copy", "properties", findField});
  }

  @Override
  public final String[] getParameterNames() {
    // The application's own settings are appended to those the base class already declares.
    return (String[]) CollectionUtils.addToArray(super.getParameterNames(), new String[]{"StartingFile", "ScoreFile", "ShowColumns", "ShowGender", "QuestionMode", "From", "To", "StartUpTab", "SearchFrom", "TranslateTo"});
  }

  @Override
  public final boolean exit() {
    AppContext model = (AppContext) getModel();
    if (model.isFileChanged()) {
      int response = JOptionPane.showConfirmDialog(getMainFrame(), "Save file before exit ?", "save", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      // Cancel or closing the dialog aborts the exit by returning false; answering No falls
      // through and quits without saving the data.
      if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
        return false;
      } if (response == JOptionPane.YES_OPTION) {
        // Saves in the same form as the registered "saveAs" action.
        new SaveDataAction(model, true).actionPerformed(null);
      }
    }
    if (!getModel().getParam("SplitLocation").isEmpty()) {
      getModel().setParam("SplitLocation", "");
    }
    // Scores are saved only when a score file is configured and the scores were modified since
    // loading, and no question is asked.
    if (!getModel().getParam("ScoreFile").isEmpty() && model.getScore().isModified()) {
      SaveScoreAction saveScore = new SaveScoreAction(model);
      if (!getModel().getParam("ScoreFile").isEmpty()) {
        saveScore.putValue("File", new File(getModel().getParam("ScoreFile")));
      }
      saveScore.actionPerformed(null);
    }
    // Quitting goes ahead only after the data and score handling above has finished.
    return super.exit();
  }

  public static void main(String[] args) {
    JLearnIt app = new JLearnIt();
    // The arguments must be passed to init before the interface is shown.
    app.init(args);
    app.showInterface();
  }

  @Override
  public final JPanel getUserInterface() {
    return (MainPanel) super.getUserInterface();
  }
}

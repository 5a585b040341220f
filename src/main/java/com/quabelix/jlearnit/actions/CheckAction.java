/*
 * Picks a random entry of the displayed category to ask about, preferring entries the learner does
 * not know yet, and announces it through a "question" property change. The From and To parameters
 * choose the question and answer columns, and the stored scores of each entry decide whether it is
 * skipped.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.SectionScores;
import com.quabelix.jlearnit.data.WordEntry;

import java.awt.event.ActionEvent;
import java.util.Random;

/**
 * Ask a question.
 */
public final class CheckAction extends AppAction {
  /**
   * One generator is shared by all instances, so it is not created again on every question.
   */
  private static Random random = new Random();

  public CheckAction(AppContext model) {
    super("AskQuestion", model);
    updateTreeState();
  }

  @Override
  protected final boolean perform(ActionEvent ae) throws Exception {
    SectionScores scores = ((AppContext) getModel()).getScore();
    int fromIndex = getModel().getIntParam("From", 0);
    int toIndex = getModel().getIntParam("To", 1);
    int count = 0;
    int maxLoops = getModel().getIntParam("MaxTries", 25);
    int goodLimit = getModel().getIntParam("GoodLimit", 2);
    int percent = getModel().getIntParam("PercentAsk", 50);
    int ignoreSim = getModel().getIntParam("IgnoreSimilar", 6);
    boolean completeUnknown = getModel().getBoolParam("CompleteUnknown");
    Category cat = ((AppContext) getModel()).getCategory();
    int size = cat.getRowCount();
    // Returning false leaves the current question unchanged when the category has no entries.
    if (size == 0) {
      return false;
    }
    WordEntry entry;
    int index;
    int entryId;
    int entryCount;
    // Retries up to MaxTries draws, and after that the last draw is used even if it does not
    // qualify. In complete-unknown mode it keeps drawing until the answer column is empty and the
    // question column is filled. Otherwise it skips entries that were right more than GoodLimit
    // times or right above PercentAsk percent, using integer division (3 right of 4 gives 75,
    // above 50). It also skips entries with an empty column, and both columns longer than
    // IgnoreSimilar that share their first IgnoreSimilar characters.
    do {
      count++;
      // nextFloat is below 1, so the index runs from 0 to size - 1; with 10 entries, 0.97 gives 9.
      index = (int) (random.nextFloat() * size);
      entry = cat.getElementAt(index);
      entryId = entry.getId();
      entryCount = scores.getTotalCount(entryId);
    } while (count < maxLoops
        && ((completeUnknown
        && (!entry.getValue(toIndex).trim().equals("")
        || entry.getValue(fromIndex).trim().equals(""))) // Complete unknown mode
        || (!completeUnknown
        && (scores.getRightCount(entryId) > goodLimit
        || (entryCount != 0 && (scores.getRightCount(entryId) * 100 / entryCount) > percent)
        || entry.getValue(fromIndex).trim().equals("")
        || entry.getValue(toIndex).trim().equals("")
        || (ignoreSim > 0
        && entry.getValue(fromIndex).length() > ignoreSim
        && entry.getValue(toIndex).length() > ignoreSim
        && entry.getValue(fromIndex).substring(0, ignoreSim).equals(entry.getValue(toIndex).substring(0, ignoreSim)))))));
    // The category returned for the chosen row becomes the question panel's category, and the
    // answer check later uses it to work out articles.
    cat = (Category) cat.getTableModel(index);
    ((AppContext) getModel()).getUserInterface().getQuestionPanel().setCategory(cat);
    // The old value is null, so the change fires even when the same entry is drawn twice.
    getModel().getChangeListener().firePropertyChange("question", null, entry);
    return true;
  }
}

/*
 * Checks the typed answer against the current question and records the result in the scores. In
 * complete-unknown mode, the answer is stored as the entry's value, the data is saved through the
 * registered "save" action, and the attempt counts as right. Otherwise the answer matches if it
 * equals the expected value, ignoring case, or an alternative spelling. It also matches if it is
 * that value preceded by the entry's gender article. For an entry with no gender, it also matches
 * when its first word is any known article of the category and the rest is the expected value.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.io.LogManager;
import com.quabelix.jlearnit.data.ArticleHelper;
import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.SectionScores;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.util.StringUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;

/**
 * Check the answer from an event of the AnswerField.
 */
public final class SubmitAction extends AppAction {
  public SubmitAction(AppContext model) {
    super("CheckAnswer", model);
  }

  @Override
  protected final boolean perform(ActionEvent ae) throws Exception {
    WordEntry entry = ((AppContext) getModel()).getUserInterface().getQuestionPanel().getQuestion();
    // The event must come from a JTextField; the text is trimmed, so stray spaces do not fail an
    // answer.
    String answer = ((JTextField) ae.getSource()).getText().trim();
    int toIndex = getModel().getIntParam("To", 1);
    boolean completeUnknown = getModel().getBoolParam("CompleteUnknown");
    boolean isAnswerRight = true;
    if (completeUnknown) {
      LogManager.logInfo("Complete\t" + toIndex + "\t" + entry + "\t" + answer);
      entry.setValue(answer, toIndex);
      // The save runs after every completed answer, so each filled value is written to the file at
      // once.
      getModel().getActionContext().getAction("save").actionPerformed(null);
    } else {
      String expectedValue = entry.getValue(toIndex);
      // A case-insensitive match is tried first, and each later check runs only while the answer
      // is still wrong.
      isAnswerRight = answer.equalsIgnoreCase(expectedValue);
      // Check spellings
      if (!isAnswerRight && !entry.getValueProperty("or", toIndex).isEmpty()) {
        isAnswerRight = answer.equalsIgnoreCase(entry.getValueProperty("or", toIndex));
      }
      // Check gender-specific article
      Category cat = ((AppContext) getModel()).getUserInterface().getQuestionPanel().getCategory();
      if (!isAnswerRight && !entry.getValueProperty("g", toIndex).isEmpty()) {
        // For an entry with a gender property, "la casa" is accepted against "casa" only if the
        // helper returns "la" as that entry's article.
        isAnswerRight = answer.equalsIgnoreCase(ArticleHelper.getArticle(cat, entry, toIndex) + " " + expectedValue);
      }
      // Check multiple words if gender-specific
      if (!isAnswerRight && answer.contains(" ")) {
        String article = StringUtils.stringBefore(answer, " ").toLowerCase();
        List allArticles = getAllArticles(cat, toIndex);
        // The gender test means an article can be taken from any gender only when the entry has
        // none.
        if (allArticles.contains(article) && entry.getValueProperty("g", toIndex).isEmpty()) {
          isAnswerRight = StringUtils.stringAfter(answer, " ").equalsIgnoreCase(expectedValue);
        }
      }
    }
    int entryId = entry.getId();
    SectionScores scores = ((AppContext) getModel()).getScore();
    scores.addScore(isAnswerRight, entryId);
    // Old and new values always differ, so the change fires on every answer, even two right
    // answers in a row.
    getModel().getChangeListener().firePropertyChange("goodAnswer", Boolean.valueOf(!isAnswerRight), Boolean.valueOf(isAnswerRight));
    return true;
  }

  /**
   * section is the answer column index. A throwaway entry is used to ask for the article of each
   * gender.
   */
  private List getAllArticles(Category cat, int section) {
    // The entry is never stored; only its gender property is changed to look up each article in
    // turn.
    WordEntry entry = new WordEntry(cat.getColumnCount());
    entry.setValueProperty("g", "m", section);
    String masculineArticle = ArticleHelper.getArticle(cat, entry, section);
    entry.setValueProperty("g", "f", section);
    String feminineArticle = ArticleHelper.getArticle(cat, entry, section);
    entry.setValueProperty("g", "n", section);
    String neuterArticle = ArticleHelper.getArticle(cat, entry, section);
    List allArticles;
    // An empty masculine article yields an empty list, so no word is taken as an article.
    if (masculineArticle.isEmpty()) {
      allArticles = Collections.emptyList();
    } else {
      allArticles = new ArrayList();
      allArticles.add(masculineArticle);
      // The feminine article is added even when empty, but the neuter one only when not empty.
      allArticles.add(feminineArticle);
      if (!neuterArticle.isEmpty()) {
        allArticles.add(neuterArticle);
      }
    }
    return allArticles;
  }
}

/*
 * Runs the quiz screen: it shows a word from one column of the current entry, takes the typed
 * answer, and reports whether it matched, along with per-word and session scores. It reacts to two
 * property events from the context's change listener. "question" stores the new WordEntry and
 * redraws the prompt and the before-properties, and "goodAnswer" carries a Boolean that drives
 * showResult. The answer field and next button get their actions only through addListeners, and
 * the From and To parameters pick which entry columns are asked and expected.
 */
package com.quabelix.jlearnit.ui;

import com.quabelix.io.LogManager;
import com.quabelix.jlearnit.JLearnIt;
import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.actions.CheckAction;
import com.quabelix.jlearnit.actions.SubmitAction;
import com.quabelix.jlearnit.data.ArticleHelper;
import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.SectionScores;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.component.FormDialog;
import com.quabelix.jlearnit.ui.component.SliderUI;
import com.quabelix.model.VectorProperties;
import com.quabelix.ui.components.LazyIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * Graphical UI to test the user with questions
 */
public final class QuestionPanel extends FormDialog implements PropertyChangeListener {

    private JTextField answerField;
    private JLabel categoryLabel, questionLabel, feedbackLabel, wordScoreLabel, totalScoreLabel;
    private JButton nextButton;
    private JPanel beforePropsPanel, afterPropsPanel;
    private JSlider turtleSlider;
    // Current word entry
    private WordEntry currentQuestion;
    // Current category
    private Category category;
    /**
     * Session counters behind the total score; each result shown raises them, and the shown code
     * never resets them.
     */
    private int answeredCount = 0;
    private int correctCount = 0;

    public QuestionPanel(AppContext context) {
        super(context, "Question", "panel");
        // Registered for every property name; propertyChange filters for the two names it handles.
        context.getChangeListener().addPropertyChangeListener(this);
    }

    /**
     * Enter in the answer field fires the submit action and the next button fires the check
     * action. Both fields are created in buildComponents, so that must have run first.
     */
    public final void addListeners(CheckAction checkAction, SubmitAction submitAction) {
        answerField.addActionListener(submitAction);
        nextButton.addActionListener(checkAction);
    }

    @Override
    protected final void buildComponents() {
        answerField = ComponentFactory.createTextField();
        Font f = answerField.getFont();
        // The answer text is drawn at one and a half times the field's default font size.
        Font newFont = f.deriveFont(f.getSize2D() * 1.5f);
        this.answerField.setFont(newFont);

        nextButton = new JButton(context.getRscString("panel.NextWord"));
        nextButton.setOpaque(false);

        // Category
        categoryLabel = createLabel("", false);
        addComponent(categoryLabel);
        addComponent(new JLabel());

        // What is question?
        questionLabel = createLabel("ClickOnTheNextWordButtonToBegin", false);
        f = questionLabel.getFont();
        newFont = f.deriveFont(f.getSize2D() * 1.3f);
        this.questionLabel.setFont(newFont);
        addComponent(questionLabel);

        // Properties before
        beforePropsPanel = new JPanel();
        beforePropsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        beforePropsPanel.setOpaque(false);
        addComponent(beforePropsPanel);

        // Caret space
        addComponent(new JLabel());

        // Answer zone
        JLabel answerLabel = createLabel("Answer", true);
        addComponent(answerLabel);

        // Answer text field input
        answerField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
        answerLabel.setLabelFor(answerField);
        addComponent(answerField);
        // A blink rate of zero keeps the caret shown steadily instead of flashing.
        if (context.getBoolParam("StaticCaret")) {
            answerField.getCaret().setBlinkRate(0);
        }

        // Caret space
        addComponent(new JLabel());

        // Separation thick line
        JLabel thickLine = new JLabel();
        thickLine.setIcon(new LazyIcon("resources/grenmarb.gif", 556, 10, JLearnIt.class));
        thickLine.setPreferredSize(new Dimension(20, 10));
        addComponent(thickLine);

        // Caret space
        addComponent(new JLabel());

        // Feedback label
        feedbackLabel = createLabel("ThenEnterYourAnswerAndPressEnter", false);
        addComponent(feedbackLabel);

        // Properties after
        afterPropsPanel = new JPanel();
        afterPropsPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        afterPropsPanel.setOpaque(false);
        addComponent(afterPropsPanel);

        // Empty place filler
        add(Box.createVerticalGlue());

        // Separation thick line
        thickLine = new JLabel();
        thickLine.setIcon(new LazyIcon("resources/bluemarb.gif", 556, 10, JLearnIt.class));
        thickLine.setPreferredSize(new Dimension(20, 10));
        addComponent(thickLine);

        // Scores
        // Caret space
        addComponent(new JLabel());

        wordScoreLabel = createLabel("", false);
        addComponent(wordScoreLabel);

        totalScoreLabel = createLabel("", false);
        addComponent(totalScoreLabel);

        // Caret space
        addComponent(new JLabel());

        // Progress turtle
        turtleSlider = new JSlider() {
            @Override
            public final void updateUI() {
                this.setUI((SliderUI) SliderUI.create());
            }
        };
        turtleSlider.setVisible(context.getBoolParam("ShowTurtle", true));
        // Disabled so the user cannot drag it; only showResult moves it, to the session
        // percentage.
        turtleSlider.setEnabled(false);
        turtleSlider.setOpaque(false);
        addComponent(turtleSlider);

        // Caret space
        addComponent(new JLabel());

        // Next word button
        LazyIcon nextWordIcon = new LazyIcon("resources/FastForward16.gif", JLearnIt.class);
        nextButton.setIcon(nextWordIcon);
        nextButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
        addComponent(nextButton);
    }

    private void showResult(boolean correct, WordEntry word, SectionScores scores) {
        String message;
        // Counted before the percentage below, so answeredCount is at least 1 there and the total
        // percentage never divides by zero.
        answeredCount++;

        if (correct) {
            correctCount++;
            feedbackLabel.setFont(new Font(Font.DIALOG, Font.PLAIN, 16));
            feedbackLabel.setForeground(Color.blue);
            message = context.getRscString("panel.Congratulation$of$is$");
        } else {
            feedbackLabel.setFont(new Font(Font.DIALOG, Font.BOLD, 16));
            feedbackLabel.setForeground(Color.red);
            message = context.getRscString("panel.Wrong$of$is$");
        }

        // The resource message holds three '$' marks, filled in order by the question name, the
        // asked word and the expected answer. For example, "A$B$C$D" gives i=1, i2=3 and i3=5, and
        // becomes "A" + question + "B" + from + "C" + to + ".", so any text after the third mark
        // is dropped.
        int i = message.indexOf("$");
        int i2 = message.indexOf("$", i + 1);
        int i3 = message.indexOf("$", i2 + 1);

        // Display the result
        int indexFrom = context.getIntParam("From", 0);
        int indexTo = context.getIntParam("To", 1);
        String questionFrom = word.getValue(indexFrom);
        // A non-empty article for the target column goes in front of the expected answer,
        // separated by a space.
        String article = ArticleHelper.getArticle(this.category, currentQuestion, indexTo);
        String questionTo = word.getValue(indexTo);
        if (!article.isEmpty()) {
            questionTo = article + " " + questionTo;
        }
        String question = context.getCategoryStructure().getQuestion(indexTo);
        String resultString = message.substring(0, i) + question + message.substring(i + 1, i2) + questionFrom
                + message.substring(i2 + 1, i3) + questionTo + ".";
        feedbackLabel.setText(resultString);

        // Show or hide properties after
        // The panel is cleared on each answer so properties of the previous word do not pile up or
        // stay with the box off; revalidate makes the new labels lay out.
        afterPropsPanel.removeAll();
        // The after-properties come from the target (To) column of the entry, each listed as a
        // "key: value" label.
        if (context.getBoolParam("ShowPropAfter", true)) {
            afterPropsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            VectorProperties props = currentQuestion.getValueProperties(context.getIntParam("To", 1));
            if (props != null) {
                Enumeration<?> enumeration = props.keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    afterPropsPanel.add(new JLabel(key + ": " + props.getProperty(key)));
                }
            }
        }
        afterPropsPanel.revalidate();

        // Update scores
        int rightCount = scores.getRightCount(word.getId());
        int totalCount = scores.getTotalCount(word.getId());
        // The float division is truncated toward zero, so 2 right of 3 gives 66. A total of zero
        // gives NaN, which the int cast turns into 0.
        int wordPercentage = (int) ((((float) rightCount) / (float) totalCount) * 100f);
        // For example, 3 correct of 4 answered gives 75. Because correctCount never exceeds
        // answeredCount, the value stays within 0 to 100, the default JSlider range.
        int percentage = (int) (((float) correctCount / (float) answeredCount) * 100f);
        wordScoreLabel.setText(context.getRscString("panel.YourScoreOnThisWordIs") + " "
                + scores.getRightCount(word.getId()) + "/"
                + scores.getTotalCount(word.getId()) + " <-> " + wordPercentage + "%");
        totalScoreLabel.setText(context.getRscString("panel.YourTotalScoreIs") + " " + correctCount + "/"
                + answeredCount + " <-> " + percentage + "%");

        // Mark the turtle position on the progress turtle slider
        if (turtleSlider != null) {
            // Visibility is reapplied on each answer, so a change to ShowTurtle takes effect
            // without rebuilding the panel.
            turtleSlider.setVisible(context.getBoolParam("ShowTurtle", true));
            turtleSlider.setValue(percentage);
        }

        // Logging the result
        String logMessage = "Practice: Category:" + this.category + ";From:" + indexFrom + ";To:" + indexTo
                + ";Question:" + questionFrom + ";Answer:" + answerField.getText() + ";Expected:" + questionTo
                + ";correct:" + correct;
        // The line records the typed text next to the expected answer, which includes any article.
        LogManager.logInfo(logMessage);

        // Click to ask next automatically or wait for click
        if (context.getBoolParam("AutoAsk", true)) {
            // doClick fires the next button's action listeners as if it were clicked, so with
            // AutoAsk on (its default) the check action from addListeners runs straight away.
            nextButton.doClick();
        }
    }

    public final WordEntry getQuestion() {
        return this.currentQuestion;
    }

    public final Category getCategory() {
        return this.category;
    }

    public final void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        if (pce.getPropertyName().equals("question")) {
            // Set the current question
            currentQuestion = (WordEntry) pce.getNewValue();

            // Display the category name
            if (context.getBoolParam("ShowCategory", true)) {
                // category must have been set through setCategory before a question arrives while
                // ShowCategory is on, since its toString is called here.
                categoryLabel.setText(context.getRscString("panel.InTheCategory") + ": " + category.toString());
            } else {
                categoryLabel.setText("");
            }

            // Display the question
            String questionMessage = context.getRscString("panel.WhatIs$Of");

            // The prompt template holds one '$' that takes the question name, so "What is $ of"
            // yields "What is " + question + " of: " + the word from the From column. A template
            // without '$' gives -1 here, and substring then throws.
            int indexHidden = questionMessage.indexOf("$");
            int indexFrom = context.getIntParam("From", 0);
            int indexTo = context.getIntParam("To", 1);

            String question = context.getCategoryStructure().getQuestion(indexTo);
            String questionHidden = currentQuestion.getValue(indexFrom);
            questionLabel.setText(questionMessage.substring(0, indexHidden) + question
                    + questionMessage.substring(indexHidden + 1) + ": " + questionHidden);

            // Empty answer field
            answerField.setText("");
            // Clearing and focusing the field lets the user type the new answer at once.
            answerField.requestFocus();
            questionLabel.revalidate();

            // Add slot props before; with the box off the panel stays empty
            beforePropsPanel.removeAll();
            if (context.getBoolParam("ShowPropBefore", true)) {
                // The before-properties come from the From column, the word being asked.
                beforePropsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
                // Display properties before
                VectorProperties props = currentQuestion.getValueProperties(context.getIntParam("From", 0));
                if (props != null) {
                    Enumeration<?> enumeration = props.keys();
                    while (enumeration.hasMoreElements()) {
                        String key = (String) enumeration.nextElement();
                        beforePropsPanel.add(new JLabel(key + ": " + props.getProperty(key)));
                    }
                }
            }
            beforePropsPanel.revalidate();
        } else if (pce.getPropertyName().equals("goodAnswer")) {
            // The event's new value must be a Boolean; unboxing a null would throw.
            boolean isCorrect = (Boolean) pce.getNewValue();
            // Scores are read from the context on each answer rather than kept in this panel.
            SectionScores scores = context.getScore();
            showResult(isCorrect, currentQuestion, scores);
        }
    }
}

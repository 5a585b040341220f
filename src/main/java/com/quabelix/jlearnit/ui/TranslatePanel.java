package com.quabelix.jlearnit.ui;

import com.quabelix.io.LogManager;
import com.quabelix.jlearnit.actions.AppContext;
import com.quabelix.jlearnit.actions.WordIndex;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.jlearnit.ui.component.AccentDocument;
import com.quabelix.jlearnit.ui.component.FormDialog;
import com.quabelix.ui.components.TextComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.miginfocom.swing.MigLayout;

/**
 * Graphical UI translating a text word by word
 */
public final class TranslatePanel extends FormDialog {

    private JComboBox searchLanguageBox;
    private JComboBox translateLanguageBox;
    private JTextArea inputArea;
    private JTextPane outputPane;
    private WordIndex translator;

    private Style defaultStyle;
    private Style notFoundStyle;

    
    public TranslatePanel(AppContext context) {
        super(context, "Translate", "translate");
    }

    @Override
    protected final void buildComponents() {
        this.setLayout(new BorderLayout(5, 5));
        
        // Main split panel
        JPanel centerPanel = new JPanel(new GridLayout(2, 1));
        centerPanel.setOpaque(false);
        
        // Input panel
        JPanel inputPanel = new JPanel();
        inputPanel.setOpaque(false);
        inputPanel.setLayout(new BorderLayout());
        centerPanel.add(inputPanel);
        
        // Input area (JTextArea)
        inputArea = new JTextArea(5, 15);
        // As in ComponentFactory.createTextField, one AccentDocument serves as both the model and
        // a key listener.
        AccentDocument document = new AccentDocument();
        inputArea.addKeyListener(document);
        inputArea.setDocument(document);
        inputArea.setFont(new Font(Font.SERIF, Font.PLAIN, 18));
        inputArea.setLineWrap(true);
        inputArea.setWrapStyleWord(true);
        TextComponentUtils.link(inputArea, (evt) -> translate(inputArea.getText()));
        JScrollPane inputScrollPane = new JScrollPane(inputArea);
        inputPanel.add(inputScrollPane, BorderLayout.CENTER);
        
        // Language combos panel
        JPanel comboPanel = new JPanel(new MigLayout("align center, fill", "push[]rel[]rel[]push", ""));

        searchLanguageBox = ComponentFactory.createLanguageCombo(context);
        translateLanguageBox = ComponentFactory.createLanguageCombo(context);
        // The saved indices must lie within the combo's item count, or JComboBox throws
        // IllegalArgumentException.
        searchLanguageBox.setSelectedIndex(context.getIntParam("SearchFrom", 0));
        translateLanguageBox.setSelectedIndex(context.getIntParam("TranslateTo", 1));

        comboPanel.setOpaque(false);
        comboPanel.add(searchLanguageBox);
        comboPanel.add(new JLabel("==>"));
        comboPanel.add(translateLanguageBox);
        inputPanel.add(comboPanel, BorderLayout.SOUTH);

        // Output panel
        JPanel outputPanel = new JPanel();
        outputPanel.setLayout(new BorderLayout());
        centerPanel.add(outputPanel);

        // Output text pane
        outputPane = new JTextPane();
        outputPane.setFont(new Font(Font.SERIF, Font.PLAIN, 18));
        outputPane.setForeground(Color.BLUE);
        JScrollPane outputScrollPane = new JScrollPane(outputPane);
        outputPanel.add(outputScrollPane, BorderLayout.CENTER);
        
        defaultStyle = outputPane.getStyle("default");
        // notFoundStyle inherits everything from the default style and only turns the text red,
        // marking words left untranslated.
        notFoundStyle = outputPane.addStyle("notFound", defaultStyle);
        StyleConstants.setForeground(notFoundStyle, Color.red);      
        
        this.add(centerPanel, BorderLayout.CENTER);
    }
    
    @Override
    protected final void setupExtra() {
    	// translate relies on this index, so this must run before the first translation.
    	translator = new WordIndex(context);
    }

    private String translate(String input) {
        // Storing the current choices lets the combos open on them the next time the panel is
        // built.
        context.setParam("SearchFrom", "" + searchLanguageBox.getSelectedIndex());
        context.setParam("TranslateTo", "" + translateLanguageBox.getSelectedIndex());
        // specific for Morse!
        String separator = context.getParam("SearchSeparator");
        // change the word separator
        if ("local://morse.txt".equals(context.getFileName())) {
            input = input.toUpperCase();
            // With column 0 as the search side, letters, digits, punctuation and whitespace are
            // all set as separators; with column 1, only whitespace is.
            if (searchLanguageBox.getSelectedIndex() == 0) {
                context.setParam("SearchSeparator", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,;:!?+-*/ \t\n\r\f");
            }
            if (searchLanguageBox.getSelectedIndex() == 1) {
                context.setParam("SearchSeparator", " \t\n\r\f");
            }
        }
        try {
        	int searchIndex = searchLanguageBox.getSelectedIndex();
        	int translateIndex = translateLanguageBox.getSelectedIndex();
        	// The output is rebuilt from scratch on each call. Each insert goes at the current
        	// length, so pieces are appended in token order.
        	outputPane.setText("");
        	StyledDocument doc = (StyledDocument) outputPane.getDocument();
        	List<String> words = translator.tokenize(input);
        	for (int i=0 ; i<words.size(); i++) {
        		String word = words.get(i);
        		int insertPosition = doc.getLength();
        		// Tokens that isWord rejects are copied unchanged in the default style.
        		if (!translator.isWord(word)) {
        			// Between Morse codes, one blank only parts the letters and is not copied
        			if ("local://morse.txt".equals(context.getFileName()) && searchIndex == 1) {
        				word = word.substring(1);
        			}
        			doc.insertString(insertPosition, word, defaultStyle);
        		}
        		else {
        			WordEntry entry = translator.find(word, searchIndex);
        			// A word with no entry in the search column, or whose entry has an empty value
        			// in the target column, is shown as typed in the not-found style.
        			if (entry == null) {
        				doc.insertString(insertPosition, word, notFoundStyle);
        			}
        			else {
        				String trans = entry.getValue(translateIndex);
        				if (trans.isEmpty()) {
        					doc.insertString(insertPosition, word, notFoundStyle);
        				}
        				else {
        					doc.insertString(insertPosition, trans, defaultStyle);
        				}
        			}
        		}
        	}
        } catch (BadLocationException ex) {
        	// A failed insert is logged and ends the loop, leaving whatever output was already
        	// written.
        	LogManager.logError(ex);
        }
        // specific for Morse!
        if ("local://morse.txt".equals(context.getFileName())) {
            context.setParam("SearchSeparator", separator);
        }
        // The result is always empty; the translation goes to the output pane instead.
        return "";
    }
}

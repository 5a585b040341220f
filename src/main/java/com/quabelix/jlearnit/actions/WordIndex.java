package com.quabelix.jlearnit.actions;

import com.quabelix.jlearnit.data.Category;
import com.quabelix.jlearnit.data.WordEntry;
import com.quabelix.util.StringUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *
 * An index of all words and expressions in the dictionnary
 * 
 */
public final class WordIndex {

    /**
     * Index of words to words entries
     */
    private Map<String, WordEntry> wordIndex;
    /**
     * The category for which the index is made
     */
    private Category category;
    /**
     * Some rewrite rules to get forms of a word that is not usually in a
     * dictionnary
     */
    private Map<String, List<String>> rewriteRules;
    /**
     * The main app model
     */
    private AppContext model;

    /**
     * Constructor
     */
    public WordIndex(AppContext model) {
        wordIndex = new HashMap<String, WordEntry>();
        rewriteRules = new HashMap<String, List<String>>();
        this.model = model;
        category = new Category(model.getTreeModel());

        // The index is built lazily, so clearing it on a data or SearchFrom change makes the next
        // find() rebuild it. Only a data change needs a new Category.
        model.getChangeListener().addPropertyChangeListener((PropertyChangeEvent evt) -> {
            String pn = evt.getPropertyName();
            if (pn.equals("data") || pn.equals("SearchFrom")) {
                wordIndex.clear();
            }
            if (pn.equals("data")) {
                category = new Category(WordIndex.this.model.getTreeModel());
            }
        });
    }

    /**
     * Get a tokenized list of words from a string
     * @param input the string to tokenize
     * @return a list of tokens
     */
    public final List<String> tokenize(String input) {
        String delimiters = model.getParam("SearchSeparator");
        // A SearchSeparator given as the literal two characters backslash-n is treated as a
        // newline.
        if (delimiters.equals("\\n")) {
            delimiters = "\n";
        }
        StringTokenizer tokenizer;
        // An empty SearchSeparator falls back to splitting on punctuation, digits and whitespace.
        if (delimiters.isEmpty()) {
            tokenizer =
                new StringTokenizer(
                    input,
                    "«»(){}[]<>#$£%&_*+-/=\\\"';,.:|¿?¡!0123456789 \t\n\r\f",
                    true);
        } else {
            tokenizer =
                new StringTokenizer(input, delimiters, true);
        }
        List<String> tokens = new ArrayList<String>();
        String notWord = "";

        // Delimiters are returned as tokens. Consecutive non-word tokens are joined, so joining
        // the list back together gives the input again.
        while (tokenizer.hasMoreTokens()) {
            String t = tokenizer.nextToken();

            if (isWord(t)) {
                if (!notWord.isEmpty()) {
                    tokens.add(notWord);
                    notWord = "";
                }
                tokens.add(t);
            } else {
                notWord += t;
            }
        }
        if (!notWord.isEmpty()) {
            tokens.add(notWord);
        }

        return tokens;
    }

    /**
     * Is a word
     * @param t the token to check
     * @return whether the token starts with a letter, or is not blank when only blanks separate the
     *         words, as for Morse codes
     */
    public final boolean isWord(String t) {
        // Exclude all string beginning with non letter, but where only blanks separate the words
        String delimiters = model.getParam("SearchSeparator");
        if (t.isBlank() || !Character.isLetter(t.charAt(0)) && (delimiters.isEmpty() || !delimiters.isBlank())) {
            return false;
        }
        return true;
    }

    /**
     * Find a word in the db
     * @param word the word to look up
     * @param section the section to search in
     * @return a word
     */
    public final WordEntry find(String word, int section) {
        if (!isWord(word)) {
            return null;
        }
        // An empty index is rebuilt here. If the category has no usable keys, it stays empty and
        // is rebuilt on every call.
        if (wordIndex.isEmpty()) {
            for (int w = 0, ws = category.getRowCount(); w < ws; w++) {
                WordEntry entry = category.getElementAt(w);
                String key = entry.getValue(section);
                WordEntry oldEntry = wordIndex.get(key);
                // Among duplicate keys, the entry with the lowest level number wins.
                if (!key.isEmpty()
                    && (oldEntry == null || oldEntry.getLevelNumber() > entry.getLevelNumber())) {
                    wordIndex.put(key, entry);
                    // To find also the value without "to "
                    if (key.startsWith("to ")) {
                        wordIndex.put(key.substring(3), entry);
                    }
                    String value = entry.getValueProperty("or", section);
                    // Alternate forms ("or" and "f") never overwrite an existing key.
                    if (!value.isEmpty() && !wordIndex.containsKey(value)) {
                        wordIndex.put(value, entry);
                    }
                    value = entry.getValueProperty("f", section);
                    if (!value.isEmpty() && !wordIndex.containsKey(value)) {
                        wordIndex.put(value, entry);
                    }
                }
            }
        }
        WordEntry we = wordIndex.get(word);
        // Falls back to the lower-case form for capitalised input, such as a sentence-initial
        // word.
        if (we == null && !word.toLowerCase().equals(word)) {
            we = wordIndex.get(word.toLowerCase());
        }
        if (we == null) {
            String cat = category.getStructure().getNoLocaleSection(section);
            List<String> list = rewriteRules.get(cat);
            if (list != null) {
                Iterator<String> iter = list.iterator();
                while (iter.hasNext()) {
                    String rule = iter.next();
                    // Rules have the form "suffix>replacement" and are keyed by section name. For
                    // example, with "ies>y", "cities" is looked up as "city".
                    String before = StringUtils.stringBefore(rule, ">");
                    String after = StringUtils.stringAfter(rule, ">");
                    if (word.endsWith(before)) {
                        String value = word.substring(0, word.length() - before.length());
                        value += after;
                        if (wordIndex.containsKey(value)) {
                            we = wordIndex.get(value);
                            // A successful rewrite is cached under the original word, so the rules
                            // run only once for it.
                            wordIndex.put(word, we);
                            break;
                        }
                    }
                }
            }
        }

        return we;
    }
}

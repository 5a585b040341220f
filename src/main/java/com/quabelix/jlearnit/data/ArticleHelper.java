/*
 * Turns a word's grammatical gender, read from its "g" value property, into the article for its
 * section's language. getArticleSuffix wraps that article in parentheses for display, and
 * getArticle returns it bare. Both go through articleFor, which gives an empty string for any
 * language or gender it does not list.
 */
package com.quabelix.jlearnit.data;

public final class ArticleHelper {

    /**
     * Returns an empty string when articles are hidden or none applies. For example, a German
     * section whose word has g=n gives " (das)".
     */
    public static String getArticleSuffix(boolean articleShown, CategoryStructure structure, WordEntry word,
            int section) {
        if (!articleShown)
            return "";
        String a = articleFor(structure, word, section);
        if (a.isEmpty())
            return "";
        return " (" + a + ")";
    }

    public static String getArticle(Category category, WordEntry word, int section) {
        return articleFor(category.getStructure(), word, section);
    }

    private static String articleFor(CategoryStructure structure, WordEntry word, int section) {
        // The locale-independent section name is matched against the language names below; any
        // other name falls to the default and gives no article.
        String lang = structure.getNoLocaleSection(section);
        String gender = word.getValueProperty("g", section);
        switch (lang) {
        case "French":
            switch (gender) {
            case "m":
                return "un";
            case "f":
                return "une";
            default:
                return "";
            }
        case "German":
            switch (gender) {
            case "m":
                return "der";
            case "f":
                return "die";
            case "n":
                return "das";
            default:
                return "";
            }
        case "Italian":
            switch (gender) {
            case "m":
                return "un";
            case "f":
                return "una";
            default:
                return "";
            }
        case "Dutch":
            switch (gender) {
            case "m":
                return "de";
            case "f":
                return "de";
            case "n":
                return "het";
            default:
                return "";
            }
        case "Spanish":
            switch (gender) {
            case "m":
                return "un";
            case "f":
                return "una";
            default:
                return "";
            }
        default:
            return "";
        }
    }

}

/*
 * Builds every user action once and registers each under a string key in the model's action
 * context, where the menu bar, toolbar and panels look them up. The constructor takes the model
 * from the main panel, so the panel must exist before the registry is created. Some choices are
 * captured when the registry is built: the level names, the interface languages and the section
 * names of the data loaded at that moment. The "from" and "to" choices are therefore fixed to the
 * sections known then.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.actions.PropertyAction;
import com.quabelix.jlearnit.ui.MainPanel;
import com.quabelix.jlearnit.ui.settings.MainSettingsPanel;

import java.util.Locale;

import javax.swing.Action;

/**
 * Registry of actions
 */
public final class ActionRegistry {
  /**
   * Ten choices, "1" to "10", shared by the minimum and maximum view-level properties.
   */
  private static String[] levelNames = {"1", "2", "3", "4", "5", "6",
      "7", "8", "9", "10"};
  private AppContext model;

  public ActionRegistry(MainPanel panel) {
    model = panel.getApp();
    // The "new" key and, further down, "editColumns" use the same action class; "editColumns"
    // passes an extra true flag.
    addAction("new", new NewStructureAction(model));
    addAction("open", new OpenFileAction(model));
    addAction("openLocal", new StartingFileAction(model));
    addAction("save", new SaveDataAction(model, false));
    addAction("saveAs", new SaveDataAction(model, true));
    addAction("openScore", new OpenScoreAction(model));
    addAction("saveScore", new SaveScoreAction(model));
    addAction("print", new PrintAction(model));
    // The settings panel is created through a supplier, so it is built only when the dialog is
    // asked for and not during registration.
    addAction("Settings", model.getActionContext().getShowDialogAction("Settings", () -> new MainSettingsPanel(model), true));
    addAction("exit", new MenuAction("Exit", model));
    // Edit actions
    addAction("cut", new CutAction(model));
    addAction("copy", new CopyAction(model));
    addAction("paste", new PasteAction(model));
    addAction("deleteCategory", new DeleteCategoryAction(model));
    addAction("addCategory", new AddCategoryAction(model));
    addAction("addElement", new AddElementAction(model));
    addAction("deleteElements", new DeleteElementsAction(model));
    addAction("properties", new EditPropertiesAction(model));
    addAction("showColumns", new ShowSectionsAction(model));
    addAction("editColumns", new NewStructureAction(model, true));
    // View actions
    addAction("viewLevelMin", new PropertyAction(model, "ViewLevelMin", false, false, levelNames));
    addAction("viewLevelMax", new PropertyAction(model, "ViewLevelMax", false, false, levelNames));
    addAction("includeSubCat", new PropertyAction(model, "IncludeSubCategories"));
    addAction("showGender", new PropertyAction(model, "ShowGender"));

    // The locale codes and display names are parallel arrays, matched by position, so both must
    // keep the same length and order. Entry 0 pairs the system's default language with the label
    // "Default".
    String[] locales = {Locale.getDefault().getLanguage(), "en", "fr", "it", "es", "de", "nl", "cs"};
    String[] localeNames = {"Default", "English", "Fran\u00e7ais", "Italiano", "Espa\u00f1ol", "Deutsch", "Nederlands", "\u010ce\u0161tina"};
    // The action starts with an empty list of choices, and the pairs of codes and names are set on
    // the next line.
    PropertyAction chooseLocale = new PropertyAction(model, "Locale", false, false, new String[0]);
    chooseLocale.setPossibleValues(locales, localeNames);
    addAction("chooseUILg", chooseLocale);
    addAction("showKeys", new MenuAction("Accent", model));
    addAction("playSound", new PlaySoundAction(model));
    // Question actions
    addAction("ask", new CheckAction(model));
    addAction("checkAnswer", new SubmitAction(model));
    // Section names are read from the data loaded now, so the "from" and "to" menus offer only the
    // sections of that data.
    String[] sections = model.getCategoryStructure().getSections();
    addAction("from", new PropertyAction(model, "From", true, false, sections));
    addAction("to", new PropertyAction(model, "To", true, false, sections));

    // Search links
    addAction("britannica", new OpenLinkAction("Britannica", "https://www.britannica.com/search?query=", 0, model));
    addAction("wikipedia", new OpenLinkAction("Wikipedia", "https://en.wikipedia.org/wiki/", 0, model));
    addAction("wiktionary", new OpenLinkAction("Wiktionary", "https://en.wiktionary.org/wiki/", 0, model));
    addAction("cambridge", new OpenLinkAction("Cambridge", "https://dictionary.cambridge.org/dictionary/english/", 0, model));
    addAction("dictionary", new OpenLinkAction("Dictionary", "https://dictionary.reference.com/browse/", 0, model));
    addAction("collins", new OpenLinkAction("Collins Student", "https://www.collinsdictionary.com/dictionary/english/", 0, model));
    addAction("wordsmyth", new OpenLinkAction("Wordsmyth", "https://www.wordsmyth.net/?ent=", 0, model));
    addAction("webster1828", new OpenLinkAction("Webster's 1828", "http://webstersdictionary1828.com/Dictionary/", 0, model));
    addAction("webster1913", new OpenLinkAction("Webster's 1913", "https://www.websters1913.com/words/", 0, model));
    addAction("yahoo", new OpenLinkAction("Yahoo Images", "https://images.search.yahoo.com/search/images?fr2=sb-top-images.search&p=", -1, model));
    addAction("google", new OpenLinkAction("Google Images", "https://images.google.com/images?q=", -1, model));
    addAction("googleWeb", new OpenLinkAction("Google", "https://www.google.com/custom?domains=wikipedia.org%3Bwiktionary.org&q=$&sa=Google+Search&sitesearch=&client=YOUR_CLIENT_ID&forid=1&ie=ISO-8859-1&oe=ISO-8859-1&safe=active&cof=GALT%3A%23008000%3BGL%3A1%3BDIV%3A%230066CC%3BVLC%3A663399%3BAH%3Acenter%3BBGC%3AFFFFFF%3BLBGC%3AFFFFFF%3BALC%3A0000FF%3BLC%3A0000FF%3BT%3A000000%3BGFNT%3A0000FF%3BGIMP%3A0000FF%3BLH%3A50%3BLW%3A187%3BL%3Ahttp%3A%2F%2Fwww.vocabtrainer.example%2Fimages%2Flogo2.jpg%3BS%3Ahttp%3A%2F%2Fwww.vocabtrainer.example%2F%3BFORID%3A1&hl=en", -1, model));
    addAction("bing", new OpenLinkAction("Bing", "https://www.bing.com/search?q=", -1, model));

    // Help actions
    addAction("help", new MenuAction("Help", model));
    addAction("Help", new MenuAction("Help", model));
    // The browse action is provided by the action context and bound to the "RunOnline" parameter.
    addAction("runOnline", model.getActionContext().getBrowseAction("RunOnline"));
    addAction("contribute", new MenuAction("Contribute", model));
  }

  /**
   * Every registration goes through this helper, so all keys end up in the single action context
   * owned by the model.
   */
  private void addAction(String key, Action action) {
    model.getActionContext().addAction(key, action);
  }
}

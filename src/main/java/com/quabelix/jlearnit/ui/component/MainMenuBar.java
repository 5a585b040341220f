/*
 * Builds the application's menu bar from named actions held by the model's action context, one
 * menu per add call.
 */
package com.quabelix.jlearnit.ui.component;

import com.quabelix.model.Model;
import com.quabelix.ui.ApplicationActions;

import javax.swing.JMenuBar;

public final class MainMenuBar extends JMenuBar {
	
	private Model model;
	
	public MainMenuBar(Model model) {
		this.model = model;
		// Outside an applet, sets the Apple properties that ask Java on macOS to use the screen
		// menu bar and to name the application menu.
		if (!this.model.getApp().isApplet()) {
			System.setProperty("com.apple.macos.useScreenMenuBar", "true");
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "JLearnIt");
		}
		ApplicationActions ac = this.model.getActionContext();
		add(ac.createFileMenu("new", "open", "openLocal", "save", "saveAs", "print", "", "openScore", "saveScore"));
		add(ac.createMenu("Edit", "cut", "copy", "paste", "", "addCategory", "deleteCategory", "addElement", "deleteElements", "properties"));
		add(ac.createMenu("View", "showColumns", "editColumns", "viewLevelMin", "viewLevelMax", "includeSubCat", "showGender", "playSound", "", "chooseUILg", "showKeys"));
		add(ac.createMenu("Question", "from", "to"));
		add(ac.createMenu("Internet", "googleWeb", "bing", "", "dictionary", "wikipedia", "wiktionary", "wordsmyth", "britannica", "cambridge", "collins", "webster1913", "webster1828", "", "google", "yahoo"));
		add(ac.createHelpMenu("contribute", "runOnline"));
	}
}

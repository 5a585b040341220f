/*
 * Handles the application's menu commands. The constructor stores the command key as the action's
 * "type" value, and perform picks the behaviour from it: quitting, showing the accent keys window,
 * opening the bundled help page, or opening a web page in the desktop browser.
 */
package com.quabelix.jlearnit.actions;

import com.quabelix.io.URLUtils;
import com.quabelix.jlearnit.ui.component.HTMLViewer;
import com.quabelix.jlearnit.ui.component.KeysFrame;
import com.quabelix.ui.WindowUtils;
import com.quabelix.ui.components.DesktopUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 *
 * Action for menu items
 *
 */
public final class MenuAction extends AppAction {

    /**
     * Constructor
     *
     * @param key the key for the properties
     * @param model the AppContext
     *
     */
    public MenuAction(String key, AppContext model) {
        super(key, model);
        this.putValue("type", key);
        // Quitting is turned off when the application runs as an applet.
        if (key.equals("Exit") && model.getApp().isApplet()) {
            setEnabled(false);
        }
    }

    /**
     * Perform the action
     *
     * @param ae Action event
     */
    @Override
    protected final boolean perform(ActionEvent ae) throws Exception {
        // The type was stored by the constructor, so it is the key this action was built with.
        String type = (String) getValue("type");

        if (type.equals("Exit")) {
            // Only Exit returns the application's own result. Every other type, including unknown
            // ones, reaches the final true.
            return getModel().getApp().exit();
        } else if (type.equals("Accent")) {
            JComponent source = (JComponent) ae.getSource();
            KeysFrame frame = new KeysFrame(source);
            frame.setVisible(true);
        } else if (type.equals("Help")) {
            URL url = URLUtils.getURLResource("help/index.html", getModel().getApp().getClass());
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            JFrame helpFrame = WindowUtils.showFrame(getModel(), "Help", new HTMLViewer(url, (AppContext) getModel()));
            // The help window takes the right half of the screen at full height. For example, a
            // 1920x1080 screen gives a 960x1080 window placed at x=960, y=0.
            helpFrame.setSize(screen.width / 2, screen.height);
            helpFrame.setLocation(screen.width / 2, 0);
            helpFrame.validate();
        } else if (type.equals("HelpOnline")) {
            DesktopUtils.browse("https://www.vocab-trainer.example/index.html");
        } else if (type.equals("Contribute")) {
            DesktopUtils.browse("https://www.vocab-trainer.example/contribute.html");
        }

        return true;
    }
}

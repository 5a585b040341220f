// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A desktop application: a model, and a main frame with a menu bar, a toolbar and the user
 * interface, built in that order by showInterface.
 */
public abstract class Application {

    private Model model;
    private JFrame mainFrame;
    private JPanel userInterface;

    protected abstract Model createModel();

    protected abstract JPanel createUserInterface();

    protected void initData() throws Exception {
    }

    protected JMenuBar getMenuBar() {
        return null;
    }

    protected JToolBar getToolBar() {
        return null;
    }

    /**
     * @return the names of the parameters accepted as "Name=value" arguments
     */
    public String[] getParameterNames() {
        return new String[] { "Locale" };
    }

    /**
     * Creates the model and takes the arguments; the Locale parameter sets the default locale.
     */
    public void init(String[] args) {
        model = createModel();
        for (String arg : args) {
            int equals = arg.indexOf('=');
            if (equals > 0 && Arrays.asList(getParameterNames()).contains(arg.substring(0, equals))) {
                model.setParam(arg.substring(0, equals), arg.substring(equals + 1));
            }
        }
        if (!model.getParam("Locale").isEmpty()) {
            Locale.setDefault(new Locale(model.getParam("Locale")));
        }
    }

    /**
     * Builds and shows the main frame, on the event thread.
     */
    public void showInterface() {
        Runnable show = () -> {
            mainFrame = new JFrame();
            mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            mainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    exit();
                }
            });
            userInterface = createUserInterface();
            mainFrame.setJMenuBar(getMenuBar());
            JToolBar toolBar = getToolBar();
            if (toolBar != null) {
                mainFrame.getContentPane().add(toolBar, BorderLayout.NORTH);
            }
            mainFrame.getContentPane().add(userInterface, BorderLayout.CENTER);
            try {
                initData();
            } catch (Exception e) {
                LogManager.logError(e);
            }
            mainFrame.setSize(800, 600);
            mainFrame.setVisible(true);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (Exception e) {
                LogManager.logError(e);
            }
        }
    }

    public Model getModel() {
        return model;
    }

    public JPanel getUserInterface() {
        return userInterface;
    }

    public JFrame getMainFrame() {
        return mainFrame;
    }

    public boolean isApplet() {
        return false;
    }

    public boolean isInSandbox() {
        return false;
    }

    /**
     * Keeps the parameters and closes the windows.
     *
     * @return true: the application exits
     */
    public boolean exit() {
        model.saveParams();
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        return true;
    }
}

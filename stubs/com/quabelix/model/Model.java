// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.model;

import com.quabelix.io.IOUtils;
import com.quabelix.io.LogManager;
import com.quabelix.ui.Application;
import com.quabelix.ui.ApplicationActions;
import com.quabelix.ui.components.LazyIcon;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The application's data: its parameters (defaults from the program's settings.properties, the
 * user's values kept in the data folder), its texts (texts.properties) and its actions.
 */
public class Model {

    private final Application app;
    private final Properties defaults = new Properties();
    private final Properties params = new Properties(defaults);
    private final PropertyChangeSupport changeListener = new PropertyChangeSupport(this);
    private ApplicationActions actionContext;
    private ResourceBundle texts;

    public Model(Application app) {
        this.app = app;
        try (InputStream in = app.getClass().getResourceAsStream("settings.properties")) {
            if (in != null) {
                defaults.load(in);
            }
            File file = getParamFile();
            if (file.exists()) {
                try (InputStream userIn = new FileInputStream(file)) {
                    params.load(userIn);
                }
            }
        } catch (IOException e) {
            LogManager.logError(e);
        }
    }

    private File getParamFile() {
        return new File(IOUtils.getDataDirectory(this), getName() + ".properties");
    }

    /**
     * Keeps the user's parameters in the data folder for the next run.
     */
    public void saveParams() {
        try (OutputStream out = new FileOutputStream(getParamFile())) {
            params.store(out, getName());
        } catch (IOException e) {
            LogManager.logError(e);
        }
    }

    public Application getApp() {
        return app;
    }

    public String getName() {
        return app.getClass().getSimpleName();
    }

    /**
     * @return the parameter's value, "" when unset
     */
    public String getParam(String name) {
        return params.getProperty(name, "");
    }

    /**
     * Sets a parameter and tells the listeners, with the parameter's name as property name.
     */
    public void setParam(String name, String value) {
        String old = getParam(name);
        params.setProperty(name, value);
        changeListener.firePropertyChange(name, old, value);
    }

    public boolean getBoolParam(String name) {
        return getBoolParam(name, false);
    }

    public boolean getBoolParam(String name, boolean defaultValue) {
        String value = getParam(name).trim();
        if (value.isEmpty()) {
            return defaultValue;
        }
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
    }

    public int getIntParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(getParam(name).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public PropertyChangeSupport getChangeListener() {
        return changeListener;
    }

    public ApplicationActions getActionContext() {
        if (actionContext == null) {
            actionContext = new ApplicationActions(this);
        }
        return actionContext;
    }

    /**
     * @return the text of the key in the default locale's language, "" when missing
     */
    public String getRscString(String key) {
        try {
            if (texts == null) {
                texts = ResourceBundle.getBundle(app.getClass().getPackageName() + ".texts");
            }
            return texts.getString(key);
        } catch (MissingResourceException e) {
            return "";
        }
    }

    /**
     * @return the icon whose path the key gives, null when none
     */
    public ImageIcon getRscIcon(String key, int size) {
        String path = getRscString(key);
        if (path.isEmpty()) {
            return null;
        }
        return new LazyIcon(path, size, size, app.getClass());
    }
}

// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui;

import com.quabelix.actions.DefaultAction;
import com.quabelix.actions.PropertyAction;
import com.quabelix.model.Model;
import com.quabelix.ui.components.DesktopUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The application's actions by key, and the menus and toolbars made of them.
 */
public class ApplicationActions {

    private final Model model;
    private final Map<String, Action> actions = new HashMap<>();

    public ApplicationActions(Model model) {
        this.model = model;
    }

    public void addAction(String key, Action action) {
        actions.put(key, action);
    }

    public Action getAction(String key) {
        return actions.get(key);
    }

    /**
     * The File menu: the given keys, then the settings and exit actions.
     */
    public JMenu createFileMenu(String... keys) {
        List<String> all = new ArrayList<>(Arrays.asList(keys));
        all.addAll(Arrays.asList("", "Settings", "exit"));
        return createMenu("File", all.toArray(new String[0]));
    }

    /**
     * The Help menu: the help action, then the given keys.
     */
    public JMenu createHelpMenu(String... keys) {
        List<String> all = new ArrayList<>(Arrays.asList("help", ""));
        all.addAll(Arrays.asList(keys));
        return createMenu("Help", all.toArray(new String[0]));
    }

    /**
     * @param keys action keys, "" for a separator
     */
    public JMenu createMenu(String name, String... keys) {
        JMenu menu = new JMenu(model.getRscString("Menu." + name));
        menu.setName(name);
        for (String key : keys) {
            Action action = getAction(key);
            if (key.isEmpty()) {
                menu.addSeparator();
            } else if (action instanceof PropertyAction && ((PropertyAction) action).getValues() != null) {
                menu.add(createChoiceMenu((PropertyAction) action));
            } else if (action instanceof PropertyAction) {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
                item.setSelected(model.getBoolParam(((PropertyAction) action).getParam()));
                menu.add(item);
            } else if (action != null) {
                menu.add(new JMenuItem(action));
            }
        }
        return menu;
    }

    /**
     * A submenu of the action's possible values, made anew each time it opens.
     */
    private JMenu createChoiceMenu(PropertyAction action) {
        JMenu menu = new JMenu(action);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                ButtonGroup group = new ButtonGroup();
                for (int i = 0; i < action.getValues().length; i++) {
                    JRadioButtonMenuItem item = new JRadioButtonMenuItem(action.getNames()[i]);
                    item.setActionCommand(action.getValues()[i]);
                    item.setSelected(action.isSelected(i));
                    item.addActionListener(action);
                    group.add(item);
                    menu.add(item);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    public JToolBar createToolBar(Action... toolActions) {
        return createToolBarWithText(false, toolActions);
    }

    /**
     * @param items actions, action keys ("" for a separator) or components
     */
    public JToolBar createToolBarWithText(boolean showText, Object[] items) {
        JToolBar toolBar = new JToolBar();
        for (Object item : items) {
            if ("".equals(item)) {
                toolBar.addSeparator();
            } else if (item instanceof Component) {
                toolBar.add((Component) item);
            } else {
                Action action = item instanceof Action ? (Action) item : getAction((String) item);
                JButton button = toolBar.add(action);
                button.setName((String) action.getValue(Action.DEFAULT));
                button.setToolTipText((String) action.getValue(Action.NAME));
                button.setHideActionText(!showText && action.getValue(Action.SMALL_ICON) != null);
            }
        }
        return toolBar;
    }

    /**
     * @return an action showing the supplied panel in a dialog
     */
    public Action getShowDialogAction(String key, Supplier<? extends JComponent> panel, boolean modal) {
        return new DefaultAction(model, key) {
            @Override
            protected boolean perform(ActionEvent ae) {
                JComponent component = panel.get();
                if (modal) {
                    // The panel's components keep what is changed at once: the dialog only closes
                    JOptionPane.showMessageDialog(model.getApp().getMainFrame(), component, (String) getValue(NAME),
                            JOptionPane.PLAIN_MESSAGE);
                } else {
                    WindowUtils.showFrame(model, (String) getValue(NAME), component);
                }
                return true;
            }
        };
    }

    /**
     * @return an action opening the address of the resource "Action.key.url"
     */
    public Action getBrowseAction(String key) {
        return new DefaultAction(model, key) {
            @Override
            protected boolean perform(ActionEvent ae) throws Exception {
                DesktopUtils.browse(model.getRscString("Action." + key + ".url"));
                return true;
            }
        };
    }

    public void enableWhenTreeSelected(JTree tree, Action[] treeActions) {
        tree.addTreeSelectionListener(e -> {
            for (Action action : treeActions) {
                action.setEnabled(!tree.isSelectionEmpty());
            }
        });
    }

    public void enableWhenTableSelected(JTable table, Action[] tableActions) {
        table.getSelectionModel().addListSelectionListener(e -> {
            for (Action action : tableActions) {
                action.setEnabled(table.getSelectedRowCount() > 0);
            }
        });
    }
}

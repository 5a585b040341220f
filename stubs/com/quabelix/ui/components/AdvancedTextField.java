// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components;

import com.quabelix.model.Model;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * A text field that can offer its earlier texts again.
 */
public class AdvancedTextField extends JTextField {

    private final List<String> history = new ArrayList<>();

    public AdvancedTextField(Model model, String name) {
        setName(name);
        setToolTipText(model.getRscString(name));
    }

    /**
     * Keeps each text confirmed with Enter; the down arrow offers them again.
     */
    public void enableBookmarkAndHistory() {
        addActionListener(e -> {
            history.remove(getText());
            if (!getText().isEmpty()) {
                history.add(0, getText());
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN && !history.isEmpty()) {
                    JPopupMenu popup = new JPopupMenu();
                    for (String text : history) {
                        JMenuItem item = popup.add(text);
                        item.addActionListener(ae -> setText(text));
                    }
                    popup.show(AdvancedTextField.this, 0, getHeight());
                }
            }
        });
    }
}

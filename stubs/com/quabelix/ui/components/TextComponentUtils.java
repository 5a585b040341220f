// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.ui.components;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class TextComponentUtils {

    private TextComponentUtils() {
    }

    /**
     * Calls the consumer with the component's text on every change of it.
     */
    public static void link(JTextComponent component, Consumer<String> consumer) {
        component.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                consumer.accept(component.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                consumer.accept(component.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                consumer.accept(component.getText());
            }
        });
    }
}

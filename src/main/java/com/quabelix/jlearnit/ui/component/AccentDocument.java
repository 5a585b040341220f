/*
 * A plain text document that also listens to keys, so it must be added as a KeyListener to the
 * component using it. keyPressed counts Ctrl presses into accentState, and that count picks which
 * accent table insertString uses. The next single-character insert is swapped for its accented
 * form when the table has the letter. Any insert clears the count, so one choice applies to one
 * letter only.
 */
package com.quabelix.jlearnit.ui.component;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Replaces a typed letter by an accented one, chosen by the number of
 * Ctrl key presses (1 to 7) just before the letter.
 */
public final class AccentDocument extends PlainDocument implements KeyListener {
    /**
     * Ctrl presses since the last insert, from 0 to 7; 0 means no accent is pending.
     */
    private int accentState = 0;

    public final void keyPressed(KeyEvent event) {
        int keycode = event.getKeyCode();
        if (keycode == KeyEvent.VK_CONTROL) {
            // The count wraps instead of reaching 8: seven presses select the ring table (å), and
            // an eighth press returns to 0 and cancels the accent.
            if (accentState >= 7) {
                accentState = 0;
                return;
            }
            accentState++;
        } 
    }

    public final void keyReleased(KeyEvent event) {
    }

    public final void keyTyped(KeyEvent event) {
    }

    /**
     * Pastes and other multi-character inserts, empty inserts and inserts with no pending accent
     * pass through unchanged. They still clear the count, so a pending accent is dropped.
     */
    public final void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {

        if (str.length() > 1 || str.length() <= 0 || accentState == 0) {
            accentState = 0;
            super.insertString(offs, str, a);
            return;
        }

        // out stays empty when the letter has no entry in the selected table. For example, two
        // Ctrl presses then 'b' inserts a plain 'b'. Every case is lowercase, so uppercase letters
        // are never replaced.
        char in = str.charAt(0);
        String out = "";

        if (accentState == 1) {
            switch (in) {
            case 'a':
                out = "á";
                break;
            case 'e':
                out = "é";
                break;
            case 'i':
                out = "í";
                break;
            case 'o':
                out = "ó";
                break;
            case 'u':
                out = "ú";
                break;
            case 'b':
                out = "ß";
                break;
            case 'c':
                out = "ç";
                break;
            case 'n':
                out = "ñ";
                break;
            case 'y':
                out = "ý";
                break;
            }
        }
        if (accentState == 2) {
            switch (in) {
            case 'a':
                out = "à";
                break;
            case 'e':
                out = "è";
                break;
            case 'i':
                out = "ì";
                break;
            case 'o':
                out = "ò";
                break;
            case 'u':
                out = "ù";
                break;
            }
        }
        if (accentState == 3) {
            switch (in) {
            case 'a':
                out = "â";
                break;
            case 'e':
                out = "ê";
                break;
            case 'i':
                out = "î";
                break;
            case 'o':
                out = "ô";
                break;
            case 'u':
                out = "û";
                break;
            }
        }
        if (accentState == 4) {
            switch (in) {
            case 'a':
                out = "ä";
                break;
            case 'e':
                out = "ë";
                break;
            case 'i':
                out = "ï";
                break;
            case 'o':
                out = "ö";
                break;
            case 'u':
                out = "ü";
                break;
            case 'y':
                out = "ÿ";
                break;
            }
        }
        if (accentState == 5) {
            switch (in) {
            case 'c':
                out = "č";
                break;
            case 'd':
                out = "ď";
                break;
            case 'e':
                out = "ě";
                break;
            case 'n':
                out = "ň";
                break;
            case 'r':
                out = "ř";
                break;
            case 's':
                out = "š";
                break;
            case 'z':
                out = "ž";
                break;
            }
        }
        
        if (accentState == 6) {
            switch (in) {
            case 'a':
                out = "ã";
                break;
            case 'o':
                out = "õ";
                break;
            }
        }
        if (accentState == 7) {
            switch (in) {
            case 'a':
                out = "å";
                break;
            case 'o':
                out = "ø";
                break;
            case 'u':
                out = "ů";
                break;
            }
        }
        
        // The count is cleared before inserting, so it is already 0 even if the insert below
        // throws BadLocationException.
        accentState = 0;
        
        // A non-empty out means a table matched, so the accented letter is inserted in place of
        // the typed one.
        if ( ! out.equals("")) {
            super.insertString(offs, out, a);
            return;
        }

        super.insertString(offs, str, a);
    }
}

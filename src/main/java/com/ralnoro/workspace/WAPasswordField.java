package com.ralnoro.workspace;

import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

/**
 * 
 * Specialized text field for editing user passwords
 * 
 */
public class WAPasswordField extends JPasswordField implements FocusListener {
    /**
     * Constructor.
     */
	public WAPasswordField() {
        // Each constructor registers the field as its own focus listener.
        addFocusListener(this);
    }

    /**
     * Constructor
     * @param doc        WAPasswordField's doc
     * @param text       WAPasswordField's text
     * @param columns    WAPasswordField's columns
     */
    public WAPasswordField(Document doc, String text, int columns) {
        super(doc, text, columns);
        addFocusListener(this);
    }

    /**
     * Constructor
     * @param columns    WAPasswordField's columns
     */
    public WAPasswordField(int columns) {
        super(columns);
        addFocusListener(this);
    }

    /**
     * Constructor
     * @param text     WAPasswordField's text
     */
    public WAPasswordField(String text) {
        super(text);
        addFocusListener(this);
    }

    /**
     * Constructor
     * @param text      WAPasswordField's text
     * @param columns   WAPasswordField's columns
     */
    public WAPasswordField(String text, int columns) {
        super(text, columns);
        addFocusListener(this);
    }

    /**
     * Method to handle focusLost event
     * 
     * @param e   FocusEvent
     */
    public void focusLost(FocusEvent e) {
    }

    /**
     * Method to handle focusGained event
     * 
     * @param e   FocusEvent
     */
    public void focusGained(FocusEvent e) {
        // Moving the caret first and then selecting everything lets the next keystroke replace the
        // whole password.
        setCaretPosition(getSelectionEnd());
        selectAll();
    }

    /**
     * Set the Editable property
     * 
     * @param b  Boolean value
     */
    public void setEditable(boolean b) {
        if (!b) {
            // The read-only case uses the control color; making the field editable again
            // restores the text background color.
            setBackground(SystemColor.control);
        } else {
            setBackground(SystemColor.text);
        }
        super.setEditable(b);
    }
}

package com.ralnoro.workspace;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 *
 * This class is a subclass of JTextField designed for data entry.
 * It selects all text when it receives focus.
 *
 */
public class WADataEntryField extends JTextField implements FocusListener {
	protected int max = 0;
	protected boolean numeric = false;
	protected boolean uppercase = false;
	protected boolean yesno = false;
	protected WASimpleClipboard clipboard = null;

/**
 * Enabling key events makes processKeyEvent run even when no KeyListener is registered. Every
 * constructor does this so the filters below always apply, and registers the field as its own
 * focus listener so focusGained selects the text.
 */
public WADataEntryField() {
	enableEvents(AWTEvent.KEY_EVENT_MASK);
	addFocusListener(this);
} 

/**
 * Creates a new WADataEntryField.
 *
 * @param columns the width
 */
public WADataEntryField(int columns) {
	super(columns);
	enableEvents(AWTEvent.KEY_EVENT_MASK);
	addFocusListener(this);
}

/**
 * Creates a new WADataEntryField.
 *
 * @param text the text to put into the field initially
 */
public WADataEntryField(String text) {
	super(text);
	enableEvents(AWTEvent.KEY_EVENT_MASK);
	addFocusListener(this);
}

/**
 * Creates a new WADataEntryField.
 *
 * @param text the text to put into the field initially
 * @param columns the width
 */
public WADataEntryField(String text, int columns) {
	super(text, columns);
	enableEvents(AWTEvent.KEY_EVENT_MASK);
	addFocusListener(this);
}

/**
 * 
 * Does nothing when focus is lost.
 * 
 * @param e the event
 */
public void focusLost(FocusEvent e) {
}

/**
* 
* Moves the caret to the end of the selection and selects all text.
* 
* @param e the event
*/
public void focusGained(FocusEvent e) {
	// Moving the caret to the selection end and then selecting everything means the next typed
	// character replaces the whole value.
	setCaretPosition(getSelectionEnd());
	selectAll();
}

/**
 * A value of 0 or less turns the limit off. Only typed characters are checked, so setText and the
 * paste branch can exceed it.
 */
public void setMaxCharacters(int max) {
	this.max = max;
}

public int getMaxCharacters() {
	return max;
}

/**
* Restricts the input to digits 0-9 (only).
*/
public void setNumeric(boolean b) {
	numeric = b;
}

public void setRightJustify() {
	setHorizontalAlignment(RIGHT);
}

public void setLeftJustify() {
	setHorizontalAlignment(LEFT);
}

/**
* Returns whether only digits 0-9 are allowed in the field
*/
public boolean isNumeric() {
	return numeric ? true : false;
}

/**
* Restricts the input to UPPERCASE.
*/
public void setUppercase(boolean b) {
	uppercase = b;
}

/**
* Returns whether only UPPERCASE characters are allowed in the field
*/
public boolean isUppercase() {
	return uppercase ? true : false;
}

/**
* Restricts the input to Y,y,N,n.
*/
public void setYesNo(boolean b) {
	yesno = b;
}

/**
* Returns whether only Y,y,N,n characters are allowed in the field
*/
public boolean isYesNo() {
	return yesno ? true : false;
}

/**
* Overridden to provide numeric or uppercase capability
* to fields without requiring a special model.
*/
protected void processKeyEvent(KeyEvent e) {
	// Only KEY_TYPED events are filtered. Pressed and released events always reach the default
	// handling at the end.
	if (e.getID() == KeyEvent.KEY_TYPED) {
		int code = e.getKeyCode();
		int mods = e.getModifiers();
		// handle copy / paste, if needed
		if (code == KeyEvent.VK_C && (mods & KeyEvent.CTRL_MASK) != 0) {
			if (clipboard != null) {
				// This copies into the field's own WASimpleClipboard, not the system clipboard.
				// getSelectedText gives null when nothing is selected.
				clipboard.setText(getSelectedText());
				e.consume();
			} else
				super.processKeyEvent(e);
			return;
		}

		if (code == KeyEvent.VK_V && (mods & KeyEvent.CTRL_MASK) != 0) {
			if (clipboard != null) {
				// Paste replaces the whole text, not just the selection, and skips the length,
				// yes/no, numeric and uppercase checks.
				setText(clipboard.getText());
				e.consume();
			} else
				super.processKeyEvent(e);
			return;
		}
		// all control characters get processed normally
		if (code == KeyEvent.VK_DELETE
			|| code == KeyEvent.VK_BACK_SPACE
			|| code == KeyEvent.VK_ENTER
			|| code == KeyEvent.VK_TAB) {
			super.processKeyEvent(e);
			return;
		}
		// pass the test for the maximum number of characters
		int start = getSelectionStart();
		int end = getSelectionEnd();
		int len = getText().length();
		// if there is a max limit then check the test and selection
		// to see if the text should be allowed or not.
		if (max > 0) {
			// At or past the limit a character is refused unless the entire text is selected,
			// since typing then replaces it. Example: with max 3 and text "abc", the key is
			// consumed if only "ab" is selected and accepted if all three are.
			if (len >= max && (start != 0 || end != len)) {
				e.consume();
				return;
			}
		} // end test for the number of characters
		// pass the test for English Yes or No entries.
		char c = e.getKeyChar();
		// Yes/no is tested before numeric, so with both on every character is refused, because Y
		// and N are not digits.
		if (yesno) {
			if ( ( c != 'y' &&  c != 'Y' &&
				 c != 'n' &&  c != 'N')) {
				e.consume();
				return;
			}
		} // end of test for allowable data entry enforcement.
		// pass the test for numeric entries
		if (numeric) {
			if (!Character.isDigit(c)) {
				e.consume();
				return;
			}
		} // end of test for allowable data entry enforcement.
		// handle uppercase data entry forcing
		if (uppercase) {
			if (Character.isLowerCase(c)) {
				c = Character.toUpperCase(c);
				// Rewriting the event's key char makes the default handler insert the uppercase
				// form.
				e.setKeyChar(c);
			}
		} // end of test for allowable data entry enforcement.
	} // end test for key typed events
	super.processKeyEvent(e);
}


protected String paramString() {
	String ret = super.paramString();
	// The default max of 0 is still printed.
	if (max != Integer.MAX_VALUE)
		ret += ",maxCharacters=" + max;
	if (numeric)
		ret += ",numeric only";
	if (uppercase)
		ret += ",upper case only";
	return ret;
}

/**
 *
 * This is a very simple clipboard class used to implement the "copy" and
 * "paste" capabilities for this particular component.
 *
 */
protected class WASimpleClipboard {
	protected String data;

	/**
	 * Gets the text buffer from the clipboard object.
	 * @return String the text in the clipboard
	 */
	public String getText() {
		return data;
	}

	/**
	 * Sets the text buffer in the clipboard object.
	 * @param data the string to be stored in the buffer
	 */
	public void setText(String data) {
		this.data = data;
	}
} // end local class WASimpleClipboard

} // end of WADataEntryField class

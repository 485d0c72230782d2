/*
 * Single-line JTextField counterpart of WATextArea. A WsLimitedPlainDocument in single-line mode
 * holds the text under an optional character limit, and a WsTextComponentAdapter holds the
 * behaviour mode. A private flag decides focusability, and a UI with a WsBasicCaret supports
 * auto-select. The text can also be loaded from and saved to the workspace's application defaults
 * file under a key the caller supplies.
 */
package com.ralnoro.workspace;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.FocusManager;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Caret;
import javax.swing.text.Document;

public class WATextField extends JTextField implements WATextComponent {
    public static final int NORMAL_BEHAVIOR = 0;
    public static final int LABEL_BEHAVIOR = 1;
    public static final int NEVEREDITABLE_BEHAVIOR = 2;

    /**
     * Backs isFocusable, which isRequestFocusEnabled also consults.
     */
    protected boolean m_bFocusable = true;

    protected WsTextComponentAdapter m_adapter;

    public WATextField()
    {
        initialize();
    }

    public WATextField(Document doc, String text, int columns)
    {
        super(doc, text, columns);
        initialize();
    }

    public WATextField(int columns)
    {
        super(columns);
        initialize();
    }

    public WATextField(String text)
    {
        super(text);
        initialize();
    }

    public WATextField(String text, int columns)
    {
        super(text, columns);
        initialize();
    }

    /**
     * Each constructor runs this after JTextField's own; replacing the UI installs the
     * WsBasicCaret.
     */
    protected void initialize()
    {
        m_adapter = new WsTextComponentAdapter(this);
        setUI((new cBasicTextFieldUI()));
    }

    /**
     * Overrides <code>JComponent.isRequestFocusEnabled()</code>.
     *
     * @return  <code>true</code>  if focus is enabled, 
     *  <code>false</code> otherwise
     */
    public boolean isRequestFocusEnabled() {
		return isFocusable() && super.isRequestFocusEnabled();
    }

    /**
     * Returns true if auto select is enabled, otherwise returns false
     */
    public boolean isAutoSelect() {
		// Only a WsBasicCaret knows about auto-select; any other caret reports false here and
		// ignores the setter.
		Caret caret = getCaret();
		if(caret instanceof WsBasicCaret) {
			return ((WsBasicCaret)caret).isAutoSelect();
		}
		return false;
    }

    /**
     * Turns on or off auto select
     */
    public void setAutoSelect(boolean autoSelect) {
		Caret caret = getCaret();
		if(caret instanceof WsBasicCaret) {
			((WsBasicCaret)caret).setAutoSelect(autoSelect);
		}
    }
    
    public void setBehavior(int behavior)
    {
        m_adapter.setBehavior(behavior);
    }

    public int getBehavior()
    {
        return m_adapter.getBehavior();
    }

    /**
     * If the field has focus when it is made unfocusable, focus moves on to the next component.
     */
    public void setFocusable(boolean bFocusable)
    {
        m_bFocusable = bFocusable;
        if(!m_bFocusable && hasFocus())
            FocusManager.getCurrentManager().focusNextComponent(this);
    }

    public boolean isFocusable()
    {
        return m_bFocusable;
    }

    public String getPropertyPrefix()
    {
        // Casts, so the installed UI must still be a cBasicTextFieldUI.
        return ((cBasicTextFieldUI)getUI()).getPropertyPrefix();
    }

    /**
     * When a column count is set, adds the insets plus one extra pixel to the width; otherwise
     * Swing's size is kept.
     */
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if(getColumns() != 0) {
            Insets insets = getInsets();
            d.width += insets.left + insets.right;
            d.width += 1;
        }
        return d;
    }

    public void setMaxCharacters(int maxCharacters)
    {
        Document doc = getDocument();
        if(doc instanceof WsLimitedPlainDocument)
            ((WsLimitedPlainDocument)doc).setMaxCharacters(maxCharacters);
    }

    /**
     * For any other document, 0x7fffffff, the largest int, stands for no limit.
     */
    public int getMaxCharacters()
    {
        Document doc = getDocument();
        if(doc instanceof WsLimitedPlainDocument)
            return ((WsLimitedPlainDocument)doc).getMaxCharacters();
        else
            return 0x7fffffff;
    }

    /**
     * Single-line mode is set on the document itself.
     */
    protected Document createDefaultModel()
    {
		WsLimitedPlainDocument doc = new WsLimitedPlainDocument();
		doc.setSingleLine(true);
		return doc;
    }

    /**
     * A missing key gives empty text.
     */
    public void loadItem(String keyname)
    {
		String preference = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(keyname, "");
		setText(preference);
    }

	/**
	 * Stores the text under keyname; a null text leaves the stored value as it was.
	 */
	public void saveItem(String keyname)
	{
	    WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		String text = getText(); 
		if(text == null)
			return;
		appDefaults.setPropertyString(keyname, text);
	}
    		
    /**
     * Same role as in WATextArea: a WsBasicCaret and a public getPropertyPrefix.
     */
    protected static class cBasicTextFieldUI extends BasicTextFieldUI
    {

        protected Caret createCaret() 
            { return new WsBasicCaret(); }

        public String getPropertyPrefix() {
            return super.getPropertyPrefix();
        }
    }

}

/*
 * JTextPane member of the same text component family. The behaviour mode lives in a
 * WsTextComponentAdapter, focusability in a private flag, and the installed UI gives it a
 * WsBasicCaret so auto-select can be switched. It has no character limit and no autosize.
 */
package com.ralnoro.workspace;

import javax.swing.FocusManager;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.Caret;
import javax.swing.text.StyledDocument;

public class WATextPane extends JTextPane implements WATextComponent {

    public static final int NORMAL_BEHAVIOR = 0;
    public static final int LABEL_BEHAVIOR = 1;
    public static final int NEVEREDITABLE_BEHAVIOR = 2;

    protected boolean m_bFocusable = true;

    protected WsTextComponentAdapter m_adapter;

    public WATextPane()
    {
        initialize();
    }

    public WATextPane(StyledDocument doc)
    {
		super(doc);
		initialize();
    }

    /**
     * Both constructors run this after JTextPane's own; replacing the UI installs the
     * WsBasicCaret.
     */
    protected void initialize()
    {
        m_adapter = new WsTextComponentAdapter(this);
        setUI(new cBasicTextPaneUI());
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

    public void setBehavior(int behavior)
    {
        m_adapter.setBehavior(behavior);
    }

    public int getBehavior()
    {
        return m_adapter.getBehavior();
    }

    /**
     * If the pane has focus when it is made unfocusable, focus moves on to the next component.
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

    /**
     * Casts, so the installed UI must still be a cBasicTextPaneUI.
     */
    public String getPropertyPrefix()
    {
        return ((cBasicTextPaneUI)getUI()).getPropertyPrefix();
    }

    protected static class cBasicTextPaneUI extends BasicTextPaneUI
    {
        protected Caret createCaret()
            { return new WsBasicCaret(); }

        public String getPropertyPrefix()
            { return super.getPropertyPrefix(); }
    }

}

/*
 * JTextArea that keeps its text in a WsLimitedPlainDocument so a character limit can be set. It
 * hands the behaviour mode to a WsTextComponentAdapter, keeps its own focusable flag, and installs
 * a UI whose WsBasicCaret supports auto-select. Autosize mode is allowed only while the area is
 * not editable. In that mode lines wrap at word boundaries, and the row count is recomputed when
 * text, columns, font or width change. setBounds then takes the width from the caller and the
 * height from rows times row height, so editing must be off before autosize is turned on.
 */
package com.ralnoro.workspace;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.FocusManager;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
  * This class extends a text area to provide additional functionality into a standard text area component.  The additions include:
  * <ul>
  *	<li> Normal, label and never editable behavior modes.
  *	<li> Supports autosizing, where the text area wraps its text and sets its row count to fit its width. 
  *	<li> Support limiting the maximum number of characters in the document.
  *	<li> initDragSource() creates a drag gesture recognizer on the text area whose listener is the parent component.
  * </ul>
  */

public class WATextArea extends JTextArea implements WATextComponent {

    /**
     * Behaviour mode values; setBehavior passes them straight to the adapter.
     */
    public static final int NORMAL_BEHAVIOR = 0;
    public static final int LABEL_BEHAVIOR = 1;
    public static final int NEVEREDITABLE_BEHAVIOR = 2;

    /**
     * Set only by setAutosize and checked by the text, font, column, row, size, bounds and
     * editable setters.
     */
    protected boolean m_bAutosize = false;
    /**
     * Backs isFocusable, which isRequestFocusEnabled also consults.
     */
    protected boolean m_bFocusable = true;

    protected WsTextComponentAdapter m_adapter;

    /**
     * Null until initDragSource runs.
     */
    protected DragSource m_dragSource;

    public WATextArea()
    {
        initialize();
    }

    public WATextArea(String text)
    {
        super(text);
        initialize();
    }

    public WATextArea(int rows, int columns)
    {
        super(rows, columns);
        initialize();
    }

    public WATextArea(String text, int rows, int columns)
    {
        super(text, rows, columns);
    	initialize();
    }

    /**
     * Each constructor runs this after the JTextArea constructor. It keeps the current font's
     * style and size in the Dialog family, builds the adapter, and replaces the UI so the caret is
     * a WsBasicCaret. Autosize is still off, so the setFont override does not recompute rows.
     */
    protected void initialize()
    {
		Font f = getFont();
		setFont(new Font("Dialog",f.getStyle(), f.getSize()));
        m_adapter = new WsTextComponentAdapter(this);
	setUI((new cBasicTextAreaUI()));
    }

    /**
     * Has no effect when the document has been replaced by one that is not a
     * WsLimitedPlainDocument.
     */
    public void setMaxCharacters(int maxCharacters)
    {
        Document doc = getDocument();
        if(doc instanceof WsLimitedPlainDocument) {
            ((WsLimitedPlainDocument)doc).setMaxCharacters(maxCharacters);
        }
    }

    public int getMaxCharacters()
    {
        Document doc = getDocument();
        if(doc instanceof WsLimitedPlainDocument) {
            return ((WsLimitedPlainDocument)doc).getMaxCharacters();
        }
        // Any other document has no limit, reported as the largest int.
        return Integer.MAX_VALUE;
    }

    /**
     * Turning autosize on while the area is editable throws. Turning it off keeps the wrap
     * settings and row count already set. When it is turned on with no columns, 40 are used so
     * calculateRows has a width.
     */
    public void setAutosize(boolean b)
    {
        if(b)
            if(isEditable())
                throw new UnsupportedOperationException();
        if(m_bAutosize == b)
            return;
        m_bAutosize = b;
        if(m_bAutosize)
        {
            setLineWrap(true);
            setWrapStyleWord(true);
            if(getColumns() <= 0)
                super.setColumns(40);
            calculateRows();
        }
    }

    public boolean isAutosize()
    {
        return m_bAutosize;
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
     * If this area has focus when it is made unfocusable, focus moves on to the next component.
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
     * Casts, so the installed UI must still be a cBasicTextAreaUI.
     */
    public String getPropertyPrefix()
    {
        return ((cBasicTextAreaUI)getUI()).getPropertyPrefix();
    }

    /**
     * A read-only area that loses its border also becomes unfocusable; focusability does not come
     * back when a border is set again.
     */
    public void setBorder(Border border)
    {
        if(!isEditable() && border == null)
            setFocusable(false);

        super.setBorder(border);
    }

    /**
     * The reverse of setAutosize's check: an autosized area cannot be made editable.
     */
    public void setEditable(boolean editable)
    {
        if(isAutosize() && editable) {
            throw new UnsupportedOperationException();
        }
        super.setEditable(editable);
    }
    
    public void setText(String t)
    {
        super.setText(t);
        if(isAutosize())
            calculateRows();
    }

    public void setColumns(int columns)
    {
        super.setColumns(columns);
        if(isAutosize())
            calculateRows();
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        if(isAutosize())
            calculateRows();
    }

    /**
     * Rows are derived while autosizing, so setting them directly throws.
     */
    public void setRows(int rows)
    {
        if(isAutosize()) {
            throw new UnsupportedOperationException();
        }
        super.setRows(rows);
    }

    public void setSize(Dimension d)
    {
        setSize(d.width, d.height);
    }

    /**
     * In autosize mode this goes through setBounds, so the height is derived from the text.
     */
    public void setSize(int w, int h)
    {
        if(isAutosize())
            setBounds(getX(), getY(), w, h);
        else
            super.setSize(w, h);
    }

    public void setBounds(Rectangle r)
    {
        setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * With autosize on and a positive width, the width sets the column count and the wrapped row
     * count, and the given height is replaced. For example, w 400 with 8-pixel columns gives 50
     * columns; if the text wraps to 3 rows of 16 pixels, the height becomes 48.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        if(isAutosize() && w > 0) {
            super.setColumns(w / getColumnWidth());
            calculateRows(w);
            super.setBounds(x, y, w, getRows() * getRowHeight());
        } else {
            super.setBounds(x, y, w, h);
        }
    }

    /**
     * Grows Swing's size to at least the column and row counts in pixels plus insets; a zero count
     * leaves that dimension as Swing computed it.
     */
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if(getColumns() != 0) {
            Insets insets = getInsets();
            d.width = Math.max(d.width, getColumns() * getColumnWidth() + insets.left + insets.right);
        }
        if(getRows() != 0) {
            Insets insets = getInsets();
            d.height = Math.max(d.height, getRows() * getRowHeight() + insets.top + insets.bottom);
        }
        return d;
    }

    protected void calculateRows()
    {
        // The wrap width in pixels is columns times column width.
        calculateRows(getColumns() * getColumnWidth());
    }

    /**
     * Counts visual lines by walking the document. Each pass takes the longest run that fits in w
     * pixels at a word break, cuts it just after the first newline inside it, and moves past it.
     */
    protected void calculateRows(int w)
    {
        FontMetrics fm = getFontMetrics(getFont());
        Document doc = getDocument();

        int rows = 0;
        int cursorPos = doc.getStartPosition().getOffset();
        int endPos = doc.getEndPosition().getOffset();
        while(cursorPos < endPos) 
        {
            rows++;
            Segment ss = new Segment();
            try {
                doc.getText(cursorPos, endPos - cursorPos, ss);
            } catch(BadLocationException ble) {}
            int off = Utilities.getBreakLocation(ss, fm, 0, w, null, cursorPos);
            // A character wider than w would make no progress; forcing one character keeps the
            // loop finite.
            if(off <= 0)
                off = 1;
            String sub = ss.toString().substring(0, off);
            // A newline ends the row even when more text would fit: with "one\ntwo", the second
            // row starts at "two".
            int eol = sub.indexOf('\n');
            if(eol >= 0)
                off = eol + 1;
            cursorPos += off;
        }
        // Calls super.setRows because the override throws while autosizing.
        super.setRows(rows);
    }
    
    /**
     * The default document is the limited one, so setMaxCharacters works unless a different
     * document is set.
     */
    protected Document createDefaultModel()
    {
        return new WsLimitedPlainDocument();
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
	// Only the WsBasicCaret installed by cBasicTextAreaUI knows about auto-select; any other caret
	// reports false here and ignores the setter.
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
     * The parent must implement DragGestureListener, so call this after the area has been added to
     * it. The recognizer starts move drags on this area.
     */
    public void initDragSource()
    {
	m_dragSource = new DragSource();
	
	m_dragSource.createDefaultDragGestureRecognizer(WATextArea.this,
	    DnDConstants.ACTION_MOVE, (DragGestureListener)getParent());

    }

    /**
     * Gives text areas a WsBasicCaret and makes getPropertyPrefix public so the outer
     * getPropertyPrefix can call it.
     */
    protected static class cBasicTextAreaUI extends BasicTextAreaUI
    {
        protected Caret createCaret()
            { return new WsBasicCaret(); }

        public String getPropertyPrefix()
            { return super.getPropertyPrefix(); }
        
    }

}

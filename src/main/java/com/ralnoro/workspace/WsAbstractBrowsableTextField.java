package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Encapsulation of a protocol for showing a browse dialog for an underlying
 * text field. Methods from the text field are delegated to by this 
 * implementation; that is, they take the same name, parameters, return type in
 * the underlying text field (e.g., getText(), setText(), etc.).
 */
public abstract class WsAbstractBrowsableTextField
extends JPanel
{
   /**
    * Supplies the browse button label.
    */
   private static WAdminResource bundle = new WAdminResource(WsAbstractBrowsableTextField.class);

   protected WATextField m_txt;
   protected JButton     m_btn;
   protected Object       m_data;

   /**
    * Create an empty text field that when present will display a browse
    * dialog. The text field is initialized with
    * its default # of columns (i.e., 30).
    */
   public WsAbstractBrowsableTextField() {
      this(null);
   }

   /**
    * Create a text field with initial text that when present will display
    * a browse dialog. The text field is initialized with
    * its default # of columns (i.e., 30).
    */
   public WsAbstractBrowsableTextField(String sInitialText) {
      this(sInitialText, null);
   }

   /**
    * Create a text field with initial text that when present will display
    * a browse dialog. The text field is initialized with
    * its default # of columns (i.e., 30). The attached data is used to
    * optionally associate an explicit object with the text field.
    */
   public WsAbstractBrowsableTextField(String sInitialText, Object data) {
      // 30 is the default column count.
      this(sInitialText, data, 30); 
   }

   /**
    * Create a text field with initial text that when present will display
    * a browse dialog. The text field is initialized with
    * the specificed # of columns. The attached data is used to
    * optionally associate an explicit object with the text field.
    */
   public WsAbstractBrowsableTextField(String  sInitialText, 
                                        Object data,
                                        int     iNumColumns) 
   {
      // Must run before setText, because initialize creates m_txt. An override must assign both
      // m_txt and m_btn.
      initialize(iNumColumns);
      m_data = data;
      m_txt.setText(sInitialText);
   }

   /**
    * Create the widgets and layout to make a JButton "stick" to the
    * right side of the text field.
    */
   protected void initialize(int iNumColumns) {
      // Runs from the constructor, so subclass fields are not yet initialised when an override
      // executes.
      m_txt = new WATextField(iNumColumns);
      
      // save the border for later
      Border border = m_txt.getBorder();
      
      // this panel have the real border
      m_txt.setBorder(new EmptyBorder(0,0,0,0));

      // button to the right of the text field
      m_btn = new JButton(new cShowDialogAction(this));
      m_btn.setBorder(createBrowseButtonBorder());
      m_btn.setMargin(new Insets(2,2,8,2));

      // the button takes the preferred height of the text field
      Dimension dim = m_btn.getPreferredSize();
      // The button uses the text field's preferred height so it does not make the row taller than
      // a plain text field.
      dim.height = m_txt.getPreferredSize().height;

      m_btn.setPreferredSize(dim);

      // this panel have the real border
      setBorder(border);

      // layout the text box and button
      setLayout(new BorderLayout());
      add(m_txt, BorderLayout.CENTER);
      add(m_btn, BorderLayout.EAST);
   }

   protected Border createBrowseButtonBorder() {
      // this gets the border that's associated
      // with all JComboBox-like components.
      Border btnBorder = new BasicBorders.ButtonBorder(
                             UIManager.getColor("ComboBox.buttonShadow"),
                             UIManager.getColor("ComboBox.buttonDarkShadow"),
                             UIManager.getColor("ComboBox.buttonHighlight"),
                             UIManager.getColor("ComboBox.buttonBackground"));

      Border marginBorder = new BasicBorders.MarginBorder();

      return new CompoundBorder(btnBorder, marginBorder);
   }

   /**
    * The panel's own enabled flag is left unchanged; isEnabled reports the text field's flag.
    */
   public void setEnabled(boolean tf) {
      m_txt.setEnabled(tf);
      // The browse button is enabled only when the field is both enabled and editable.
      m_btn.setEnabled(tf && isEditable());
   }

   public boolean isEnabled() {
      return m_txt.isEnabled();
   }

   public void setEditable(boolean tf) {
      m_txt.setEditable(tf);
      // Same rule as setEnabled, so the two setters can be called in either order.
      m_btn.setEnabled(tf && isEnabled());
   }

   public boolean isEditable() {
      return m_txt.isEditable();
   }

   /**
    * @return The text taken from {@link #m_txt}.
    */
   public String getText() {
      return m_txt.getText();
   }

   public void setText(String s) {
      m_txt.setText(s);
   }

   public Object getData() {
      return m_data;
   }

   public void setData(Object data) {
      m_data = data;
   }

	/**
	 * @return Enclosed text field.
	 */
	public WATextField getTextField() {
	   return m_txt;
	}

	/**
	 * @return Browse button.
	 */
	public JButton getBrowseButton() {
	   return m_btn;
	}

	/**
	 * @return Width of button and its internal margin.
	 *
	 * @see #getBrowseButton()
	 * @see #getTextField()
	 */
	public int getBrowseButtonOffset() {
	   // Example: a button preferred width of 20 and a right border inset of 2 give 22.
	   return m_btn.getPreferredSize().width + getBorder().getBorderInsets(this).right;
	}

	public void requestFocus() {
	   // Focus goes to the text field, not to the panel.
	   m_txt.requestFocus();
	}

   // ============================= subtypes ================================

   /**
    * Implementation of a basic <code>Action</code> whose job is
    * to show the browse dialog of the owning text field.
    */
   protected static class cShowDialogAction 
   extends WsAbstractAction {
      private final WsAbstractBrowsableTextField owner;

      /**
       * The no-argument super constructor is used, so only NAME is set: no icon, mnemonic or
       * tooltip.
       */
      public cShowDialogAction(WsAbstractBrowsableTextField owner) {
         this.owner = owner;
         putValue(Action.NAME, bundle.getString("WsAbstractBrowsableTextField.Browse.txt"));
      }

      public void actionPerformed(ActionEvent ae) {
         owner.showDialog();
      }
   }

   // =============================== abstract methods ======================

   protected abstract void showDialog();

}

/*
 * Shows the wizard's closing summary in a read-only, monospaced text pane inside a scroll pane.
 * Loading the tab runs the wizard's finish step, then reads the finish text from the wizard data
 * under "FINISHINFO" and appends it to the tab's document. Going back discards that wizard entry
 * and empties the document, so the next load starts from blank text. The text pane and the
 * document are built once in _initialize, and the later load and back steps reuse them.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * This tab holds the text that will be displayed on the description window
 * of the last wizard tab.
 * 
 */
public class WizardFinishTab
    extends WsDescriptionWizardTab
{
	// ----------------------------------------------------------------
	//
	// private & protected member data
	//
	// ----------------------------------------------------------------

  JPanel contentPane;
  JTextPane m_textPane;
  /**
   * The bundle is static because the no-argument constructor passes a string from it to
   * super(...), and instance fields cannot be read before the superclass constructor has run.
   */
  static WAdminResource bundle = new WAdminResource(WizardFinishTab.class);
  LimitedStyledDocument lsd;
  String newline = "\n";

	// ----------------------------------------------------------------
	//
	// public methods
	//
	// ----------------------------------------------------------------

  public WizardFinishTab()
  {
    super(bundle.getString("WizardFinishTab.SourceDesigner.Description.txt"));
    _initialize();
		setHelpProduct("shared");
		setHelpTopic("wiz_finish_win");
  }

  public WizardFinishTab(String desc)
  {
    super(desc);
    _initialize();
		setHelpProduct("shared");
		setHelpTopic("wiz_finish_win");
  }

  /**
   * Validates the entries; the finish tab always accepts them.
   */
  public boolean validateData()
  {
    return true;
  }

  /**
   * Does work only when source is false, which means loading data into the widgets; saving does
   * nothing. The method returns true in both cases.
   */
  public boolean doDataExchange(boolean source)
  throws MdException
  {
    if (!source) // display data
    {
      WAWizardDialog wiz = (WAWizardDialog)getTopLevelAncestor();
      wiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
        // The finish step runs before "FINISHINFO" is read, so the text shown comes from this run
        // of the wizard.
        wiz.runFinish(); // will run the wizard
        // get the text generated in the wizard
        initDocument((String) wiz.getWizardData("FINISHINFO"));
        // Moves the caret back to offset 0 after the insert, so the pane scrolls to the first line
        // and not to the end of the text.
        m_textPane.setCaretPosition(0); // so top line is shown
      }
      finally
      {
        // Runs in finally, so the wait cursor is cleared even when runFinish throws MdException;
        // null makes the wizard use its parent's cursor again.
        wiz.setCursor(null);
      }
    }
    return true;
  }

  public void onBack()
  {
    WAWizardDialog wiz = (WAWizardDialog)getTopLevelAncestor();
    wiz.removeWizardData("FINISHINFO"); // discard the generated finish text

    // Clears the whole document because initDocument appends at the current end. Without this,
    // going Back and then Next would show the old summary followed by the new one.
    int length = lsd.getLength();
		try
		{
			lsd.remove(0, length);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
  }

	// ----------------------------------------------------------------
	//
	// protected methods
	//
	// ----------------------------------------------------------------

  protected void _initialize()
  {
    lsd = new LimitedStyledDocument(this, 10000);
    m_textPane = new JTextPane(lsd);
    m_textPane.setEnabled(false);
    m_textPane.setCaretPosition(0);
    m_textPane.setMargin(new Insets(5,5,5,5));
    m_textPane.setBackground(null); //set background to panel's background
    Font oldFont = m_textPane.getFont();
    // Only the font family changes; the style and size are copied from the pane's current font.
    Font newFont = new Font ("Monospaced", oldFont.getStyle(), oldFont.getSize());
    m_textPane.setFont(newFont);
    m_textPane.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(m_textPane);
    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    scrollPane.setPreferredSize(new Dimension(200,200));
    setLayout(new GridBagLayout());
    add(scrollPane, new GridBagConstraints(0, 0, 1,1, 1.0, 1.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
          new Insets(0,0,0,0), 0, 0));
  }

  protected void initDocument(String text)
  {
    try
    {
      // Inserts at getLength(), the end of the document. For example, a 120-character document
      // receives the new text at offset 120.
      lsd.insertString(lsd.getLength(), text, null);
    }
    catch (BadLocationException e)
    {
      System.err.println("Couldn't insert initial text.");
    }
  }

  /**
   * Class name: LimitedStyledDocument
   * Description: styled document for the finish text; it keeps a character
   * limit but does not enforce it.
   */
  static class LimitedStyledDocument
      extends DefaultStyledDocument
  {
    int maxCharacters;
    private final WizardFinishTab owner;

    public LimitedStyledDocument(WizardFinishTab wizFinishTab, int maxChars)
    {
      owner = wizFinishTab;
      maxCharacters = maxChars;
    }

    public void insertString (int offset, String str, AttributeSet a) throws BadLocationException {
      super.insertString( offset, str, a );
    }
   }
}

package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * StandardDialog that wraps WsDBMSPanel.
 */

public class LibraryDialog extends WAStandardDialog
{
    /**************************************************************************/
    /******************    STATIC  FOR  CLASS   ******************************/
    /**************************************************************************/

    static WAdminResource bundle = new WAdminResource(c());
    /**
     * Called during bundle's initialization. dialogClass has no initializer, so the cached class
     * is not cleared afterwards.
     */
    static private Class c()  {
     if(dialogClass == null)
    dialogClass = classForName("com.ralnoro.workspace.visuals.LibraryDialog");
     return dialogClass;
    }

        static Class dialogClass;

    /**************************************************************************/
    /****************** Public INTERFACE CONSTRUCTOR **************************/
    /**************************************************************************/

    /**
     * Constructs an empty LibraryDialog for the wrapping provided by 
     * JDialog.
     *
     * @see javax.swing.JDialog
     */
    public LibraryDialog(Dialog parent, String title, boolean isModal) {
        // _initialize must run before _layoutWidgets, which adds the panels it creates.
        super (parent, title, isModal);
        _initialize();
        _layoutWidgets();
    }

    /**
     * Constructs an empty LibraryDialog for the wrapping provided by 
     * JDialog.
     *
     * @see javax.swing.JDialog
     */
    public LibraryDialog(Frame parent, String title, boolean isModal) {
        super(parent, title, isModal);
        _initialize();
        _layoutWidgets();
    }

    /**************************************************************************/
    /******************    INSTANCE  ELEMENTS    ******************************/
    /**************************************************************************/

    protected WsDBMSPanel m_libraryPanel;
    protected String m_strInfo;
        WAPanel m_centerPanel;

    /**************************************************************************/
    /******************    INSTANCE  METHODS     ******************************/
    /**************************************************************************/

    /**
     * Private method for initialization of the Widget elements.
     */
    protected void _initialize() {
        // The library panel is created first so that its help topic can be copied to the center
        // panel. The base initialize runs after that.
        m_libraryPanel = new WsDBMSPanel();
        m_centerPanel = new WAPanel();
        m_centerPanel.setHelpTopic(m_libraryPanel.getHelpTopic());
        super.initialize();
    }

    /**
     * Private method for layout of the Widget elements.
     */
    protected void _layoutWidgets() {
        // The base layout runs first, and the center panel is then installed as the main panel.
        super.layoutWidgets();

        m_centerPanel.setLayout(new GridBagLayout());
        // Weights of 1.0 with BOTH fill let the library panel take all the space of the center
        // panel.
        m_centerPanel.add(m_libraryPanel, new GridBagConstraints(0, 0, 4, 4, 1.0, 1.0,
                                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                                 new Insets(0, 0, 0, 0), 0, 0));
        
        setMainPanel(m_centerPanel);
    }

    /**
     * Forwards the data exchange to the wrapped <code>WsDBMSPanel</code>.
     * @param data The direction flag passed on to the panel.
     * @return The panel's result, or false if a metadata error occurred.
     **/
    public boolean doDataExchange(boolean data) {
        try {
            // A metadata error is shown to the user and reported as false, the same result as a
            // failed exchange.
            return m_libraryPanel.doDataExchange(data);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return false;
        }
    }

    /**
     * Validation Method.  Always returns true.
     */
    public boolean validateData() {
        return true;
    }

    /**
    * Return a pointer to the wrapped WsDBMSPanel.
    */
    public WsDBMSPanel getLibraryPanel() {
        return m_libraryPanel;
    }

   /**************************************************************************/
    /******************    STATIC UTILITY METHODS    **************************/
    /**************************************************************************/

    /**
     * Wraps the checked exception generated by the static <code>Class.forName</code>
     * call to return an unchecked exception method from a <code>static</code>
     * initializer.
     */
    static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
    }
}

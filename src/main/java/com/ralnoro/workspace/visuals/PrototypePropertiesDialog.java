/*
 * Shows a modal dialog that edits the properties of a metadata object: either the object passed
 * in, or a new one built from the prototype's metadata type. Every constructor ends in _init,
 * which stores the store, context, prototype, options and object, then calls _initialize.
 * _initialize creates the object if needed and builds a PropertiesPropertyView from the
 * prototype's primary property group, taking help settings from that group's extensions.
 * doDataExchange lets the view exchange its data and, when saving, writes the object through
 * updateMetadataAll. validateData returns false when no view was built.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

public class PrototypePropertiesDialog extends WAStandardDialog {
    
    protected Root m_root;
    protected String m_strContext;
    protected MdObjectStore m_objectStore;
    protected Prototype m_prototype;
    /**
     * Options handed unchanged to the property view; may be null when a constructor without
     * options is used.
     */
    protected Hashtable m_propertiesTable;
    protected PropertiesPropertyView m_view;
    static Class classRef;
    /**
     * The resource bundle is keyed to this class, which is resolved once through loadClass and
     * cached in classRef.
     */
    protected static final WAdminResource bundle = new WAdminResource(classRef == null ? (classRef = loadClass("com.ralnoro.workspace.visuals.PrototypePropertiesDialog")) : classRef);

    public PrototypePropertiesDialog(Frame owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle) {
        this(owner, objectStore, context, prototype, strTitle, null, null);
    }

    public PrototypePropertiesDialog(Frame owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle, Root root) {
        this(owner, objectStore, context, prototype, strTitle, null, root);
    }

    public PrototypePropertiesDialog(Frame owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle, Hashtable options) {
        this(owner, objectStore, context, prototype, strTitle, options, null);
    }
    /**
     * @param root -- if non-null, we are editing this object; otherwise a new one is created from the prototype.
     */
    public PrototypePropertiesDialog(Frame owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle, Hashtable options, Root root) {
        super(owner, strTitle, true);
        _init(objectStore, context, prototype, options, root);
    }

    public PrototypePropertiesDialog(Dialog owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle) {
        this(owner, objectStore, context, prototype, strTitle, null, null);
    }

    public PrototypePropertiesDialog(Dialog owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle, Root root) {
        this(owner, objectStore, context, prototype, strTitle, null, root);
    }

    public PrototypePropertiesDialog(Dialog owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle, Hashtable options) {
        this(owner, objectStore, context, prototype, strTitle, options, null);
    }
    /**
     * @param root -- if non-null, we are editing this object; otherwise a new one is created from the prototype.
     */
    public PrototypePropertiesDialog(Dialog owner, MdObjectStore objectStore, String context, Prototype prototype, String strTitle, Hashtable options, Root root) {
        super(owner, strTitle, true);
        _init(objectStore, context, prototype, options, root);
    }

    protected void _init(MdObjectStore objectStore, String context, Prototype prototype, Hashtable options, Root root) {
        m_objectStore = objectStore;
        m_strContext = context;
        m_prototype = prototype;
        m_propertiesTable = options;
        m_root = root;
        
        _initialize();
    }

    /**
     * The view exchanges its data first. Only when saving is the object written back. The returned
     * value is the view's result; a failed write is shown to the user and makes it false.
     */
    public boolean doDataExchange(boolean saveFlag) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The && short-circuits, so with no view rc is false and the view is never asked; the save
        // branch below still runs on the object.
        boolean rc = m_view != null && m_view.doDataExchange(saveFlag);
        
        if(saveFlag) {
            
            if (m_root instanceof AuthenticationDomain){
               // The repository type for this context is compared case-insensitively with
               // "FOUNDATION"; only other repository types lead to the warning prompt.
               boolean isFoundation = RepositoryUtil.getRepositoryType(Workspace.getWorkspace().getCMRHandle(), m_strContext).equalsIgnoreCase("FOUNDATION");
               if (!isFoundation){
                  Object[] options = {bundle.getString("Common.Yes.txt"),
                             bundle.getString("Common.No.txt")};
                  // The buttons are Yes and No, with No as the default. showOptionDialog returns
                  // the index of the chosen button, so Yes gives 0, which equals YES_OPTION.
                  // Closing the window gives CLOSED_OPTION and is treated like No.
                  int answer = JOptionPane.showOptionDialog(
                                         this,
                                         bundle.getString("AuthenticationDomainDialog.DomainInFoundationMessage.txt"),
                                         bundle.getString("Common.Warning.txt"),
                                         JOptionPane.DEFAULT_OPTION,
                                         JOptionPane.WARNING_MESSAGE,
                                         null,     //no custom icon
                                         options,  //the titles of buttons
                                         options[1]); //default button title
                  if (answer != JOptionPane.YES_OPTION){
                     // This early return skips the reset at the end of the method, so the cursor
                     // has to be restored here.
                     setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                     return false;
                  }
                  
               }
            }
            
            try {
                // Because the exception is caught here, the cursor reset below still runs; a
                // failure is shown as a "Writing" error and turns the result false.
                m_root.updateMetadataAll();
            }
            catch(MdException mde) { MessageUtil.displayMetadataExceptionMessage(mde, "Writing"); rc = false; }
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return rc;
    }

    public boolean validateData() {
        return m_view != null && m_view.validateData();
    }

    public Root getMetadataObject() {
        return m_root;
    }

    protected void _initialize() {
        if( m_root == null ) {
            // The metadata name is the context with its first nine characters dropped. A context
            // shorter than nine characters makes substring throw; one of exactly nine gives an
            // empty string.
            m_root = (Root)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "", m_prototype.getMetadataType(), m_strContext.substring(9));
        }
        
        //create property view
        PropertyGroup pg = null;
        // A read failure is reported and nothing more is built: the dialog shows no view, and
        // OK writes nothing.
        try { pg = m_prototype.getPrimaryPropertyGroup(); } 
        catch (MdException mde) { MessageUtil.displayMetadataExceptionMessage(mde, "Reading"); }
        if( pg == null )
            return;
        
        // If the check fails, the error is reported and the view is built as if the group were not
        // entirely expert.
        boolean bAllExpert = false;
        try{ bAllExpert = PropertiesPropertyView.isGroupEntirelyExpert(pg); }
        catch(MdException mde) { MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); }

        // The fourth argument is 1 when every property in the group is expert, else 0; the same
        // flag picks the help topic below.
        m_view = new PropertiesPropertyView(m_root, pg, 0, 
                                            bAllExpert ? 1 : 0, m_propertiesTable);
        setMainPanel(m_view);
        
        try {
            List exts = pg.getExtensions();
            // All extensions are scanned, so a later extension with a matching name overwrites an
            // earlier one. An exception mid-scan stops it after reporting, but the view is already
            // installed.
            for( int i = 0; i < exts.size(); i++ ) {
                Extension e = (Extension)exts.get(i);
                if( e.getName().equalsIgnoreCase("HelpSet") ) 
                    setHelpProduct(e.getValue());
                if( e.getName().equalsIgnoreCase(
                    bAllExpert ? "HelpTopicAdvanced" : "HelpTopicSimple") ) 
                    setHelpTopic(e.getValue());
            }
        } catch(MdException mde) { MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); }
    }
    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, so a missing class fails the
     * static bundle initializer.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException classException) {
            throw new java.lang.NoClassDefFoundError(classException.getMessage());
        }
    }
}

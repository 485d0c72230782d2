/*
 * Shows a modal dialog where the user types or browses for a directory path, then creates a
 * Directory metadata object with that path as its name in the given context. Calls must come in
 * order: doDataExchange(false) loads the context's existing directories, validateData rejects a
 * blank or duplicate name, and doDataExchange(true) creates and commits the object and then
 * disposes the store. getDirectory and getMetadataObject return the created object, which stays
 * null until doDataExchange(true) runs.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Dialog to create a new Directory.

public class DirectoryDialog extends WAStandardDialog
{

    /**
     * The owner frame is also kept as the parent for the duplicate-name error box.
     */
    public DirectoryDialog(Frame ownerFrame, MdObjectStore objectStore, String context)
    {
        super(ownerFrame, bundle.getString("DirectoryDialog.Title.txt"), true);
        m_component = ownerFrame;
        m_objectStore = objectStore;
        m_strContext = context;

        // Widgets must exist before layout, or _layoutWidgets would add null components.
        _initialize();
        _layoutWidgets();
    }

    /**
     * Same as the frame constructor, but owned by another dialog.
     */
    public DirectoryDialog(Dialog ownerDialog, MdObjectStore objectStore, String context)
    {
        super(ownerDialog, bundle.getString("DirectoryDialog.Title.txt"), true);
        m_component = ownerDialog;
        m_objectStore = objectStore;
        m_strContext = context;

        _initialize();
        _layoutWidgets();
    }

    
    /**
     * Flow false loads the existing Directories in this context, which validateData needs. Flow
     * true creates and commits the new Directory. It returns false if a read or write fails, after
     * showing a message.
     */
    public boolean doDataExchange(boolean flow)
    {
    
        if (!flow)
        {
            try
            {
                // Get list of existing Directories in this context.
               m_directoryList = 
                    MetadataUtil.getMetadataObjectsSubset(m_objectStore,
                                                          m_strContext,
                                                          "Directory",
                                                          8456, 
                                                          "");
            }
            catch (MdException mde)
            {
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
                // An empty list lets validateData's loop run zero times instead of failing on
                // null.
                m_directoryList = new Vector(1);
                return false;
            }
        }
        else
        {
            // Create a new Directory in the Metadata Server.
            m_directory = 
                (Directory)MdObjectFactory.createComplexMetadataObject(m_objectStore,
                                                                         null, 
                                                                         m_nameText.getText().trim(), 
                                                                         "Directory", 
                                                                         m_strContext.substring(9));

            // Set Directory properties 
            m_directory.setDirectoryName(m_nameText.getText().trim());
        
            // Commit changes to the Metadata Server.
            try
            {
                // The store is disposed only after a successful commit; a failed update leaves it
                // open and returns false.
                m_directory.updateMetadataAll();
                m_objectStore.dispose();
            }
            catch (MdException mde)
            {
                MessageUtil.displayMetadataExceptionMessage(mde, "Writing");
                return false;
            }
         }
            
         // Reached after a successful load as well as after a successful create.
         return true;
    }

    /**
     * Returns true only for a non-blank, unused name, and needs m_directoryList loaded by
     * doDataExchange(false) first.
     */
    public boolean validateData()
    {
        boolean bDataOK = true;

        // Check for blank field
        if (m_nameText.getText().trim().length() == 0)
        {
            // A blank name is rejected silently, with no message.
            return false;
        }
                            
        // Check if Directory already exists
        for (int nLoop = 0; nLoop < m_directoryList.size(); nLoop++)
        {
            // Names compare after trimming and ignoring case, so typed "c:\data " matches an
            // existing "C:\Data".
            if (((Directory)m_directoryList.get(nLoop)).getName().equalsIgnoreCase(m_nameText.getText().trim()))
            {
                // Directory already exists
                JOptionPane.showMessageDialog(m_component, 
                                              bundle.getString("DirectoryDialog.DirectoryExists.txt"),
                                              bundle.getString("Common.Error.txt"),
                                              JOptionPane.ERROR_MESSAGE);
                bDataOK = false;
                // Stops at the first match so only one error box appears.
                break;
            }
        }
        return bDataOK;
    }

    public void onBrowse()
    {
        JFileChooser fileDialog = new JFileChooser();
        fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // The dialog itself is the chooser's parent, so the chooser is centred over it.
        int options = fileDialog.showOpenDialog(this);
        if (options == JFileChooser.APPROVE_OPTION)
        {
            File temp = fileDialog.getSelectedFile();
            if (temp != null)
            {
                String szFile = temp.getPath();
                // The full path, not just the last folder, becomes the directory name.
                m_nameText.setText(szFile);
            }
        }
    }

    public Directory getDirectory()
    {
        return m_directory;
    }

    public Root getMetadataObject()
    {
        return m_directory;
    }
   
   // Protected members

    protected void _initialize()
    {
        // Sets the help product and topic used for this dialog's help.
        setHelpProduct("templatedata");
        setHelpTopic("new_dir");

        // Fifteen columns only sets the preferred width; the layout may stretch it.
        m_nameText = new JTextField(15);
        
        m_nameLabel = new JLabel(bundle.getString("DirectoryDialog.PathLabel.txt"));
        
        m_browseButton = new JButton(bundle.getString("Common.Browse....txt"));
        // Narrow horizontal margins keep the button compact beside the field.
        m_browseButton.setMargin(new Insets(0, 4, 0, 4));
        m_browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onBrowse();
            }
        });
    }
    
    protected void _layoutWidgets()
    {
        JPanel fourColumnPanel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        fourColumnPanel.setLayout(gridBagLayout);
        
        int nRow = 0;
        
        // Path label and field
        GridBagConstraints grayHazeLabelGC = new GridBagConstraints();
        // One constraints object serves the label and then the field, so the field inherits any
        // setting not overwritten.
        grayHazeLabelGC.gridx = 0;
        grayHazeLabelGC.gridy = nRow;
        grayHazeLabelGC.anchor = GridBagConstraints.WEST;
        grayHazeLabelGC.insets = new Insets(12, 12, 12, 0);
        gridBagLayout.setConstraints(m_nameLabel, grayHazeLabelGC);
        fourColumnPanel.add(m_nameLabel);
        grayHazeLabelGC.gridx = 1;
        grayHazeLabelGC.gridy = nRow;
        // Only the field has weight, so it takes all extra width when the dialog widens.
        grayHazeLabelGC.weightx = 1;
        grayHazeLabelGC.anchor = GridBagConstraints.WEST;
        grayHazeLabelGC.fill = GridBagConstraints.HORIZONTAL;
        grayHazeLabelGC.insets = new Insets(12, 12, 12, 0);
        gridBagLayout.setConstraints(m_nameText, grayHazeLabelGC);
        fourColumnPanel.add(m_nameText);

        // Browse button            
        GridBagConstraints browseButtonGC = new GridBagConstraints();
        // The button sits in the third column with a right inset so it clears the dialog edge.
        browseButtonGC.gridx = 2;
        browseButtonGC.gridy = nRow;
        browseButtonGC.insets = new Insets(12, 12, 12, 12);
        gridBagLayout.setConstraints(m_browseButton, browseButtonGC);
        fourColumnPanel.add(m_browseButton);

        // The single-row panel becomes the dialog's whole content.
        getContentPane().add(fourColumnPanel);
    }
    
    protected JLabel m_nameLabel;
    protected JTextField m_nameText;
    protected JButton m_browseButton;
    static Class class$com$sas$workspace$visuals$DirectoryDialog;

    /**
     * The class is looked up by name once, cached in the static field, and used to build the
     * string bundle for every label and message.
     */
    protected static final WAdminResource bundle = new WAdminResource((class$com$sas$workspace$visuals$DirectoryDialog == null ? (class$com$sas$workspace$visuals$DirectoryDialog = class$("com.ralnoro.workspace.visuals.DirectoryDialog")) : class$com$sas$workspace$visuals$DirectoryDialog));

    /**
     * Must be at least nine characters long, since doDataExchange(true) passes on only the text
     * after its first nine characters.
     */
    protected String m_strContext;
    protected MdObjectStore m_objectStore;
    protected Directory m_directory;
    /**
     * Filled by doDataExchange(false) and only read by validateData.
     */
    protected List m_directoryList;
    /**
     * Parent used for error boxes.
     */
    protected Component m_component;
   
    /**
    * Returns the Class for the named classname.
    */
   static Class class$(String classname) {
      try {
         return Class.forName(classname);
      } catch (ClassNotFoundException cnfe) {
         // Rethrown as an Error, so a missing class fails class initialisation instead of being
         // caught as a checked exception.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }
}

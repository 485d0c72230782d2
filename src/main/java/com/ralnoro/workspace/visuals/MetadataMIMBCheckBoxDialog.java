/*
 * Modal warning dialog shown when the MIMB importer plugin cannot be loaded, with a check box that
 * stops the warning from appearing again. Whether to show the dialog is read from the application
 * defaults property MIMB.ShowWarning, which MetadataImporter also checks before creating the
 * dialog. The check box result is written back to that same property. The main panel is built only
 * in doShow, and its data exchange fills the two messages when fromDialog is false and stores the
 * inverted check box state when fromDialog is true.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Warning dialog shown when the MIMB importer plugin cannot be loaded, with a check box
 * that lets the user turn the warning off.
 */

public class MetadataMIMBCheckBoxDialog extends WAStandardDialog {
  /**
   * Uses the same lazy Class-caching pattern as MetadataImporter for its resource bundle.
   */
  private static WAdminResource m_bundle = new WAdminResource(MetadataMIMBCheckBoxDialog.metadataMIMBCheckBoxDialogClass == null ? (MetadataMIMBCheckBoxDialog.metadataMIMBCheckBoxDialogClass = loadClass("com.ralnoro.workspace.visuals.MetadataMIMBCheckBoxDialog")) : MetadataMIMBCheckBoxDialog.metadataMIMBCheckBoxDialogClass);

  public static final String ShowProperty = "MIMB.ShowWarning";
  /**
   * The frame argument is not used; the dialog is always modal and owned by the workspace window.
   */
  public MetadataMIMBCheckBoxDialog(JFrame frame) {
    super(Workspace.getWorkspace(), m_bundle.getString("MetadataCommon.NoClassDef.Title.txt"), true);
    setResizable(true);
  }
  public void doShow(boolean showHelp) {
    // showHelp true forces the dialog to show, while false follows the property, which defaults to
    // true when it is absent.
    if (showHelp || Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(ShowProperty, true)) {
      setMainPanel(new cMainPanel(this));
      // show is called directly on the event thread, and from any other thread it is queued with
      // invokeLater, so the caller off the event thread does not wait for the modal dialog.
      if (SwingUtilities.isEventDispatchThread()) {
        show();
      }
      else {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              show();
            }
          });
      }
    }
  }

  protected void initialize() {
    super.initialize();
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
  /**
   * A method to load the class with the passed-in name.
   *
   * @param classname name of class to load.
   * @return Class object for the class with the given name.
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class loadClass(String classname) {
    try {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class metadataMIMBCheckBoxDialogClass;

  protected static class cMainPanel extends WAPanel {
    protected JCheckBox m_ckbDisable;
    protected WATextArea m_txtMsg1;
    protected WATextArea m_txtMsg2;
    private final MetadataMIMBCheckBoxDialog m_dialog;

    public cMainPanel(MetadataMIMBCheckBoxDialog theDialog) {
      this.m_dialog = theDialog;
      initialize();
      layoutWidgets();
    }

    protected void initialize() {
      m_ckbDisable = new JCheckBox(m_bundle.getString("MetadataWarningDialog.Disable.txt"));
      m_txtMsg1 = new WATextArea(4, 56);
      m_txtMsg2 = new WATextArea(5, 56);

      m_ckbDisable.setMnemonic((m_bundle.getString("MetadataWarningDialog.CheckBox.mnem")).charAt(0));

      m_txtMsg1.setBehavior(1);
      m_txtMsg1.setLineWrap(true);
      m_txtMsg1.setWrapStyleWord(true);
      m_txtMsg1.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

      m_txtMsg2.setBehavior(1);
      m_txtMsg2.setLineWrap(true);
      m_txtMsg2.setWrapStyleWord(true);
      m_txtMsg2.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));


    }

    protected void layoutWidgets() {
      this.setLayout(new GridBagLayout());

      // The two messages are stacked in rows 1 and 2 and share the extra height, and the check box
      // sits left-aligned in row 5; the empty rows between take no space.
      this.add(m_txtMsg1, new GridBagConstraints(1,1,1,1,.50,1,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,5,0,0),0,0));
      this.add(m_txtMsg2, new GridBagConstraints(1,2,1,1,.50,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,5,0,0),0,0));
      this.add(m_ckbDisable, new GridBagConstraints(1,5,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
    }

    public boolean validateData() {
      return true;
    }

    public boolean doDataExchange(boolean fromDialog) throws MdException {
      WorkspaceFile af = Workspace.getWorkspace().getAppDefaultsFile();
      if (fromDialog) {
        // The property stores the inverse of the check box: ticking "disable" saves false, so
        // later checks of MIMB.ShowWarning skip the dialog.
        af.setPropertyBoolean(ShowProperty,! m_ckbDisable.isSelected());
      }
      else {
        String msg1 = m_bundle.getString("MetadataCommon.MINotFound.txt");
        String msg2 = m_bundle.getString("MetadataCommon.MINotFound2.txt");
        m_txtMsg1.setText(msg1);
        m_txtMsg2.setText(msg2);
        // The owning dialog's Help button is disabled whenever the panel is filled.
        this.m_dialog.m_btnHelp.setEnabled(false);
      }
      return true;
    }
  }
}

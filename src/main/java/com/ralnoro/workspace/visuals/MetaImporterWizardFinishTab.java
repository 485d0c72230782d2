/*
 * Final page of a metadata import wizard. When the page is entered, it shows the dialog's finish
 * summary with the importer plugin's text added. When the wizard is finished, it asks the plugin
 * for XML and applies it to the chosen repository in a worker Runnable under a progress dialog.
 * doDataExchange gives the worker its input through m_inXML and m_reposID and reads the result
 * from m_bSuccess and lMessage. A failed write shows a message and throws MdException, while a
 * null XML throws MdException without a message.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;

import java.awt.Cursor;

//
//  Finish tab of the metadata importer wizard
//

public class MetaImporterWizardFinishTab extends WizardFinishTab
{
  //
  //  Constructor
  //

  public MetaImporterWizardFinishTab(MetadataImporterInterface plugin)
  {
    super();
    
    m_plugin = plugin;
  }
  
  public MetaImporterWizardFinishTab(String title, MetadataImporterInterface plugin)
  {
    super(title);

    m_plugin = plugin;
  }

  /**
   * Leaves m_plugin null, so setPlugin must be called before this tab exchanges data.
   */
  public MetaImporterWizardFinishTab(String title)
  {
    super(title);
  }

    public void setPlugin( MetadataImporterInterface plugin )
  {
    m_plugin = plugin;
  }

  //
  // Overridden methods
  //

  protected void _initialize()
  {
    setHelpProduct("import");
    setHelpTopic("importwiz_6");
    super._initialize();
  }

  // Without retrieval the finish summary is shown; with retrieval the metadata is written.
  public boolean doDataExchange(boolean fRetrieveData) throws MdException
  {
    WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();

    if (!fRetrieveData)
    {
      // Set the text window
      parent.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      parent.runFinish();
      String finishInfo = (String)parent.getWizardData("FINISHINFO");
      // Add any required finish info
      String pluginFinishInfo = m_plugin.getFinishString();
      if ( pluginFinishInfo != null )
      {
        finishInfo +=  pluginFinishInfo;
      }
      initDocument(finishInfo);
      m_textPane.setCaretPosition(0);
      parent.setCursor(null);  // clear wait cursor
    }
    else
    {
      Object dataTemp = parent.getWizardData("REPOSITORY");
      m_reposID      = ((CMetadata)dataTemp).getFQID();
      Tree dataGroup;
      // GROUP is optional. When present, it is passed to the plugin before the write XML is
      // requested.
      dataGroup = (Tree)parent.getWizardData("GROUP");
      if (dataGroup != null)
        m_plugin.setWriteGroup(dataGroup);
      m_inXML     = m_plugin.getWriteXML();
      // A plugin that returns no XML ends the finish before any progress dialog opens or anything
      // is written.
      if (m_inXML == null)
        throw new MdException("Undisplayable");
      
      // Do the work

      String szMessage    = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
      String szTitle      = bundle.getString("WriteMetadataProgressIndicator.Msg.Title");
      String szCancel     = bundle.getString("WriteMetadataProgressIndicator.Msg.Cancel.txt");
      Workspace workspace = Workspace.getWorkspace();
      OpRequestUI ORUI = new OpRequestUI(workspace, szMessage, szTitle, szCancel);
      // show the progress dialog without delay
      ORUI.setDelayBeforeProgressCancelDialog(0);
      ORUI.setProgressShownOnStatusBar(false);

      ORUI.execute(DoThreadedWrite(parent));
      // Every failure shows a message here. If lMessage is null, string concatenation prints the
      // word null after the newline.
      if (!m_bSuccess)
      {
          MessageUtil.displayMessage(bundle.getString("Common.ErrorWritingMetadata.txt")+"\n"+lMessage,
                      bundle.getString("Common.Error.txt"), 0);
        throw new MdException("Undisplayable");
      }

      // dispose the wizard-stash object store
      MdObjectStore mdos = (MdObjectStore)parent.getWizardData("OBJECTSTORE");
      // The object store is disposed and the factory's detail map released only after a successful
      // write.
      if (mdos != null)
      {
          mdos.dispose();
          // Release all Details held by the MdObjectFactory
          Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
          mdos = null;
      }

    }

    return true;
  }
  
  protected java.lang.Runnable DoThreadedWrite(WAWizardDialog aDialog)
  {
    return (new cDoThreadedWrite(aDialog));
  }
  
  protected class cDoThreadedWrite implements Runnable
  {
    protected cDoThreadedWrite(WAWizardDialog aDialog)
    {
      mParent = aDialog;
    }

    /**
     * Only MdException is caught. Any other exception escapes run without touching m_bSuccess or
     * lMessage, so both keep their earlier values.
     */
    public void run()
    {
      // just perform the write step
      try
      {
        executeThreadedWrite();
        m_bSuccess = true;
      }
      catch (MdException aExc)
      {
        lMessage = aExc.getLocalizedMessage();
        m_bSuccess = false;
      }
    }
    
         public void executeThreadedWrite()
        throws MdException
    {
     	// If the wizard holds a connection under Connection, the apply uses it. Otherwise the
     	// overload without a connection is called. Both use the XML and repository id set by
     	// doDataExchange.
     	IOMI conn_klugey = (IOMI) mParent.getWizardData("Connection");
     	if (conn_klugey != null)
            MetadataUtil.ApplyXML(conn_klugey, m_inXML, m_reposID);
        else
            MetadataUtil.ApplyXML(m_inXML, m_reposID);
    }

    WAWizardDialog mParent;
  }
  
  //
  //  Protected fields
  //

  protected MetadataImporterInterface       m_plugin;
  protected String                m_inXML;
  protected String                m_reposID;
  protected boolean               m_bSuccess = false;
  protected String                lMessage;

}

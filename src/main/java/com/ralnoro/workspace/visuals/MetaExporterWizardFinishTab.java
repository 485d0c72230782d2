/*
 * Final page of a metadata export wizard. When the page is entered, it shows the dialog's finish
 * summary with text from the exporter plugin added. When the wizard is finished, it runs the
 * plugin's export under a progress dialog. The worker Runnable reports back only through the
 * shared fields m_bSuccess and lMessage, which doDataExchange reads after execute returns. A
 * plugin must be set through a constructor or setPlugin before doDataExchange runs.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.MetadataExporterInterface;

import java.awt.Cursor;

import javax.swing.JOptionPane;

//
//  Finish tab of the metadata exporter wizard
//

public class MetaExporterWizardFinishTab extends WizardFinishTab
{
  //
  //  Constructor
  //

  public MetaExporterWizardFinishTab(com.ralnoro.workspace.plugins.MetadataExporterInterface plugin)
  {
    super();

        m_plugin = plugin;
  }
  
  public MetaExporterWizardFinishTab(String title, MetadataExporterInterface plugin)
  {
    super(title);

        m_plugin = plugin;
  }
      
  /**
   * Leaves m_plugin null, so setPlugin must be called before this tab exchanges data.
   */
  public MetaExporterWizardFinishTab(String title)
  {
    super(title);
  }
  
  public void setPlugin( MetadataExporterInterface plugin )
  {
    m_plugin = plugin;
  }

  //
  // Overridden methods
  //

  protected void _initialize()
  {
    setHelpProduct("export");
    setHelpTopic("exportwiz_4");
    super._initialize();
  }

  // Without retrieval the finish summary is shown; with retrieval the export is run.
  public boolean doDataExchange(boolean fRetrieveData) throws MdException
  {
    WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();

    if (!fRetrieveData)
    {
      // Set the text window
      parent.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // runFinish is called before FINISHINFO is read. A non-null plugin string is appended to the
      // end of that summary.
      parent.runFinish();
      String finishInfo = (String)parent.getWizardData("FINISHINFO");
        // Add any required finish info
        String pluginFinishInfo = m_plugin.getFinishString();
        if ( pluginFinishInfo != null )
        {
          finishInfo +=  pluginFinishInfo;
        }

      initDocument(finishInfo);
      // Scrolls the filled summary back to its start.
      m_textPane.setCaretPosition(0);
      parent.setCursor(null);  // clear wait cursor
    }
    else
    {
      Object dataTemp = parent.getWizardData("REPOSITORY");
      // REPOSITORY must hold a CMetadata, because the cast fails otherwise. Its fully qualified id
      // is kept in m_reposID.
      m_reposID      = ((CMetadata)dataTemp).getFQID();

            // Do the work

      String szMessage    = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
      String szTitle      = bundle.getString("WriteMetadataProgressIndicator.Msg.Title");
      String szCancel     = bundle.getString("WriteMetadataProgressIndicator.Msg.Cancel.txt");
      Workspace workspace = Workspace.getWorkspace();
      OpRequestUI ORUI = new OpRequestUI(workspace, szMessage, szTitle, szCancel);
      // show the progress dialog without delay
      ORUI.setDelayBeforeProgressCancelDialog(0);
      ORUI.setProgressShownOnStatusBar(false);

      ORUI.execute(DoThreadedExport(parent));
      // m_bSuccess is not reset before execute, so it holds whatever the worker last wrote. That
      // is true after a clean export and false after any caught exception.
      if (!m_bSuccess)
      {
                // After "WriteXMLError", lMessage is cleared by this run, so the dialog is
                // skipped. The exception below still stops the finish.
                if (lMessage != null)
                {
                JOptionPane.showMessageDialog(parent,
                                                bundle.getString("Common.ErrorWritingMetadata.txt")+"\n" + lMessage,
                                                bundle.getString("Common.Error.txt"),
                                                JOptionPane.ERROR_MESSAGE);
                    }
        throw new MdException("Undisplayable");
      }

      // dispose the wizard-stash object store
      MdObjectStore mdos = (MdObjectStore)parent.getWizardData("OBJECTSTORE");
      // The stashed object store is disposed, and the factory's detail map cleared, only after a
      // successful export. A failure leaves both in place, because the exception above exits
      // first.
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

  protected java.lang.Runnable DoThreadedExport(WAWizardDialog aDialog)
  {
    return (new cDoThreadedExport(aDialog));
  }

  protected class cDoThreadedExport implements Runnable
  {
    protected cDoThreadedExport(WAWizardDialog aDialog)
    {
      mParent = aDialog;
    }

    /**
     * The message is chosen by the exception's message text, ignoring case. "WriteXMLError" gives
     * no message, and "NoExportedXML" gives the bundle's no-schema text. Anything else gives the
     * localized message, including a null message, since null fails both comparisons.
     */
    public void run()
    {
      // just perform the export step
      try
      {
        m_plugin.exportMetadata();
        m_bSuccess = true;
      }
      catch (Exception aExc)
      {
               if ("WriteXMLError".equalsIgnoreCase(aExc.getMessage()))
        {
            lMessage = null;
            m_bSuccess = false;
        }
                else if ("NoExportedXML".equalsIgnoreCase(aExc.getMessage()))
                {
                    lMessage = bundle.getString("MetadataCommon.NoSchema.Export.txt");
                    m_bSuccess = false;
                }
                else
                {
                    lMessage = aExc.getLocalizedMessage();
                    m_bSuccess = false;
        }
      }
    }

    WAWizardDialog mParent;
  }

  //
  //  Protected fields
  //

  protected String                m_reposID;
  protected MetadataExporterInterface      m_plugin;
  protected String                m_queryXML;
  protected boolean               m_bSuccess = false;
  protected String                lMessage;
}

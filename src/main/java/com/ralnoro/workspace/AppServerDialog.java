/*
 * Modal dialog that shows an AppServerPanel for one AppServer, with an optional line of info text
 * above a separator. initialize creates the panel, the label and the center panel before calling
 * the base initialize, and layoutWidgets places them in a grid and sets the center panel as the
 * main panel. Data exchange and validation are passed through to the panel. Change tracking
 * combines the dialog's own state with the panel's. A cancel that the base class accepts ends the
 * server through termAppServer.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.visuals.AppServerPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSeparator;

public class AppServerDialog extends WAStandardDialog
{
	protected WAPanel m_centerPanel;
	protected JLabel  m_infoText;
	protected AppServerPanel m_appServerPanel;
	protected AppServer m_appServer;
	protected String m_strInfo;
	static WAdminResource bundle = new WAdminResource(classForName("com.ralnoro.workspace.AppServerDialog"));

	public AppServerDialog( Frame parent, AppServer server )
	{
		// Passes a null info text, so the info label stays empty.
		this( parent, server, null);
	}

	public AppServerDialog (Frame parent, AppServer server, String strInfo) {
	    super(parent, bundle.getString("AppServerDialog.Title.txt" ), true);

	    m_strInfo = strInfo;
	    m_appServer = server;
	}

        /* (non-Javadoc)
         * @see com.ralnoro.workspace.WAStandardDialog#initialize()
         */
        protected void initialize() {

	    m_appServerPanel = new AppServerPanel( m_appServer, false, false );
	    m_infoText       = new JLabel();

	    if( m_strInfo != null)
	      m_infoText.setText ( m_strInfo );

            m_centerPanel    = new WAPanel();
            // The center panel and the dialog both take their help topic from the server panel.
            m_centerPanel.setHelpTopic( m_appServerPanel.getHelpTopic() );
            super.initialize();
            setHelpTopic( m_appServerPanel.getHelpTopic() );

        }
	protected void layoutWidgets()
	{
		super.layoutWidgets();

		JSeparator Separator;

		m_centerPanel.setLayout(new GridBagLayout());
		// The info label fills the top of the grid at row 0, and the server panel starts at row 5
		// with a 10-pixel top gap.
		m_centerPanel.add( m_infoText, new GridBagConstraints( 0, 0, 4, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ));

	    Separator = new JSeparator();
	    m_centerPanel.add(Separator, new GridBagConstraints( 0, 4, 1, 4, 1.0, 1.0,	GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 5, 0 ), 0, 0 ));

	    m_centerPanel.add( m_appServerPanel, new GridBagConstraints( 0, 5, 4, 4, 1.0, 1.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 0, 0 ), 0, 0 ));

		setMainPanel( m_centerPanel );
	}

	public boolean doDataExchange( boolean fToCtrlsFromData )
	{
        try
        {
        	return m_appServerPanel.doDataExchange( fToCtrlsFromData );
        }
        catch( MdException exc )
        {
            // A metadata error is shown to the user and reported as a failed exchange instead of
            // being thrown.
            MessageUtil.displayMetadataExceptionMessage( exc, "Accessing" );
            return false;
        }
	}

	public boolean validateData() {
        return m_appServerPanel.validateData();
    }


    public boolean onCancel()
    {
        // The panel's changed flag is cleared before the base cancel runs, so hasDataChanged then
        // reports only the dialog's own state.
        m_appServerPanel.setDataChanged( false );

        if ( super.onCancel() )
        {
            // The server is ended only when the base class accepts the cancel; otherwise false is
            // returned and termAppServer is not called.
            m_appServer.termAppServer();
            return true;
        }

        return false;
    }

    public boolean hasDataChanged()
    {
        boolean bRet = super.hasDataChanged();

        // The panel is asked only when the base class reports no change.
        if ( bRet == false )
          bRet = m_appServerPanel.hasDataChanged();

        return bRet;
    }

    /**
     * Turns the checked ClassNotFoundException into an error, so the static bundle field can be
     * initialized without a try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

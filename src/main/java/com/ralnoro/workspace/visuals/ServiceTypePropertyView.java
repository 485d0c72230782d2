/*
 * Shows and edits the properties of a server's service type, either as a wizard page (type 0) or
 * as the property sheet of an existing server (type 1). The constructor only names the tab and,
 * for the wizard, builds a read-only title. The prototype, the service type and the inner
 * PropertiesPropertyView are all built when doDataExchange(false) runs, and that call then lays
 * the widgets out. On the wizard page, onNext writes the inner view back, attaches the prototype
 * and publishes the service type under the wizard key "ServiceType". onBack removes that key
 * again.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class ServiceTypePropertyView
	extends WAPropertyTab
{

	protected Server m_server;
	protected ServiceType m_serviceType;
	/**
	 * 0 selects wizard-page behaviour and 1 the existing-server property sheet. Any other value
	 * takes neither branch, so no prototype is resolved and no service type is created.
	 */
	protected int m_type;
	/**
	 * Resolved by doDataExchange(false) and read by _layoutWidgets to pick the property group. It
	 * is null before that call, or when no candidate prototype is found.
	 */
	protected Prototype m_serviceTypePrototype;
	protected WATextArea m_titleText;
	protected PropertiesPropertyView m_view;

	protected static final WAdminResource bundle = 
		new WAdminResource( com.ralnoro.workspace.visuals.ServiceTypePropertyView.class );

	public ServiceTypePropertyView ( Server server, int type ) 
	{
		super();
		m_server = server;
		m_type = type;
		_initialize();	
	}
	
	public boolean doDataExchange ( boolean fromGUI )
	{
		// Only the model-to-GUI direction does any work here; values the user typed are written
		// back in onNext instead.
		if (!fromGUI) 
		{
			// type 0: wizard page
			if ( m_type == 0 )
			{
				WAWizardDialog wd = 
					(WAWizardDialog)getTopLevelAncestor();
				Prototype dcproto = 
					(Prototype)wd.getWizardData("DeployedComponentPrototype");

				try 
				{
					List assocs = dcproto.getAssociations();
					// The break below leaves only the inner loop. If several associations are
					// named ServiceTypes, the last one that holds a usable candidate decides the
					// prototype.
					for ( int sai=0; sai < assocs.size(); sai++ ) 
					{
						AssociationProperty assoc =
							( AssociationProperty ) assocs.get( sai );
						if ( assoc.getAssociationName().equals("ServiceTypes") ) 
						{
							List protos = assoc.getAssociatedPrototypes();
							for ( int spi=0; spi < protos.size(); spi++ ) 
							{
								Prototype candidate = (Prototype)protos.get(spi);
								// Skips the deployed component's own prototype if it is listed
								// among its associated ones; the first other prototype is taken.
								if ( candidate != dcproto ) 
								{
									String htmlhref =
										bundle.getString(
										"Prototype.Template.All.notrans" );
									m_serviceTypePrototype =
										(Prototype)MetadataUtil.getMetadataAllDepths(
											candidate,
											new Vector(), new Vector(),
											htmlhref,
											268);
									break;
								}
							}
						}
					}
				} 
				catch ( MdException me ) 
				{
					MessageUtil.displayMetadataExceptionMessage(
						me, "Reading");	/* NON-NLS */
				}
			}

			// type 1: property sheet of an existing server
			if ( m_type == 1 ) 
			{
				try 
				{
					// Uses the first service type of the deployed component. An empty list raises
					// IndexOutOfBoundsException, which passes through because only MdException is
					// caught.
					m_serviceType = (ServiceType) 
						m_server.getDeployedComponent().getServiceTypes().get(0);
					m_serviceTypePrototype =
						(Prototype)m_serviceType.getUsingPrototype();
				} 
				catch ( MdException me ) 
				{
					MessageUtil.displayMetadataExceptionMessage(
						me, "Reading");	/* NON-NLS */
				}
			}

			// Runs after the prototype is resolved, because _layoutWidgets uses it to choose the
			// group and builds the m_view that validateData and onNext need.
			_layoutWidgets();
			this.revalidate();
		} 
		return false;	
	}


	public boolean validateData () 
	{ 
		return m_view.validateData(); 
	}
	
	/**
	 * Needs m_view and m_serviceType from an earlier doDataExchange(false). A failed write is
	 * reported, yet the prototype is still attached and the service type still published.
	 */
	public void onNext () 
	{ 
		WAWizardDialog wd = (WAWizardDialog)getTopLevelAncestor();
		try 
		{
			m_view.setViewProperties(); 
		} 
		catch ( MdException me ) 
		{
			MessageUtil.displayMetadataExceptionMessage(
				me,	"Reading"); /* NON-NLS */
		}
		m_serviceType.setUsingPrototype( m_serviceTypePrototype );
		wd.addWizardData( "ServiceType" , m_serviceType );
	}

	/**
	 * Drops the published service type, so moving forward again publishes a fresh one.
	 */
	public void onBack () 
	{ 
		WAWizardDialog wd = (WAWizardDialog)getTopLevelAncestor();
		wd.removeWizardData( "ServiceType" );
	}

	protected void _initialize ()
	{
		setName( bundle.getString(
			"ServiceTypePropertyView.TabName.txt" ) );

		if ( m_type == 0 )
		{
			m_titleText =
				new WATextArea( 
				bundle.getString(
					"ServiceTypePropertyView.WizardTitle.txt" ) );
			m_titleText.setEditable( false );
			m_titleText.setLineWrap( true );
			m_titleText.setWrapStyleWord( true );
			m_titleText.setBorder( null );
			m_titleText.setBackground( getBackground() );
		}

	}

	protected void _layoutWidgets ()
	{
		GridBagLayout layout = new GridBagLayout();
		setLayout( layout );

		int gridrow = 0;

		if ( m_type == 0 )
		{
			GridBagConstraints gbc = new GridBagConstraints(); 
			gbc.gridx = 0;
			gbc.gridy = gridrow;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets( 12, 12, 0, 12 );
			layout.setConstraints( m_titleText, gbc );
			add( m_titleText );
			gridrow++;
		}

		// FIND THE GROUP TO DISPLAY
        PropertyGroup pg = null;
        try 
		{
            // Without a prototype, pg stays null and the inner view is built with no group.
            if ( m_serviceTypePrototype != null )
            {
                pg = m_serviceTypePrototype.getPrimaryPropertyGroup();
            }
        } 
		catch ( MdException me ) 
		{
			MessageUtil.displayMetadataExceptionMessage(
				me, "Reading");	/* NON-NLS */
        }

		if ( m_type == 0 ) 
		{
			// The wizard page creates a new ServiceType on every layout, using the server context
			// minus its first nine characters; a context shorter than nine characters makes
			// substring throw.
			m_serviceType = 
				(ServiceType)MdObjectFactory.createComplexMetadataObject(
				m_server.getStore(), null, "ServiceType",	/* NON-NLS */
				"ServiceType", m_server.getContext().substring(9) );
        }

		m_view = new PropertiesPropertyView( 
			m_serviceType, pg, m_type );
		m_view.doDataExchange( false );

		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.gridx = 0;
		gbc.gridy = gridrow;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets( 12, 0, 0, 12 );
		layout.setConstraints( m_view, gbc );
		add( m_view );
		gridrow++;

		// CREATE A FILLER PANEL
		JPanel panelfill = new JPanel();
		// The filler takes all spare height (weighty 1), so the title and the property rows stay
		// at the top.
		GridBagConstraints pfgbc = new GridBagConstraints();
		pfgbc.gridx = 0;
		pfgbc.gridy = gridrow;
		pfgbc.weightx = 1.0;
		pfgbc.weighty = 1.0;
		pfgbc.fill = GridBagConstraints.BOTH;
		pfgbc.gridwidth = GridBagConstraints.REMAINDER;
		pfgbc.gridheight = GridBagConstraints.REMAINDER;
		layout.setConstraints( panelfill, pfgbc );
		this.add( panelfill );

	}
	
}

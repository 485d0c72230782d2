package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/*
	Provides property editor used for multiple selection property dialogs
*/

public class MultiplePropertyView extends WsDescriptionWizardTab
	{
	protected Root				m_root;
	protected int				m_type;
	protected String			m_strViewName;

	protected JLabel			m_nameLabel;
	protected JTextField		m_nameText;

	protected JLabel			m_descLabel;
	protected JTextField		m_descText;

	protected JLabel			m_typeLabel;
	protected JComboBox			m_typeChoice;

	protected JSeparator		m_separator;
	protected JPanel			m_lowerPanel;
	protected JPanel			m_eaterPanel;

	protected Prototype			m_prototype;
	protected List				m_prototypesList;
	protected List				m_rootList;

	// Translatable strings.
	protected static final WAdminResource bundle =
										new WAdminResource( MultiplePropertyView.class );

	/**
	 * Root and prototype are still null here, so the first layout always yields the empty
	 * placeholder panel. Callers set both and then call onRootTypeChanged to build the real one.
	 */
	public MultiplePropertyView( int type, String strViewName, String strTitle )
		{
		super( strTitle );
		m_type = type;
		m_strViewName = strViewName;

		_initialize();
		_layoutWidgets();
		}

	//	Transfer data to or from the property editor data widgets depending
	//	on transferDir.  Always returns false.
	public boolean doDataExchange( boolean transferDir )
		{
		// Only the store direction with type 1 does anything. Loading happens while the lower
		// panel is built.
		if( transferDir )
			if( m_type == 1 )
				_setViewProperties();

		return false;
		}

	/**
	 * Validate all the fields in this panel.
	 * USED BY WIZARDS.
	 * Returns true if everything is OK for moving to the next wizard panel.
	 */
	public boolean validateData()
		{
		// The placeholder panel has nothing to validate, so it always passes.
		if( m_lowerPanel instanceof PropertiesPropertyView )
			return ((PropertiesPropertyView) m_lowerPanel).validateData();
		else
			return true;
		}

	//	Take data from property controls and set values on the root (used when for OK, Apply).
	protected void _setViewProperties()
		{
		// The placeholder panel has nothing to store, so only a PropertiesPropertyView is used.
		try
			{
			if( m_lowerPanel instanceof PropertiesPropertyView )
				((PropertiesPropertyView) m_lowerPanel).setViewProperties();
			}
		catch( MdException e )
			{
			MessageUtil.displayMetadataExceptionMessage( e, "Accessing"); //$NON-NLS-1$
			}
		}

	/**
	 * Called when the Next button is pressed.
	 * Stores the property values on the root while showing the busy cursor.
	 */
	public void onNext()
		{
		// Assumes this view sits in a WAWizardDialog.
		WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();

		// Put up the busy cursor
		dialog.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

		_setViewProperties();

		dialog.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		}

	/**
	 * Called when the Back button is pressed.
	 * Does nothing here.
	 */
	public void onBack()
		{
		}

	/**
	 * Builds the summary text from the properties panel.
	 */
	public String createFinishString()
		{
		String finishString = "";

		if( m_lowerPanel instanceof PropertiesPropertyView )
			finishString += ((PropertiesPropertyView) m_lowerPanel).createFinishString();

		return finishString;
		}

	//	The root type has changed.  Strip all of the containers and lay
	//	them back out.
	public void onRootTypeChanged()
		{
		// Removes the old lower panel before rebuilding, so it is not kept beside the new one.
		// Revalidate makes Swing lay out the new children.
		removeAll();
		_layoutWidgets();
		revalidate();
		}

	//	Set the root for data editing.
	public void setRoot( Root root )
		{
		m_root = root;
		}

	//	Set the prototype for data editing.
	public void setPrototype( Prototype prototype )
		{
		m_prototype = prototype;
		}

	protected void _initialize()
		{
		// Assign panel name for card layout.
		setName( m_strViewName );

		// Initialize the type controls.
		m_typeLabel = new JLabel( bundle.getString( "MultiplePropertyView.TypeLabel.txt" ));
		m_typeChoice = new JComboBox();
		// Item events fire for both the deselected and the selected entry, so one selection change
		// rebuilds the view twice.
		m_typeChoice.addItemListener( new ItemListener()
			{
			public void itemStateChanged( ItemEvent e )
				{
				onRootTypeChanged();
				}
			} );

		// Initialize the name control.
		m_nameLabel = new JLabel( bundle.getString( "GeneralPropertyView.Name.txt" ));
		m_nameText = new JTextField();

		// Initialize the desc control.
		m_descLabel = new JLabel( bundle.getString( "GeneralPropertyView.Description.txt" ));
		m_descText = new JTextField();
		}

	//	Lay out the properties panel so that it fills the view.
	protected void _layoutWidgets()
		{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = null;

		setLayout( layout );

		int rowIndex = 0;

		// Place the properties property panel.
		m_lowerPanel = _layoutPropertiesWidgets();
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = rowIndex;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// 12-pixel gap above and to the right of the panel.
		constraints.insets = new Insets( 12, 0, 0, 12 );
		layout.setConstraints( m_lowerPanel, constraints );
		add( m_lowerPanel );
		}

	//	Layout the controls for setting user attribute properties.
	protected JPanel _layoutPropertiesWidgets()
		{
		// Without both a root and a prototype, only a 475x300 placeholder is returned.
		if( m_root != null && m_prototype != null )
			{
			try
				{
				// Get the primary property group of the prototype.
				PropertyGroup group = m_prototype.getPrimaryPropertyGroup();
				Hashtable propertiesHashTable = null;

				// Only type 0 takes values stored in the wizard under "Properties". Other types
				// pass null.
				if( m_type == 0 )
					// NOTE: if this is a dependent property panel for dependencies in the wizard, there may
					//	     be some property values in the wizard. If so, get them here.
					propertiesHashTable =
						(Hashtable) ((WAWizardDialog) getTopLevelAncestor()).getWizardData( "Properties" );

				PropertiesPropertyView panel = new PropertiesPropertyView( m_root, group,
																		   m_type, propertiesHashTable );

				// Get special extensions from the primary property group.
				try
					{
					List extensionsList = group.getExtensions();
					// When an extension name repeats, the last occurrence sets the help product or
					// topic.
					for( int x = 0; x < extensionsList.size(); x++ )
						{
						Extension extension = (Extension) extensionsList.get( x );

						// Set the help product.
						if( extension.getName().equalsIgnoreCase( "HelpSet" ))
							this.setHelpProduct( extension.getValue() );

						// Set the help topic XML string.
						else if( extension.getName().equalsIgnoreCase( "HelpTopicSimple" ))
							this.setHelpTopic( extension.getValue() );
						}
					}
				catch( MdException e )
					{
					MessageUtil.displayMetadataExceptionMessage( e, "Accessing"); //$NON-NLS-1$
					}

				// Do data exchange into the panel.
				panel.doDataExchange( false );

				//	Ensure a minimum height on the property panel.
				(panel).setMinimumViewHeight( 250 );

				return panel;
				}

			//	Catch an MdException.
			catch( MdException e )
				{
				// The fallback has the same size as the no-root placeholder, so the dialog keeps
				// its layout on failure.
				MessageUtil.displayMetadataExceptionMessage( e, "Accessing"); //$NON-NLS-1$
				JPanel panel = new JPanel();
				panel.setPreferredSize( new Dimension( 475, 300 ));

				return panel;
				}
			}

		// No root or prototype: show an empty panel.
		JPanel panel = new JPanel();
		panel.setPreferredSize( new Dimension( 475, 300 ));

		return panel;
		}
	}

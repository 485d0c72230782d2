/*
 * Read-only tab that lists the software description of a server's deployed component: product
 * name, software version, major and minor numbers, vendor, spec version, spec vendor and vendor
 * identifier. The constructor creates every caption and value label and lays them out at once.
 * After that, doDataExchange(false) only replaces the text of the value labels, so it can be
 * called repeatedly without adding widgets. The grid has captions in column 0 and values in column
 * 1. A separator sits under the product name, and a filler panel at the bottom soaks up the spare
 * height. Nothing is editable, so reading from the GUI does nothing and validation passes.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SoftwarePropertyView
	extends WAPropertyTab
{

	protected Server m_server;
	protected int m_type;
	protected JLabel m_productNameLabel;
	protected JLabel m_productNameValue;
	protected JLabel m_softwareVersionLabel;
	protected JLabel m_softwareVersionValue;
	protected JLabel m_majorLabel;
	protected JLabel m_majorValue;
	protected JLabel m_minorLabel;
	protected JLabel m_minorValue;
	protected JLabel m_vendorLabel;
	protected JLabel m_vendorValue;
	protected JLabel m_specVersionLabel;
	protected JLabel m_specVersionValue;
	protected JLabel m_specVendorLabel;
	protected JLabel m_specVendorValue;
	protected JLabel m_vendorIDLabel;
	protected JLabel m_vendorIDValue;
	/**
	 * Created by _layoutWidgets rather than _initialize, together with its grid position.
	 */
	protected JSeparator m_separator;

	protected static final WAdminResource bundle = 
		new WAdminResource( 
		com.ralnoro.workspace.visuals.SoftwarePropertyView.class );

	/**
	 * Layout happens here, unlike the sibling views that lay out in doDataExchange, so the panel
	 * is complete before any data arrives.
	 */
	public SoftwarePropertyView ( Server server, int type ) 
	{
		super();
		m_server = server;
		m_type = type;
		_initialize();	
		_layoutWidgets();
	}
	
	public boolean doDataExchange ( boolean fromGUI )
	{
		// Only the model-to-GUI direction is handled; the tab has nothing editable to read back.
		if (!fromGUI) 
		{
			try 
			{
				// Every call reads the component afresh. If an MdException is thrown part-way, the
				// labels set before it show new values and the rest keep their previous text,
				// which is empty on the first call.
				SoftwareComponent sc = 
				       m_server.getDeployedComponent().getDescriptiveComponent();
				m_productNameValue.setText( sc.getProductName() );
				m_softwareVersionValue.setText( sc.getSoftwareVersion() );
				// Major and minor are turned into text with String.valueOf before they are shown.
				m_majorValue.setText( String.valueOf( sc.getMajor() ) );
				m_minorValue.setText( String.valueOf( sc.getMinor() ) );
				m_vendorValue.setText( sc.getVendor() );
				m_specVersionValue.setText( sc.getSpecVersion() );
				m_specVendorValue.setText( sc.getSpecVendor() );
				m_vendorIDValue.setText( sc.getVendorIdentifier() );
			} 
			catch ( MdException me ) 
			{
				MessageUtil.displayMetadataExceptionMessage(
					me, "Reading");	/* NON-NLS */
			}
		}

		return false;	
	}


	/**
	 * Every field is a label, so there is never anything to reject.
	 */
	public boolean validateData () 
	{ 
		return true; 
	}
	
	/**
	 * Only the caption labels take text from the bundle. The value labels start empty and are
	 * filled by doDataExchange(false).
	 */
	protected void _initialize ()
	{
		setName( bundle.getString(
			"SoftwarePropertyView.TabName.txt" ) );

		m_productNameLabel =
			new JLabel( bundle.getString(
			"SoftwarePropertyView.ProductName.txt" ) );
		m_productNameValue = new JLabel();
		m_softwareVersionLabel = 
			new JLabel( bundle.getString(
			"SoftwarePropertyView.SoftwareVersion.txt" ) );
		m_softwareVersionValue = new JLabel();
		m_majorLabel = 
			new JLabel( bundle.getString(
			"SoftwarePropertyView.Major.txt" ) );
		m_majorValue = new JLabel();
		m_minorLabel =
			new JLabel( bundle.getString(
			"SoftwarePropertyView.Minor.txt" ) );
		m_minorValue = new JLabel();
		m_vendorLabel = 
			new JLabel( bundle.getString(
			"SoftwarePropertyView.Vendor.txt" ) );
		m_vendorValue = new JLabel();
		m_specVersionLabel = 
			new JLabel( bundle.getString(
			"SoftwarePropertyView.SpecVersion.txt" ) );
		m_specVersionValue = new JLabel();
		m_specVendorLabel = 
			new JLabel( bundle.getString(
			"SoftwarePropertyView.SpecVendor.txt" ) );
		m_specVendorValue = new JLabel();
		m_vendorIDLabel = 
			new JLabel( bundle.getString(
			"SoftwarePropertyView.VendorID.txt" ) );
		m_vendorIDValue = new JLabel();

	}

	protected void _layoutWidgets ()
	{
		// Rows run from 0 to 9: product name 0, separator 1, software version 2, major 3, minor 4,
		// vendor 5, spec version 6, spec vendor 7, vendor ID 8, filler 9. gridrow is increased
		// once per row to keep that order.
		GridBagLayout layout = new GridBagLayout();
		setLayout( layout );

		int gridrow = 0;

		GridBagConstraints labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		// Captions have no right inset, because the value's left inset of 12 already separates the
		// two columns.
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_productNameLabel, labelgbc );
		this.add( m_productNameLabel );

		GridBagConstraints valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		// Only the value column has weightx, so the caption column stays at its preferred width
		// and the values take any extra width.
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		// REMAINDER makes each value the last cell in its row, so the next row starts again at
		// column 0.
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_productNameValue, valuegbc );
		this.add( m_productNameValue );

		// The separator spans both columns on its own row, setting the product name apart from the
		// version and vendor details below.
		gridrow++;
		m_separator = new JSeparator();
		GridBagConstraints spgbc = new GridBagConstraints(); 
		spgbc.gridx = 0;
		spgbc.gridy = gridrow;
		spgbc.weightx = 1.0;
		spgbc.gridwidth = GridBagConstraints.REMAINDER;
		spgbc.fill = GridBagConstraints.HORIZONTAL;
		spgbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_separator, spgbc );
		add( m_separator );

		gridrow++;
		// Each row gets new constraint objects; only gridy differs from the row above.
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_softwareVersionLabel, labelgbc );
		this.add( m_softwareVersionLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_softwareVersionValue, valuegbc );
		this.add( m_softwareVersionValue );

		gridrow++;
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_majorLabel, labelgbc );
		this.add( m_majorLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_majorValue, valuegbc );
		this.add( m_majorValue );

		gridrow++;
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_minorLabel, labelgbc );
		this.add( m_minorLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_minorValue, valuegbc );
		this.add( m_minorValue );

		gridrow++;
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_vendorLabel, labelgbc );
		this.add( m_vendorLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_vendorValue, valuegbc );
		this.add( m_vendorValue );

		gridrow++;
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_specVersionLabel, labelgbc );
		this.add( m_specVersionLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_specVersionValue, valuegbc );
		this.add( m_specVersionValue );

		gridrow++;
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		labelgbc.insets = new Insets( 12, 12, 0, 0 );
		layout.setConstraints( m_specVendorLabel, labelgbc );
		this.add( m_specVendorLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 0, 12 );
		layout.setConstraints( m_specVendorValue, valuegbc );
		this.add( m_specVendorValue );

		gridrow++;
		labelgbc = new GridBagConstraints(); 
		labelgbc.gridx = 0;
		labelgbc.gridy = gridrow;
		labelgbc.anchor = GridBagConstraints.WEST;
		// The last row adds a bottom inset of 12 on both cells to close the block before the
		// filler.
		labelgbc.insets = new Insets( 12, 12, 12, 0 );
		layout.setConstraints( m_vendorIDLabel, labelgbc );
		this.add( m_vendorIDLabel );

		valuegbc = new GridBagConstraints(); 
		valuegbc.gridx = 1;
		valuegbc.gridy = gridrow;
		valuegbc.weightx = 1.0;
		valuegbc.anchor = GridBagConstraints.WEST;
		valuegbc.gridwidth = GridBagConstraints.REMAINDER;
		valuegbc.fill = GridBagConstraints.HORIZONTAL;
		valuegbc.insets = new Insets( 12, 12, 12, 12 );
		layout.setConstraints( m_vendorIDValue, valuegbc );
		this.add( m_vendorIDValue );
		gridrow++;

		// CREATE A FILLER PANEL
		JPanel panelfill = new JPanel();
		// The filler takes all spare height (weighty 1, fill BOTH) so the rows stay packed at the
		// top; its top inset of 46 leaves extra space under the vendor ID row.
		GridBagConstraints pfgbc = new GridBagConstraints();
		pfgbc.gridx = 0;
		pfgbc.gridy = gridrow;
		pfgbc.weightx = 1.0;
		pfgbc.weighty = 1.0;
		pfgbc.fill = GridBagConstraints.BOTH;
		pfgbc.gridwidth = GridBagConstraints.REMAINDER;
		pfgbc.gridheight = GridBagConstraints.REMAINDER;
		pfgbc.insets = new Insets( 46, 12, 12, 12 );
		layout.setConstraints( panelfill, pfgbc );
		this.add( panelfill );

	}

}

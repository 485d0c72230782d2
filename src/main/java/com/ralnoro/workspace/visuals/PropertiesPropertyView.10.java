package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A property tab that lays out the properties of a PropertyGroup as rows of a GridBagLayout panel.
 * It records which component edits which property so the values can be read back later.
 */
public class PropertiesPropertyView extends WAPropertyTab
{
	/**
	 * Result of one paint pass: the next free grid row, plus the expert flags, so the caller can
	 * lay out further groups below this one.
	 */
	protected class PropertiesObject
	{
		public PropertiesObject(int gridy, boolean bIsExpert, boolean bIsAllExpert) {
			this.m_gridy = gridy;
			this.m_bIsExpert = bIsExpert;
			this.m_bIsAllExpert = bIsAllExpert;
		}
		public int		m_gridy;
		public boolean	m_bIsExpert;
		public boolean	m_bIsAllExpert;
	}
	/**
	 * Ties a non-association property to its editor. The component is null for hidden properties,
	 * which are still recorded.
	 */
	protected class PropertyComponentPair
	{
		public PropertyComponentPair(AbstractProperty property, JComponent component) {
			m_property		= property;
			m_component		= component;
		}
		public PropertyComponentPair(AbstractProperty property) {
			this(property, null);
		}
		public AbstractProperty	m_property;
		public JComponent		m_component;
	}
	/**
	 * Association properties are kept in their own list, m_assocPropertyCompList, apart from
	 * m_pairList.
	 */
	protected class AssocPropertyComponentPair
	{
		public AssocPropertyComponentPair(AssociationProperty property, JComponent component) {
			m_property		= property;
			m_component		= component;
		}
		public AssociationProperty	m_property;
		public JComponent			m_component;
	}
	/**
	 * Maps a stored value to the name shown for it. It is consulted when a dual selector is
	 * filled, so the default value appears by its display name.
	 */
	protected class PropertyNameValueTriplet
	{
		public PropertyNameValueTriplet(AbstractProperty property, String strDisplayName, String strValue ) {
			m_property			= property;
			m_strDisplayName	= strDisplayName;
			m_strValue			= strValue;
		}
		public AbstractProperty	m_property;
		public String			m_strDisplayName;
		public String			m_strValue;
	}
	/**
	 * Only one of m_property and m_pairgroup is set, depending on which constructor was used; the
	 * other stays null.
	 */
	protected class ToggleButtonPropertyPair
	{
		public ToggleButtonPropertyPair(JToggleButton toggleButton, AbstractProperty property) {
			m_toggleButton	= toggleButton;
			m_property		= property;
		}
		public ToggleButtonPropertyPair(JToggleButton toggleButton, PropertyGroup group) {
			m_toggleButton	= toggleButton;
			m_pairgroup		= group;
		}
		public JToggleButton	m_toggleButton;
		public AbstractProperty	m_property;
		public PropertyGroup	m_pairgroup;
	}

	protected Root									m_root;

	protected int									m_type;
	/**
	 * 0 paints non-expert properties and 1 paints expert ones (see the display test below). In
	 * mode 0 a group made up only of expert properties loses its title and property rows.
	 */
	protected int									m_mode;

	protected List									m_pairList;
	protected List									m_toggleButtonsList;
	protected List									m_assocPropertyCompList;
	protected List									m_propertyNameValueList;
	protected List									m_optionsGroupsList;

	// per-root property settings (IsVisible, IsUpdateable, IsExpert, IsRequired)
	protected Hashtable								m_propertiesTable;

	/**
	 * Reset at the start of every paint. It is set when a SASPassword association without a stored
	 * configuration is turned into pseudo text properties.
	 */
	protected boolean								m_bHasSASPassword	= false;
	protected String								m_strSASPasswordAssociationName	= "";

	/**
	 * Paints group g into destPanel from row gridy down and returns the next free row. Rows are
	 * added in this order: an optional title and description, one row per subgroup, then one row
	 * per displayed property (two rows for a dual selector that has command buttons).
	 */
	protected PropertiesObject _paintProperties(PropertyGroup g, boolean bIsExpert, boolean bIsAllExpert, boolean bTitled, JPanel destPanel, GridBagLayout destLayout, int gridy) throws MdException
	{
		// Cleared so the flag describes only the group being painted now.
		m_bHasSASPassword = false;
			
		GridBagConstraints anchor = new GridBagConstraints();

		// Only mode 0 recomputes this. In other modes the caller's value decides whether titles
		// and property rows appear.
		if (m_mode == 0)
			bIsAllExpert = isGroupEntirelyExpert(g);
		
		if (bTitled == true && !bIsAllExpert)
		{
			TitledSeparator title = new TitledSeparator(g.getName());
			GridBagConstraints titleConstraints;
			titleConstraints = new GridBagConstraints();
			titleConstraints.gridx = 0;
			titleConstraints.gridy = gridy;
			titleConstraints.weightx = 1.0D;
			titleConstraints.fill = GridBagConstraints.HORIZONTAL;
			titleConstraints.gridwidth = GridBagConstraints.REMAINDER;
			titleConstraints.insets = new Insets(12, 12, 0, 12);
			destLayout.setConstraints(title, titleConstraints);
			destPanel.add(title);
			++gridy;
			
			if (m_type == 0)
			{
				if (g.getDesc() != null && !g.getDesc().equals(""))
				{
					WATextArea desc = new WATextArea(g.getDesc());
					desc.setEditable(false);
					desc.setLineWrap(true);
					desc.setWrapStyleWord(true);
					desc.setBorder(null);
					desc.setBackground(getBackground());
					GridBagConstraints descConstraints = new GridBagConstraints();
					descConstraints.gridx = 0;
					descConstraints.gridy = gridy;
					descConstraints.weightx = 1.0D;
					descConstraints.fill = GridBagConstraints.HORIZONTAL;
					descConstraints.gridwidth = GridBagConstraints.REMAINDER;
					// This branch only runs when bTitled is true, so the left inset here is always
					// 27.
					descConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 12);
					destLayout.setConstraints(desc, descConstraints);
					destPanel.add(desc);
					++gridy;
				}
			}
		}

		// One ButtonGroup per call, so the subgroup radios and the property radios of this group
		// are mutually exclusive with one another.
		final ButtonGroup group = new ButtonGroup();

		// Each subgroup gets one row: a radio button or check box in column 0 and an Options
		// button in column 1. The parent group decides which toggle style is used.
		if (_isToggleButtonsRequired(g) && !g.getSubpropertyGroups().isEmpty())
		{
			boolean bIsRadioGroupRequired = _isRadioGroupRequired(g);
			boolean bIsCheckedPropertiesRequired = _isCheckedPropertiesRequired(g);

			List subgroups = g.getSubpropertyGroups();
			for (int j = 0; j < subgroups.size(); ++j)
			{
				final PropertyGroup su = (PropertyGroup) subgroups.get(j);

				JRadioButton radioButton = null;
				if (bIsRadioGroupRequired)
				{
					radioButton = new JRadioButton(bundle.messageString("PropertiesPropertyView.LabelSpaceColon.fmt", su.getName()));
					group.add(radioButton);
					GridBagConstraints radioButtonConsraints = new GridBagConstraints();
					radioButtonConsraints.gridx = 0;
					radioButtonConsraints.gridy = gridy;
					radioButtonConsraints.weightx = 1.0D;
					radioButtonConsraints.fill = GridBagConstraints.HORIZONTAL;
					radioButtonConsraints.anchor = GridBagConstraints.WEST;
					radioButtonConsraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
					destLayout.setConstraints(radioButton, radioButtonConsraints);
					destPanel.add(radioButton);
				}

				JCheckBox checkBox = null;
				if (bIsCheckedPropertiesRequired)
				{
					checkBox = new JCheckBox(bundle.messageString("PropertiesPropertyView.LabelSpaceColon.fmt", su.getName()));
					checkBox.setSelected(false);
					GridBagConstraints checkBoxConsraints = new GridBagConstraints();
					checkBoxConsraints.gridx = 0;
					checkBoxConsraints.gridy = gridy;
					checkBoxConsraints.weightx = 1.0D;
					checkBoxConsraints.fill = GridBagConstraints.HORIZONTAL;
					checkBoxConsraints.anchor = GridBagConstraints.WEST;
					checkBoxConsraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
					destLayout.setConstraints(checkBox, checkBoxConsraints);
					destPanel.add(checkBox);
				}

				// display an Options... button
				final JButton optionsButton = new JButton(bundle.getString("Common.Options....txt"));
				// Every subgroup that gets an Options button is added here, in row order.
				m_optionsGroupsList.add(su);
				optionsButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						onOptions(su, m_mode);
					}
				});

				// rules
				// enable/disable Options button
				if (radioButton != null)
				{
					final JRadioButton finalRadioButton = radioButton;
					
					radioButton.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
						{
							_enableComponent(finalRadioButton, optionsButton);
						}
					});
				}
				
				if (checkBox != null)
				{
					final JCheckBox finalCheckBox = checkBox;
					
					checkBox.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
						{
							_enableComponent(finalCheckBox, optionsButton);
						}
					});
				}

				// If both a radio button and a check box were made, the check box wins because it
				// is assigned last.
				JToggleButton toggleButton = null;
				if (radioButton != null)
					toggleButton = radioButton;

				if (checkBox != null)
					toggleButton = checkBox;
				
				// enable Options button only if the subgroup has a property with a default value
				boolean bHasPropsWithDefValues = hasADefaultValuePropertySpecified(su);
				// The Options button starts enabled, and the toggle starts selected, only when the
				// subgroup already has a default value. After that the change listeners keep the
				// button in step with the toggle.
				optionsButton.setEnabled(bHasPropsWithDefValues);
				toggleButton.setSelected(bHasPropsWithDefValues);
					
				if (toggleButton != null)
					m_toggleButtonsList.add(new ToggleButtonPropertyPair(toggleButton, (PropertyGroup) su));
				
				// option button
				GridBagConstraints optionButtonConstraints = new GridBagConstraints();
				optionButtonConstraints.gridx = 1;
				optionButtonConstraints.gridy = gridy;
				optionButtonConstraints.gridwidth = GridBagConstraints.REMAINDER;
				optionButtonConstraints.anchor = GridBagConstraints.EAST;
				optionButtonConstraints.insets = new Insets(12, 12, 0, 12);
				destLayout.setConstraints(optionsButton, optionButtonConstraints);
				destPanel.add(optionsButton);
        		++gridy;
			}
		}

		// Property rows are skipped entirely when the whole group is expert. Subgroup rows above
		// are painted either way.
		if (!bIsAllExpert)
		{
			boolean bIsRadioGroupRequired = _isRadioGroupRequired(g);
			boolean bIsCheckedPropertiesRequired = _isCheckedPropertiesRequired(g);
			
			AssociationList properties = g.getGroupedProperties();
			
			// A copy is walked rather than the group's own list, because a password confirmation
			// property may be inserted at i+1. The loop then visits the inserted property on its
			// next pass.
			List sortedProperties = new Vector();
			sortedProperties.addAll(properties);
			
			for (int i = 0; i < sortedProperties.size(); ++i)
			{
				AbstractProperty p = (AbstractProperty) sortedProperties.get(i);
				
				// Per-root overrides are an array of Hashtables. Association entries are matched
				// by "AssociationName" and other entries by "PropertyName", and the first match
				// wins. Each flag is a numeric string, and only the value 1 means true.
				Hashtable[] propertiesTable = null;
				
				if (m_propertiesTable != null)
					propertiesTable = (Hashtable[]) m_propertiesTable.get(m_root);
				
				TextStore storedConfiguration = null;
				
				boolean bIsVisible = p.getIsVisible() == 1 ? true : false;
				boolean bIsUpdateable = p.getIsUpdateable() == 1 ? true : false;
				// This is reassigned for every property, so the bIsExpert returned at the end is
				// the last property's value. If no property is visited, it is the caller's value.
				bIsExpert = p.getIsExpert() == 1 ? true : false;
				boolean bIsRequired = false;
				String strPropertyName = "";
				String strDefaultValue = "";
				PropertyType propertyType = null;
				
				if (p instanceof AssociationProperty)
				{					
					AssociationProperty property = (AssociationProperty) p;
					
					for (int ii = 0; propertiesTable != null && ii < propertiesTable.length; ++ii)
					{
						Hashtable propertiesTableElement = propertiesTable[ii];
	
						String strAssociationName = (String) propertiesTableElement.get("AssociationName");
						
						if (strAssociationName == null || !strAssociationName.equals(property.getAssociationName()))
							continue;
						
						if (propertiesTableElement.get("IsVisible") != null)
							bIsVisible = Integer.valueOf((String) propertiesTableElement.get("IsVisible")).intValue() == 1 ? true : false;
	
						if (propertiesTableElement.get("IsUpdateable") != null)
							bIsUpdateable = Integer.valueOf((String) propertiesTableElement.get("IsUpdateable")).intValue() == 1 ? true : false;
	
						if (propertiesTableElement.get("IsExpert") != null)
							bIsExpert = Integer.valueOf((String) propertiesTableElement.get("IsExpert")).intValue() == 1 ? true : false;

						if (propertiesTableElement.get("IsRequired") != null)
							bIsRequired = Integer.valueOf((String) propertiesTableElement.get("IsRequired")).intValue() == 1 ? true : false;
							
						break;
					}

					// For typed properties this configuration is later replaced by the type's
					// configuration before the components are built.
					storedConfiguration = (TextStore) property.getStoredConfiguration();

					// Without a StoredConfiguration only a SASPassword association is handled;
					// any other association is skipped
					if(storedConfiguration == null)
					{
						if(property.getMetadataType().equals("SASPassword"))
						{
							// it is a SASPassword represented as an association.  Need to create
							// pseudo Property object for later code to work
							MdObjectStore store = MdObjectFactory.createObjectStore();
							// From here on, p is the pseudo Property. The checks below treat it as
							// a plain text property carrying the association's flags, not as an
							// association.
							p = (Property)MdObjectFactory.createComplexMetadataObject(store, null, "Property", "Property", _getContext().substring(9));
							p.setName(property.getName(), 1);
							((Property)p).setPropertyName("SASPassword", 1);
							((Property)p).setIsRequired(property.getIsRequired(), 1);
							((Property)p).setIsVisible(property.getIsVisible(), 1);
							((Property)p).setIsExpert(property.getIsExpert(), 1);
							// Create a property type shared by the pseudo password properties
							PropertyType _ptype = (PropertyType)MdObjectFactory.createComplexMetadataObject(store, null, "PropertyType", "PropertyType", _getContext().substring(9));
							_ptype.setName("Password", 1);
							// VARCHAR rather than BIT, so the pseudo property gets a text field.
							// That field is swapped for a password field by property name further
							// down.
							_ptype.setSQLType(Types.VARCHAR, 1);
							((Property)p).setOwningType(_ptype);
							m_bHasSASPassword = true;
							// The association name is kept with the flag so the pseudo password
							// can be related back to the association it replaced.
							m_strSASPasswordAssociationName = property.getAssociationName();
							// Need to create a verification property too
							Property q = (Property)MdObjectFactory.createComplexMetadataObject(store, null, "Property", "Property", _getContext().substring(9));
							q.setName(bundle.messageString("PropertiesPropertyView.Label.Confirm.fmt.txt", property.getName()), 1);
							q.setPropertyName("SASPasswordVerification", 1);
							q.setIsRequired(property.getIsRequired(), 1);
							q.setIsVisible(property.getIsVisible(), 1);
							q.setIsExpert(property.getIsExpert(), 1);
							q.setIsUpdateable(property.getIsUpdateable(), 1);
							q.setOwningType(_ptype);
							// Inserted right after the password property, so the confirmation
							// field is painted on the next row.
							sortedProperties.add(i+1, q);
						}
						else
							continue;
					}
				}

				if (p instanceof AttributeProperty)
				{
					AttributeProperty property = (AttributeProperty) p;
					
					bIsRequired = property.getIsRequired() == 1 ? true : false;
					strPropertyName = property.getPropertyName();
					strDefaultValue = property.getDefaultValue();
					propertyType = property.getOwningType();
				}

				if (p instanceof Property)
				{
					Property property = (Property) p;
					
					bIsRequired = property.getIsRequired() == 1 ? true : false;
					strPropertyName = property.getPropertyName();
					strDefaultValue = property.getDefaultValue();
					propertyType = property.getOwningType();
				}

				// Overrides for attribute-style properties are matched on the property name read
				// just above.
				if (p instanceof AttributeProperty || p instanceof Property)
				{
					for (int ii = 0; propertiesTable != null && ii < propertiesTable.length; ++ii)
					{
						Hashtable propertiesTableElement = propertiesTable[ii];
						
						String str = (String) propertiesTableElement.get("PropertyName");
						
						if (str == null || !str.equals(strPropertyName))
							continue;
						
						if (propertiesTableElement.get("IsVisible") != null)
							bIsVisible = Integer.valueOf((String) propertiesTableElement.get("IsVisible")).intValue() == 1 ? true : false;
		
						if (propertiesTableElement.get("IsUpdateable") != null)
							bIsUpdateable = Integer.valueOf((String) propertiesTableElement.get("IsUpdateable")).intValue() == 1 ? true : false;
		
						if (propertiesTableElement.get("IsExpert") != null)
							bIsExpert = Integer.valueOf((String) propertiesTableElement.get("IsExpert")).intValue() == 1 ? true : false;
							
						if (propertiesTableElement.get("IsRequired") != null)
							bIsRequired = Integer.valueOf((String) propertiesTableElement.get("IsRequired")).intValue() == 1 ? true : false;
							
						break;
					}
				}
				
				
				// is the property hidden ?
				if (bIsVisible == false && !(p instanceof AssociationProperty))
				{
					m_pairList.add(new PropertyComponentPair(p));
					continue;
				}
				
				// should it be displayed
				if (((bIsExpert == false) && (m_mode == 0))
					|| ((bIsExpert == true) && (m_mode == 1)))
				{
					PropertyType type = propertyType;

		////////////// Create the 3 components //////////////////

					// 1. label
					if (type != null)
						storedConfiguration = (TextStore) type.getStoredConfiguration();
					
					boolean bDoNotCreateALabel = false;
					// A BIT-typed property is drawn as one toggle carrying its own caption across
					// the whole row, so no separate label or radio is placed in column 0.
					bDoNotCreateALabel = type != null ? (type.getSQLType() == Types.BIT ? true : false) : false;
					
					JRadioButton radio = null;
					JCheckBox checkBox = null;
					JLabel label = null;
					
					if (bIsRadioGroupRequired && bIsVisible)
					{
						radio = new JRadioButton(bundle.messageString("PropertiesPropertyView.LabelColon.fmt", p.getName()));
						if (p.getDesc().length() > 0 && bDoNotCreateALabel == true)
							radio.setToolTipText(p.getDesc());
						group.add(radio);
						GridBagConstraints radioConstraints = new GridBagConstraints();
						radioConstraints.gridx = 0;
						radioConstraints.gridy = gridy;
						radioConstraints.anchor = GridBagConstraints.NORTHWEST;
						radioConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
						destLayout.setConstraints(radio, radioConstraints);
						if (bDoNotCreateALabel == false)
							destPanel.add(radio);
					}
					else if (bIsCheckedPropertiesRequired && bIsVisible)
					{
						checkBox = new JCheckBox(bundle.messageString("PropertiesPropertyView.LabelColon.fmt", p.getName()));
						if (p.getDesc().length() > 0 && bDoNotCreateALabel == true)
							checkBox.setToolTipText(p.getDesc());
						GridBagConstraints checkBoxConstraints = new GridBagConstraints();
						checkBoxConstraints.gridx = 0;
						checkBoxConstraints.gridy = gridy;
						checkBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
						checkBoxConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
						destLayout.setConstraints(checkBox, checkBoxConstraints);
						if (bDoNotCreateALabel == false)
							destPanel.add(checkBox);
					}
					else if (bDoNotCreateALabel == false && bIsVisible)
					{
						label = new JLabel(bundle.messageString("PropertiesPropertyView.LabelColon.fmt", p.getName()));
						GridBagConstraints labelConstraints = new GridBagConstraints();
						labelConstraints.gridx = 0;
						labelConstraints.gridy = gridy;
						labelConstraints.anchor = GridBagConstraints.NORTHWEST;
						labelConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
						destLayout.setConstraints(label, labelConstraints);
						destPanel.add(label);
					}
					
					// 2. field
					if (bDoNotCreateALabel == true && bIsVisible)
					{
						JComponent field = null;
						JToggleButton toggleButton = null;
						
						if (bIsRadioGroupRequired || bIsCheckedPropertiesRequired)
						{
							toggleButton = new JRadioButton(p.getName());
							field = toggleButton;
							group.add(toggleButton);
						}
						else
						{
							toggleButton = new JCheckBox(p.getName());
							field = toggleButton;
						}
						
						m_pairList.add(new PropertyComponentPair(p, field));
						toggleButton.setSelected(strDefaultValue.equals("1") ? true : false);
						toggleButton.setEnabled(bIsUpdateable);
						GridBagConstraints fieldConstraints = new GridBagConstraints();
						fieldConstraints.gridx = 0;
						fieldConstraints.gridy = gridy;
						fieldConstraints.weightx = 1.0D;
						fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
						fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
						fieldConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 12);
						destLayout.setConstraints(field, fieldConstraints);
						destPanel.add(field);
						++gridy;

					}
					else
					{
		////////////// Create the 3 components //////////////////
	
		////////////// Create the 4 command buttons //////////////////
	
						// Browse
						final JButton browseButton = new JButton();
	
						// New
						final JButton newButton = new JButton();
	
						// Edit
						final JButton editButton = new JButton();
	
						// Delete
						final JButton deleteButton = new JButton();
	
		////////////// Create the 4 command buttons //////////////////
			
						// the field components are initialized below
						JComponent field = null;
						final JScrollPane scrollPane = new JScrollPane();
						scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
						
						JTextField fieldText = null;
						
						String strConfiguration = "";
						boolean bCustomizedUI = false;
						boolean bHasNew = false;
						boolean bHasEdit = false;
						boolean bHasDelete = false;
						
						if (storedConfiguration != null)
						{
							strConfiguration = storedConfiguration.getStoredText();
	
							// A combo box is used when the type is not ARRAY, or for an
							// association with maximum 1. Otherwise a list is used. The combo box
							// is tested first, so it wins when both conditions hold.
							boolean bUseJComboBox = (type != null && type.getSQLType() != Types.ARRAY) || (p instanceof AssociationProperty && ((AssociationProperty) p).getMaximum() == 1);
							boolean bUseJList = (type != null && type.getSQLType() == Types.ARRAY) || (p instanceof AssociationProperty && ((AssociationProperty) p).getMaximum() != 1);
	
							List values = _getValuesFromXML(strConfiguration, p, m_root);

							if (bUseJComboBox)
							{
								field = new JComboBox();
								((JComboBox) field).setRenderer(new MetadataObjectCellRenderer());
								((JComboBox) field).addItemListener(new ItemListener()
								{
									public void itemStateChanged(ItemEvent e)
									{
										onMoreLogins(e);
									}
								});

								if (p.getDesc().length() > 0)
									field.setToolTipText(p.getDesc());
	
								for (int k = 0; k < values.size(); ++k)
									((JComboBox) field).addItem(values.get(k));
	
								((JComboBox) field).setSelectedItem(strDefaultValue);
								
								((JComboBox) field).setEnabled(bIsUpdateable);
	
								final AbstractProperty finalP = p;
								((JComboBox) field).addItemListener(new ItemListener()
								{
									public void itemStateChanged(ItemEvent e)
									{
										onChoiceChanged(e, finalP);
									}
								});
							}
							else if (bUseJList)
							{
								// A multi-valued property uses a dual selector. Available items go
								// on the source side and chosen items on the target side.
								field = new DualListSelector();
	
								final JButton finalEditButton = editButton;
								final JButton finalDeleteButton = deleteButton;
								final boolean finalBIsUpdateable = bIsUpdateable;
								
								if (field instanceof JList)
								{
									((JList) field).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
									((JList) field).setCellRenderer(new MetadataObjectCellRenderer());
	
									final JList finalChoice = (JList) field;
									((JList) field).addListSelectionListener(new ListSelectionListener()
									{
										public void valueChanged(ListSelectionEvent e)
										{
											onListSelectionChanged(finalChoice, finalEditButton, finalBIsUpdateable, false);
											onListSelectionChanged(finalChoice, finalDeleteButton, finalBIsUpdateable, true);
										}
									});
									
									scrollPane.setViewportView(field);
									scrollPane.setPreferredSize(new Dimension(250, 73));
	
									((JList) field).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
									((JList) field).setMinimumSize(new Dimension(75, 45));
									((JList) field).setVisibleRowCount(3);
								}
								
								if (field instanceof DualListSelector)
								{
									((JList) ((DualListSelector) field).getSourceComponent()).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
									((JList) ((DualListSelector) field).getTargetComponent()).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
	
									((DualListSelector) field).setSourceCellRenderer(new MetadataObjectCellRenderer());
									((DualListSelector) field).setTargetCellRenderer(new MetadataObjectCellRenderer());
									((DualListSelector) field).setSourceLabel(bundle.getString("PropertiesPropertyView.Label.AvailableItems.txt"));
									((DualListSelector) field).setTargetLabel(bundle.getString("PropertiesPropertyView.Label.SelectedItems.txt"));

									final DualListSelector finalDualList = (DualListSelector) field;

									((JList) ((DualListSelector) field).getSourceComponent()).addListSelectionListener(new ListSelectionListener()
									{
										public void valueChanged(ListSelectionEvent e)
										{
											onListSelectionChanged(finalDualList, finalEditButton, finalBIsUpdateable, false);
											onListSelectionChanged(finalDualList, finalDeleteButton, finalBIsUpdateable, true);
										}
									});

									((JList) ((DualListSelector) field).getTargetComponent()).addListSelectionListener(new ListSelectionListener()
									{
										public void valueChanged(ListSelectionEvent e)
										{
											onListSelectionChanged(finalDualList, finalEditButton, finalBIsUpdateable, false);
											onListSelectionChanged(finalDualList, finalDeleteButton, finalBIsUpdateable, true);
										}
									});
									
									((DualListSelector) field).setPreferredSize(new Dimension(250, 90));
									((DualListSelector) field).setMinimumSize(new Dimension(75, 75));
								}
								
								if (p.getDesc().length() > 0)
									field.setToolTipText(p.getDesc());

								Vector listValues = new Vector();
								Vector leftValues = new Vector();
								Vector rightValues = new Vector();
								// Holds every index. It is used only when the association's
								// configuration mentions DefaultValues.
								int[] selectedIndicesIntArray = new int[values.size()];
								
								for (int k = 0; k < values.size(); ++k)
								{
									listValues.add(values.get(k));
									leftValues.add(values.get(k));
									selectedIndicesIntArray[k] = k;
								}
								
								if (field instanceof JList)
								{
									((JList) field).setListData(listValues);
									((JList) field).setSelectedValue(strDefaultValue, true);
								}
								
								// if we have a value for a non-association property
								// try to find a corresponding display name for it
								if (strDefaultValue != null && strDefaultValue.length() > 0)
								{
									// The default value moves from the available side to the
									// selected side. It is shown by its display name when a
									// triplet matches both the property name and the stored value.
									// For example, a triplet ("Host", display "Server A", value
									// "a1") with default "a1" puts "Server A" on the right and
									// removes it from the left.
									boolean bDisplayNameFound = false;
									
									if (!(p instanceof AssociationProperty))
									{
										for (int k = 0; k < m_propertyNameValueList.size(); ++k)
										{
											PropertyNameValueTriplet propertyNameValueTriplet = (PropertyNameValueTriplet) m_propertyNameValueList.get(k);
											
											AbstractProperty q = propertyNameValueTriplet.m_property;
											
											String strAttributePropertyName = null;
											
											if (!(q instanceof AssociationProperty))
											{
												if (q instanceof AttributeProperty)
													strAttributePropertyName = ((AttributeProperty) q).getPropertyName();
												
												if (q instanceof Property)
													strAttributePropertyName = ((Property) q).getPropertyName();												
												
												if (strAttributePropertyName.equals(strPropertyName) && propertyNameValueTriplet.m_strValue.equals(strDefaultValue))
												{
													String strDisplayName = propertyNameValueTriplet.m_strDisplayName;

													rightValues.add(strDisplayName);
													leftValues.removeElement(strDisplayName);
													bDisplayNameFound = true;
													break;
												}
											}
										}
									}
	
									// otherwise, display the value we have
									if (bDisplayNameFound == false)
									{
										rightValues.add((Object) strDefaultValue);
										leftValues.removeElement((Object) strDefaultValue);
									}
								}
								
								if (p instanceof AssociationProperty)
								{
									// For an association whose configuration mentions
									// DefaultValues, every value starts out selected and the
									// available side is emptied.
									if (strConfiguration.indexOf("DefaultValues") != -1)
									{
										// JList default selection
										if (field instanceof JList)
											((JList) field).setSelectedIndices(selectedIndicesIntArray);
		
										rightValues.addAll(leftValues);
										leftValues.removeAllElements();
									}
								}
								
								field.setEnabled(bIsUpdateable);
	
								if (field instanceof DualListSelector)
								{
									DefaultListModel left = new DefaultListModel();
	
									for (int k = 0; k < leftValues.size(); ++k)
										left.add(k, leftValues.get(k));
	
									((DualListSelector) field).getModel();
									((DualListSelector) field).setModel(left);
	
									DefaultListModel right = new DefaultListModel();
	
									for (int k = 0; k < rightValues.size(); ++k)
										right.add(k, rightValues.get(k));
	
									((DualListSelector) field).getTargetModel();
									((DualListSelector) field).setTargetModel(right);
								}
							}
	
							// update the enable state of the command buttons
							newButton.setEnabled(bIsUpdateable);
							editButton.setEnabled(bIsUpdateable);
							deleteButton.setEnabled(bIsUpdateable);
	
							// Sets Edit and Delete to match the field's current selection, so they
							// start out correct before the user does anything.
							onListSelectionChanged(field, editButton, bIsUpdateable, false);
							onListSelectionChanged(field, deleteButton, bIsUpdateable, true);
							   
		////////////// Construct the list of Components ///////////////////
	
							browseButton.setEnabled(bIsUpdateable);
	
							if (!(p instanceof AssociationProperty))
								m_pairList.add(new PropertyComponentPair(p, field));
							else
								m_assocPropertyCompList.add(new AssocPropertyComponentPair((AssociationProperty) p, field));
	
		////////////// Construct the list of Components ///////////////////
	
							if (bIsVisible == false)
								continue;
	
							// "<ClassParameters>" enables New and narrows the field so there is
							// room for the button column. "<EditClassParameters>" enables Edit and
							// Delete.
							if (strConfiguration.indexOf("<ClassParameters>") != -1)
								bCustomizedUI = bHasNew = true;
	
							if (strConfiguration.indexOf("<EditClassParameters>") != -1)
								bHasEdit = bHasDelete = true;
	
							// When a radio button stands in for the label, the field and its New
							// button (or its Browse button when there is no New) start disabled
							// and follow the radio. Preselecting the radio for a non-empty default
							// re-enables them through the listener.
							if (bIsUpdateable && radio != null)
							{
								final JComponent finalFieldInt = field;
								final JButton finalNewButton = newButton;
								final JButton finalBrowseButton = browseButton;

								finalFieldInt.setEnabled(false);
								finalBrowseButton.setEnabled(false);

								final JButton finalToggledButton = (bHasNew == true ? finalNewButton : finalBrowseButton);
								
								final JRadioButton finalRadio = radio;
	
								radio.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalRadio, finalFieldInt);
										_enableComponent(finalRadio, finalToggledButton);
									}
								});
	
								if (!strDefaultValue.equals(""))
									radio.setSelected(true);
							}
	
							if (bIsUpdateable && checkBox != null)
							{
								final JComponent finalFieldInt = field;
								final JButton finalNewButton = newButton;
								final JButton finalBrowseButton = browseButton;

								finalFieldInt.setEnabled(false);
								finalBrowseButton.setEnabled(false);

								final JButton finalToggledButton = (bHasNew == true ? finalNewButton : finalBrowseButton);
	
								final JCheckBox finalCheckBox = checkBox;
								
								checkBox.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalCheckBox, finalFieldInt);
										_enableComponent(finalCheckBox, finalToggledButton);
									}
								});
	
								if (!strDefaultValue.equals(""))
									checkBox.setSelected(true);
							}			
	
							GridBagConstraints fieldConstraints = new GridBagConstraints();
							fieldConstraints.gridx = 1;
							fieldConstraints.gridy = ((radio != null || checkBox != null) ? gridy : gridy);
							fieldConstraints.weightx = 1.0D;
							fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
							// File and Directory types end the field with RELATIVE so column 2
							// stays free for Browse. Any other type gets 0.
							fieldConstraints.gridwidth = (((type != null) && (type.getName().equals("File") || type.getName().equals("Directory"))) ? GridBagConstraints.RELATIVE : 0);
							if (field instanceof JList)
								fieldConstraints.gridwidth = bCustomizedUI ? GridBagConstraints.RELATIVE : fieldConstraints.gridwidth;
							fieldConstraints.gridwidth = (bCustomizedUI && field instanceof JComboBox) ? GridBagConstraints.RELATIVE : fieldConstraints.gridwidth;
							if(field instanceof DualListSelector)
								fieldConstraints.gridwidth = bCustomizedUI ? GridBagConstraints.RELATIVE : fieldConstraints.gridwidth;
							fieldConstraints.insets = new Insets(12, 12, 0, 12);
							// A JList is placed in the panel through its scroll pane, not
							// directly.
							destLayout.setConstraints((field instanceof JList ? scrollPane : field), fieldConstraints);
							destPanel.add((field instanceof JList ? scrollPane : field));
						}
						else
						{
							fieldText = new WATextField(15);
							if(p instanceof AttributeProperty)
							{
								try
								{
									// limit the text length when the root object has a MaxLength getter for this property
									String propMaxLengthMethod = "get"+((AttributeProperty)p).getPropertyName()+"MaxLength";
									Object[] propMaxLengthMethodArgs = new Object[0];
									Class[] empty = new Class[0];
									Method getMaxChars =  m_root.getClass().getMethod(propMaxLengthMethod, empty);
									
									try
									{
										// A reflected int getter comes back boxed as an Integer,
										// so the first branch covers it.
										int maxChars = Integer.MAX_VALUE;
										Object ret = getMaxChars.invoke(m_root, propMaxLengthMethodArgs);
										if(ret instanceof Integer)
										  maxChars = ((Integer)ret).intValue();
										else if(ret.getClass() == int.class)
										{
											String val = ret + "";
											maxChars = Integer.valueOf(val).intValue();
										}	
										((WATextField)fieldText).setMaxCharacters(maxChars);
									}
									catch (InvocationTargetException e)
									{}
									catch (IllegalAccessException e)
									{}
									catch (IllegalArgumentException e)
									{}
								}
								catch (NoSuchMethodException e)
								{}
							}
							
							// Password fields are picked by property name. This replaces the text
							// field created above, so any MaxLength limit set on it is not carried
							// over.
							if(p instanceof Property && (((Property)p).getPropertyName().equals("SASPassword") || ((Property)p).getPropertyName().equals("SASPasswordVerification")))
								fieldText = new JPasswordField(15);
							

							if (p.getDesc().length() > 0)
								fieldText.setToolTipText(p.getDesc());
	
							m_pairList.add(new PropertyComponentPair(p, fieldText));
							fieldText.setText(strDefaultValue);
							fieldText.setEnabled(bIsUpdateable);
	
							if (bIsUpdateable && radio != null)
							{
								final JRadioButton finalRadio = radio;								
								final JComponent finalFieldText = fieldText;

								finalFieldText.setEnabled(false);
								browseButton.setEnabled(false);
								
								radio.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalRadio, finalFieldText);
										_enableComponent(finalRadio, browseButton);
									}
								});
								
								if (!strDefaultValue.equals(""))
									radio.setSelected(true);
							}
							
							if (bIsUpdateable && checkBox != null)
							{
								final JCheckBox finalCheckBox = checkBox;								
								final JComponent finalFieldText = fieldText;

								finalFieldText.setEnabled(false);
								browseButton.setEnabled(false);
								
								checkBox.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalCheckBox, finalFieldText);
										_enableComponent(finalCheckBox, browseButton);
									}
								});

								if (!strDefaultValue.equals(""))
									checkBox.setSelected(true);
							}
							GridBagConstraints fieldConstraints = new GridBagConstraints();
							fieldConstraints.gridx = 1;
							fieldConstraints.gridy = gridy;
							fieldConstraints.weightx = 1.0D;
							fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
							fieldConstraints.gridwidth = (((type != null) && (type.getName().equals("File") || type.getName().equals("Directory"))) ? GridBagConstraints.RELATIVE : 0);
							fieldConstraints.insets = new Insets(12, 12, 0, 12);
							destLayout.setConstraints(fieldText, fieldConstraints);
							destPanel.add(fieldText);
						}
	
						JToggleButton toggleButton = null;
						
						if (radio != null)
							toggleButton = radio;
	
						if (checkBox != null)
							toggleButton = checkBox;
						
						if (toggleButton != null)
						{
							// Any non-empty default selects the toggle. For a radio or check box
							// whose listener is attached above, this also enables the field.
							toggleButton.setSelected(strDefaultValue.length() > 0 ? true : false);
							m_toggleButtonsList.add(new ToggleButtonPropertyPair(toggleButton, p));
						}
				
			// browse button
				if ((type != null) && type.getName().equals("File") )
				{
					browseButton.setText(bundle.getString("Common.Browse....txt"));
					fieldText.setColumns(30);
					final JComponent finalFieldInt = field;
					final JTextField finalFieldText = fieldText;

					browseButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// The browse action runs for whichever of the two fields was actually
							// created.
							if (finalFieldInt != null)
								onFileBrowse(finalFieldInt);
							
							if (finalFieldText != null)
								onFileBrowse(finalFieldText);
						}
					});
					browseButton.setMargin(new Insets(0, 4, 0, 4));
					GridBagConstraints browseConstraints = new GridBagConstraints();
					browseConstraints.gridx = 2;
					browseConstraints.gridy = gridy;
					browseConstraints.gridwidth = GridBagConstraints.REMAINDER;
					browseConstraints.insets = new Insets(12, 12, 0, 12);
					destLayout.setConstraints(browseButton, browseConstraints);
					destPanel.add(browseButton);
				}
				
				if ((type != null) && type.getName().equals("Directory"))
				{
					browseButton.setText(bundle.getString("Common.Browse....txt"));
					fieldText.setColumns(30);
					final JComponent finalFieldInt = field;
					final JTextField finalFieldText = fieldText;

					browseButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (finalFieldInt != null)
								onDirectoryBrowse(finalFieldInt);
							
							if (finalFieldText != null)
								onDirectoryBrowse(finalFieldText);
						}
					});
					browseButton.setMargin(new Insets(0, 4, 0, 4));
					GridBagConstraints browseConstraints = new GridBagConstraints();
					browseConstraints.gridx = 2;
					browseConstraints.gridy = gridy;
					browseConstraints.gridwidth = GridBagConstraints.REMAINDER;
					browseConstraints.insets = new Insets(12, 12, 0, 12);
					destLayout.setConstraints(browseButton, browseConstraints);
					destPanel.add(browseButton);
				}
				
				// New, Edit and Delete are stacked in a column beside a combo box or list. For a
				// dual selector they sit in a single row on the next grid row. The panel is only
				// added when at least one button exists.
				JPanel buttonPanel = new JPanel();
				int buttonCount = 0;
				if (bHasNew)
					buttonCount++;
				if (bHasEdit)
					buttonCount++;
				if (bHasDelete)
					buttonCount++;			
				   if ((field instanceof JComboBox) || (field instanceof JList))
					   buttonPanel.setLayout(new GridLayout(buttonCount, 1, 0, 5));
				   else if (field instanceof DualListSelector)
					   buttonPanel.setLayout(new GridLayout(1, buttonCount, 5, 0));
				   if (bHasNew)
				   {
					   newButton.setText(bundle.getString("Common.New....txt"));
					   final JComponent finalField = field;
					   AssociationList AssocList = p.getCustomizers();
					   final List sc = (List) AssocList;
					   final String finalStrConfiguration = strConfiguration;
					   // This cast holds only when p is an AssociationProperty. A configuration
					   // with class parameters is therefore expected only on associations.
					   final AssociationProperty prop = (AssociationProperty) p;
					   final Root finalRoot = m_root;

					   newButton.addActionListener(new ActionListener()
					   {
						   public void actionPerformed(ActionEvent e)
						   {
							   if (finalField != null)
								   onNew(finalField, prop, finalStrConfiguration, sc, finalRoot, PropertiesPropertyView.this);
						   }
					   });

					   if (field instanceof JComboBox || field instanceof JList)
					   newButton.setMargin(new Insets(0, 4, 0, 4));

					   buttonPanel.add(newButton);
				   }

				   if (bHasEdit)
				   {
					   editButton.setText(bundle.getString("Common.Edit....txt"));
					   final JComponent finalField = field;

					   AssociationList AssocList = p.getCustomizers();
					   final List sc = (List) AssocList;
	
					   final String finalStrConfiguration = strConfiguration;
					   final AssociationProperty prop = (AssociationProperty) p;
					   
					   editButton.addActionListener(new ActionListener()
					   {
						   public void actionPerformed(ActionEvent e)
						   {
							   if (finalField != null)
								   onEdit(finalField, prop, finalStrConfiguration, sc, PropertiesPropertyView.this);
						   }
					   });

					   if (field instanceof JComboBox || field instanceof JList)
					   editButton.setMargin(new Insets(0, 4, 0, 4));

					   buttonPanel.add(editButton);
				   }

				   if (bHasDelete)
				   {
					   deleteButton.setText(bundle.getString("Common.Delete.nomnem.txt"));
					   final JComponent finalField = field;
					   deleteButton.addActionListener(new ActionListener()
					   {
						   public void actionPerformed(ActionEvent e)
						   {
							   if (finalField != null)
								   onDelete(finalField, PropertiesPropertyView.this);
						   }
					   });

					   if (field instanceof JComboBox || field instanceof JList)
					   deleteButton.setMargin(new Insets(0, 4, 0, 4));

					   buttonPanel.add(deleteButton);
				   }
				
				if (buttonCount > 0)
				{
					GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
					buttonPanelConstraints.gridx =  (field instanceof JComboBox || field instanceof JList) ? 2 : 1;
					// A dual selector's buttons take the row below it. Together with the increment
					// at the end of the loop, such a property uses two rows.
					if (field instanceof DualListSelector)
						gridy = gridy + 1;
					buttonPanelConstraints.gridy = gridy;
					buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
					buttonPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
					buttonPanelConstraints.insets = new Insets(12, 12, 0, 12);
					if (field instanceof DualListSelector)
						buttonPanelConstraints.insets = new Insets(8, 12, 0, 12);
					
					destLayout.setConstraints(buttonPanel, buttonPanelConstraints);
					destPanel.add(buttonPanel);
				}
				
				// One row for each painted property. Hidden associations skip this through the
				// continue above.
				++gridy;
					}
				}
			}
		}
		
		// gridy is the first free row. It lets the caller paint the next group directly below this
		// one.
		return new PropertiesObject(gridy, bIsExpert, bIsAllExpert);
	}
}

package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertiesPropertyView extends WAPropertyTab
{
  // 0 lets the user expand/collapse groups
  protected int m_mode;
  protected JScrollPane m_scrollPane;
  protected List m_advancedGroupsList;
  
  /**
   * Mutable boolean holder, so a callee can report a flag back to its caller.
   */
  protected static class BooleanObject
  {
    protected boolean m_bState = false;
    public BooleanObject(boolean bState) { m_bState = bState;}
    public boolean getValue() { return m_bState; }
    public void setValue(boolean bState) { m_bState = bState; }
  }
  /**
   * Result of painting a group's properties as used here: the next free grid row, whether any
   * property is expert, and whether all are.
   */
  protected class PropertiesObject
  {
    public int m_gridy;
    public boolean m_bIsExpert;
    public boolean m_bIsAllExpert;
    public PropertiesObject(int gridy, boolean bIsExpert, boolean bIsAllExpert)
    {
      m_gridy = gridy;
      m_bIsExpert = bIsExpert;
      m_bIsAllExpert = bIsAllExpert;
    }
  }
  /**
   * Walks the DOM and appends one object per Parm element to nodesList. Text, comment and other
   * non-element nodes are skipped.
   */
  private static void _buildData(Node node, List nodesList, Component pane,
                                 AssociationProperty associationProperty, Root repository,
                                 BooleanObject newBoolean)
  {
    switch(node.getNodeType())
    {
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildData(children.item(i), nodesList, pane, associationProperty, 
                       repository, newBoolean);
        }
        break;
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Parm"))
          {
            // The Parm element is an object containing the non-string data
            // for this button.  The Name attribute gives the name of the Parm.  
            // If the Parm is one of the special strings "_Root_", "_ParentComponent_",
            // "_ObjectStore_", "_ObjectStore_Persist_", "_ReposID_" or "_Prototype_",
            // it is translated by substituting the named object.  If the Parm is
            // "_StringArray_", the individual strings for this array are gotten
            // from the child Value elements.  
            // If the Parm is "_Properties_", the complex properties metadata tree
            // is built up by diving into the XML structure.
            // If it is not one of these strings, it is simply added directly.
            // A non-blank text child replaces the value.
            Object objectData;

            // Every Parm must carry a Name attribute; without one this line throws
            // NullPointerException.
            objectData = node.getAttributes().getNamedItem("Name").getNodeValue();
            if(((String)objectData).equals("_Root_"))
              objectData = repository;
            else if(((String)objectData).equals("_ParentComponent_"))
              objectData = pane;
            else if(((String)objectData).equals("_ObjectStore_"))
              objectData = MdObjectFactory.createObjectStore(repository.getObjectStore());
            else if(((String)objectData).equals("_ObjectStore_Persist_"))
            {
              objectData = MdObjectFactory.createObjectStore();
              // Tells the caller that a standalone object store was created. BooleanObject is used
              // because a Java boolean argument cannot be changed by the callee.
              newBoolean.setValue(true);
            }
            else if(((String)objectData).equals("_ReposID_"))
              objectData = "A0000001." + repository.getRepositoryID();
            else if(((String)objectData).equals("_Prototype_"))
            {
              // Get the Prototype with the same metadata type as the given AssociationProperty.
              Prototype prototype = null;
              try
              {
                // Get all the prototypes associated with the given AssociationProperty metadata.
                List prototypes = associationProperty.getAssociatedPrototypes();
                for(int i=0 ; i<prototypes.size() ; i++)
                {
                  Prototype tmpPrototype = (Prototype)prototypes.get(i);
                  // Only the first prototype whose metadata type matches is used.
                  if(tmpPrototype.getMetadataType().equals(associationProperty.getMetadataType()))
                  {
                    // Match occurred; read the Prototype with all of its properties.
                    prototype = tmpPrototype;
                    String sProperties = bundle.getString("Prototype.Template.All.notrans");
                    prototype = (Prototype)MetadataUtil.getMetadataAllDepths(prototype, new Vector(), new Vector(), sProperties, 268);
                    break;
                  }
                }
              }
              catch(MdException mde)
              {
                // The error is shown and not rethrown. The prototype stays null.
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
              }
              objectData = prototype;
            }
            else if(((String)objectData).equals("_StringArray_"))
            {
              List stringArrayList = new Vector();
              _buildStringArrayData(node, stringArrayList);
              // Copied into a typed String[] for the consumer. No Value elements give a
              // zero-length array.
              Object objectString[] = stringArrayList.toArray();
              String stringArrayObjectData[] = new String[objectString.length];
              for(int i=0 ; i<objectString.length ; i++)
                stringArrayObjectData[i] = (String)objectString[i];
              objectData = stringArrayObjectData;
            }
            else if(((String)objectData).equals("_Properties_"))
            {
              Hashtable propertiesHashtable = new Hashtable();
              // The object store for the created types is the first MdObjectStore already in
              // nodesList. An "_ObjectStore_" or "_ObjectStore_Persist_" Parm must therefore come
              // before "_Properties_" in document order, or the lookup finds none and passes null.
              _buildPropertiesMetadataTypeData(node, propertiesHashtable, repository, nodesList);
              objectData = propertiesHashtable;
            }
            // Only the first child is checked. A non-blank text there overrides whatever was
            // substituted above, including the special names, so a Parm named "_Root_" with text
            // "x" adds the string "x".
            Node nodeTest = node.getChildNodes().item(0);
            if(nodeTest != null && nodeTest.getNodeType() == Node.TEXT_NODE &&
               nodeTest.getNodeValue().trim().length() > 0)
              objectData = nodeTest.getNodeValue();
            // One entry is added per Parm, in document order, and the Parm's children are not
            // walked further here. A failed "_Prototype_" lookup adds null.
            nodesList.add(objectData);
          }
          else
          {
            // Drill down into the children.
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildData(children.item(i), nodesList, pane, associationProperty, 
                           repository, newBoolean);
          }
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.TEXT_NODE:
      case Node.ATTRIBUTE_NODE:
      default:
        break;
    } // switch
  }
  /**
   * Collects the Name attribute of each Value element, in document order; each Value must carry a
   * Name.
   */
  private static void _buildStringArrayData(Node node, List stringData)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Value"))
          {
            String string;
            string = node.getAttributes().getNamedItem("Name").getNodeValue();
            stringData.add(string);
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildStringArrayData(children.item(i), stringData);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildStringArrayData(children.item(i), stringData);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /**
   * For each Type element, creates a metadata object of that type and maps it to its property
   * descriptions.
   */
  private static void _buildPropertiesMetadataTypeData(Node node, Hashtable propertiesHashtable, Root repository, List nodesList)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Type"))
          {
            String string;
            string = node.getAttributes().getNamedItem("Name").getNodeValue();
            // Locate the ObjectStore to use.
            MdObjectStore objectStore = null;
            for(int i=0 ; i<nodesList.size() ; i++)
            {
              Object objectData = nodesList.get(i);
              if(objectData instanceof MdObjectStore)
              {
                objectStore = (MdObjectStore)objectData;
                break;
              }
            }
            // Get the Metadata type object itself.
            Root propertiesRepository = (Root)MdObjectFactory.createComplexMetadataObject(objectStore, null, string, string, repository.getRepositoryID());
            // Now build up the properties for this metadata container in this Hashtable.
            List propertiesList = new Vector();
            _buildPropertiesData(node, propertiesList, repository);
            Object objectProperties[] = propertiesList.toArray();
            // One Hashtable of attributes per property, in document order.
            Hashtable stringPropertiesData[] = new Hashtable[objectProperties.length];
            for(int i=0 ; i<objectProperties.length ; i++)
              stringPropertiesData[i] = (Hashtable)objectProperties[i];
            // Add the type/properties data to the final hashtable.
            propertiesHashtable.put(propertiesRepository, stringPropertiesData);
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildPropertiesMetadataTypeData(children.item(i), propertiesHashtable, repository, nodesList);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildPropertiesMetadataTypeData(children.item(i), propertiesHashtable, repository, nodesList);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /**
   * Appends one attribute Hashtable per AssociationProperty, AttributeProperty or Property element
   * found beneath node.
   */
  private static void _buildPropertiesData(Node node, List stringData, Root repository)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          // A property element is a leaf. Its children are searched only for Value defaults, never
          // for nested properties.
          if(node.getNodeName().equals("AssociationProperty") ||
             node.getNodeName().equals("AttributeProperty") ||
             node.getNodeName().equals("Property"))
          {
            NamedNodeMap attributes = node.getAttributes();
            Hashtable hashtable = new Hashtable();
            // Every attribute is kept as a string keyed by its name. A found default replaces any
            // attribute literally named DefaultValue.
            for(int i=0 ; i<attributes.getLength() ; i++)
            {
              Node nodeAttr = attributes.item(i);
              hashtable.put(nodeAttr.getNodeName(), nodeAttr.getNodeValue());
            }
            List defaultValuesList = new Vector();
            _buildPropertiesDefaultValueData(node, hashtable, repository, defaultValuesList);
            // Only the first Value default is kept; later ones are read but dropped.
            if(defaultValuesList.size() > 0)
              hashtable.put("DefaultValue", defaultValuesList.get(0));
            stringData.add(hashtable);
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildPropertiesData(children.item(i), stringData, repository);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildPropertiesData(children.item(i), stringData, repository);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /**
   * Evaluates each Value element's getter on repository and appends the result to
   * defaultValuesList.
   */
  private static void _buildPropertiesDefaultValueData(Node node, Hashtable hash, Root repository, List defaultValuesList)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Value"))
          {
            // Determine the name of the association or property to read.
            NamedNodeMap attributes = node.getAttributes();
            String name = null;
            // If both attributes are present, PropertyName wins because it is read second. The "s"
            // suffix still follows AssociationName, so AssociationName="A", PropertyName="Desc"
            // calls getDescs.
            if(attributes.getNamedItem("AssociationName") != null)
              name = attributes.getNamedItem("AssociationName").getNodeValue();
            if(attributes.getNamedItem("PropertyName") != null)
              name = attributes.getNamedItem("PropertyName").getNodeValue();
            if(name != null)
            {
              // Build the method name from "get"+<Name>+"s" (for AssociationName) and 
              // "get"+<Name> (for PropertyName) where <Name> is the value.
              String methodName = "get" + name;
              // AssociationName="Column" calls getColumns, "Columns" stays getColumns, and
              // PropertyName="Name" calls getName.
              if(attributes.getNamedItem("AssociationName") != null && !methodName.endsWith("s"))
                methodName += "s";
              Class instanceList[] = {};
              Object constructorList[] = {};
              Method constructor;
              try
              {
                // The getter is a public no-argument method on the runtime class of repository,
                // not of the created type object. A missing method or a failing call is silently
                // ignored and records no default.
                constructor = repository.getClass().getMethod(methodName, instanceList);
                // Call the getter and add its result to defaultValuesList.
                try 
                {
                  Object defaultValueObject = constructor.invoke(repository, constructorList);
                  defaultValuesList.add(defaultValueObject);
                } 
                catch (IllegalAccessException iae) {}
                 catch(IllegalArgumentException iare) {}
                 catch(InvocationTargetException ite) {}
              } catch (NoSuchMethodException nsme) {}
            }
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildPropertiesDefaultValueData(children.item(i), hash, repository, defaultValuesList);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildPropertiesDefaultValueData(children.item(i), hash, repository, defaultValuesList);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /*
  ** Walks the Parm elements and adds Boolean.TRUE to the list
  ** for each Parm named "_ObjectStore_".
  */
  private void _buildNewParmData(Node node, List groupList)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Parm"))
          {
            // Only a Parm named "_ObjectStore_" is recorded; no other checks are made.
            String name = node.getAttributes().getNamedItem("Name").getNodeValue();
            if(name.equals("_ObjectStore_"))
              groupList.add(new Boolean(true));
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildNewParmData(children.item(i), groupList);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildNewParmData(children.item(i), groupList);
        }
        break;
      case Node.ATTRIBUTE_NODE:
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }

  /**
   * Starts in the working directory. Cancel or no selection leaves target unchanged. A combo box
   * gets the path appended and a text field has its text replaced; any other component gets
   * nothing.
   */
  public void onFileBrowse(JComponent target)
  {
    Container topContainer = getTopLevelAncestor();
    JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
    fileChooser.setApproveButtonText(bundle.getString("Common.OK.txt"));
    fileChooser.setDialogTitle(bundle.getString("PropertiesPropertyView.Browse.txt"));
    int nOption = fileChooser.showDialog(topContainer, null);
    String path = null;
    if(nOption == JFileChooser.APPROVE_OPTION)
    {
      File file = fileChooser.getSelectedFile();
      if(file != null)
        path = file.getPath();
    }
    if(path == null)
      return;
    if(target instanceof JComboBox)
    {
      ((JComboBox)target).addItem(path);
    }
    if(target instanceof JTextField)
    {
      ((JTextField)target).setText(path);
    }
  }
  /**
   * Same as onFileBrowse, but only directories can be chosen.
   */
  public void onDirectoryBrowse(JComponent target)
  {
    Container topContainer = getTopLevelAncestor();
    JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
    fileChooser.setApproveButtonText(bundle.getString("Common.OK.txt"));
    fileChooser.setDialogTitle(bundle.getString("PropertiesPropertyView.Browse.txt"));
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int nOption = fileChooser.showDialog(topContainer, null);
    String path = null;
    if(nOption == JFileChooser.APPROVE_OPTION)
    {
      File file = fileChooser.getSelectedFile();
      if(file != null)
        path = file.getPath();
    }
    if(path == null)
      return;
    if(target instanceof JComboBox)
    {
      ((JComboBox)target).addItem(path);
    }
    if(target instanceof JTextField)
    {
      ((JTextField)target).setText(path);
    }
  }
  public void setMinimumViewHeight(int height)
  {
    // Width is fixed at 475 for all three size settings; only the height varies.
    m_scrollPane.setMinimumSize(new Dimension(475, height));
    revalidate();
  }
  public void setMaximumViewHeight(int height)
  {
    m_scrollPane.setMaximumSize(new Dimension(475, height));
    // The preferred height is set too, so the view opens at its maximum height.
    setPreferredViewHeight(height);
  }
  public void setPreferredViewHeight(int height)
  {
    m_scrollPane.setPreferredSize(new Dimension(475, height));
    revalidate();
  }
  // Lays out the properties of the group, a panel for each subgroup, an
  // Advanced Options button for the all-expert subgroups and a filler panel.
  protected void _layoutPropertiesInGroup(final PropertyGroup group,
                                          JPanel panel,
                                          GridBagLayout layout,
                                          GridBagConstraints c,
                                          int gridy)
    throws MdException
  {
    int gridyEnd;
    boolean bIsExpert;
    boolean bIsAllExpert;
    
    // Add the properties for this group first.
    PropertiesObject propertiesObject = _paintProperties(group, false, false,
                                                         false, panel, layout, gridy);
    gridyEnd = propertiesObject.m_gridy;
    bIsExpert = propertiesObject.m_bIsExpert;
    bIsAllExpert = propertiesObject.m_bIsAllExpert;
    
    // Collect the subgroups whose properties are all expert.
    m_advancedGroupsList = new Vector();
    List subGroupList = group.getSubpropertyGroups();
    // The condition is re-evaluated on every pass. When toggle buttons are required, no subgroup
    // is laid out, m_advancedGroupsList stays empty and no Advanced Options button appears.
    for(int j=0 ; !_isToggleButtonsRequired(group) && j<subGroupList.size() ; j++)
    {
      final PropertyGroup subGroup = (PropertyGroup)subGroupList.get(j);
      JPanel panelSubGroup = new JPanel();
      GridBagLayout layoutSubGroup = new GridBagLayout();
      GridBagConstraints cSubGroup = new GridBagConstraints();
      panelSubGroup.setLayout(layoutSubGroup);
      
      // Add the properties into this sub-panel.
      propertiesObject = _paintProperties(subGroup, false, false, 
                                          true, panelSubGroup, layoutSubGroup, 0);
      int gridySubEnd = propertiesObject.m_gridy;
      boolean bIsSubExpert = propertiesObject.m_bIsExpert;
      boolean bIsSubAllExpert = propertiesObject.m_bIsAllExpert;
      
      // A subgroup with only expert properties is shown through the
      // Advanced Options... button instead of the base view.
      if(bIsSubAllExpert)
        m_advancedGroupsList.add(subGroup);

      // Add an options button for a subgroup that has expert properties.
      if(m_mode == 0 && bIsSubExpert)
      {
        JButton optionsButton = new JButton(bundle.messageString("PropertiesPropertyView.GroupOptions.fmt.txt", subGroup.getName()));
        optionsButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              onOptions(subGroup, 1);
            }
          }
        );
        optionsButton.setMargin(new Insets(0,4,0,4));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 3, 12, 0));
        buttonPanel.add(optionsButton);
        GridBagConstraints cOptionButton = new GridBagConstraints();
        cOptionButton.gridx = 0;
        cOptionButton.gridy = gridySubEnd;
        cOptionButton.gridwidth = GridBagConstraints.REMAINDER;
        cOptionButton.anchor = GridBagConstraints.EAST;
        cOptionButton.insets = new Insets(12,12,0,12);
        layoutSubGroup.setConstraints(buttonPanel, cOptionButton);
        panelSubGroup.add(buttonPanel);
        // The filler takes the row after the button and all spare space, keeping the subgroup's
        // content packed at the top.
        gridySubEnd++;
        JPanel fillerPanel = new JPanel();
        cOptionButton = new GridBagConstraints();
        cOptionButton.gridx = 0;
        cOptionButton.gridy = gridySubEnd;
        cOptionButton.weightx = 1.0;
        cOptionButton.weighty = 1.0;
        cOptionButton.fill = GridBagConstraints.BOTH;
        cOptionButton.gridwidth = GridBagConstraints.REMAINDER;
        cOptionButton.gridheight = GridBagConstraints.REMAINDER;
        layoutSubGroup.setConstraints(fillerPanel, cOptionButton);
        panelSubGroup.add(fillerPanel);
      }
      
      // Only subgroups that are not all expert are added to the base view.
      GridBagConstraints cSub = new GridBagConstraints();
      cSub.gridx = 0;
      // gridyEnd is always the next free row of panel.
      cSub.gridy = gridyEnd;
      cSub.weightx = 1.0;
      cSub.fill = GridBagConstraints.HORIZONTAL;
      cSub.gridwidth = GridBagConstraints.REMAINDER;
      cSub.insets = new Insets(12,0,0,0);
      layout.setConstraints(panelSubGroup, cSub);
      // An all-expert subgroup takes no row in the base view; gridyEnd advances only for panels
      // actually added.
      if(!bIsSubAllExpert)
      {
        panel.add(panelSubGroup);
        gridyEnd++;
      }
    }
    if(m_mode == 0 && m_advancedGroupsList.size()>0)
    {
      // Add a horizontal separator.
      JSeparator separator = new JSeparator();
      separator.setMinimumSize(new Dimension(315, 2));
      GridBagConstraints cSub = new GridBagConstraints();
      cSub.gridx = 0;
      cSub.gridy = gridyEnd;
      cSub.weightx = 1.0;
      cSub.fill = GridBagConstraints.HORIZONTAL;
      cSub.gridwidth = GridBagConstraints.REMAINDER;
      cSub.insets = new Insets(12,12,0,12);
      layout.setConstraints(separator, cSub);
      panel.add(separator);
      gridyEnd++;
      
      // Add the button that pops up the advanced property groups.
      final List finalAdvancedGroupsList = m_advancedGroupsList;
      JButton advancedOptionsButton = new JButton(bundle.getString("Common.AdvancedOptions....txt"));
      advancedOptionsButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onAdvanced(finalAdvancedGroupsList);
          }
        }
      );
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridLayout(1, 3, 12, 0));
      buttonPanel.add(advancedOptionsButton);
      GridBagConstraints cOptionButton = new GridBagConstraints();
      cOptionButton.gridx = 0;
      cOptionButton.gridy = gridyEnd;
      cOptionButton.gridwidth = GridBagConstraints.REMAINDER;
      cOptionButton.anchor = GridBagConstraints.EAST;
      cOptionButton.insets = new Insets(12,12,0,12);
      layout.setConstraints(buttonPanel, cOptionButton);
      panel.add(buttonPanel);
      gridyEnd++;
    }
    // The last row soaks up leftover height so the rows above stay at the top of the panel.
    JPanel fillerPanel = new JPanel();
    GridBagConstraints cSub = new GridBagConstraints();
    cSub.gridx = 0;
    cSub.gridy = gridyEnd;
    cSub.weightx = 1.0;
    cSub.weighty = 1.0;
    cSub.fill = GridBagConstraints.BOTH;
    cSub.gridwidth = GridBagConstraints.REMAINDER;
    cSub.gridheight = GridBagConstraints.REMAINDER;
    layout.setConstraints(fillerPanel, cSub);
    panel.add(fillerPanel);
  }
}

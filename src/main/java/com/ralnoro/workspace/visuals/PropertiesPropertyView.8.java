package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

import org.w3c.dom.Document;

/**
 * Property tab that edits, deletes and validates objects in an association list, shown either as a
 * JList or as a DualListSelector.
 */
public class PropertiesPropertyView extends com.ralnoro.workspace.WAPropertyTab {
    protected Root m_root;
    /**
     * Class objects cached on first use by the lookups below.
     */
    static Class class$java$lang$String;
    static Class class$com$sas$metadata$impl$PrototypeImpl;
    static Class class$com$sas$metadata$Prototype;
    static Class class$java$awt$Frame;
    static Class class$java$awt$Dialog;
    static Class class$com$sas$metadata$MdObjectStore;
    static Class array$Ljava$lang$String;
    static Class class$java$util$Hashtable;

    /**
     * Mutable boolean handed to the data built for the edit dialog.
     */
    protected static class BooleanObject {
      protected boolean m_bState=false;
      public BooleanObject(boolean ap_bState) {
        this.m_bState=ap_bState;
      }
      public boolean getValue() {
        return m_bState;
      }
      public void setValue(boolean ap_bState) {
        this.m_bState=ap_bState;
      }
    }
    
    /**
     * Called when the 'Edit' button is pressed
     * @param ap_list A JList or DualListSelector that displays the objects associated with a property
     * @param ap_property The association property being edited
     * @param ap_editClassParms An Edit User Interface XML document
     * @param ap_pkgs The software components that may provide the edit dialog
     * @param ap_panel A JPanel on which dialog is installed
     */
    public void onEdit(JComponent ap_list,
    		             AssociationProperty ap_property,
                         String ap_editClassParms,
                         List ap_pkgs,
                         JPanel ap_panel)
    {
      Root selectedMetadataObject=null;
      // Every object store created for the selection is collected here so it can be disposed of
      // once the dialog is done.
      List complexMDObjects     =new Vector();
      if (ap_list instanceof JList) {
	    selectedMetadataObject=(Root) ((JList)ap_list).getSelectedValue();
        MdObjectStore complexMDObjectStore=null;
        // The edit works on a complex copy held in a new store, not on the listed object itself.
        complexMDObjectStore =MdObjectFactory.createObjectStore(selectedMetadataObject.getObjectStore());
      	complexMDObjects.add(complexMDObjectStore);

        selectedMetadataObject=
	      (Root) MdObjectFactory.createComplexMetadataObject
	             (complexMDObjectStore,selectedMetadataObject.getObjectStore(),selectedMetadataObject);
      }
      // When both sides have a selection, the right-hand object replaces the left-hand one, but
      // both stores are kept for disposal.
      if (ap_list instanceof DualListSelector) {
	    int     selectedLeftIndex  =((JList)((DualListSelector)ap_list).getSourceComponent()).getSelectedIndex();
        int     selectedRightIndex =((JList)((DualListSelector)ap_list).getTargetComponent()).getSelectedIndex();
        ListModel leftList         =((DualListSelector)ap_list).getModel();
        ListModel rightList        =((DualListSelector)ap_list).getTargetModel();
	    if (selectedLeftIndex!=-1 && leftList.getSize()>0) {
		  selectedMetadataObject=(Root) ((JList)((DualListSelector)ap_list).getSourceComponent()).getSelectedValue();
          MdObjectStore complexMDObjectStore=null;
          complexMDObjectStore =MdObjectFactory.createObjectStore(selectedMetadataObject.getObjectStore());
          complexMDObjects.add(complexMDObjectStore);
          selectedMetadataObject=
		    (Root) MdObjectFactory.createComplexMetadataObject
		           (complexMDObjectStore,selectedMetadataObject.getObjectStore(),selectedMetadataObject);
		}
		if (selectedRightIndex!=-1 && rightList.getSize()>0) {
		  selectedMetadataObject=(Root) ((JList)((DualListSelector)ap_list).getTargetComponent()).getSelectedValue();
          MdObjectStore complexMDObjectStore=null;
          complexMDObjectStore =MdObjectFactory.createObjectStore(selectedMetadataObject.getObjectStore());
          complexMDObjects.add(complexMDObjectStore);
          selectedMetadataObject=
		    (Root) MdObjectFactory.createComplexMetadataObject
		           (complexMDObjectStore,selectedMetadataObject.getObjectStore(),selectedMetadataObject);
		}	  
      }
      // A Directory that has files or is used by packages needs confirmation. The default button
      // is No, and No or closing the dialog (-1) stops the edit.
      if (selectedMetadataObject instanceof Directory) {
        try {
          String directoryTemplate="<TEMPLATES><Directory><UsedByPackages/><Files/></Directory></TEMPLATES>";
          Directory directory     =(Directory)selectedMetadataObject;
          directory=(Directory) MetadataUtil.getMetadataAllDepths(directory,
                                                                  new Vector(),
                                                                  new Vector(),
                                                                  directoryTemplate,
                                                                  24845);
          if (directory.getUsedByPackages().size()>0 || directory.getFiles().size()>0) {
            // does the user want to continue?
            Object options[]={bundle.getString("Common.Yes.txt"),bundle.getString("Common.No.txt")};
            String message=bundle.getString("PropertiesPropertyView.EditWarning.txt");
            String title=bundle.getString("Common.Warning.txt");
            int choice=
              JOptionPane.showOptionDialog (getTopLevelAncestor(),
                                            message,
                                            title,
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.WARNING_MESSAGE,
                                            null,
                                            options,
                                            options[1]);
            if (choice!=0)
              return;
          }
        }
        catch (MdException e) {
          // A failed lookup is only reported, and the edit goes on.
          MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
      }

      ViewListener listener=new ViewListener(ap_list,ap_property,ap_editClassParms,selectedMetadataObject);

      MdObjectFactory.addMdObjectFactoryListener(listener);

      String  openTag        ="<EditClassParameters>";
      String  closeTag       ="</EditClassParameters>";
      // ap_editClassParms must hold both tags, with the open tag first. The slice runs from the
      // open tag through the end of the close tag, e.g.
      // "<A><EditClassParameters>x</EditClassParameters></A>" gives
      // "<EditClassParameters>x</EditClassParameters>".
      int     openElement    =ap_editClassParms.indexOf(openTag);
      int     closeElement   =ap_editClassParms.indexOf(closeTag);
      String  classParms     =ap_editClassParms.substring(openElement,closeElement+closeTag.length());
      boolean fileReplacement=false;
      Document root          =null;

      try { root=MetadataUtil.parseXML(classParms); } 
      catch (MdException e) { MessageUtil.displayMetadataExceptionMessage(e,"Accessing"); }

      if (root!=null) {
        List selectedFiles=new Vector();
        _buildNewParmData(root,selectedFiles);
        for (int i=0; i<selectedFiles.size(); i++) {
          // Every entry filled in by _buildNewParmData must be a Boolean, or this cast fails.
          Boolean selectedFile=(Boolean)selectedFiles.get(i);
          if (selectedFile.booleanValue()) {
            fileReplacement=true;
            break;
          }
        }
      }

      // When any file is marked for replacement, the listener is removed before the dialog opens.
      if (fileReplacement)
        MdObjectFactory.removeMdObjectFactoryListener(listener);

      // The frame is taken now so the cursor can be reset after the dialog closes.
      Component topLevelFrame=ap_panel.getTopLevelAncestor();
      WAStandardDialog dialog=showDialog(ap_property,classParms,ap_pkgs,selectedMetadataObject,ap_panel,new BooleanObject(false));
      // With no dialog shown, the stores are disposed of and the list is left unrefreshed.
      if (dialog==null) {
          for (int i=0; i<complexMDObjects.size(); i++) 
            ((MdObjectStore)complexMDObjects.get(i)).dispose();
          return;
      }

      // 2 is the dialog's cancel return value
      if (dialog.getReturnValue()==2)
	    MdObjectFactory.removeMdObjectFactoryListener(listener);

      for (int i=0; i<complexMDObjects.size(); i++) 
        ((MdObjectStore)complexMDObjects.get(i)).dispose();

      // The list is repainted and revalidated so it shows changes made through the dialog.
      ap_list.repaint();
      ap_list.invalidate();
      ap_list.revalidate();
      topLevelFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }
    
    /**
     * Called when the 'Delete' button is pressed
     */
    public void onDelete(JComponent ap_list, JPanel ap_panel) {
      try {
        Object selectedValues[]={};
        Vector allValues       =new Vector();
        Vector oldLeftValues   =new Vector();                                    
        Vector oldRightValues  =new Vector();

        if (ap_list instanceof JList) {
          JList oneListToDeleteFrom=(JList)ap_list;
          for (int i=0; i<oneListToDeleteFrom.getModel().getSize(); i++)
            allValues.add(oneListToDeleteFrom.getModel().getElementAt(i));
          selectedValues=oneListToDeleteFrom.getSelectedValues();
        }

        if (ap_list instanceof DualListSelector) {
          DualListSelector twoListsToDeleteFrom=(DualListSelector)ap_list;
          ListModel leftList         =twoListsToDeleteFrom.getModel();
          ListModel rightList        =twoListsToDeleteFrom.getTargetModel();
          for (int i=0; i<leftList.getSize(); i++)
            oldLeftValues.add(leftList.getElementAt(i));
          for (int i=0; i<rightList.getSize(); i++)
            oldRightValues.add(rightList.getElementAt(i));
          JList leftComponent =(JList)twoListsToDeleteFrom.getSourceComponent();
          JList rightComponent=(JList)twoListsToDeleteFrom.getTargetComponent();
          if (leftComponent.getSelectedIndex()!=-1 && leftList.getSize()>0)
            selectedValues=leftComponent.getSelectedValues();
          // As in onEdit, a selection on the right replaces one on the left.
          if (rightComponent.getSelectedIndex()!=-1 && rightList.getSize()>0)
            selectedValues=rightComponent.getSelectedValues();
        }

        // if a selected object is a Directory that has files or is used by packages,
        // tell the user that the selection cannot be deleted.
        for (int i=0; i<selectedValues.length; i++) {
          Root object=(Root)selectedValues[i];
          if (object instanceof Directory) {
            Directory directory=(Directory)object;
            String directoryTemplate="<TEMPLATES><Directory><UsedByPackages/><Files/></Directory></TEMPLATES>";
            directory=(Directory) MetadataUtil.getMetadataAllDepths(directory,new Vector(),new Vector(),directoryTemplate,24845);
            if (directory.getUsedByPackages().size()>0 || directory.getFiles().size()>0) {
              // cannot delete the selected objects
              String message=bundle.getString("PropertiesPropertyView.CannotDelete.txt");
              String title  =bundle.getString("Common.Delete.txt");
              MessageUtil.displayMessage(message,title,JOptionPane.INFORMATION_MESSAGE);
              // One blocked Directory cancels the whole delete before the confirmation prompt and
              // before anything is removed.
              return;
            }
          }
        }

        //get confirmation
        String msg=bundle.getString("PropertiesPropertyView.SelectedDelete.txt");
        String title=bundle.getString("Common.Delete.txt");
        int answer=MessageUtil.displayMessage(msg,title,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
        // Cancel or closing the prompt aborts with nothing removed.
        if (answer==JOptionPane.CANCEL_OPTION || answer==JOptionPane.CLOSED_OPTION)
          return;

        for (int i=0; i<selectedValues.length; i++) {
          Root object=(Root)selectedValues[i];
          // An object whose id contains '$' is removed together with its properties, their owning
          // types and the stored configurations of those types. Any other object is removed
          // through a template that names the same associations.
          if (object.getId().indexOf('$')!=-1) {
        	List objectsToRemoveFromStore=new Vector();
            objectsToRemoveFromStore.add(object);
            List properties=object.getProperties();
            for (int p=0; p<properties.size(); p++) {
            	Property property=(Property)properties.get(p);
            	objectsToRemoveFromStore.add(property);
            	PropertyType propertyType=property.getOwningType();
            	if (propertyType!=null) {
            	  objectsToRemoveFromStore.add(propertyType);
            	  TextStore textStore=(TextStore)propertyType.getStoredConfiguration();
            	  if (textStore!=null)
              	    objectsToRemoveFromStore.add(textStore);
            	}
            }
          	((MdObjectStore)m_root.getObjectStore()).removeObjectsFromStore(objectsToRemoveFromStore);
          }
          else {
            // For a Directory this gives
            // "<TEMPLATES><Directory><Properties/></Directory><Property>…</Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>".
            String closeTemplate="<TEMPLATES><"+object.getCMetadataType()+"><Properties/></"+object.getCMetadataType()+">";
            closeTemplate+="<Property><Customizers/><Extensions/><OwningType/><StoredConfiguration/></Property><PropertyType><StoredConfiguration/></PropertyType>";
            closeTemplate+="</TEMPLATES>";
            ((MdObjectStore)m_root.getObjectStore()).removeObjectFromStore(object,closeTemplate);
          }
          // remove from your lists, as well
          allValues.remove(object);
          // Vector.remove drops only the first equal entry from each list.
          oldLeftValues.remove(object);
          oldRightValues.remove(object);
        }

        // reset the object lists
        if (ap_list instanceof JList) {
          JList listToDelete=(JList)ap_list;
          listToDelete.setListData(allValues);
        }

        if (ap_list instanceof DualListSelector) {
          DualListSelector twoListsToDelete=(DualListSelector)ap_list;
          ListModel leftList  =twoListsToDelete.getModel();
          ListModel rightList =twoListsToDelete.getTargetModel();
          // Fresh models are built from the remaining values and installed, keeping the original
          // order on both sides.
          leftList=new DefaultListModel();
          for (int i=0; i<oldLeftValues.size(); i++)
            ((DefaultListModel)leftList).add(i,oldLeftValues.get(i));
          twoListsToDelete.setModel((DefaultListModel)leftList);
          rightList=new DefaultListModel();
          for (int i=0; i<oldRightValues.size(); i++)
            ((DefaultListModel)rightList).add(i,oldRightValues.get(i));
          twoListsToDelete.setTargetModel((DefaultListModel)rightList);
        }
      }
      catch (MdException e) {
        // An MdException stops the loop at that object and skips resetting the lists.
        MessageUtil.displayMetadataExceptionMessage(e,"Deleting");
      }
      return;
    }
  
  /**
   * This is the <code>ItemListener</code> called when the administrator chooses an item
   * from a JComboBox list.
   * @param ap_event An <code>ItemEvent</code> that corresponds to the choice event.
   */
  public void onChoiceChanged(ItemEvent ap_event, AbstractProperty ap_property) {
    // Both a deselect and a select event fire on each change, and only the select event is
    // handled.
    if (ap_event.getStateChange()!=ItemEvent.SELECTED)
      return;

    if (m_root instanceof ServerComponent) {
      ServerComponent component=(ServerComponent)m_root;
      // The class identifiers are compared ignoring case. Only the AssociatedMachine association
      // of an IOM or Connect spawner is checked.
      if ((component.getClassIdentifier().equalsIgnoreCase("IOM Spawner") || component.getClassIdentifier().equalsIgnoreCase("Connect Spawner")) &&
          ap_property instanceof AssociationProperty &&
          ((AssociationProperty)ap_property).getAssociationName().equalsIgnoreCase("AssociatedMachine")) {
        try {
          Container parent=getTopLevelAncestor();
          Container grandParent=getParent();
          // No prompt is raised for selections made before this tab, or its enclosing property
          // tab, has been shown.
          boolean tabIsShowing=hasBeenShown();
          if (!tabIsShowing && grandParent instanceof WAPropertyTab)
            tabIsShowing=((WAPropertyTab)grandParent).hasBeenShown();
          if (!tabIsShowing)
            return;
          Machine oldMachine=component.getAssociatedMachine();
          JComboBox comboBox=(JComboBox)ap_event.getSource();
          // The check compares object identity, so reselecting the current machine never prompts.
          if (component.getUsedByComponents().size()>0 && oldMachine!=comboBox.getSelectedItem()) {
            Object options[]={bundle.getString("Common.Yes.txt"),bundle.getString("Common.No.txt")};
            String message=bundle.getString("PropertiesPropertyView.ChangingSpawnerMachine.txt");
            String title=bundle.getString("Common.Warning.txt");
            int choice=
              JOptionPane.showOptionDialog (parent,
                                            message,
                                            title,
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.WARNING_MESSAGE,
                                            null,
                                            options,
                                            options[1]);
            // YES_OPTION (0) and NO_OPTION (1) match the option indices. Yes clears the components
            // that use this one. No restores the old machine, and the select event that follows
            // finds the machines equal and does not prompt. Closing the dialog (-1) keeps the new
            // machine and the components that use this one.
            switch (choice) {
              case JOptionPane.YES_OPTION:component.getUsedByComponents().removeAllElements(); break;
              case JOptionPane.NO_OPTION :comboBox.setSelectedItem(oldMachine); break;
            }
          }
        }
        catch (MdException e) {
          MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
      }
    }
  }
    
    /**
     * Called when the selection in the list is changed.
     * The edit button is enabled for one selected object, or for at least one
     * when the list is both editable and viewable.
     * @param ap_list The JList or DualListSelector that displays the list
     * @param ap_editButton Button to be modified
     * @param ap_editable Whether the list is editable
     * @param ap_viewable Whether the list is viewable
     */
    public void onListSelectionChanged(JComponent ap_list,
                                       JButton ap_editButton,
					                   boolean ap_editable,
					                   boolean ap_viewable) {
      Object selectedValues[]={};

      if (ap_list instanceof JList) {
	    JList listToDelete=(JList)ap_list;
	    selectedValues=listToDelete.getSelectedValues();
      }

      if (ap_list instanceof DualListSelector) {
	    DualListSelector twoListsToDelete=(DualListSelector)ap_list;
        JList leftComponent =(JList)twoListsToDelete.getSourceComponent();
        JList rightComponent=(JList)twoListsToDelete.getTargetComponent();
        ListModel leftList  =twoListsToDelete.getModel();
        ListModel rightList =twoListsToDelete.getTargetModel();	

        int leftIndex =leftComponent.getSelectedIndex();
        int rightIndex=rightComponent.getSelectedIndex();
	    // An out-of-range index while the selection is read leaves whatever selection was already
	    // collected.
	    try {
          if (leftIndex!=-1 && leftList.getSize()>0)
            selectedValues=leftComponent.getSelectedValues();
	      // A selection on the right wins over one on the left.
	      if (rightIndex!=-1 && rightList.getSize()>0)
            selectedValues=rightComponent.getSelectedValues();
	    }
	    catch (ArrayIndexOutOfBoundsException e) {}
      }
      if (ap_viewable && ap_editable)
          ap_editButton.setEnabled(selectedValues.length>=1);
      else
          ap_editButton.setEnabled(selectedValues.length==1);
      return;
    }
    
    /**
     * Used to show an instance of a property data definition class retrieved from the metadata server.
     * @param ap_property The association property being edited
     * @param ap_editClassParms The Edit Class Parms XML document
     * @param ap_pkgs The software components that may provide the dialog class
     * @param ap_object A pointer to an object containing the object store from which the object originates
     * @param ap_panel A panel whose top level ancestor is used for the dialog data and the cursor
     * @param ap_boolean State passed into the dialog data
     */
    public static WAStandardDialog showDialog(AssociationProperty ap_property,
                                              String ap_editClassParms,
                                              List ap_pkgs,
	                                          Root ap_object,
	                                          JPanel ap_panel,
					                          BooleanObject ap_boolean) {

      WAStandardDialog dialog=null;
      Component frame=ap_panel.getTopLevelAncestor();
      // The wait cursor is reset at the end after a dialog is shown, or after every package has
      // yielded nothing.
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      Document root=null;
      try {
      	root=MetadataUtil.parseXML(ap_editClassParms);
      }
      catch (MdException e) { MessageUtil.displayMetadataExceptionMessage(e,"Accessing"); return dialog; }

      List data=new Vector();
      // With no parsed document the data list stays empty, so only no-argument constructors can
      // match.
      if (root!=null)
	    _buildData(root,data,frame,ap_property,ap_object,ap_boolean);

      // shows the dialog of the first package that yields an instance
      for (int i=0; i<ap_pkgs.size(); i++) {
      	dialog=(WAStandardDialog) _getClassParmInstance((SoftwareComponent)ap_pkgs.get(i),data);
      	if (dialog!=null) {		
      	  dialog.pack();
          dialog.show();
          break;
        }
      }

      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return dialog;
    }

    /**
     * Used to instantiate an existing data definition class retrieved from the metadata server
     * @param ap_pkg The software component whose class identifier names the class
     * @param ap_list Data describing the constructor arguments
     */
  private static Object _getClassParmInstance(SoftwareComponent ap_pkg, List ap_list) {
    // Null is returned when no matching constructor is found or instantiation fails. showDialog
    // then moves on to the next package.
    Object instance=null;
    List argumentTypes=new Vector();
    List argumentInitials=new Vector();
    _getClassParmArrays(ap_list,argumentTypes,argumentInitials);
    // toArray fills the presized arrays, so both arrays keep the element order of the lists.
    Class  arrayTypes[] =new Class[argumentTypes.size()];
    Object arrayVals[]=new Object[argumentInitials.size()];
    arrayTypes =(Class[]) argumentTypes.toArray(arrayTypes);
    arrayVals=argumentInitials.toArray(arrayVals);

    Class pkgClass=null;
    Class argTypes[]=new Class[arrayTypes.length];
    try {
      for (int i=0; i<arrayTypes.length; i++) {
        Class arrayType=(Class)arrayTypes[i];
        String prefix="com.ralnoro.metadata.impl.";	  
        String suffix="Impl";
        // Implementation types are mapped to their interfaces because getConstructor matches exact
        // parameter types. For example "com.ralnoro.metadata.impl.DirectoryImpl" is cut from index 22
        // (the prefix length) up to the last "Impl", giving "Directory", so the type becomes
        // com.ralnoro.metadata.Directory.
        if (arrayType.getName().startsWith(prefix)) {
	      int start=prefix.length();
	      int end  =arrayType.getName().lastIndexOf(suffix);
	      String className=arrayType.getName().substring(start,end);
	      String fullyQualifiedClassName="com.ralnoro.metadata."+className;
          argTypes[i]=Class.forName(fullyQualifiedClassName);
	    }
	    else {
	      argTypes[i]=arrayType;
	    }
      }
      pkgClass=Class.forName(ap_pkg.getClassIdentifier());
      Constructor co=pkgClass.getConstructor(argTypes);
      instance=co.newInstance(arrayVals);
    }
    catch (ClassNotFoundException e) { e.printStackTrace(); }
    catch (NoSuchMethodException e) {
      // start again from the implementation classes and try the interfaces of their super classes.
      argTypes=new Class[arrayTypes.length];
      // pkgClass is always set here, because only getConstructor can throw NoSuchMethodException.
      // Every argument is reset to its implementation class before retrying.
      for (int i=0; i<arrayTypes.length; i++)
        argTypes[i]=(Class)arrayTypes[i];
      // For each argument in turn, only that position is replaced by the interface of each
      // superclass in the impl package, and the constructor lookup is retried each time. A
      // replaced position keeps the last interface it tried while later positions are tried. The
      // first constructor that succeeds ends both loops.
      for (int i=0; i<arrayTypes.length; i++) {
    	Class parm=arrayTypes[i];
        Class superClass=parm.getSuperclass();
        boolean found=false;
        // The walk stops when the superclass chain ends or leaves the impl package. An argument
        // whose type is PrototypeImpl itself is never walked.
        while (superClass!=null && !parm.equals((class$com$sas$metadata$impl$PrototypeImpl==null) ? class$com$sas$metadata$impl$PrototypeImpl=class$("com.ralnoro.metadata.impl.PrototypeImpl") : class$com$sas$metadata$impl$PrototypeImpl)) {
          String prefix="com.ralnoro.metadata.impl.";	  
          String suffix="Impl";
          if (superClass.getName().startsWith(prefix)) {
            try {
              int start=prefix.length();
              int end  =superClass.getName().lastIndexOf(suffix);
              String className=superClass.getName().substring(start,end);
              String fullyQualifiedClassName="com.ralnoro.metadata."+className;
              argTypes[i]=Class.forName(fullyQualifiedClassName);
              Constructor co=pkgClass.getConstructor(argTypes);
              instance=co.newInstance(arrayVals);
              found=true;
              break;
            }
            catch (ClassNotFoundException ce) { ce.printStackTrace(); }
            catch (NoSuchMethodException ne) {}
            catch (InvocationTargetException ie) { ie.printStackTrace(); }
            catch (IllegalAccessException are) { are.printStackTrace(); }
            catch (InstantiationException ise) { ise.printStackTrace(); }
          }
          else
            break;
          superClass=superClass.getSuperclass();
        }
        if (found)
          break; // found an object, so stop now
      }
    }
    catch (InvocationTargetException e) { e.printStackTrace(); }
    catch (IllegalAccessException e) { e.printStackTrace(); }
    catch (InstantiationException e) { e.printStackTrace(); }

    return instance;
  }

  private static void _getClassParmArrays(List ap_data,
                                          List ap_argTypes,
                                          List ap_argInitials) {
	// add parms
	for (int i=0; i<ap_data.size(); i++) {
      Object dataElement=ap_data.get(i);
	  if (dataElement instanceof Root) {
		// A Prototype is typed by its interface. Any other Root is typed by the implementation
		// class built from its metadata type, for example "Directory" gives
		// com.ralnoro.metadata.impl.DirectoryImpl, which _getClassParmInstance maps back to the
		// interface.
		if (dataElement instanceof Prototype)
		  ap_argTypes.add((class$com$sas$metadata$Prototype==null) ? class$com$sas$metadata$Prototype=class$("com.ralnoro.metadata.Prototype"):class$com$sas$metadata$Prototype);
		else {
	      try {
		    String fullyQualifiedName="com.ralnoro.metadata.impl."+((Root)dataElement).getCMetadataType()+"Impl";
            ap_argTypes.add(Class.forName(fullyQualifiedName));
	      }
	      catch (ClassNotFoundException e) { e.printStackTrace(); }
		}
	  }
      if (dataElement instanceof Frame)
    	ap_argTypes.add((class$java$awt$Frame==null) ? class$java$awt$Frame=class$("java.awt.Frame") : class$java$awt$Frame);
      if (dataElement instanceof Dialog)
        ap_argTypes.add((class$java$awt$Dialog==null) ? class$java$awt$Dialog=class$("java.awt.Dialog") : class$java$awt$Dialog);
      if (dataElement instanceof MdObjectStore)
         ap_argTypes.add((class$com$sas$metadata$MdObjectStore==null) ? class$com$sas$metadata$MdObjectStore=class$("com.ralnoro.metadata.MdObjectStore") : class$com$sas$metadata$MdObjectStore);
      // String[] is checked apart from String because an array is not an instance of String, so
      // neither check can add a second type for the same element.
      if (dataElement instanceof String[])
        ap_argTypes.add((array$Ljava$lang$String==null) ? array$Ljava$lang$String=class$("[Ljava.lang.String;") : array$Ljava$lang$String);
      if (dataElement instanceof Hashtable)
    	ap_argTypes.add((class$java$util$Hashtable==null) ? class$java$util$Hashtable=class$("java.util.Hashtable") : class$java$util$Hashtable);
      if (dataElement instanceof String)
      	ap_argTypes.add((class$java$lang$String==null) ? class$java$lang$String=class$("java.lang.String") : class$java$lang$String);
      // A value is kept only when this element has just added a type, so the types and values
      // lists stay index-aligned. An element of a type not listed above is dropped from both
      // lists, and so is a Root whose implementation class cannot be loaded.
      if (ap_argTypes.size()-1==ap_argInitials.size())
        ap_argInitials.add(ap_data.get(i));
	}
  }
  }

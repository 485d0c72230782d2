/*
 * A Swing panel that lists a CMetadata object's attributes in an editable WATable backed by
 * WsGenericAttributesModel, and writes changed values back to the metadata by calling
 * set<Name>(String) through reflection. validateData, doDataExchange(true) and hasDataChanged each
 * compare every row with the current attribute map and apply the values that differ.
 * doDataExchange(false), and modification events for the same FQID, rebuild the rows from the
 * metadata instead. The shared inDDE flag is set while the panel changes the table itself, so that
 * tableChanged reports to ChangeListeners, and marks the data changed, only for other table
 * changes.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class WsGenericAttributesPanel extends WAPanel implements TableModelListener
{
    /**
     * Created per panel instance, with resource keys looked up against this class.
     */
    WAdminResource bundle = new WAdminResource((attributesPanelClass == null) ? (attributesPanelClass = loadClass("com.ralnoro.workspace.visuals.WsGenericAttributesPanel")) : attributesPanelClass);

    JScrollPane spane = new JScrollPane();
    JPanel panel = new JPanel();

    WsGenericAttributesModel data_model;
    WATable data_table;

    CMetadata m_metadata = null;
    boolean titleViewable = true;	// flag to hide title of panel
    boolean borderViewable = false;	// flag to show border with title in border
    boolean titleInBorder = false;	// flag to show title inside border
    /**
     * True while the panel itself is exchanging data or rebuilding rows; tableChanged ignores
     * table events while it is set.
     */
    private boolean inDDE = false;
	
    public WsGenericAttributesPanel(CMetadata metadata) {
    	// By default the title is shown as a label above the table, with no border.
    	this(metadata, true, false, false);
    }
    
  /**
   * The parameter order is title, title-in-border, border, which differs from the order of the
   * field assignments below.
   */
  public WsGenericAttributesPanel(CMetadata metadata, boolean vTitle, boolean vTitleInBorder, boolean vBorder)
 	{
  		try {

			m_metadata = metadata;         
  			titleViewable = vTitle;
  			borderViewable = vBorder;
  			titleInBorder = vTitleInBorder;
            // initialize must run first because layoutWidgets uses data_table; any exception is
            // printed and swallowed, so the panel may be left partly built.
            initialize();
            layoutWidgets();
		} catch(Exception e) {
            e.printStackTrace();
        }
  	}

  	protected void initialize() {
  		// Set help topic and product.
  		setHelpTopic("advanced_tab");
  		setHelpProduct("shared");
  		
		// Built without a hidden list, so every attribute is shown.
		data_model = new WsGenericAttributesModel(m_metadata);
        data_table = new WATable(data_model);
        data_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		data_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		data_table.setCellSelectionEnabled(true);
		data_table.getTableHeader().setReorderingAllowed(true);
		// Lets tableChanged see cell edits made through the table.
		data_model.addTableModelListener(this);
 	}
  	
   	protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
        
        // A title appears only when titleViewable is true: with borderViewable it becomes a titled
        // or plain etched border, depending on titleInBorder, and otherwise it becomes a label in
        // grid row 0.
        if (titleViewable) {
        	if(borderViewable) {
          		if(titleInBorder) {
        			setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), bundle.getString("WsGenericGeneralPropertyTab.attrname.txt")));
	            } else
        			setBorder(new EtchedBorder(Color.white, new Color(134, 134, 134))); 
        	} else {
	            JLabel bullet = new JLabel(bundle.getString("WsGenericGeneralPropertyTab.attrname.txt"));
	            bullet.setToolTipText(bundle.getString("WsGenericGeneralPropertyTab.attr.ToolTip.txt"));
	            // The mnemonic is the first character of the resource string, so that string must
	            // not be empty.
	            bullet.setDisplayedMnemonic(bundle.getString("WsGenericGeneralPropertyTab.attr.mnem").charAt(0));
	            bullet.setLabelFor(data_table);
	            // Anchor 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL.
	            add(bullet, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 2,new Insets(0, 0, 0 , 0), 0, 0));
	        }
		}
        data_table.setPreferredScrollableViewportSize(new Dimension(350, 125));
        spane.getViewport().add(data_table);
        spane.setPreferredSize(new Dimension(350, 125));
        panel.setLayout(new GridBagLayout());
        panel.setToolTipText(bundle.getString("WsGenericGeneralPropertyTab.attr.ToolTip.txt"));
        panel.add(spane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1,new Insets(0, 0, 0, 0), 0, 0));
        // Fill 1 is BOTH; the table panel sits in grid row 1 under the optional label and spans
        // two columns.
        add(panel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, 18, 1,new Insets(0, 0, 0, 0), 0, 0));
        data_table.setVisible(true);
        spane.setVisible(true);
        panel.setVisible(true);
        data_table.repaint();
    }
    
   	public boolean validateData() {
 		
  		boolean success = true;
		int i = 0, numRows = data_model.getRowCount();
		Map attrs = m_metadata.getAttrs();
		
		String currentValue = null,currentKey = null;  
		boolean metadataUpdated = false;  
		for (i = 0; i < numRows; i++) {
 			currentValue = (String) data_model.getValueAt(i, WsGenericAttributesModel.VALUE_COL);
 			currentKey = (String) data_model.getValueAt(i, WsGenericAttributesModel.NAME_COL);
			String origValue = (String)attrs.get(currentKey);
			// Only rows whose value and stored attribute are both non-null are compared, and the
			// comparison is exact and case-sensitive; a row edited from "old" to "new" under the
			// name Desc leads to setDesc("new").
			if (currentValue != null && origValue != null) {
					if(currentValue.compareTo(origValue) != 0) {
						// Update the metadata object
						setValue(currentKey, currentValue);
						metadataUpdated = true;
					}
			}
		 } // end for loop

		 // If one of the values has changed, send out an event to indicate
		 // that you should synch with the model
		 if (metadataUpdated) {
			MdEvent e = new MdEvent(m_metadata);
			m_metadata.fireMdObjectModified(e);
			Object obj = null;
		}  
  		
  		// Always true; nothing here can set success to false.
  		return success;
   	}

 	public boolean doDataExchange(boolean fromUi) throws MdException {
 		
 		inDDE = true;
 		// inDDE is cleared in finally, so an MdException or runtime error cannot leave table
 		// events suppressed.
 		try {
 		// From the UI, differing values are applied as in validateData but no modification event
 		// is fired; otherwise the rows are reloaded from the metadata.
 		if (fromUi) {
	 		int i = 0, numRows = data_model.getRowCount();
			Map attrs = m_metadata.getAttrs();
	 	
			String currentValue = null,currentKey = null;  
			boolean metadataUpdated = false;  
			for (i = 0; i < numRows; i++) {
	 			currentValue = (String) data_model.getValueAt(i, WsGenericAttributesModel.VALUE_COL);
	 			currentKey = (String) data_model.getValueAt(i, WsGenericAttributesModel.NAME_COL);
				String origValue = (String)attrs.get(currentKey);
				if (currentValue != null && origValue != null) {
						if(currentValue.compareTo(origValue) != 0) {
							// Update the metadata object
							setValue(currentKey, currentValue);
							metadataUpdated = true;
						}
				}
			 } // end for loop
 		
 		
 			setDataChanged(false);
 		} else {
			data_model.setupModel();
 		}
 		} finally {
        inDDE = false;
 		}
        return true;
  	}

    public void updateWorkspaceUIComponents(boolean firstTime) {
    }
 
    public void setEditable(boolean flag)
    {
    	data_model.setModelEditable(flag);
    }

  	/**
  	 * The setter name is "set" followed by the row's attribute name, and getMethod finds only
  	 * public methods, inherited ones included; a missing setter is logged and skipped, and nothing
  	 * happens when m_metadata is null.
  	 */
  	private void setValue(String methodType, String value) {
 		if (m_metadata != null ) {
 			// Call the attribute's setter on the metadata object by reflection
	 		String methodName = new String ("set" + methodType);
 			try {
	 			Object[] args = { value };
	 			Class[] arg_Class = {( stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass};
	 			
 				Method method = m_metadata.getClass().getMethod(methodName, arg_Class);
 				try {
 					method.invoke(m_metadata, args);
 				} catch (InvocationTargetException e) {
 					Util.printOutputln("WsGenericAttributesPanel::setValue - Error calling method on object: " + m_metadata.getFQID());
 					Util.printStackTrace(e);
 				} catch (IllegalAccessException e) {
 					Util.printOutputln("WsGenericAttributesPanel::setValue - Access error on method: "+ methodName + "on object: " + m_metadata.getFQID());
 					Util.printStackTrace(e);
 				}
 			} catch (NoSuchMethodException e) {
	 			Util.printOutputln("WsGenericAttributesPanel::setValue: Can't set attribute " + methodType + " on object");
 			}
 		}
	}
	
	public boolean hasDataChanged() { 

		int i = 0, numRows = data_model.getRowCount();
		Map attrs = m_metadata.getAttrs();

		String currentValue = null,currentKey = null;  
		boolean metadataUpdated = false;  
		for (i = 0; i < numRows; i++) {
 			currentValue = (String) data_model.getValueAt(i, WsGenericAttributesModel.VALUE_COL);
 			currentKey = (String) data_model.getValueAt(i, WsGenericAttributesModel.NAME_COL);
			String origValue = (String)attrs.get(currentKey);
			if (currentValue != null && origValue != null) {
					if(currentValue.compareTo(origValue) != 0) {
						// Update the metadata object
						setValue(currentKey, currentValue);
						metadataUpdated = true;
					}
			}
		 } // end for loop

		 if (metadataUpdated) 
		 	return true; 
		else 
			return false; 

	} 
	 	
 	public void MdObjectModified(MdEvent evt) {
 		Object eventSource = evt.getSource();
 		if (eventSource instanceof CMetadata) {
 			CMetadata tmpMd = (CMetadata) eventSource;
 			// Matches by FQID, so a different CMetadata instance for the same object also triggers
 			// a rebuild.
 			if (tmpMd.getFQID().equals(m_metadata.getFQID())) {
 				if (!inDDE) {
 					// Setting inDDE around the rebuild keeps the table events it fires from being
 					// reported as user changes.
 					inDDE = true;
 					data_model.setupModel();
 					inDDE = false;
 				}
 			}
 		}
 	}
   	
 	public void stateChanged(ChangeEvent e) {
 		// Events that come from the model are ignored; other sources rebuild the rows without
 		// setting inDDE, so those table events still reach tableChanged.
 		boolean eventIsFromPanel = e.getSource().equals(data_model);
 		 
	 	if (!eventIsFromPanel) {
 			if (!inDDE) {	
	 			data_model.setupModel();
			}
		}
 	}

	public void tableChanged(TableModelEvent e) {
 		if (!inDDE) {
 			// Set before notifying listeners, so a listener that changes the table again is not
 			// reported a second time.
 			inDDE = true;
 			ChangeEvent tce = new ChangeEvent(this);
 			fireStateChanged(tce);  // Notify owner that something has changed.
 			getParent();
 			setDataChanged(true);   // (don't need check return value.)
 			inDDE = false;
 		}
 	}
 	
 	
	protected EventListenerList listenerList = new EventListenerList();
	
	public void fireStateChanged(ChangeEvent e)
	{
		// EventListenerList keeps alternating class and listener entries, so the loop steps by two
		// from the last pair and notifies listeners added later first, only for ChangeListener
		// entries.
		Object listeners[] = listenerList.getListenerList();
		for(int i = listeners.length - 2; i >= 0; i -= 2)
			if(listeners[i] == ((changeListenerClass == null) ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass))
				((ChangeListener)listeners[i + 1]).stateChanged(e);

	}

	public void addChangeListener(ChangeListener listener)
	{
		listenerList.add(((changeListenerClass == null) ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass), listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		listenerList.remove(((changeListenerClass == null) ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass), listener);
	}
	
	private static Class loadClass(String className) {
        try {
                return Class.forName(className);
        } 
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	
	private static Class attributesPanelClass;
	private static Class stringClass;
	private static Class changeListenerClass;
}

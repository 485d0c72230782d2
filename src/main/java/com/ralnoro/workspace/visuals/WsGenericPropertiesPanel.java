/*
 * Shows the properties of one Root metadata object in an editable table and saves edited values
 * back into that object. initialize builds the WsGenericPropertiesModel and its table and
 * registers the panel as the model's listener; layoutWidgets then places an optional title label
 * or border above the scrolled table. Edits reach tableChanged, which marks the panel changed and
 * sends a ChangeEvent to the registered ChangeListeners. doDataExchange either saves changed
 * values into the properties and the change list, or reloads the rows. The inDDE flag is raised
 * while the panel saves, reloads through doDataExchange or MdObjectModified, or forwards a change,
 * so those table updates are not taken as user edits.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Vector;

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

public class WsGenericPropertiesPanel extends WAPanel implements TableModelListener
{
	/**
	 * Strings are looked up under the WsGenericAttributesPanel class, which is resolved once into
	 * attributesPanelClass.
	 */
	WAdminResource bundle = new WAdminResource(attributesPanelClass == null ? (attributesPanelClass = classForName("com.ralnoro.workspace.visuals.WsGenericAttributesPanel")) : attributesPanelClass);
	JScrollPane spane = new JScrollPane();
	JPanel panel = new JPanel();

	WsGenericPropertiesModel data_model;
	WATable data_table;
	CMetadata m_metadata = null;
	boolean titleViewable = true;
	boolean borderViewable = false;
	boolean titleInBorder = false;
	
	/**
	 * While this is true, tableChanged, MdObjectModified and stateChanged do nothing.
	 */
	private boolean inDDE = false;


 	//for events
	protected EventListenerList listenerList = new EventListenerList();

    public WsGenericPropertiesPanel(CMetadata metadata)
    {
    		// Defaults: the title is shown as a separate label, with no border.
    		this(metadata, true, false, false);
	}
	
    public WsGenericPropertiesPanel(CMetadata metadata, boolean titleViewable, boolean titleInBorder, boolean borderViewable)
    {
        super();
        // Any exception from building or laying out is printed and swallowed, so the caller gets a
        // partly built panel rather than an exception.
        try
        {
	        m_metadata = metadata;
        	this.titleViewable = titleViewable;
        	this.borderViewable = borderViewable;
        	this.titleInBorder = titleInBorder;
	    	// initialize must run first, because layoutWidgets attaches the label to data_table
	    	// and places the table in the scroll pane.
	    	initialize();
	        layoutWidgets();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    protected void initialize()
    {
		data_model = new WsGenericPropertiesModel(m_metadata);
		data_table = new WATable(data_model);
		data_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		data_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		
		data_table.setCellSelectionEnabled(true);
		data_table.getTableHeader().setReorderingAllowed(true);
		
        // Through this registration, cell edits and rows rebuilt by setupModel both reach
        // tableChanged.
        data_model.addTableModelListener(this);
    }

    protected void layoutWidgets()
    {
		setLayout(new GridBagLayout());

		// With title and border on, titleInBorder chooses between a titled etched border and a
		// plain etched border with no text. With the title on and the border off, a label goes in
		// grid row 0, using the first character of the mnemonic string. With the title off,
		// neither is shown, whatever the border flag says.
		if (titleViewable)
		{
		    if (borderViewable)
    		{
    			if (titleInBorder)
	    			this.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), bundle.getString("WsGenericGeneralPropertyTab.propname.txt")));
	    		else
    				this.setBorder(new EtchedBorder(Color.white, new Color(134, 134, 134)));
    		}
    		else
	        {
           		JLabel xxlabel0 = new JLabel(bundle.getString("WsGenericGeneralPropertyTab.propname.txt"));
    	    	xxlabel0.setToolTipText(bundle.getString("WsGenericGeneralPropertyTab.prop.ToolTip.txt"));
	    	   	xxlabel0.setDisplayedMnemonic(bundle.getString("WsGenericGeneralPropertyTab.prop.mnem").charAt(0));	
	    	   	xxlabel0.setLabelFor(data_table);
	
				add(xxlabel0, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(0,0,0,0), 0, 0));
			}
		}

		// The table sits in a scroll pane inside an inner panel at grid row 1, spanning two
		// columns below any label; the viewport and the pane both prefer 350 by 125 pixels.
		data_table.setPreferredScrollableViewportSize(new Dimension(350, 125));
		spane.getViewport().add(data_table);
		spane.setPreferredSize(new Dimension(350, 125));
		
		panel.setLayout(new GridBagLayout());
		panel.add(spane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
		    new Insets(0,0,0,0), 0, 0));

		add(panel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
		    new Insets(0,0,0,0), 0, 0));
				    
		data_table.setVisible(true);
		spane.setVisible(true);
		panel.setVisible(true);
		data_table.repaint();
    }

	public boolean validateData()
	{
		return true;
	}

	public boolean doDataExchange(boolean saveValues)
		throws MdException
	{
		 // To avoid TablecellListener acting with table updates
	    inDDE = true;
		try
		{

		if (saveValues)
		{
			// Each row is checked against every property whose getPropertyName equals the row's
			// name. If the default differs, it is overwritten, the object is put once at the head
			// of its change list, and the property is added to that list. For example, row
			// ("Color", "red") against default "blue" sets "red" and turns required_update true.
			int num_rows = data_model.getRowCount();
			AssociationList props;
			props = ((Root)m_metadata).getProperties();
			Property prop;
			int pi = props.size();
			String value, name;
			boolean required_update = false;
			Vector change_list;
			for (int i=0; i< num_rows; i++)
			{
				value = (String)data_model.getValueAt(i, 1);
				name = (String)data_model.getValueAt(i, 0);
   				for (int k=0;k<pi;k++)
   				{
					prop = (Property)props.get(k);
					if (prop.getPropertyName().equals(name))
					{
						if (prop.getDefaultValue().compareTo(value) != 0)
						{
							prop.setDefaultValue(value);
							required_update = true;
							//Add this metadata object and attribute to change list and actual list
							change_list = m_metadata.getChangeList();
	                    	if (!change_list.contains(m_metadata))
	                    	{
		                   		change_list.add(0, m_metadata);
		               		}
	               			m_metadata.addElementToChangeList(prop);
						}
					}
   				}
			}
			// One updateMetadataAll call stores all changes, and only if at least one value
			// differed; the changed flag is cleared in either case.
			if (required_update)
				m_metadata.updateMetadataAll();
			
			setDataChanged(false);
		}
		else
		{
			// Loading throws away the table's rows and rebuilds them from the object's current
			// properties.
			data_model.setupModel();
		}
        
		}
		finally
		{
         // To avoid TablecellListener acting with table updates
        inDDE = false;
		}

		return true;
	}


	/**
	 * Calls the public setter named "set" plus method, taking one String, on the metadata object
	 * by reflection, e.g. method "Name" calls setName(value). A missing or failing setter is only
	 * logged, and a null object makes this do nothing.
	 */
	private void setValue(String method, String value)
	{
		if (m_metadata == null)
			return;
		
		Method lmeth;
		String mname = new String("set" + method);
		Object args[]  = {value};
		Class classes[]= {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass};

		try
		{
		    lmeth = m_metadata.getClass().getMethod(mname, classes);
			try
			{
				lmeth.invoke(m_metadata, args);
			}
			catch (InvocationTargetException e)
			{
				Util.printOutputln("WsGenericAttributesPanel::setValue - Error calling method on object: " + m_metadata.getFQID());
				Util.printStackTrace(e);
			}
			catch (IllegalAccessException f)
			{
				Util.printOutputln("WsGenericAttributesPanel::setValue - Access error on method: " + mname + "on object: " + m_metadata.getFQID());
				Util.printStackTrace(f);
			}
		}
		catch (NoSuchMethodException e)
		{
			Util.printOutputln("WsGenericAttributesPanel::setValue: Can't set attribute " + method + "on object");
		}
	}


	public boolean hasDataChanged()
	{
		// Compares each row's value with the entry of the same name in the object's attribute map.
		// A row whose value or map entry is null counts as unchanged; any other difference makes
		// the result true.
		int num_rows = data_model.getRowCount();
		Map props = m_metadata.getAttrs();
		String value, name, oldvalue;
		boolean data_changed = false;
		for (int i=0; i< num_rows; i++)
		{
			value = (String)data_model.getValueAt(i, 1);
			name = (String)data_model.getValueAt(i, 0);
			oldvalue = (String)props.get(name);
			if (value != null)
				if (oldvalue != null)
					if ((value.compareTo(oldvalue) != 0))
						data_changed = true;
		}
		if (data_changed)
			return true;
			
		return false;
	}

	/* MD Event Handler */
	public void MdObjectModified(MdEvent ev)
	{
		Object o = ev.getSource();
		
		if (o instanceof CMetadata)
		{
			CMetadata src = (CMetadata)o;
			// Only events for the object with this panel's FQID cause a reload. inDDE is raised so
			// that the rebuild's table events do not mark the panel changed.
			if (src.getFQID().equals(m_metadata.getFQID()))
			{
				//If this metadata object changed outside DDE, we need to update the user interface
				if (!inDDE)
				{
		    	    inDDE = true;
		    	    try
            		{
						data_model.setupModel();
					}
            		catch (MdException e)
					{
	            		MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				    }
	        	    inDDE = false;
				}
			}
		}
	
	}
	
	public void stateChanged(ChangeEvent event)
	{
		// Events raised by the model itself are ignored. inDDE is not raised here, so the rows
		// rebuilt by setupModel reach tableChanged the same way edits do.
		if (!event.getSource().equals(data_model) && !inDDE)
        {
			//If this metadata object changed outside DDE, we need to update the user interface
            try
            {
				data_model.setupModel();
			}
            catch (MdException e)
			{
	            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		    }
        }
	}



	/*
    * defines the TableModelListener interface
    */
    public void tableChanged(TableModelEvent e)
    {
        if (!inDDE)
        {
            // Raising inDDE while forwarding means that a listener which calls back into
            // stateChanged does not rebuild the rows in the middle of the event; after forwarding,
            // the panel is marked changed.
            inDDE = true;
            fireStateChanged(new ChangeEvent(this));
        
	        this.getParent();
	        setDataChanged(true);
	        inDDE = false;
	    }
    }


    /*
    * ChangeListener support.
    */
    public void fireStateChanged(ChangeEvent ce)
    {
        // The list holds class and listener in pairs, so the walk starts at the last pair and
        // steps back by two, calling listeners in reverse order of adding. With two listeners it
        // visits indexes 2 and 0, and only ChangeListener entries are called.
        Object listeners[] = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] ==
                    (changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass))
            {
                ((ChangeListener)listeners[i+1]).stateChanged(ce);
            }
        }
    }

    public void addChangeListener(ChangeListener l)
    {
        listenerList.add((changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass), l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove((changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass), l);
    }



	/**
	 * Acts only on a single click on a selected, non-empty value cell with neither Shift nor Ctrl
	 * held; it then starts an EThread for that row with a 1000 ms delay. Other clicks are left to
	 * the table.
	 */
	public void mouseClicked(MouseEvent e)
	{
		Point origin = e.getPoint();

		int row = data_table.rowAtPoint(origin);
		int col = data_table.columnAtPoint(origin);

		if (col != 1)
			return;
			
		  if  (e.isShiftDown() || e.isControlDown())
		  {
			  // Extend selection, so return to normal table behavior.
		  	  return;
		  }
			
		if (data_table.isCellSelected(row, col))
		{
			String s = (String)data_model.getValueAt(row, col);

			if (e.getClickCount() < 2 && s.length() != 0)
			{
				EThread t = new EThread(this, 1000, row);
				t.start();
			}
		}
	}


	//////////////////////////////////////////////////////////////////////
	// Nested thread class.
	//////////////////////////////////////////////////////////////////////

	static class EThread extends Thread
	{
		/**
		 * milliSecs is the time run sleeps for, and row is the row whose name run reads.
		 */
		long milliSecs = 0;
		int row = 0;
		
		private final WsGenericPropertiesPanel owner;

		public EThread(WsGenericPropertiesPanel owner, long milliSecs, int row)
		{
			this.owner = owner;
			this.milliSecs = milliSecs;
			this.row = row;
		}

		/**
		 * Reads the row's name from column 0, then sleeps for milliSecs; an interrupt ends the
		 * sleep early and is ignored.
		 */
		public void run()
		{
			String s = (String)owner.data_model.getValueAt(row, 0);

			try
			{
				sleep(milliSecs);
			}
			catch (InterruptedException e)
			{
			}

		}//end run
	} //end class EThread


	static Class attributesPanelClass;
	static Class stringClass;
	static Class changeListenerClass;

	/**
	 * A missing class becomes an unchecked NoClassDefFoundError, so field initializers and the
	 * lazy Class lookups can use this directly.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

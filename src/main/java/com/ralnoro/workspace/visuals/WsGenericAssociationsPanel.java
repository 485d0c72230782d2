package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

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
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
* Panel showing the associations of a metadata object in a table.
*/

public class WsGenericAssociationsPanel extends WAPanel implements TableModelListener {

    /**
     * This is an instance field, so it is initialized before the constructor body and ready for
     * layoutWidgets.
     */
    WAdminResource bundle = new WAdminResource((genericAssociationsPanelClass == null) ?
	        genericAssociationsPanelClass = loadClass("com.ralnoro.workspace.visuals.WsGenericAssociationsPanel") :
	       genericAssociationsPanelClass);
    /** The visual scroll composite container to hold the table */
    JScrollPane spane = new JScrollPane();

    /** Container holding the table */
    JPanel panel = new JPanel();

    /** The custom table model for this table */
    WsGenericAssociationsModel data_model;

    /** The data table of this view */
    WATable data_table;

    /** The underlying CMetadata object this view represents */
    CMetadata m_metadata = null;

    /** boolean indicating if the title label is visible */
    boolean titleViewable = true;
    /** boolean indicated if the border is visible */
    boolean borderViewable = false;
    /** boolean indicating if the title label is to be rendered within the border */
    boolean titleInBorder = false;

    /**
     * boolean flag indicating whether this class is currently within the
     * 'doDataExchange' method.  If this is 'true' then data changes are
     * not marked.  This is to prevent data from being marked dirty during
     * initialization.
     */
    private boolean inDDE = false;

    static Class genericAssociationsPanelClass;

    /**
    * Creates the panel with a title label and no border.
    */
    public WsGenericAssociationsPanel(CMetadata metadata_) {
        // Shows the title as a separate label, with no border.
        this(metadata_ , true, false, false);
    }

    /**
     * Constructor
     * @param metadata_ The underlying CMetadata object
     * @param titleViewable_ boolean indicator to display the title
     * @param titleInBorder_ boolean indicator to add the title to the border
     * @param borderViewable_ boolean indicator to display the border
     */
    public WsGenericAssociationsPanel(
                     CMetadata metadata_,
                     boolean titleViewable_,
		     boolean titleInBorder_,
		     boolean borderViewable_) {
	super();
	// Any exception while building is printed and swallowed, so the panel may be left partly
	// built.
	try
	{
	    m_metadata = metadata_;
	    titleViewable = titleViewable_;
	    borderViewable = borderViewable_;
	    titleInBorder = titleInBorder_;

	    // initialize must run first, because layoutWidgets uses data_table.
	    initialize();
	    layoutWidgets();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Initializes the visual widgets of the view.
     */
    protected void initialize()
    {
        data_model = new WsGenericAssociationsModel(m_metadata);
	data_table = new WATable(data_model);
	data_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	data_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	data_table.setCellSelectionEnabled(true);
	data_table.getTableHeader().setReorderingAllowed(true);
    }

    /**
     * Lays out the widgets within the panel.
     */
    protected void layoutWidgets()
    {
        setLayout(new GridBagLayout());
	
	//If there is a border, add it with the appropriate title
	if (titleViewable)
	{
	    // Without a visible title there is no border either, whatever borderViewable says.
	    // titleInBorder matters only when a border is shown.
	    if (borderViewable)
	    {
		if (titleInBorder)
            setBorder(new TitledBorder(
                    BorderFactory.createEtchedBorder(Color.white,
                                          new Color(134, 134, 134)),
                                          bundle.getString("WsGenericGeneralPropertyTab.assnname.txt")));
	        else
		  setBorder(new EtchedBorder(Color.white, new Color(134, 134, 134)));
	    }
	    else //No border, add in a separate label
	    {
		JLabel lbl = new JLabel(bundle.getString("WsGenericGeneralPropertyTab.assnname.txt"));
		lbl.setToolTipText(bundle.getString("WsGenericGeneralPropertyTab.assn.ToolTip.txt"));
		// This resource must be non-empty, or charAt(0) throws.
		lbl.setDisplayedMnemonic(bundle.getString("WsGenericGeneralPropertyTab.assn.mnem").charAt(0));
		lbl.setLabelFor(data_table);
		add(lbl,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
		     GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	    }
	} 
	
	//Add the table into the scroll pane and add that to the panel
	data_table.setPreferredScrollableViewportSize(new Dimension(350, 125));
	spane.getViewport().add(data_table);
	spane.setPreferredSize(new Dimension(350, 125));
	panel.setLayout(new GridBagLayout());
        panel.add(spane,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
	         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	
        // The table panel sits in row 1 under the optional title label in row 0.
        add(panel,  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
	         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 
	data_table.setVisible(true);
	spane.setVisible(true);
	panel.setVisible(true);
	data_table.repaint();
     }

     /**
      * Called by WA to validate the data.
      *
      *
      * @return valid always <code>true</code>.
      */
     public boolean validateData() { 
	return true;
     }

     /**
      * Performs data exchange with the underlying CMetadata.  If saving,
      * clears the changed flag.  Else reloads the content of the view
      * from the underlying metadata.
      *
      * @param iSaving If true then store else load.
      * @return always 'true'
      */
     public boolean doDataExchange(boolean iSaving) throws MdException {
	 // While inDDE is set, tableChanged neither fires change events nor marks the panel dirty, so
	 // reloading from metadata does not count as an edit.
	 inDDE = true;
	 try {
         if (iSaving) {
             // Saving writes nothing back to the metadata. It only clears the changed flag.
             setDataChanged(false);
         }
	 else {
	     data_model.setupModel(); 
	 }
	 } finally {
         inDDE = false;
	 }
	return true;
     }

	/**
	 * Determines if the data contained in the underlying model of the Panel has changed.
	 *
	 * @return always false
	 * @see #doDataExchange(boolean)
	 * 
	 */
	public boolean hasDataChanged() {
		// Always false, whatever setDataChanged was given.
		return false;
	}

	/**
	 * This method responds to updates to the underlying CMetadata.
	 * It causes an update to the view of this panel.
	 * 
	 * @param event The <code>MdEvent</code> object representing the state transition.
	 * @see com.ralnoro.metadata.MdEvent
	 */
	public void MdObjectModified(MdEvent event) {
		Object source = event.getSource();
		if (source instanceof CMetadata) {
	           // Reloads only for events about the same object, matched by FQID. The inDDE guard
	           // stops a reload from starting another reload.
	           if((((CMetadata)source).getFQID()).equals(m_metadata.getFQID())) {
		    if (!inDDE) {
		        inDDE = true;
                        data_model.setupModel();
			inDDE = false;
		    }
	       }
		} 
	}

	static Class changeListenerClass;

	/**
	 * Changed method override causes table to update based on the
	 * change event.
	 * 
	 * @param event The <code>ChangeEvent</code> object representing the state transition
	 * @see javax.swing.event.ChangeEvent
	 */
	public void stateChanged(ChangeEvent event) {
		Object source = event.getSource();
		// Events coming from this panel's own model are ignored, so a model change cannot trigger
		// a reload of itself.
		if (!source.equals(data_model)) {
		    if (!inDDE) {
		        inDDE = true;
                        data_model.setupModel();
			inDDE = false;
		    }
		}
	}

	/**
	 * Table changed override causes marks view as updated.
	 * 
	 * @param event The <code>TableModelEvent</code> object representing the state transition
	 * @see javax.swing.event.TableModelEvent
	 */
	public void tableChanged(TableModelEvent event) {
		// The table is updated first so the view stays current even while inDDE suppresses dirty
		// marking.
		data_table.tableChanged(event);

		if (!inDDE) {

		    // The guard is set before notifying listeners. A listener that reloads the model then
		    // cannot cause nested state changes here.
		    inDDE = true;
		    // Notify any listeners that we changed state
		    fireStateChanged(new ChangeEvent(this));

		    // Set our state to changed
		    setDataChanged(true);
		    inDDE = false;
		}
	}

	/**
	 * Notifies the registered change listeners of the event.
	 * 
	 * @param event The <code>ChangeEvent</code> object representing the state transition
	 * @see javax.swing.event.ChangeEvent
	 */
	public void fireStateChanged(ChangeEvent event) {
		Object listeners[] = listenerList.getListenerList();
		// The listener array holds (class, listener) pairs, so the loop steps by 2 and calls the
		// most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ((changeListenerClass == null) ? changeListenerClass = loadClass("javax.swing.event.ChangeListener") : changeListenerClass)) {
				((ChangeListener)listeners[i + 1]).stateChanged(event);
			}
		}
	}

	/**
	 * Adds a change listener to this change notifier that will 
	 * be notified when state changes occur.
	 * 
	 * @param listener ChangeListener that handles the state change
	 */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add((changeListenerClass == null) ? changeListenerClass = loadClass("javax.swing.event.ChangeListener") : changeListenerClass, listener);
	}

	/**
	 * Removes a change listener from the list of registered 
	 * change listeners.
	 * 
	 * @param listener the ChangeListener to remove from the list of
	 * listeners.
	 */
	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove((changeListenerClass == null) ? changeListenerClass = loadClass("javax.swing.event.ChangeListener") : changeListenerClass, listener);
	}

    /*
    * Loads the specified class name.
    */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
} // class WsGenericAssociationsPanel

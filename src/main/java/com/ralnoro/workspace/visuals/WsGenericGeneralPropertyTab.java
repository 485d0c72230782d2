/*
 * Property tab that holds a single WsGenericAttributesPanel filling the whole tab, and passes
 * validation and data exchange on to it. It listens for the panel's change events and marks itself
 * changed on any of them, then clears that flag after a UI-to-metadata exchange. Its help topic
 * and help product are copied from the panel.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WsGenericGeneralPropertyTab extends WAPropertyTab implements ChangeListener
{

    WAdminResource bundle = new WAdminResource((propertyTabClass == null) ? (propertyTabClass = loadClass("com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab")) : propertyTabClass);
    
    WsGenericAttributesPanel attrPanel = null;

    CMetadata m_metadata = null;
    boolean modelPopulated = false;
    
    public WsGenericGeneralPropertyTab(CMetadata metadata)
    {
        try 
        {
            m_metadata = metadata;         
            // initialize must come before layoutWidgets, which adds attrPanel; any exception is
            // printed and swallowed.
            initialize();
            layoutWidgets();
        } 
        catch(Exception generic_exception) 
        {
            generic_exception.printStackTrace();
        }        
    }

  	protected void initialize() {
		attrPanel = new WsGenericAttributesPanel(m_metadata);
		attrPanel.addChangeListener(this);
		setHelpTopic(attrPanel.getHelpTopic());
		setHelpProduct(attrPanel.getHelpProduct());
 	}
 	
   	protected void layoutWidgets() {
        setLayout(new GridBagLayout());

	    add(attrPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
    }
    
	/**
	 * The panel's result is ignored, so this always returns true.
	 */
	public boolean validateData() {
 
                attrPanel.validateData();
		return true;
	}

	public boolean doDataExchange(boolean fromUi) throws MdException {


		// An MdException from the panel propagates, and in that case the changed flag is left as
		// it was.
		attrPanel.doDataExchange(fromUi);
		
		if (fromUi)
			setDataChanged(false);
							
		return true;
	}

 	/**
 	 * Any change event from the panel marks the tab changed, whatever its source or content.
 	 */
 	public void stateChanged(ChangeEvent e) {
 		setDataChanged(true);
 	}
 	
	private static Class loadClass(String className) {
        try {
                return Class.forName(className);
        } 
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	
	private static Class propertyTabClass;
}

package com.ralnoro.workspace;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TransformationStep;

public class OptionsPropertyHandler
extends PropertyHandler
{

	//
	//	Constructors
	//
	//
	// note: requires role set to OPTIONS
	public OptionsPropertyHandler(Root meta)
	throws MdException
  	{
  		
  		//
  		//	initialization        
  		//
  		if ( meta instanceof ClassifierMap ) {
  			// For a ClassifierMap, options live on its first transformation step, so at least one
  			// step must exist.
  			m_meta = (TransformationStep)((ClassifierMap)meta).getSteps(false).get(0);	    	
  		} else {
  			
  			m_meta = meta;    		
  		}
  		
  		//
  		//	Set the parent role for the property set
  		//
  		m_setRole = "OPTIONS";
  		// getPropertySet() depends on m_setRole, so the role has to be assigned before this call.
  		m_propSet = getPropertySet();				
  				
  		//
  		//	create a PropertySet, if it doesn't yet exist
  		//
  		if (null == m_propSet) {
  			
  			m_propSet = createPropertySet();      
  		}
  	}
  	
	// note: requires role set to OPTIONS
	public OptionsPropertyHandler(Root meta, boolean usePropertySet)
	throws MdException
  	{
  		
  		//
  		//	initialization        
  		//
  		if ( meta instanceof ClassifierMap ) {
  			m_meta = (TransformationStep)((ClassifierMap)meta).getSteps(false).get(0);	    	
  		} else {
  			
  			m_meta = meta;    		
  		}
  		
  		//
  		//	Set the parent role for the property set
  		//
  		m_setRole = "OPTIONS";
  		// When usePropertySet is false, no property set is looked up or created here.
  		m_usePropertySet = usePropertySet;
  				
  		//
  		//	create a PropertySet, if still using it
  		//
  		if ( usePropertySet ) {
  			
  			m_propSet = getPropertySet();
  		
  			if (null == m_propSet) {
	  	    
  				m_propSet = createPropertySet();
  			}
  			
  		}
  	}
  	

}

/*
 * Decides whether the current metadata user counts as unrestricted, and caches the answer in one
 * static level shared by every caller. checkSpecialAuthorization either answers from that cache
 * or, on refresh or when the level is -1, calls isUnrestricted. That method asks the security
 * service for the caller's identity, loads the identity with its logins into a temporary object
 * store, and tests the first login's password. The level holds UNRESTRICTED only after a positive
 * check and -1 otherwise, so a user who is not unrestricted is queried again on every call.
 */
package com.ralnoro.workspace;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidCredHandle;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Util;

import java.rmi.RemoteException;
import java.util.Vector;

import org.omg.CORBA.StringHolder;

public class IdentityUtil {
	/**
	 * -1 means no positive result is cached; only isUnrestricted sets this to UNRESTRICTED.
	 */
	static int currentAuthLevel = -1;

	public final static int UNRESTRICTED = 1;
		
	/**
	 * Returns true only when the identity resolves, has at least one login, and that login's
	 * password equals the mask; every other path returns false with the level reset to -1.
	 */
	private static boolean isUnrestricted(IOMI cmr) {
		boolean ret = false;
		
		ISecurity iSecurity = null; 
		StringHolder idHolder = null;
	    
		try {
       		// With a null handle no security connection is made, so GetIdentity is skipped, the
       		// identity stays null and the method ends with false.
       		if (cmr != null) {
	    		// get a security connection for the current user
				try {
	           		iSecurity = 
                    MetadataWorkspace.getWorkspace().MakeISecurityConnection(cmr);
                } catch (RemoteException e) {
                	Util.printOutputln(e.getLocalizedMessage());
                }
			}
	
			// get the identity
			idHolder = new StringHolder();
			// Failures are printed and swallowed, leaving idHolder.value unset.
			try {
	              if (iSecurity != null) iSecurity.GetIdentity( "", idHolder);
	            } catch (InvalidCredHandle e) {
	       			Util.printOutputln(e.getLocalizedMessage());
				} catch (GenericError e) {
	       			Util.printOutputln(e.getLocalizedMessage());
				}
		} catch (MdException e) {
		    Util.printOutputln(e.getLocalizedMessage());
		}
		
		// This store belongs to this call and is disposed in the finally block, so the loaded
		// identity does not outlive the check.
		MdObjectStore objectStore = MdObjectFactory.createObjectStore(null,"IsAuthorizedCheck");
		
		try {			
				
			Identity ident = null;
		
	        String identity = idHolder.value;
	        
	        if ((identity != null) && (identity.startsWith("OMSOBJ:"))) {
                // For "OMSOBJ:Person/ABC" the type is "Person", taken from index 7, just past the
                // prefix, up to the last slash, and the id is "ABC".
                String type = identity.substring(7,identity.lastIndexOf('/'));
		        // get the id
			    String id = identity.substring ( identity.lastIndexOf ( '/' ) + 1);
		      Vector names = new Vector();
                names.add("Name");
                Vector properties = new Vector();
                properties.add("Logins");
                String where = "";
                // The template asks the server to fill in userid and password on each Login it
                // returns.
                String template 
                        = "<Templates><Login userid=\"\" password=\"\"/></Templates>";

                try {
                    ident = (Identity)MetadataUtil.getMetadataAllDepths(objectStore,
                                                                type,
                                                                id,
                                                                names,
                                                                properties,
                                                                template,
                                                                4);
                } catch (MdException e) {
                    Util.printOutputln(e.getLocalizedMessage());
                }
            }
	        
	        Login login = null; 
	        if (ident != null) {
	        	AssociationList ul = null;
	        	try {
		            // get the logins metadata
		            ul = ident.getLogins();
                } catch (MdException e) {
                    Util.printOutputln(e.getLocalizedMessage());
                }
	        	// Only the first login in the association list is judged, even when the identity
	        	// has several.
	        	if (ul != null && ul.size() > 0)
		            login = (Login) ul.get(0);
      	    } else {
            	currentAuthLevel = -1;	        	
            }
      	    if (login != null) {
	       		String userPwd = "";
	       		userPwd = login.getPassword();
	       		Util.printOutputln( "NOTE: Using \"" + login.getUserID() + "\" as user account." );
	
	       		// a masked password marks an unrestricted user
	       		if ( userPwd.equals( "********") ) {
	        		ret = true;
	        		currentAuthLevel = UNRESTRICTED; 
	      		} else {
		            currentAuthLevel = -1;	        	
				}	    
      	    } else {
	       		currentAuthLevel = -1;	        	
	       		Util.printOutputln( "Unable to Determine User");
	       		ret=false;
      	    }
		} finally {
	        if (objectStore != null)
	            objectStore.dispose();
		}		
        
		return ret;
	}

	/**
	 * When refreshing or when nothing is cached, the feature is ignored and the fresh result is
	 * returned; from the cache, only UNRESTRICTED can give true, so feature 2 gives false.
	 */
	public static boolean checkSpecialAuthorization(int feature, boolean bRefresh) {
		if (bRefresh || (currentAuthLevel == -1)) {
			IOMI cmr = MetadataWorkspace.getWorkspace().getCMRHandle();			
			return isUnrestricted(cmr);
		} else {
			switch (feature) {
			case UNRESTRICTED:
				if (currentAuthLevel == UNRESTRICTED)
					return true;
				break;
			default:
				return false;
			}			
		}
		
		return false;
	}	

}

package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdModelUtil;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;

import java.util.List;
import java.util.Vector;

/**
 * A utility class for performing 
 * operations using libraries in conjunction with a metadata server.
 */
public class LibraryUtil {

    /**
     * The bundle is built once at class load. The ternary fills libraryUtilClass on first use so
     * later reads reuse the same Class.
     */
    protected static WAdminResource bundle = new WAdminResource(LibraryUtil.libraryUtilClass == null ? (LibraryUtil.libraryUtilClass = classForName("com.ralnoro.workspace.LibraryUtil")) : LibraryUtil.libraryUtilClass);
	static Class libraryUtilClass;
    
	/**
	* Returns a client software-compatible SASLibrary object referenced 
	* by the supplied DataTable object.
	* <p>
	* If the supplied DataTable object's parent is a database schema, the 
	* parent database schema is used to select one of the available client 
	* software-compatible SASLibrary objects that reference the database schema.
	* If the supplied DataTable object's parent is a SASLibrary object, this 
	* SASLibrary object is used to select one of the available client software-
	* compatible SASLibrary objects.
	* </p>
	* @param table  The DataTable object for which the client software-compatible
	*               SASLibrary objects are required.
	* @param server The ServerContext object of the server on which the 
	*               library object is to be used.
	* @return The client software-compatible SASLibrary object for the supplied 
	*         DataTable object or null if no client software-compatible library 
	*         object can be found.
	* @exception MdException Thrown if an error occurs.
	*/
    public static SASLibrary getLibrary(DataTable table,ServerContext server) throws MdException {
        SASLibrary lib=null;
		RelationalSchema tablePkg=table.getTablePackage();
		
        // Only SASLibrary and DatabaseSchema parents are handled; any other package type returns
        // null. A schema is mapped to the first SASLibrary using it, then resolved for share use
        // like a direct library.
        if (tablePkg instanceof SASLibrary) {
            lib=getClientLibrary((SASLibrary)tablePkg,server);
        } else if (tablePkg instanceof DatabaseSchema) {
			DatabaseSchema schema=(DatabaseSchema)tablePkg;
			SASLibrary sasLib=getSASLibrary(schema);
			if (sasLib != null) {
				lib=getClientLibrary(sasLib,server);
			}
        } 
		return lib;
    }

    /**
    * Assigns a libref for a client software-compatible library object on a server.
    * <p>Examines the properties of the library object's ServerComponent objects and
    * selects the most appropriate server. In the case of multiple client 
    * software-compatible LLibraryServiceInfo objects that "use" the same 
	* ServerComponent object,  the LLibraryServiceInfo object with the same 
	* ID as the default server is used. If no matching LLibraryServiceInfo object can 
	* be found, the first LLibraryServiceInfo object that "uses" the ServerComponent 
	* object is selected. <br>
	* Once a server has been selected, the Workspace Server is accessed, access 
	* statements are generated,  using the <code>AppServer.Default</code> property 
	* and assigned.
    * @param library  The object that represents the library for which a libref
	*                 is to be assigned.
    * @return An AppServer object that points to a server on which the library is 
    *         accessible.
    * @exception MdException  
    * @exception AppServerException
    */
    public static AppServer interactiveAccessPath(SASLibrary library) 
		throws MdException,AppServerException  {
		
        // The default server name comes from the AppServer.Default application property, and the
        // server is built on the library's own object store.
        String appServer = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");   //$NON-NLS-1$

        return interactiveAccessPath(library,new AppServer(library.getObjectStore(),appServer));
		
    }

	/**
	 * Assigns a libref for a client software-compatible library object on a server.
	 * <p>Examines the properties of the library object's ServerComponent objects and
	 * selects the most appropriate server. If multiple client software compatible
	 * LLibraryServiceInfo objects use the same ServerComponent object, the LLibraryServiceInfo
	 * object that matches the default Workspace server is used. If no matching
	 * LLibraryServiceInfo object can be found, then the first LLibraryServiceInfo object that
	 * uses the ServerComponent object is selected. 
	 * Once a server has been selected, the workspace server is accessed,
	 * the SAS Code for the access statements is generated and the code is submitted for 
	 * processing.
	 * @param library  The object that represents the library for which a
	 *                 libref is to be assigned.
	 * @param dft      A WsAppServer object that is the default workspace server
	 *                 for the session.
	 * @return A WsAppServer object that points to the server on which the library  
	 *         is accessible.
	 * @exception MdException  
	 * @exception WsAppServerFailException
	 * @exception WsAppServerCodeException
	 * @exception WsAppServerLibraryException
	 */
	public static WsAppServer interactiveAccessPath(final SASLibrary library,final WsAppServer dft) 
    throws MdException, WsAppServerFailException, WsAppServerCodeException, WsAppServerLibraryException {
		
			
		WsAppServer server=null;
			
		boolean genCode=false;
		String  dftServerID=dft.getServerContext().getId();
	    AssociationList compList=library.getDeployedComponents();
		ServerContext serverContext=null;
		boolean found=false;

		// A library with no deployed components is assigned directly on the default server, with
		// genCode left false. Only a library deployed to contexts that no eligible logical server
		// uses gets generated code.
		if (compList.size()!=0) {
			for (int inx=0; inx<compList.size(); inx++) {
				// Any SHARE component aborts before a server is opened or chosen. Callers wanting
				// a share-backed library must resolve it first through getClientLibrary.
				if (((ServerComponent)compList.get(inx)).getClassIdentifier().equals("SHARE")) {
					throw new MdException(bundle.messageString("LibraryUtil.CannotAssignShare.msg.txt",library.getName()));
				}
			}

			Vector<ServerContext> libServers=new Vector<ServerContext>();
			for (int inx=0; inx<compList.size(); inx++) {
				ServerContext context=(ServerContext)compList.get(inx);
				AssociationList servers=context.getUsingComponents();
				// A context is added once for every logical server of the matching class, so it
				// can appear more than once in libServers. Duplicates do not change which context
				// is picked below.
				for (int inx2=0; inx2<servers.size() && !found; inx2++) {
					LogicalServer ls=(LogicalServer)servers.get(inx2);
			  		// Only contexts used by a logical server with this exact class identifier are
			  		// eligible. If none is found, the default server is used and explicit access
			  		// code is generated.
			  		if ( ls.getClassIdentifier().compareTo("440196D4-90F0-11D0-9F41-00A024BB830C")==0) 
					{
						libServers.add(context);
					}
				}
			}

			if (libServers.size()>0) {
				for (int inx=0;inx<libServers.size();inx++) {
					// There is no break, so the last entry whose ID equals the default server's ID
					// is kept. If none matches, the first eligible context is taken below.
					if ( ((ServerContext)libServers.get(inx)).getId().compareTo(dftServerID)==0) {
							serverContext=(ServerContext)libServers.get(inx);
					}
				}

				if (serverContext==null) {
					serverContext=(ServerContext)libServers.get(0);
				}
					
				server=WsAppServer.createAppServer(serverContext.getId(),(MdObjectStore)serverContext.getObjectStore());
				genCode=false;
			} else {
				server=dft;
				genCode=true;
			}
		} else {
			server=dft;
		}

		// Only createAppServer or the AppServer constructor could leave this null; the default
		// branches always set it.
		if (server==null) {
			return null;
		} else {
			String name=server.getServerContext().getName();
			Util.printLogln("Selected AppServer: "+name); //$NON-NLS-1$
		}

		server.open();

		// assign the libref
		if (genCode) {
			StringBuffer  code=accessPath(library,server.getServerContext());
			ServerContext depServer=getServer(library,server.getServerContext());
			ServerSupport sup=new ServerSupport(depServer);
			// The generated code first runs the access statements from accessPath and then assigns
			// the libref as REMOTE. It points at the host of the server the library is deployed
			// to, which may differ from the server running the code.
			code.append("\nlibname "+library.getLibref()+" REMOTE "); //$NON-NLS-1$ //$NON-NLS-2$
			code.append("server="+sup.getHostName()+";\n"); //$NON-NLS-1$ //$NON-NLS-2$
            server.submitSASCode(code.toString());
			Util.printLogln(server.getLog().toString());
		} else {
    		server.assignLibref(library);
		}
		
		// The server is returned whether or not the libref was assigned. Callers must check the
		// libref themselves; a failed assignment only clears the sign-on cache.
		if (!server.isLibrefAssigned(library.getLibref())) {
			ServerSupport.clearSignonCache();
		}

		return server;
		
	}
	/**
	 * Assigns a libref for a client software-compatible library object on a server.
	 * <p>Examines the properties of the library object's ServerComponent objects and
	 * selects the most appropriate server. If multiple client software compatible
	 * LLibraryServiceInfo objects use the same ServerComponent object, the LLibraryServiceInfo
	 * object that matches the default Workspace server is used. If no matching
	 * LLibraryServiceInfo object can be found, then the first LLibraryServiceInfo object that
	 * uses the ServerComponent object is selected. 
	 * Once a server has been selected, the workspace server is accessed,
	 * the SAS Code for the access statements is generated and the code is submitted for 
	 * processing.
	 * @param library  The object that represents the library for which a
	 *                 libref is to be assigned.
	 * @param dft      An AppServer object that is the default workspace server
	 *                 for the session.
	 * @return An AppServer object that points to the server on which the library  
	 *         is accessible.
	 * @exception MdException  
	 * @exception AppServerException
	 */
	public static AppServer interactiveAccessPath(final SASLibrary library,final AppServer dft) throws MdException,AppServerException {
			
		AppServer server=null;
			
		boolean genCode=false;
		String  dftServerID=dft.getServerContext().getId();
	    AssociationList compList=library.getDeployedComponents();
		ServerContext serverContext=null;
		boolean found=false;

		if (compList.size()!=0) {
			for (int inx=0; inx<compList.size(); inx++) {
				if (((ServerComponent)compList.get(inx)).getClassIdentifier().equals("SHARE")) {
					throw new MdException(bundle.messageString("LibraryUtil.CannotAssignShare.msg.txt",library.getName()));
				}
			}

			Vector<ServerContext> libServers=new Vector<ServerContext>();
			for (int inx=0; inx<compList.size(); inx++) {
				ServerContext context=(ServerContext)compList.get(inx);
				AssociationList servers=context.getUsingComponents();
				for (int inx2=0; inx2<servers.size() && !found; inx2++) {
					LogicalServer ls=(LogicalServer)servers.get(inx2);
			  		if ( ls.getClassIdentifier().compareTo("440196D4-90F0-11D0-9F41-00A024BB830C")==0) 
					{
						libServers.add(context);
					}
				}
			}

			if (libServers.size()>0) {
				for (int inx=0;inx<libServers.size();inx++) {
					if ( ((ServerContext)libServers.get(inx)).getId().compareTo(dftServerID)==0) {
							serverContext=(ServerContext)libServers.get(inx);
					}
				}

				if (serverContext==null) {
					serverContext=(ServerContext)libServers.get(0);
				}
					
				server=new AppServer(serverContext.getObjectStore(),serverContext.getId());
				genCode=false;
			} else {
				server=dft;
				genCode=true;
			}
		} else {
			server=dft;
		}

		if (server==null) {
			return null;
		} else {
			String name=server.getServerContext().getName();
			Util.printLogln("Selected AppServer: "+name); //$NON-NLS-1$
		}

		// Both the workspace and SQL connections are opened before any libref work, so either call
		// failing throws before assignment.
		server.makeConnection();
		server.makeSQLConnection();
		try {
			// assign the libref
			if (genCode) {
				StringBuffer  code=accessPath(library,server.getServerContext());
				ServerContext depServer=getServer(library,server.getServerContext());
				ServerSupport sup=new ServerSupport(depServer);
				code.append("\nlibname "+library.getLibref()+" REMOTE "); //$NON-NLS-1$ //$NON-NLS-2$
				code.append("server="+sup.getHostName()+";\n"); //$NON-NLS-1$ //$NON-NLS-2$
        		server.submitSrc(code.toString());
				Util.printLogln(server.getLog().toString());
			} else {
    			server.assignLibref(library);
			}
		} catch (AppServerException ase) {
		}
		
		// Same contract as the WsAppServer variant: the server is returned even if the libref is
		// not assigned.
		if (!server.isLibrefAssigned(library)) {
			ServerSupport.clearSignonCache();
		}

		return server;
		
	}

	/**
	 * Generates the SAS code that assigns the supplied library, or an empty buffer
	 * if the library is preassigned.
	 */
	 public static StringBuffer accessPath(SASLibrary library,ServerContext server) throws MdException {
		 StringBuffer code=new StringBuffer();
		 // Preassigned libraries get an empty buffer, with no comment and no SHARE check. The
		 // caller may still append its own libname statement to it.
		 if (library.getIsPreassigned()==0) {
			SASCodeGeneration gen=new SASCodeGeneration();
			code.append(gen.makeComment(bundle.messageString("LibraryUtil.LibnameComment.msg.txt",library.getName())));
			int inx=0;
			AssociationList l=library.getDeployedComponents();
			for (inx=0; inx<l.size(); inx++) {
				if (((ServerComponent)l.get(inx)).getClassIdentifier().equals("SHARE")) {
					throw new MdException(bundle.messageString("LibraryUtil.CannotAssignShare.msg.txt",library.getName()));
				}
			}

			ServerContext assignedServer=getServer(library,server);
			Util.printLogln("Selected Library: "+library.getName()); //$NON-NLS-1$

			String macVar="&syslibrc"; //$NON-NLS-1$
			boolean doRC=true;

			ServerSupport sup=new ServerSupport(assignedServer,server);
			boolean local=sup.checkLocal();
			// For a remote server the library statement and the return-code call sit between
			// startSubmit and endSubmit. The return-code setup must come first so &syslibrc is set
			// on the remote side.
			if (!local) {
				code.append(sup.access());
				code.append(sup.startSubmit());
				code.append(sup.doReturnCodeSetup());
			}
			// Passwords in the generated statement are encoded unless Workspace.EncodePasswords is
			// explicitly set to false.
			code.append(MdModelUtil.accessPath(library,Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EncodePasswords",true)));
			code.append(gen.getRCSetCall(macVar,doRC));
			if (!local) {
				code.append(sup.endSubmit());
			}
		}
		return code;
	}
	/**
	 * Returns the ServerContext object that the SASLibrary object should be accessed from.
	 * If the library has no deployed components, the supplied default is returned; otherwise
	 * the deployed ServerContext matching the default is preferred, then the first one found
	 * to be "used by" a client software-compatible LLibraryServiceInfo object.
	 * @param lib    The SASLibrary object for which the client software- 
	 *               compatible ServerContext object is required.
	 * @param dft    The ServerContext object of the default server.
	 * @return The client software-compatible ServerContext object.
	 * @exception MdException if the client software-compatible LLibraryServiceInfo object cannot be found.
	 */
    public static ServerContext getServer(SASLibrary lib, ServerContext dft) 
		throws MdException {
		
		AssociationList deployedComps=lib.getDeployedComponents();
		if (deployedComps.size()==0) return dft;

		// Check for a ServerContext with the same ID as the 'dft'
		for (int inx=0; inx<deployedComps.size(); inx++) {
			ServerContext comp=(ServerContext)deployedComps.get(inx);
			// The ID comparison ignores case here, whereas getClientLibrary compares IDs with
			// case-sensitive equals.
			if (comp.getFQID().compareToIgnoreCase(dft.getFQID())==0) {
				return comp;
			}
		}
		
		// Now look for a ServerContext that uses a client software-compatible LLibraryServiceInfo
		for (int inx=0; inx<deployedComps.size(); inx++) {
			ServerContext context=(ServerContext)deployedComps.get(inx);
			AssociationList logServers=context.getUsingComponents();

			for (int inx2=0; inx2<logServers.size(); inx2++) {
				LogicalServer server=(LogicalServer)logServers.get(inx2);
				// A second fixed class identifier, distinct from the one used in
				// interactiveAccessPath, marks a usable context. The first context found in list
				// order wins.
				if (server.getClassIdentifier().compareToIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06")==0) {
					// if a ServerContext was found for this library, then return it
					return context;
				}
			}
		}
    	// Reached only when the library has deployed contexts but none matches the default or the
    	// identifier above.
    	throw new MdException(bundle.messageString("LibraryUtil.BadServerDefinition.txt",lib.getName()));
    }

	
	/**
	* Returns a client software-compatible SASLibrary object for a server.

	* <p>Examines the properties of the library object. If the workspace 
	* server uses the supplied SASLibrary object, a SASLibrary object is returned. 
	* Otherwise, the first SASLibrary object "used by" the DatabaseSchema object is 
	* returned.
	* @param lib    The SASLibrary object for which the client software-compatible
	*               SASLibrary object is required.
	* @param server The WsAppServer object on which the SASLibrary object is to
	*               be used.
	* @return A SASLibrary object that is client software compatible for a server.
	*/
	public static SASLibrary getClientLibrary(SASLibrary lib,WsAppServer server) 
		throws MdException {
		return getClientLibrary(lib,server.getServerContext());
	}

	/**
	* Returns a client software-compatible SASLibrary object for a server.

	* <p>Examines the properties of the library object. If the workspace 
	* server uses the supplied SASLibrary object, a SASLibrary object is returned. 
	* Otherwise, the first SASLibrary object "used by" the DatabaseSchema object is 
	* returned.
	* @param lib    The SASLibrary object for which the client software-compatible
	*               SASLibrary object is required.
	* @param server The AppServer object on which the SASLibrary object is to
	*               be used.
	* @return A SASLibrary object that is client software compatible for a server.
	*/
	public static SASLibrary getClientLibrary(SASLibrary lib,AppServer server) 
		throws MdException {
		return getClientLibrary(lib,server.getServerContext());
	}

	/**
	* Returns a client software-compatible SASLibrary object for a server.
	* @param lib    The SASLibrary object for which the client software-compatible
	*               SASLibrary object is required.
	* @param dft    The ServerContext object of the server on which the SASLibrary 
	*               object is to be used.
	*/
	public static SASLibrary getClientLibrary(SASLibrary lib,ServerContext dft) 
		throws MdException {

		AssociationList deployedComps=lib.getDeployedComponents();
			
		// A library with no deployed components, or with no SHARE component, is returned
		// unchanged. Only share-backed libraries are swapped for a library that uses them.
		if (deployedComps.isEmpty()) {
			return lib;
		}

		boolean isShare=false;
		// Need to assign this library if it uses a share 
		for (int inx=0; inx<deployedComps.size(); inx++) {
			ServerComponent c=(ServerComponent)deployedComps.get(inx);
			if (c.getClassIdentifier().equals("SHARE")) { //$NON-NLS-1$
				isShare=true;
			}
		}

		if (!isShare) {
			return lib;
		}

		// This SASLibrary uses a share, so look for the libraries that use it
		// and assign one of those instead

		AssociationList packageProps=getUsedByPackages(lib);

		// A share with no using libraries cannot be assigned at all, so this throws instead of
		// returning the share itself.
		if (packageProps.size()==0) {
			throw new MdException(bundle.messageString("LibraryUtil.CannotAssignShare.msg.txt",lib.getName()));
		}

		// With a null default this pass is skipped and the choice falls to the no-deployment rule,
		// then to the first entry.
		if (dft != null) {
			for (int inx=0; inx<packageProps.size(); inx++) {
				SASLibrary asslib=(SASLibrary)packageProps.get(inx);
				AssociationList assLibServerList=asslib.getDeployedComponents();

				for (int inx2=0; inx2<assLibServerList.size(); inx2++) {
					ServerContext context=(ServerContext)assLibServerList.get(inx2);
					if (context.getId().equals(dft.getId())) {
						return asslib;
					}
				}
			}
		}

		// otherwise prefer a library that has no deployed components
		for (int inx=0; inx<packageProps.size(); inx++) {
			SASLibrary asslib=(SASLibrary)packageProps.get(inx);
			if (asslib.getDeployedComponents().size()==0) {
				return asslib;
			}
		}
		return (SASLibrary)packageProps.get(0);
	}

	/**
	* Returns an AssociationList object that contains the objects that "use" the 
	* supplied RelationalSchema object.
	* @param ds   The RelationalSchema object for which the objects that "use 
	*             it" are required.
	* @return An AssociationList object containing the objects that "use" the
	*         RelationalSchema object.
	*/
	public static AssociationList getUsedByPackages(RelationalSchema ds) {
		AssociationList packageProps=new AssociationList("");
		
		try {
			packageProps=ds.getUsedByPackages();
			// The direct association is trusted when non-empty. Only an empty result triggers the
			// repository search below.
			if (packageProps.size()>0) return packageProps;
			
			String search=null;
			if (ds instanceof SASLibrary) {
				// The search selects objects whose UsingPackages include this schema by FQID. It
				// runs only against the default repository.
				search="*[UsingPackages/SASLibrary[@ID='"+ds.getFQID()+"']]"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				search="*[UsingPackages/DatabaseSchema[@ID='"+ds.getFQID()+"']]"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			search="<XMLSelect search=\""+search+"\"/>"; //$NON-NLS-1$ //$NON-NLS-2$
			String repository=Workspace.getWorkspace().getDefaultRepository().getFQID();
			
			boolean doGotoServerForMetadata=true;
			MdObjectStore objectStore=(MdObjectStore)ds.getObjectStore();
			boolean oldGotoServerForMetadata=objectStore.getIsGoToServerForMetadata();
			
			// The object store is switched to fetch from the server for this query only and then
			// restored. The flag is touched only when it was off.
			if (oldGotoServerForMetadata==false) {
				objectStore.setIsGotToServerForMetadata(doGotoServerForMetadata);
			}
			List subset;
			try {
				subset=MetadataUtil.getMetadataObjectsSubset(objectStore,repository,"SASLibrary",24704, search); //$NON-NLS-1$
			} finally {
				if (oldGotoServerForMetadata==false) {
					objectStore.setIsGotToServerForMetadata(oldGotoServerForMetadata);
				}
			}
			if (subset.size()>0) {
				// Checked-out copies are removed so only the registered versions are returned.
				subset=Workspace.removeCheckouts(subset);
			}
			packageProps.addAll(subset);
		} catch (MdException ie) {
			// Any metadata error yields an empty list, which callers read as "nothing uses this
			// schema".
			packageProps.removeAllElements();
			return packageProps;
		} catch (Throwable t) {
			if (t instanceof Error) throw (Error)t;
			throw (RuntimeException)t;
		}
		return packageProps;        
	}
	/**
	* Finds the client software-compatible library
	* that "uses" the supplied RelationalSchema object.
	* @param ds   The RelationalSchema object for which the client software-compatible
	*             SASLibrary object is required.
	* @return A client software-compatible SASLibrary object that can be used with the
	*         supplied schema to a workspace server.
	*/
	public static SASLibrary getSASLibrary(RelationalSchema ds) {
	    AssociationList props=getUsedByPackages(ds);
		// Entries of other DeployedDataPackage types are skipped. Null means no using SASLibrary
		// exists.
		for (int inx=0; inx<props.size(); inx++) {
			DeployedDataPackage plist=(DeployedDataPackage)props.get(inx);
			if (plist instanceof SASLibrary) {
				return (SASLibrary)plist;
			}
		}
		return null;
	}
	/**
	* Locates the SASLibrary object that is associated with the supplied DatabaseSchema
	* object.
	* @param ds   The DatabaseSchema object for which the SASLibrary object is required.
	* @return A SASLibrary object which has a "using" relationship with the 
	*         supplied DatabaseSchema object.
	*/
	public static SASLibrary getSchemaLibrary(final DatabaseSchema ds) {
		List libList;

		try {
			String search="*[UsingPackages/DatabaseSchema[@ID='"+ds.getFQID()+"']]"; //$NON-NLS-1$ //$NON-NLS-2$
			search="<XMLSelect search=\""+search+"\"/>"; //$NON-NLS-1$ //$NON-NLS-2$
			String repository=Workspace.getWorkspace().getDefaultRepository().getFQID();

			libList=MetadataUtil.getMetadataObjectsSubset((MdObjectStore)ds.getObjectStore(),repository,"SASLibrary",8576,search); //$NON-NLS-1$

			// When several libraries use the schema, the first one after checkouts are removed is
			// returned. Errors and empty results both give null.
			if (libList.size()>0) {
				libList=Workspace.removeCheckouts(libList);
			}
		} catch (MdException ie) {
	     	return null;
		}    
    
		if (!libList.isEmpty()) {
			return (SASLibrary)libList.get(0);
		}
		return null;
	}
	
	
	/**
    * Recursively looks through an AssociationList of RelationSchema objects and returns the first
    * client software-compatible SASLibrary object found. It is recursive because a DatabaseSchema object
    * can be used by other DatabaseSchema objects.
    * @param schemaList 	An AssociationList of RelationalSchema objects.
    * @return A SASLibrary object, or null if no client software-compatible SASLibrary object can be found.
    * @exception MdException
    */
    public static SASLibrary findLibraryForTable(AssociationList schemaList) throws MdException {
        SASLibrary lib=null;
        // The search is depth first in list order: a DatabaseSchema's users are searched fully
        // before the next list entry. Entries that are neither type are ignored.
        for (int inx=0; inx<schemaList.size(); inx++) {
            RelationalSchema ds=(RelationalSchema)schemaList.get(inx);
            if (ds instanceof SASLibrary) {
                return (SASLibrary)ds;
            } else if (ds instanceof DatabaseSchema) {
                AssociationList schemaPkgs=ds.getUsedByPackages();
                lib=findLibraryForTable(schemaPkgs);
				if(lib!=null) {
					return lib;
				}
            }
        }
        return lib;
    }
	
	
   /**
    * Returns the Class instance representing the specified class,
    * or throws NoClassDefFoundError if the class is unavailable.
    * This call doesn't throw ClassNotFoundException,
    * so the call can be used in any static initializer.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException classNotFound) {
         // Converting to an Error lets this run inside a static field initializer, which cannot
         // throw checked exceptions.
         throw new NoClassDefFoundError(classNotFound.getMessage());
      }
   }

}

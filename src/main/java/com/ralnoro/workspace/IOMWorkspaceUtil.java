package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataResource;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Person;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.services.connection.omr.OMRConnectionFactoryConfiguration;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.StringHolder;

public class IOMWorkspaceUtil {
    private static ConnectionInterface IOMcx=null; 

    public static final String WORKSPACECLASSID = "440196D4-90F0-11D0-9F41-00A024BB830C";

    protected static MetadataResource bundle = new MetadataResource(AppServer.class);

    // Name of remote fileref to use when reading and writing remote files
    protected static String tempFileName = "TempRef";
    
    /**
     * This function creates a CORBA connection to the Workspace Server
     */
    public static IWorkspace makeIOMConnection(IOMI cmr, ServerContext serverContext,
            String userid, String passwd) throws java.rmi.RemoteException,
            MdException, ConnectionFactoryException {
        
        String strUserID = new String();
        String strPassword = new String();
        
        // Find a logical server that has a class identifier for the
        // Workspace Server
        LogicalServer logicalServer = getLogicalServer(serverContext);
        
        // create the configuration for the connection factory
        OMRConnectionFactoryConfiguration ofcf = new OMRConnectionFactoryConfiguration(cmr, logicalServer.getId());
    
        // have the connection factory manager retrieve a connection factory
        ConnectionFactoryInterface cFactory = ConnectionFactoryManager.getConnectionFactory(ofcf);
        
        // configure the logger for the connection factory
        MetadataWorkspace.getWorkspace().configLogger(
                ConnectionFactoryManager.getConnectionFactoryLoggerName(ofcf));
        
        List domains = null;
        String strDomain = "";
        
        domains = cFactory.getDomains();
        
        // Only the first domain reported by the factory is used; with none, the credential is
        // built without a domain.
        if ((domains != null) && (domains.size() > 0)) {
            strDomain = (String)domains.get(0);
        }
        
        // the client did not provide credentials so we need to look for the login
        if ((userid == null) || (userid.length() <= 0)) {
            // use the logical server to look for a login
    
            Login login=  getLogin(cmr, logicalServer, strDomain);
            // If no login is found both stay empty and the connection below is still attempted
            // with empty credentials.
            if (login != null) {
                strUserID = login.getUserID();
                strPassword = login.getPassword();
            }
        } else {
            strUserID = userid;
            strPassword = passwd;
        }
        
        PasswordCredential pwdCred = null;
        
        // the password credential constructor doesn't require the domain
        // if there is none
        
        if ((domains != null) && (domains.size() > 0)) {
            pwdCred = 
                new PasswordCredential(strUserID, strPassword, strDomain);
        } else {	
            pwdCred = new PasswordCredential(strUserID, strPassword);
        }
        
        // clear out any previous connections
        if (IOMcx!=null) {
	        // Closing here means a workspace returned by an earlier call belongs to a closed
	        // connection, so only one connection made through this class is open at a time.
	        IOMcx.close();  
        }    
            
        // get the connection from the connection factory
        IOMcx = cFactory.getConnection(pwdCred);
        
        // get the workspace server
        IWorkspace iomWS = IWorkspaceHelper.narrow(IOMcx.getObject());
                
        // it worked so return it	
        if (iomWS!=null)
            return iomWS;
    
        // return - null to the caller
        return null;
    }
    
    /**
     * Picks the first component using the context whose class identifier equals WORKSPACECLASSID.
     * Every using component is cast to LogicalServer. Throws ConnectionFactoryException naming the
     * context when none matches.
     */
    private static LogicalServer getLogicalServer(ServerContext context)
            throws MdException, ConnectionFactoryException {
        LogicalServer logicalServer = null;
    
        // Return a list of components using another metadata object
        AssociationList list = context.getUsingComponents();
        for (int i = 0; i < list.size(); i++) {
            LogicalServer lServer = (LogicalServer) list.get(i);
    
            if (lServer.getClassIdentifier().equals(WORKSPACECLASSID)) {
                logicalServer = lServer;
                break;
            }
        }
    
        if (logicalServer == null) {
            throw new ConnectionFactoryException(bundle
                    .messageString("MdIOMConnectionFailed.msg.txt",
                            context.getName()));
        }
        return logicalServer;
    }

	/**
	 * Returns a login only when exactly one candidate remains, otherwise null. A domain with one
	 * login gives that login. With several, only those the current user's Person also holds are
	 * kept. If no person is found, all of the domain's logins are kept, which again means more
	 * than one and so null.
	 */
	public static Login getLogin(  IOMI cmr,
							LogicalServer logicalServer,
							String strDomain) throws MdException, RemoteException{
    	
    	// The search below matches the domain by exact name, e.g. "DefaultAuth" gives <XMLSelect
    	// search="@name = 'DefaultAuth'" />. It looks in the repository named "A0000001." plus the
    	// first 8 characters of the server's FQID.
    	Login login = null;
    	  
        // build the search for the authentication domain by name
        
        String where = "<XMLSelect search =\"@name = \'";
        where += strDomain;
        where += "\'\" />";
      
        // get the authentication domain 
        List domains = 
            MetadataUtil.getMetadataObjectsSubset(
                    (MdObjectStore) logicalServer.getObjectStore(),
                    "A0000001." + 
                    logicalServer.getFQID().substring(0,8), 
                    "AuthenticationDomain",
                    8320 , where);
        
        AuthenticationDomain domain = null;
       
        // Only the first domain matching the name is used.
        if (domains.size() > 0)
        {
            domain = (AuthenticationDomain)domains.get(0);
        
	        List pGroups = new ArrayList();
		        
	        List authGroups = domain.getLogins();
	        // use the domain's logins directly when there is at most one
	        if ( authGroups.size() <= 1 ) {
	        pGroups.addAll(authGroups); 
	        }
	        
	        if (pGroups.size() == 0) {
		        Person person = null;
	            ISecurity iSecurity = null; 
	            StringHolder idHolder = null;
	            if (cmr != null) {
		            // get the current user's identity so the login can be
		            // matched against the logins of that person
		            iSecurity = MetadataWorkspace.getWorkspace().MakeISecurityConnection(cmr);
	            }
		        idHolder = new StringHolder();
		        try {
		            // A failure here leaves no identity, so no person is looked up and all of the
		            // domain's logins become candidates.
		            iSecurity.GetIdentity( "", idHolder);
	            } catch (Exception e) {
		            // the identity stays unset when it cannot be retrieved
		        }
		            
		        String identity = idHolder.value;
		        // Only identities of the form OMSOBJ:<type>/<id> lead to a Person; the id is the
		        // text after the last '/', e.g. "OMSOBJ:Person/A5X.B1" gives "A5X.B1".
		        if ((identity != null) && !identity.startsWith("UNKNOWN:")
		                && identity.startsWith("OMSOBJ:")) { 
		            // get the id
		            int last = identity.lastIndexOf ( '/' );
		            String id = identity.substring ( last + 1 );
		            String ptype = "Person"; 
		            person =
		            (Person) MdObjectFactory.createComplexMetadataObject((MdObjectStore) logicalServer.getObjectStore(), 
		                "foo", 
		                ptype,
		                id);
		        }
		    		
		        if (person != null) {
		            // get the person's logins
		            List people = person.getLogins();
		            // look for matches on logins of the domain and the person
                    for (int x = 0; x < authGroups.size(); x++) {
		                Login dgrp = (Login)authGroups.get(x);
                        for (int y = 0; y < people.size(); y++) {
		                    Login usr = (Login)people.get(y);
		                    if ( dgrp.getId().equals(usr.getId()) ) {
			                    pGroups.add(usr);
		                    }	        
		                }
                    }
		        } else {
		            pGroups.addAll(authGroups);
		        }	  
	        }
	            
	        if (pGroups.size() == 1)
	            login = (Login)pGroups.get(0);
        }
    	
        
        return login;
    }
    
    
    // close the connection to the Workspace Server
    public static void closeIOMConnection(IWorkspace wsServer)
    throws java.rmi.RemoteException, MdException {
        try {
            // Any exception from Close is rethrown wrapped in an MdException.
            wsServer.Close();
            if (IOMcx != null && IOMcx.getObject() == wsServer) {
                IOMcx.close();
                IOMcx = null;
            }
            wsServer = null;
        } catch (Exception e) {
            throw new MdException(e);
        }
        
        return;
    }
    
    public static String saveToRemoteFile(AppServer appServer, 
            String filePath, 
            String fileName, 
            String msg) throws com.ralnoro.iom.SASIOMDefs.GenericError {
        IFileService fs = appServer.makeConnection().FileService();
        String error = "";
        String fullPath = fs.FullName(filePath, fileName);
        Util.printOutputln("Saving remote file " + fullPath);
        error = saveFile(fs, fullPath, msg);
        
        return error;
    }
    
    public static boolean saveToRemoteFile(IFileService fs, 
            String fileLoc, 
            String msg,
            String errorId) throws GenericError {
        Util.printOutputln("Saving remote file " + errorId + ":" + fileLoc);
        String ret = saveFile(fs, fileLoc, msg);
        // saveFile returns "" exactly when the write succeeded; any other text is the failure
        // message shown to the user.
        if(ret.compareTo("") == 0) {
            return true;
        }
    
		MessageUtil.displayMessage(ret, 0);
        return false;
    }
    
    public static boolean saveToRemoteFile(IFileService fs, 
            String filePath, 
            String fileName, 
            String msg, 
            String errorId) throws GenericError {
        String fullPath = fs.FullName(filePath, fileName);
        return saveToRemoteFile(fs, fullPath, msg, errorId);
    }
    
    /**
     * Uses the fixed fileref name tempFileName and deassigns it afterwards, so reads and writes
     * through the same file service must not overlap. Returns "" on success, otherwise the
     * exception's localized message; only GenericError from the cleanup can escape.
     */
    public static String saveFile(IFileService fs, String fullPath, String msg)
    throws GenericError {
        ITextStream fref = null;
        try {
            // Assign a fileref to the remote file
            IFileref localFile;
            localFile =
            fs.AssignFileref(tempFileName, "DISK", fullPath, "", new StringHolder("test"));
            
            // Open the file for writing
            fref = localFile.OpenTextStream(StreamOpenMode.StreamOpenModeForWriting, 32767);
            
            // Write out all the text
            fref.Write(msg);
            
        } catch (Exception e) {
            Util.printStackTrace(e);
            return e.getLocalizedMessage();
        } finally {
            if (fref != null)
                fref.Close();
            fs.DeassignFileref(tempFileName);
        }
        return "";
    }
    
    /**
     * Never returns null: on failure the error is shown and whatever was read so far is returned.
     * Every line is followed by "\n", so lines "a" and "b" yield "a\nb\n".
     */
    public static StringBuffer readFromRemoteFile(IFileService fs, 
            String filePath, 
            String errorId) throws com.ralnoro.iom.SASIOMDefs.GenericError {
        Util.printOutputln("Reading remote file " + errorId + ":" + filePath);
        StringBuffer result = new StringBuffer();
        ITextStream reader = null;
        try {
            // Assign a fileref to the remote file
            IFileref readFile;
            readFile =
            fs.AssignFileref(tempFileName, "DISK", filePath, "", new StringHolder());
            
            // Open for reading
            reader =
            readFile.OpenTextStream(StreamOpenMode.StreamOpenModeForReading, 32767);
            
            LongSeqHolder numLines = new LongSeqHolder();
            StringSeqHolder lines = new StringSeqHolder();
            
            boolean doneReading = false;
            // Read lines in a loop until the end of file is reached
            while (!doneReading) {
                // Lines are read in batches of 10000; a file of exactly 20000 lines needs a third
                // call that returns no lines.
                reader.ReadLines(10000, numLines, lines);
                
                // If we reached the last line (10000 requested but not 10000 returned)
                // then we are done reading.
                if (lines.value.length < 10000) {
                    doneReading = true;
                }
                
                // Append the lines to the result
                for (int i = 0; i < lines.value.length; i++) {
                    result.append(lines.value[i]);
                    if (i < lines.value.length)
                        result.append("\n");
                }
            }
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Util.printStackTrace(e);
        } finally {
            if (reader != null)
                reader.Close();
            fs.DeassignFileref(tempFileName);
        }
        return result;
    }
    
    public static StringBuffer readFromRemoteFile(IFileService fs, 
            String filePath, 
            String fileName, 
            String errorId) throws com.ralnoro.iom.SASIOMDefs.GenericError {
        String fullPath = fs.FullName(filePath, fileName);
        return readFromRemoteFile(fs, fullPath, errorId);
    }

}

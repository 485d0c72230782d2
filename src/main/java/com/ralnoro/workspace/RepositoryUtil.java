package com.ralnoro.workspace;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.IdentityGroup;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Permission;
import com.ralnoro.metadata.Person;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SecurityRuleScheme;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.visuals.NewReposWizard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This public class is used to provide utilities that can be used to manage and
 *   create repositories. It provides a centralized location for useful static utility 
 *   methods that perform some of the actions that are commonly used when a repository is
 *   to be created.
 */
public class RepositoryUtil
{
	/* Constants used for dependency relationships and permission settings */
	public static final int DEPENDENCY_USES = 1;
	/**
	 * DEPENDENCY_USES and DEPENDENCY_USEDBY select the relationship. DEPENDENCY_REPLACE is a
	 * separate bit that createDependency tests with &.
	 */
	public static final int DEPENDENCY_USEDBY = 2;
	public static final int DEPENDENCY_REPLACE = 4;
	/**
	 * Each permission has a GRANT bit and the next higher DENY bit, so both types of the same
	 * permission are recorded independently.
	 */
	public static final int READ_METADATA_GRANT = 1;
	public static final int READ_METADATA_DENY = 2;
	public static final int WRITE_METADATA_GRANT = 4;
	public static final int WRITE_METADATA_DENY = 8;
	public static final int CHECKIN_METADATA_GRANT = 16;
	public static final int CHECKIN_METADATA_DENY = 32;
	public static final int READ_GRANT = 64;
	public static final int READ_DENY = 128;
	public static final int WRITE_GRANT = 256;
	public static final int WRITE_DENY = 512;
	public static final int ADMINISTER_GRANT = 1024;
	public static final int ADMINISTER_DENY = 2048;
	public static final int CREATE_GRANT = 4096;
	public static final int CREATE_DENY = 8192;
	public static final int DELETE_GRANT = 16384;
	public static final int DELETE_DENY = 32768;

	/**
	 * There are sixteen distinct bits from 1 to 32768, so ALL_PERMISSIONS is 65535 (0xFFFF).
	 * createDefaultPermissions compares the found mask against it with ==.
	 */
	public static final int ALL_PERMISSIONS = READ_METADATA_GRANT | READ_METADATA_DENY |
	                          WRITE_METADATA_GRANT | WRITE_METADATA_DENY
	                          | CHECKIN_METADATA_GRANT | CHECKIN_METADATA_DENY
	                          | READ_GRANT | READ_DENY | WRITE_GRANT | WRITE_DENY
	                          | ADMINISTER_GRANT | ADMINISTER_DENY | CREATE_GRANT
	                          | CREATE_DENY | DELETE_GRANT | DELETE_DENY;

	public static final int NONE = 0;

	/* Class constants for upgrades */
	public static final String CURRENT_UPGRADE = "9.1.3"; 
	/**
	 * CURRENT_FIXPACK is parsed with Integer.valueOf and compared numerically, so it must remain a
	 * decimal integer string. CURRENT_UPGRADE is both the TextStore name that needsUpgrade
	 * searches for and the name that createUpdateRecord writes, so the two stay in step.
	 */
	public static final String CURRENT_FIXPACK = "2"; 
	
	// resource bundle
	protected static WAdminResource bundle  =      new WAdminResource(NewReposWizard.class);

	/**
	 *  Allow a set of repositories to be declared as a repositories ancestors or
	 *  descendents.
	 *
	 * @param iomi the cmr handle to perform the request on
	 * @param repositoryId the id of the repository to be set to ancestors or descendents
	 * @param objrefs vector of repository fully qualified object references
	 * @param relationship DependencyUses or DependencyUsedBy depending on whether 
	 * 						repositoryId is to be declared as an ancestor or a decendent
	 *                        of the repository referred to by objRefs
	 *
	 * @return HResult
	 *
	 * @exception Exception
	 */
	public static int createDependency(IOMI iomi, String repositoryId, Vector objrefs, int relationship)
	  	throws Exception
	{
		int result = 0;
		// An empty or null list is accepted only when the DEPENDENCY_REPLACE bit is set. Without
		// that bit there would be nothing to send.
		if ((objrefs == null || objrefs.size() == 0) && (relationship & DEPENDENCY_REPLACE) == 0)
		{
			throw new Exception ("Empty dependent repository list");
		}
	
		String dependencyType;

		// The element is chosen by comparing the relationship, without the DEPENDENCY_REPLACE bit,
		// with DEPENDENCY_USEDBY. Every other relationship value writes DependencyUses.
		if ((relationship & ~DEPENDENCY_REPLACE) == DEPENDENCY_USEDBY)
		{
			dependencyType = new String("DependencyUsedBy");
		}
		else
		{
			// default with no known parent is DependencyUses;
			dependencyType = new String("DependencyUses");
		}

		// String objrefs to be directly passed in to update request.
		// Build update request.
		StringBuffer updateRequest = new StringBuffer("<RepositoryBase Id=\"" + repositoryId +
		                                              "\">"); // Repository object holding the dependency relation.
		updateRequest.append("<" + dependencyType);
		// Function="REPLACE" is added only when the REPLACE bit is set.
		if ((relationship & DEPENDENCY_REPLACE) != 0)
		{
			updateRequest.append(" Function=\"REPLACE\"");
		}
		updateRequest.append(">");

		// With no objrefs under REPLACE, the element still gets one RepositoryBase child, with an
		// empty Id, in place of the list.
		if ((objrefs == null || objrefs.size() == 0) && (relationship & DEPENDENCY_REPLACE) != 0)
		{
			updateRequest.append("<RepositoryBase Id=\"\"/>");
		}
		else
		{
			// populate list of objrefs to which to set dependency on
			String curObjref;

			// Objrefs are inserted as they stand, without XML escaping, so each must already be a
			// plain object reference string. This branch runs only with a non-empty list under
			// REPLACE, or with any list otherwise.
			for (int i = 0; i < objrefs.size(); i++)
			{
				curObjref = (String)objrefs.get(i);

				// open tag
				updateRequest.append("<RepositoryBase Objref=\"" + curObjref + "\"/>");
			}
		}

		updateRequest.append("</" + dependencyType + ">");
		// Closing object tag.
		updateRequest.append("</RepositoryBase>");

		// Call the update and return result code .
		try
		{
			StringHolder shtResponse = new StringHolder();
			// The HResult from the server is returned, and exceptions pass through unchanged.
			result = iomi.UpdateMetadata(updateRequest.toString(), shtResponse,
					"REPOS", 0x10000000, "");
		}
		catch (Exception exception)
		{
			throw exception;
		}

		return result;
	}
	

	/**
	 * Allow a set of repositories to be declared as a repositories ancestors or
	 * descendents.  Wrapper for createDependency(IOMI iomi, String repositoryId, Vector objrefs, int relationship)
	 *
	 * @param repositoryId the id of the repository to add ancestors or descendents to
	 * @param objrefs vector of repository fully qualified object references
	 * @param relationship DependencyUses or DependencyUsedBy depending on whether 
	 * 						repositoryId is to be declared as an ancestor or a decendent
	 *                      with respect to the repository referred to by objRefs
	 *
	 * @return HResult
	 *
	 * @exception Exception
	 */
	public static int createDependency(String repositoryId, Vector objrefs, int relationship)
		throws Exception
	{
		// This wrapper uses the current workspace CMR handle.
		IOMI iomi = Workspace.getWorkspace().getCMRHandle();
		return createDependency(iomi, repositoryId, objrefs, relationship);	
	}

	/**
	 *  Create the repository metadata object and associate to it the repositories
	 *  with which this one has depenedencies.
	 *
	 * @param iomi - IOMI   workspace CMR handle
	 * @param name - String name name of the repository
	 * @param desc - String description of the repository
	 * @param engine - String engine the engine that constitutes this repository
	 * @param path - String path the path to the repository file (with engine metadta)
	 * @param options - String options the LIB options
	 * @param access - String access setting of the repository
	 * @param repositoryType - String repositoryType the repository type constant specifying
	 *                         the type of repository to create.
	 * @param relationship - int relationship DependencyUses or DependencyUsedBy
	 *                          depending on whether repositoryId is to be declared 
	 *                          as an ancestor or a decendent
	 *			                  of the repository referred to by objRefs
	 * @param objrefs - Vector objrefs   vector of repositories with which this 
	 *                    repository will have depenendencies
	 *
	 * @return String  the String Id of the object reference created.
	 *
	 * @exception Exception
	 */
	public static String createRepositoryWithDependencies(IOMI iomi, String name,
	                                                      String desc, String engine,
	                                                      String path, String options,
	                                                      String access,
	                                                      String repositoryType,
	                                                      int relationship, Vector objrefs)
		throws Exception
	{
		String addedObjref = null;

		// to hold the parsed response of the add request
		Document      adomDoc;

		// the return value for the IOMI call.
		int result = 0;

		// to hold the response of the add request
		StringHolder  shtResponse  = new StringHolder();

		StringBuffer  metadataRequestBuffer;

		// Name, path, type and the optional attributes are inserted without XML escaping. A null
		// optional value leaves its attribute out. A null name, path or type is concatenated as
		// the text null.
		metadataRequestBuffer =
			new StringBuffer("<RepositoryBase Name=\"" + name + "\"" + " Path=\"" + path + "\"" +
			                 " RepositoryType=\"" + repositoryType + "\"");

		if (engine != null)
		{
			metadataRequestBuffer.append(" Engine=\"" + engine + "\"");
		}

		if (desc != null)
		{
			metadataRequestBuffer.append(" Desc=\"" + desc + "\"");
		}

		if (options != null)
		{
			metadataRequestBuffer.append(" Options=\"" + options + "\"");
		}

		if (access != null)
		{
			metadataRequestBuffer.append(" Access=\"" + access + "\"");
		}

		metadataRequestBuffer.append(">");

		String dependencyType;

		if (relationship == DEPENDENCY_USEDBY)
		{
			dependencyType = new String("DependencyUsedBy");
		}
		else
		{
			// default with no known parent is DependencyUses;
			dependencyType = new String("DependencyUses");
		}

		metadataRequestBuffer.append("<" + dependencyType + ">" + " ");

		String curObjref;

		// objrefs is read without a null check, so callers must pass a vector. An empty vector
		// yields an empty dependency element.
		for (int i = 0; i < objrefs.size(); i++)
		{
			curObjref = (String)objrefs.get(i);

			// open tag
			metadataRequestBuffer.append("<RepositoryBase Objref=\"" + curObjref + "\"/>");
		}

		metadataRequestBuffer.append("</" + dependencyType + ">");
		metadataRequestBuffer.append("</RepositoryBase>");

		// Add the repository object with its dependencies.
		try
		{
			result = iomi.AddMetadata(metadataRequestBuffer.toString(), "A0000001.A0000001",
			                          shtResponse, "REPOS", 0x10000000, "");
		}
		catch (GenericError ge)
		{
			throw ge;
		}

		// Parse the returned metadata.
		adomDoc = (Document)MetadataUtil.parseXML(shtResponse.value);

		// The new Id is the Id attribute of the first element in the response.
		if (adomDoc != null)
		{
			// Gets the Id attribute associated with the object reference
			addedObjref = adomDoc.getFirstChild().getAttributes().getNamedItem("Id")
			                     .getNodeValue(); 
		}

		// A non-zero result discards any parsed Id, so callers see null both for a failed add and
		// for an unparsable response.
		if (result != 0)
		{
			addedObjref = null;
		}

		return addedObjref;
	}

	/**
	 *  This method removes the repositories in the objrefs vector from the set of
	 *  repositories designated as dependent repositories.  This is accomplished by
	 *  getting the current set of dependent repositories, removing the requested
	 *  references and replacing the dependencies with the remaining ones.
	 *
	 * @param iomi IOMIHandle                a handle for performing omi requests
	 * @param repositoryId - String id of the repository from which to remove depends.
	 * @param objrefs - Vector objefs     vector of repository object reference strings to
	 *                  remove from the list of dependent repositories recorded with this one.
	 *
	 * @return int HResult               in long
	 *
	 * @exception Exception
	 */
	public static int removeDependency(IOMI iomi, String repositoryId, Vector objrefs, int relationship)
		throws Exception
	{
		int result = 0;

		// control variable to parse values.
		String controlValue = null;

		String dependencyType;

		// The list of objrefs associated with the repositories dependencies.
		if (relationship == DEPENDENCY_USEDBY)
		{
			dependencyType = new String("DependencyUsedBy");
		}
		else
		{
			// default with no known parent is DependencyUses;
			dependencyType = new String("DependencyUses");
		}

		// relationship picks which single list is read and rewritten. The other list is left
		// alone.
		if ((iomi == null) || (repositoryId == null) || (objrefs == null))
		{
			throw new Exception ("RepositoryUtil:removeDependency" + dependencyType + 
					" - Missing Parameter");
		}

		// save each of the dependencies in a vector
		Vector curDepends = getRepositoryDependencies(iomi, repositoryId,
		                                              relationship);

		// for each dependency add it to a vector of remaining dependencies unless 
		// it was provided to this method as one to remove
		Vector remainingDependsRemove = new Vector(0);

		// Current dependencies are reduced to their FQIDs. Objrefs to remove are matched against
		// them with String.equals, so they must be given in that same form.
		for (int i = 0; i < curDepends.size(); i++)
		{
			remainingDependsRemove.add(((ReposDependencyObject)curDepends.get(i)).getRepository().getFQID());
		}

		// remove the add depends specified afterward.
		for (int a = 0; a < objrefs.size(); a++)
		{
			controlValue = (String)objrefs.get(a);

			for (int b = 0; b < remainingDependsRemove.size(); b++)
			{
				if (((String)remainingDependsRemove.get(b)).equals(controlValue))
				{
					remainingDependsRemove.remove(b);
				}
			}
		}

		// Build update request.
		StringBuffer updateRequest = new StringBuffer("<RepositoryBase Id=\"" +
			repositoryId + "\">"); // Repository object holding the dependency relation.
		// The remaining FQIDs replace the whole list in one request. If none remain, the element
		// is sent empty.
		updateRequest.append("<" + dependencyType + " Function=\"Replace\">");

		// populate list of objrefs to which to set dependency on
		String curObjref;

		for (int i = 0; i < remainingDependsRemove.size(); i++)
		{
			curObjref = (String)remainingDependsRemove.get(i);

			// open tag
			updateRequest.append(" <RepositoryBase Id=\"" + curObjref + "\"/> ");
		}

		updateRequest.append("</" + dependencyType + ">");
		// Closing object tag.
		updateRequest.append("</RepositoryBase> ");

		try
		{
			StringHolder shtResponse = new StringHolder();
			result = iomi.UpdateMetadata(updateRequest.toString(), shtResponse,
					"REPOS", 0x10000000, "");
		}
		catch (Exception exception)
		{
			throw exception;
		}

		return result;
	}

	/**
	 * This method removes the repositories in the objrefs vector from the set of
	 *  repositories designated as dependent repositories.  Wrapper for removeDependency 
	 *  (IOMI iomi, String repositoryId, Vector objrefs, int relationship)
	*
	 * @param repositoryId - String id of the repository from which to remove depends.
	 * @param objrefs - Vector objefs     vector of repository object reference strings to
	 *                  remove from the list of dependent repositories recorded with this one.
	 *
	 * @return int HResult               in long
	 *
	 * @exception Exception
	 */
	public static int removeDependency(String repositoryId, Vector objrefs, int relationship)
		throws Exception
	{
		IOMI iomi = Workspace.getWorkspace().getCMRHandle();
		return removeDependency(iomi, repositoryId, objrefs, relationship);
	}

	/**
	 *  Returns a vector of dependent repository objects associated with
	 *  the repository for which the String Id is provide as a parameter.
	 *
	 * @param iomi IOMIHandle                        a handle for performing omi requests
	 * @param repositoryId - String id                       the id of the repository for which to
	 *                       get the dependency list.
	 *
	 * @return Vector          vector of the dependency objects
	 *
	 * @exception Exception
	 */
	public static Vector getRepositoryDependencies(IOMI iomi, String repositoryId)
		throws Exception
	{
		// USES | USEDBY is 3, which matches neither case of the switch and so requests both lists.
		return getRepositoryDependencies(iomi, repositoryId,
		                                 DEPENDENCY_USES | DEPENDENCY_USEDBY);
	}
	
	/**
	 * Wrapper for getRepositoryDependencies(IOMI iomi, String repositoryId)
	 *  Returns a vector of dependent repository objects associated with
	 *  the repository for which the String Id is provide as a parameter.
	 *
	 * @param repositoryId - String id                       the id of the repository for which to
	 *                       get the dependency list.
	 *
	 * @return Vector          vector of the dependency objects
	 *
	 * @exception Exception
	 */
	public static Vector getRepositoryDependencies(String repositoryId)
	throws Exception
	{
		IOMI iomi = Workspace.getWorkspace().getCMRHandle();
		return getRepositoryDependencies(iomi, repositoryId);
	}

	/**
	 *  Returns a vector of dependent repository objects associated with
	 *  the repository for which the String Id is provided as a parameter.
	 *
	 * @param iomi IOMIHandle                        a handle for performing omi requests
	 * @param repositoryId - String id                       the id of the repository for which to
	 *                       get the dependency list.
	 *
	 * @return Vector          vector of the dependency objects
	 *
	 * @exception Exception
	 */
	public static Vector getRepositoryDependencies(IOMI iomi, String repositoryId, int relationship)
		throws Exception
	{
		// A null repositoryId returns null without contacting the server, not an empty vector.
		Vector dependencies = null;

		if (repositoryId != null)
		{
			dependencies = new Vector(0);

			StringBuffer updateRequest = new StringBuffer("<RepositoryBase Id=\"" +
				repositoryId + "\">");

			// Only the exact values 1 and 2 select a single list. Any other value, such as 3, asks
			// for both.
			switch (relationship)
			{
				case DEPENDENCY_USES:
					updateRequest.append("<DependencyUses/>");
					break;

				case DEPENDENCY_USEDBY:
					updateRequest.append("<DependencyUsedBy/>");
					break;

				default:
					// default with get all ancestors and descendants
					updateRequest.append("<DependencyUses/>");
					updateRequest.append("<DependencyUsedBy/>");
					break;
			}

			updateRequest.append("</RepositoryBase>");

			// Call the request and parse the result.
			try
			{
				StringHolder shtResponse = new StringHolder();
				iomi.GetMetadata(updateRequest.toString(), shtResponse,
				                          "REPOS", 8, "");

				Document responseDoc = MetadataUtil.parseXML(shtResponse.value);

				if (responseDoc != null)
				{
					// Each child of the root is a DependencyUses or DependencyUsedBy element, and
					// its children are the related repositories.
					NodeList nodes = responseDoc.getFirstChild().getChildNodes();

					for (int a = 0; a < nodes.getLength(); a++)
					{
						Node dependenciesNode = nodes.item(a);
						NodeList dependenciesNodeChildren = dependenciesNode.getChildNodes();
					
						for (int b = 0; b < dependenciesNodeChildren.getLength(); b++)
						{
							// this is the node for the repository
							Node repositoryNode = dependenciesNodeChildren.item(b);
							NamedNodeMap repositoryNodeAttributes = repositoryNode.getAttributes();
						
							// retrieve the properties of the repository
							ReposDependencyObject rdo = new ReposDependencyObject();
							Repository depRepos = new Repository(iomi);

							// Name, Desc, Id, Access, Engine, Path and Options must all be present
							// on every repository node. A missing one makes getNamedItem return
							// null, and the call then throws.
							depRepos.setName(repositoryNodeAttributes.getNamedItem("Name").getNodeValue());
							depRepos.setDesc(repositoryNodeAttributes.getNamedItem("Desc").getNodeValue());
							depRepos.setFQID(repositoryNodeAttributes.getNamedItem("Id").getNodeValue());

							// Only the exact text "0" clears access. Any other value sets it.
							if(repositoryNodeAttributes.getNamedItem("Access").getNodeValue().equals("0"))
							{
								depRepos.setAccess(false);
							}
							else
							{
								depRepos.setAccess(true);
							}

							depRepos.setEngine(repositoryNodeAttributes.getNamedItem("Engine").getNodeValue());
							depRepos.setPath(repositoryNodeAttributes.getNamedItem("Path").getNodeValue());
							depRepos.setOptions(repositoryNodeAttributes.getNamedItem("Options").getNodeValue());

							rdo.setRepository(depRepos);
						
							// set the relationship correctly
							if (dependenciesNode.getNodeName().equalsIgnoreCase("DependencyUses")) 
							{
								rdo.setRelationship(DEPENDENCY_USES);
							}
							else 
							{
								rdo.setRelationship(DEPENDENCY_USEDBY);	
							}

							// add the object to the vector
							dependencies.add(rdo);
						}
					}

				}
			}
			catch (Exception exception)
			{
				throw exception;
			}
		}

		return dependencies;
	}

	/**
	 *   Associate the Change Management group with the specified repository.
	 *
	 * @param cmr - IOMI cmr       workspace CMR handle
	 * @param repositoryId - String fully qualified object id 
	 *
	 * @return HResult
	 */
	public static int setChangeManaged(IOMI cmr, String repositoryId)
	  	throws Exception
	{
		int                      hResult = 0;
		StringBuffer              metadataRequestBuffer;
		StringHolder             ret;

		metadataRequestBuffer = new StringBuffer("<Group Name=\"ChangeManagement\"/>");

		// This check comes first so the ChangeManagement group is not added twice. If one exists,
		// 0 is returned without a server call. If the check itself fails it reports false, and the
		// group is added.
		if(isChangeManagedRepository(cmr, repositoryId))
			return hResult;

		try
		{
			ret = new StringHolder();
			hResult = cmr.AddMetadata(metadataRequestBuffer.toString(), repositoryId, ret, "SAS", 0x10000000, "");
		}
		catch(Exception e)
		{
			throw e;
		}

		return hResult;
	}

	/**
	 *   Create the BIP Service Tree metadata tree on the specified repository
	 *
	 * @param cmr - IOMI cmr   workspace CMR handle
	 * @param repositoryId - String fully qualified object id 
	 *
	 */
	public static void createBIPTree(IOMI cmr, String repositoryId)
	  throws Exception                      
	{
		if(BIPTreeExists(cmr, repositoryId))
			return;

		String templatePath = bundle.getString("NewReposWizard.BIPTree.template.notrans");
		StringHolder ret;

		try
		{
			ret = new StringHolder();
			// The id is cut after its first dot before it is passed, so "X.Y" becomes "Y". Without
			// a dot, indexOf is -1 and the whole id is passed. The other template methods cut the
			// id the same way.
			MetadataUtil.addMetadata(cmr, templatePath, repositoryId.substring(repositoryId.indexOf('.')+1, repositoryId.length()), ret, 0x10000000);     
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 *   Create the custom BIP tree metadata structure on the specified repository
	 *
	 * @param cmr - IOMI cmr   workspace CMR handle
	 * @param repositoryId - String fully qualified object id 
	 *
	 */
	public static void createBIPTreeCustom(IOMI cmr, String repositoryId)
		throws Exception
	{
		// This shares its existence check with createBIPTree. Any SoftwareComponent named BIP
		// Service stops either template from being added.
		if(BIPTreeExists(cmr, repositoryId))
			return;

		String templatePath = bundle.getString("NewReposWizard.BIPTreeCustom.Template.notrans");
		StringHolder ret;

		try
		{
			ret = new StringHolder();
			MetadataUtil.addMetadata(cmr, templatePath, repositoryId.substring(repositoryId.indexOf('.')+1, repositoryId.length()), ret, 0x10000000);     
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 *   Create the ETL Studio tree metadata structure on the specified repository
	 *
	 * @param cmr - IOMI cmr   workspace CMR handle
	 * @param repositoryId - String fully qualified object id 
	 *
	 */
	public static void createETLStudioTree(IOMI cmr, String repositoryId)
	  throws Exception                      
	{
		// The ETL tree counts as present when a SoftwareComponent with this ClassIdentifier
		// exists.
		if(isETLStudioTreeInitialized(cmr, repositoryId))
			return;

		String templatePath = bundle.getString("NewReposWizard.ETLTree.template.notrans");
		StringHolder ret;

		try
		{
			ret = new StringHolder();
			MetadataUtil.addMetadata(cmr, templatePath, repositoryId.substring(repositoryId.indexOf('.')+1, repositoryId.length()), ret, 0x10000000);           
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 *   Create the Job Flow job nodes metadata structure on the specified repository
	 *
	 * @param cmr - IOMI cmr   workspace CMR handle
	 * @param repositoryId - String fully qualified object id 
	 *
	 */
	public static void createJFJobNodes(IOMI cmr, String repositoryId)
	  throws Exception                      
	{
		// Job nodes count as present when any JFJob with TransformRole MasterFlow exists.
		if(isJFJobNodeInitialized(cmr, repositoryId))
			return;

		String templatePath = bundle.getString("NewReposWizard.JFJobNode.template.notrans");
		StringHolder ret;
		try
		{
			ret = new StringHolder();
			MetadataUtil.addMetadata(cmr, templatePath, repositoryId.substring(repositoryId.indexOf('.')+1, repositoryId.length()), ret, 0x10000000);           
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Associates the Identity with the Project Repository ID passed in as an extension
	 * @param cmr  IOMI handle
	 * @param projectRepositoryId  Project repository to associate the identity to
	 * @param identity Person or IdentityGroup that will be associated with projectRepositoryId
	 * @return String Id returned by the server for the added extension
	 * @throws Exception
	 */
	public static String associateIdentityToProjectRepos(IOMI cmr, String projectRepositoryId, Identity identity)
		throws Exception
	{
		StringBuffer              metadataRequestBuffer;
		StringHolder             reposIdReturn;
		String 					 reposId = null;
		Document                 searchResults;
		String 					 identityType;
		
		// Any identity that is not an IdentityGroup is written as a Person element.
		if(identity instanceof IdentityGroup)
		{
			identityType = new String("IdentityGroup");
		}
		else
		{
			identityType = new String("Person");
		}
		 
		// Start Update metadata request
		metadataRequestBuffer = new StringBuffer("<"+identityType+" Id=\"" + identity.getFQID() + "\">");
		// add repository extension metadata to the update request
		metadataRequestBuffer.append("<Extensions> <Extension Name=\"ProjectRepository\"" + " Value=\""+projectRepositoryId + "\" />"+"</Extensions>");
		// Close object tag
		metadataRequestBuffer.append("</"+identityType+">");
		
		// The extension Value is the project repository id. getRepositoryOwner finds the owner by
		// searching for an Extension named ProjectRepository with exactly this Value.
		try
		{
			reposIdReturn = new StringHolder();
			cmr.UpdateMetadata(metadataRequestBuffer.toString(), reposIdReturn, "SAS", 0x10000000, "");	
			// Parse the returned metadata.
			searchResults = (Document)MetadataUtil.parseXML(reposIdReturn.value);
			if (searchResults != null)
			{
				// The loop keeps the Id of the first child of the last element in the response. It
				// returns null when the response does not parse.
				NodeList nodes         = searchResults.getFirstChild().getChildNodes();
				for (int a = 0; a < nodes.getLength(); a++)
				{
					Node node = nodes.item(a);
					NodeList  nodeChild       = node.getChildNodes();
					Node     extensionValueAttributes = nodeChild.item(0);
					NamedNodeMap extensionAttributes    = extensionValueAttributes.getAttributes();

					//Note:  The object in question is wrapped inside the Update XML packet, objects are judged by their ID.
					reposId  = ((Node)extensionAttributes.getNamedItem("Id" )).getNodeValue();
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return reposId;
	}	

	/**
	 *  Create the default identity groups (SASUSERS and PUBLIC) for the specified
	 *  repository.  Only the groups that do not exist yet are created.
	 *
	 * @param cmr - IOMI cmr   workspace CMR handle
	 * @param reposId - String fully qualified object id 
	 *
	 */
	public static int createDefaultIdentityGroups(IOMI cmr, String reposId)
		throws Exception
	{
		int                      hResult = 0;
		String                    query;
		String                    metadataType;
		List 					 groupsList;
		// Each flag becomes 1 when its group is already present. Only groups still at 0 go into
		// the request.
		int 					 createSASUSERSOn = 0;
		int 					 createPUBLICOn = 0;
		IdentityGroup            curObject;
		StringBuffer             metadataRequestBuffer;
		StringHolder             reposIdReturn;

		// search flags
		int restrictions                     = 0x10000180;

		metadataType = "IdentityGroup"; 
		query        = new String("<XMLSELECT search=\"@Name='SASUSERS' OR @Name = 'PUBLIC'\"/>");
		groupsList    = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, restrictions, query, false);

		for(int a = 0; a < groupsList.size(); a++)
		{
			curObject = (IdentityGroup)groupsList.get(a);

			if(curObject.getName().equals("SASUSERS"))
			  createSASUSERSOn = 1;
			else if (curObject.getName().equals("PUBLIC"))
				createPUBLICOn = 1;
		}

		// With both groups present, nothing is sent and 0 is returned.
		if(createSASUSERSOn == 1 && createPUBLICOn == 1)
		{
			return 0;
		}

		metadataRequestBuffer = new StringBuffer();

		if(createSASUSERSOn == 0)
		{
			metadataRequestBuffer.append("<IdentityGroup Name=\"SASUSERS\" />");
		}

		if(createPUBLICOn == 0)
		{
			metadataRequestBuffer.append("<IdentityGroup Name=\"PUBLIC\" />");
		}

		try
		{
			reposIdReturn = new StringHolder();
			hResult = cmr.AddMetadata(metadataRequestBuffer.toString(), reposId, reposIdReturn, "SAS", 0x10000000, "");
		}
		catch(Exception e)
		{
			throw e;
		}

		return hResult;
	}

	
	/**
	 *  Create the default permissions for the specified repository.  This method
	 *  creates the Read, Write, Readmetadata, Writemetadata, Administer, Create,
	 *  Delete and CheckinMetadata permissions.
	 *
	 * @param cmr - IOMI cmr   workspace CMR handle
	 * @param reposId - String fully qualified object id 
	 *
	 */
	public static int createDefaultPermissions(IOMI cmr, String reposId)
		throws Exception
	{
		// Options 0 leaves only the fixed search flags of checkDefaultPermissions in effect.
		int     perms = checkDefaultPermissions(cmr, reposId, 0);

		// ALL_PERMISSIONS means all sixteen GRANT and DENY objects were found, so nothing is
		// added. Otherwise only the missing ones are requested. If just the ReadMetadata GRANT and
		// DENY exist, perms is 1 | 2 = 3 and the request holds the other fourteen Permission
		// elements.
		if(perms == ALL_PERMISSIONS)
		{
			return 0;
		}

		StringBuffer  metaRequestBuffer;

		metaRequestBuffer = new StringBuffer();

		if((perms & READ_METADATA_GRANT) != READ_METADATA_GRANT)
		{
			// append the grant for Read metadata
			metaRequestBuffer.append("<Permission Name=\"ReadMetadata\" Type = \"GRANT\"/>");
		}

		if((perms & READ_METADATA_DENY) != READ_METADATA_DENY)
		{
			// add the deny permission on Read metadata
			metaRequestBuffer.append("<Permission Name=\"ReadMetadata\" Type = \"DENY\"/>");
		}

		//  create WriteMetadata permissions
		if((perms & WRITE_METADATA_GRANT) != WRITE_METADATA_GRANT)
		{
			// add the grant for Write metadata
			metaRequestBuffer.append("<Permission Name=\"WriteMetadata\" Type = \"GRANT\"/>");
		}

		if((perms & WRITE_METADATA_DENY) != WRITE_METADATA_DENY)
		{
			// append the deny for Write metadata
			metaRequestBuffer.append("<Permission Name=\"WriteMetadata\" Type = \"DENY\"/>");
		}

		//   create CheckInmetadata grants
		if((perms & CHECKIN_METADATA_GRANT) != CHECKIN_METADATA_GRANT)
		{
			// add the Grant for CheckIn metadata
			metaRequestBuffer.append("<Permission Name=\"CheckInMetadata\" Type = \"GRANT\"/>");
		}

		if((perms & CHECKIN_METADATA_DENY) != CHECKIN_METADATA_DENY)
		{
			// append the deny for CheckIn metadata
			metaRequestBuffer.append("<Permission Name=\"CheckInMetadata\" Type = \"DENY\"/>");
		}

		// create read format grants and denies

		if((perms & READ_GRANT) != READ_GRANT)
		{
			metaRequestBuffer.append("<Permission Name=\"Read\" Type = \"GRANT\"/>");
		}

		if((perms & READ_DENY) != READ_DENY)
		{
			metaRequestBuffer.append("<Permission Name=\"Read\" Type = \"DENY\"/>");
		}

		//   create write grants and denies
		if((perms & WRITE_GRANT) != WRITE_GRANT)
		{
			// add the grant for write data
			metaRequestBuffer.append("<Permission Name=\"Write\" Type = \"GRANT\"/>");
		}

		if((perms & WRITE_DENY) != WRITE_DENY)
		{
			// add the deny for write data
			metaRequestBuffer.append("<Permission Name=\"Write\" Type = \"DENY\"/>");
		}

		//   create administer grants and denies
		if((perms & ADMINISTER_GRANT) != ADMINISTER_GRANT)
		{
			// add the grant for administer
			metaRequestBuffer.append("<Permission Name=\"Administer\" Type = \"GRANT\"/>");
		}

		if((perms & ADMINISTER_DENY) != ADMINISTER_DENY)
		{
			// add the deny for administer
			metaRequestBuffer.append("<Permission Name=\"Administer\" Type = \"DENY\"/>");
		}

		//   create create grants and denies
		if((perms & CREATE_GRANT) != CREATE_GRANT)
		{
			// add the grant for create
			metaRequestBuffer.append("<Permission Name=\"Create\" Type = \"GRANT\"/>");
		}

		if((perms & CREATE_DENY) != CREATE_DENY)
		{
			// add the deny for create
			metaRequestBuffer.append("<Permission Name=\"Create\" Type = \"DENY\"/>");
		}

		//   create delete grants and denies
		if((perms & DELETE_GRANT) != DELETE_GRANT)
		{
			// add the grant for delete
			metaRequestBuffer.append("<Permission Name=\"Delete\" Type = \"GRANT\"/>");
		}

		if((perms & DELETE_DENY) != DELETE_DENY)
		{
			// add the deny for delete
			metaRequestBuffer.append("<Permission Name=\"Delete\" Type = \"DENY\"/>");
		}

		// add the permissions
		return cmr.AddMetadata(metaRequestBuffer.toString(), reposId, new StringHolder(), "SAS", 0x10000000, "");
	}

	/**
	 *    Gets the name for the specified repository Id
	 *
	 * @param cmr - IOMI cmr     workspace CMR handle
	 * @param reposID - String repository ID
	 *
	 * @return String  the repository name
	 */
	public static String getNameForReposId(IOMI cmr, String reposID)
		throws Exception
	{
		String         reposName = null;
		int       options = 0x80|0x100;
		String         metadataType = new String("REPOSITORYBASE");
		String         query;
		StringHolder   ret;
		Document      doc;
		query = new String("<XMLSELECT search = \"@Id = '" + reposID + "'\"/>");

		try
		{
			ret = new StringHolder();
			cmr.GetMetadataObjects(reposID, metadataType, ret, "REPOS", options, query);
			// Parse result.
			doc = (Document)MetadataUtil.parseXML(ret.value);

			if(doc != null)
			{
				NodeList nodeList = doc.getFirstChild().getChildNodes();

				for(int a = 0; a < nodeList.getLength(); a++)
				{
					Node node = nodeList.item(a);
					// If several objects match, the Name of the last one is returned. It is null
					// when none match.
					reposName   = ((Node)node.getAttributes().getNamedItem("Name" )).getNodeValue();
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}           

		return reposName;
	}

	/**
	 * This just a small utility method used to get the repository Id from
	 * its name.
	 *
	 * @param cmr - IOMI cmr     workspace CMR handle
	 * @param reposName - String repository name
	 *
	 * @return String  the repository Id
	 */
	public static String getReposIdForName(IOMI cmr, String reposName)
	{
		String       query;            // to hold the query string to be provided with the GetMetadataObjects call
		String        metadataType;     // to hold the String name of the object type to search for.
		int          retrieveFlags     = 0x180;
		// result flags used with the search query
		Document     doc               = null;
		// to hold the result of the request
		StringHolder ret               = null;
		// to hold the result of the call to GetMetadataObjects.
		String       reposId    = null;

		metadataType = new String("REPOSITORYBASE");
		query = new String("<XMLSELECT search = \"@Name = '" + reposName + "'\"/>");

		// parse the result and determine result value.
		try
		{
			// perform the search
			ret         = new StringHolder();
			// The search runs from the fixed root id and matches by name, so with several
			// repositories of one name the last Id is returned. Errors are only logged, and null
			// comes back.
			cmr.GetMetadataObjects("A0000001.A0000001", metadataType, ret, "REPOS", retrieveFlags, query);
			// parse the result into a parse tree:
			doc         = (Document)MetadataUtil.parseXML(ret.value);

			// parse result tree
			if (doc != null)
			{
				NodeList nodes       = doc.getFirstChild().getChildNodes();

				for (int a = 0; a < nodes.getLength(); a++)
				{
					Node     objectNode = nodes.item(a);
					reposId    = objectNode.getAttributes().getNamedItem("Id").getNodeValue();
				}
			}
		}
		catch (Exception ex)
		{
			Util.printLogln(ex.getMessage());
		}
    
		return reposId;
	}
	
	/**
	 *  Checks to see if the default identity groups have been created.  If they
	 *  have, the Id of the repository holding these groups is returned.
	 *
	 * @param cmr - IOMI cmr                 workspace CMR handle
	 * @param reposId - String fully qualified object id 
	 *
	 * @return String The Id of the repository holding the default identity groups, or null
	 */
	public static String defaultIdentityGroupsExist(IOMI cmr, String reposId)
	  throws Exception
	{
		String                    query;
      int				         searchOptions = 0x10000180|0x2000;
      String                    metadataType; 
		List                           groupsList;
		String												returnValue = null;
		
		Vector                   metadataObjects = new Vector(0);
		IdentityGroup            curObject;

		int createSASUSERSOn = 0;
		int createPUBLICOn = 0;
		String SASUSERSId = null;
		String PUBLICId = null;

      metadataType = "IdentityGroup"; 
      query        = new String("<XMLSELECT search=\"@Name='SASUSERS' OR @Name = 'PUBLIC'\"/>");
      groupsList    = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

		for(int a = 0; a < groupsList.size(); a++)
		{
			curObject = (IdentityGroup)groupsList.get(a);

			if(curObject.getName().equals("SASUSERS"))
		  {
			  createSASUSERSOn = 1;
			  curObject.getFQID();
			  SASUSERSId = curObject.getFQID().substring(0,8);
		  }
			else if (curObject.getName().equals("PUBLIC"))
			{
				createPUBLICOn = 1;
				PUBLICId = curObject.getFQID().substring(0,8);
			}
		}

		// Both groups must be found, and the first eight characters of their FQIDs must be equal.
		// Only then is that common prefix returned after "A0000001.". PUBLICId is non-null at the
		// comparison because createPUBLICOn is tested first. An FQID shorter than eight characters
		// makes substring throw.
		if (createPUBLICOn != 0 && (createSASUSERSOn != 0 && PUBLICId.equals(SASUSERSId) ) )
		{
			returnValue = "A0000001.".concat(SASUSERSId);
		}

		return returnValue;	
	}

	/**
	 *  Checks to see if a Access Control Template has been defined that references
	 *  the repository passed in as an argument
	 *
	 * @param cmr - IOMI cmr                 workspace CMR handle
	 * @param reposId - String fully qualified object id 
	 *
	 * @return boolean True if it exists
	 */
	public static boolean repositoryACTExists(IOMI cmr, String reposId)
	  throws Exception
	{
		String 			           query;
      int				         searchOptions = 0x10000180;
      String                    metadataType; 
		List                           metaList;

		metadataType = "AccessControlTemplate";
		query        = new String("<XMLSELECT search=\"@Use='REPOS'\"/>");

		metaList = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

		// A null or empty result means no template with Use REPOS was found.
		if(metaList == null || metaList.size() == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 *    Checks to see if the BIP tree has already been built.
	 *
	 * @param cmr - IOMI cmr    workspace CMR handle
	 * @param reposId - String reposId the fully qualified identifier for the repository 
	 *
	 * @return boolean
	 */
	public static boolean BIPTreeExists(IOMI cmr, String reposId)
	  throws Exception
	{
		String                    query        = null;
		List                           metaList              = null;

      int				         searchOptions = 0x10000180;
      String                    metadataType; 

		metadataType = "SoftwareComponent";
		query        =  new String("<XMLSELECT search=\"@Name='BIP Service'\"/>");
		metaList     = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

		if(metaList == null || metaList.size() == 0)
		{
			// no object was found with the correct properties
			return false;
		}
		else
		{
			return true;
		}
	}


	/**
	 *    Checks to see if the ETL Studio tree has already been built.
	 *
	 * @param cmr - IOMI cmr      workspace CMR handle
	 * @param reposId - String reposId the fully qualified identifier for the repository 
	 *
	 * @return boolean
	 */
	public static boolean isETLStudioTreeInitialized(IOMI cmr, String reposId)
	  throws Exception
	{
		String  query       = null;
		List metaList     = null;
      int				 searchOptions = 0x10000180;
      String            metadataType; // the type of object to search for

		metadataType = "SoftwareComponent";
		query                   = new String("<XMLSELECT search=\"@ClassIdentifier='com.ralnoro.wadmin.visuals.TheAppWA'\"/>");
		metaList     = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

		if(metaList == null || metaList.size() == 0)
		{
			// the software component was not found
			return false;
		}
		else
		{
			return true;
		}
	}


	/**
	 *  Checks to see if a job node has been created in this repository.  
	 *
	 * @param cmr - IOMI cmr      workspace CMR handle
	 * @param reposId - String reposId the fully qualified identifier for the repository 
	 *
	 * @return boolean
	 */
	public static boolean isJFJobNodeInitialized(IOMI cmr, String reposId)
	  throws Exception
	{
		List metaList;

		String     query      = null;

      int				 searchOptions = 0x10000180;
      String            metadataType; 
		
		metadataType = "JFJob";
		query        = new String("<XMLSELECT search=\"@TransformRole='MasterFlow'\"/>");

		metaList     = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

		if(metaList == null || metaList.size() == 0)
		{
			// the job node object was not found
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 *    Looks up the permission objects defined within repository metadata.
	 *    Returns the Id of the repository holding the permissions only if all
	 *    default permissions exist in the same repository.
	 *
	 * @param cmr - IOMI cmr    workspace CMR handle
	 * @param reposId - String the fully qualified id for the repository
	 *
	 * @return String the repository Id, or null
	 */
 public static String defaultPermissionsExist(IOMI cmr, String reposId)
		throws Exception
	{
		String returnVal;
		String                    query;
		Vector                   xmlList = new Vector(0);	
		boolean                  readFound = false;
		boolean                  writeFound = false;
		boolean                  readMetaFound = false;
		boolean                  writeMetaFound = false;
		boolean                  administerFound = false;
		boolean                  checkInFound = false;
		boolean                  createFound = false;
		boolean                  deleteFound = false;
		String                    tradePublicId = null;
		String                    dataPublicId = null;
		String                    readMetaPublicId = null;
		String                    writeMetaPublicId = null;
		String                    administerPublicId = null;
		String                    checkInPublicId = null;
		String                    createPublicId = null;
		String                    deletePublicId = null;
		Permission               curObject;
      String                    metadataType;
		StringHolder             ret;
		List                           metaList;
      
		// search flags
		int searchOptions                     = 0x10000180|0x2000; 

		metadataType = "Permission";
		query        = new String("<XMLSELECT search=\"@Name='Read' OR @Name = 'Write' OR @Name = 'ReadMetadata' OR @Name='WriteMetadata' OR @Name='Administer' OR @Name='CheckInMetadata' OR @Name='Create' OR @Name='Delete'\"/>");
		ret          = new StringHolder();  
		metaList     = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

		for(int a = 0; a < metaList.size(); a++)
		{
			curObject = (Permission)metaList.get(a);

			if(curObject.getName().equals("Read"))
			{
			  tradePublicId = curObject.getFQID().substring(0,8);
			  readFound = true;
			}
			else if(curObject.getName().equals("Write"))
			{
				writeFound = true;
				dataPublicId = curObject.getFQID().substring(0,8);
			}
			else if(curObject.getName().equals("ReadMetadata"))
			{
				readMetaFound = true;
				readMetaPublicId = curObject.getFQID().substring(0,8);
			}
			else if(curObject.getName().equals("WriteMetadata"))
			{
				writeMetaFound = true;
				writeMetaPublicId = curObject.getFQID().substring(0,8);
			}
			else if(curObject.getName().equals("Administer"))
			{
				administerFound = true;
				administerPublicId = curObject.getFQID().substring(0,8);
			}
			else if(curObject.getName().equals("CheckInMetadata"))
			{
				checkInFound = true;
				checkInPublicId = curObject.getFQID().substring(0,8);
			}
			else if(curObject.getName().equals("Create"))
			{
				createFound = true;
				createPublicId = curObject.getFQID().substring(0,8);
			}
			else if(curObject.getName().equals("Delete"))
			{
				deleteFound = true;
				deletePublicId = curObject.getFQID().substring(0,8);
			}
		}

		if(readFound == true  &&  writeFound == true &&readMetaFound == true &&
		   writeMetaFound == true && administerFound == true && 
			checkInFound == true && createFound == true && deleteFound == true)
		{
			// All eight names must be found, and all eight FQID prefixes must match, or null is
			// returned. When several objects share a name, the last one in the list decides its
			// prefix. The found flags guarantee that none of the ids compared here is null.
			if (tradePublicId.equals(dataPublicId) && dataPublicId.equals(readMetaPublicId) &&
				 readMetaPublicId.equals(writeMetaPublicId) && 
				 writeMetaPublicId.equals(administerPublicId) && 
				 administerPublicId.equals(checkInPublicId) &&
				 checkInPublicId.equals(createPublicId) && createPublicId.equals(deletePublicId))
			{
				returnVal = "A0000001.".concat(tradePublicId);
			}
			else
			{
				returnVal = null;
			}

			return returnVal;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the set of identity objects that reside within a particular repository.
	 *
	 * @param metaStore MdObjectStore
	 * @param cmr workspace CMR handle
	 * @param reposId String the repository id
	 *
	 * @return Vector
	 */
	public static Vector getIdentityObjects(MdObjectStore metaStore, IOMI cmr, String reposId)
		throws Exception
	{
		int                     options = 0x2000|0x100|0x10;
		Vector                  identities = new Vector();
		Vector                  metadataObjects = new Vector(0);
		List metaList;

		try
		{
		
		metaList = MetadataUtil.getMetadataObjectsSubset(cmr, metaStore, reposId, "Identity", options,
																	  "",
																	  false);
		for(int a = 0; a < metaList.size(); a++)
		{
			// Only IdentityGroup and Person objects are kept. Each is paired with the repository
			// id it was found in.
			if(metaList.get(a) instanceof IdentityGroup || metaList.get(a) instanceof Person)
			{
				Identity curObject = (Identity)metaList.get(a);
				identities.add(new IdentityReposPair(curObject, reposId));
			}
		}

		} // end try with getting metadata objects 
		catch (Exception exception)
		{
			throw exception;
		}

		return identities;
	}

	/**  Returns true of metadata describing the repository is found on the server.
	 * @param cmr   workspace CMR handle
	 * @param reposName String repository id to search for
	 *
	 * @return boolean
	 */
	public static boolean repositoryExistsOnServer(IOMI cmr, String reposName)
	{
		boolean                foundIt = false;
		int       searchOptions = 0x80;
		StringHolder           metaDataResult;

		if (cmr == null)
		{
			// A null handle falls back to the workspace CMR handle.
			cmr = Workspace.getWorkspace().getCMRHandle();
		}

		metaDataResult = new StringHolder();
		String searchString = "<XMLSELECT search=\"@ID='"+reposName+"'\"/>";

		try
		{
			cmr.GetMetadataObjects("A0000001.A0000001", "RepositoryBase", metaDataResult, "REPOS", searchOptions,searchString);

			// Only an exact "<Objects/>" reply, ignoring case, means not found. Any other reply
			// counts as found, and any exception counts as not found.
			if(metaDataResult.value.toString().equalsIgnoreCase("<Objects/>"))
			{
				foundIt = false;
			}
			else
			{
				foundIt = true;
			}
		}
		catch(Exception e)
		{
			foundIt = false;
			Util.printOutputln("Result of find repository:" + e.getMessage());
		}

		return foundIt;         
	}

	/**
	 *    Performs the operation necessary to set the default inheritance rules on
	 *    the specified repository.
	 *
	 * @param cmr - IOMI cmr     workspace CMR handle
	 * @param reposId -String repository fully qualified object id 
	 *
	 * @return HResult
	 */
	public static int createDefaultInheritanceRules(IOMI cmr, String reposId)
		throws Exception
	{
		int    hResult;
		String inheritRequestHolder;

		// only if the inheritance rules have not been defined do we define them.
		String result = defaultInheritanceRulesExist(cmr, reposId);

		// Rules are skipped only when the Physical scheme found belongs to this very repository. A
		// scheme reported from any other repository does not count, and the rules are added here.
		if(result != null && result.equals(reposId))
		{
			return 0;
		}
	
    URL urlToReadRules    = null;

     // The rules file is read line by line and joined without line separators, so the whole file
     // becomes one request string. Markup in it must not rely on a line break between tokens.
     urlToReadRules = (URL)XMLUtility.urlFromFile("com/ralnoro/workspace/visuals/res/PhysicalRules.xml");
     InputStream rulesStream   = urlToReadRules.openStream();
     BufferedReader rulesReader = new BufferedReader(new InputStreamReader(rulesStream));
     inheritRequestHolder = new String(); 
     String line = null;

     try
     {

     while ((line = rulesReader.readLine()) != null)                                                             
     {                                                                                                              
       inheritRequestHolder = inheritRequestHolder + line;
     }
     }
     finally
     {
       rulesReader.close();
     }
                                                                             
		try
		{
			hResult = cmr.AddMetadata(inheritRequestHolder, reposId, new StringHolder(), "SAS", 0x10000000, "");                     
		}
		catch(Exception e)
		{
			throw e;
		}

		return hResult;
	}
	
	
	/**
	 * Check to see if physical security rules are already defined.  Don't simply
	 * test to see that there are security rules defined, other might already
	 * have been defined but not Physical by import, etc.
	 *
	 * @param cmr - IOMI cmr                 workspace CMR handle
	 * @param reposId - String fully qualified object id 
	 *
	 * @return String containing the repository Id if it exists and has the default
	 *         inheritance rule description.
	 */
	public static String defaultInheritanceRulesExist(IOMI cmr, String reposId)
		throws Exception
	{
		String                    query;
		String			           returnValue = null;
		Vector                   metadataObjects = new Vector(0);
		SecurityRuleScheme curObject;
		String                    metadataType; 
		List							  schemesList;

		// search flags
		int restrictions                     = 0x10000180|0x2000; 

		metadataType = "SecurityRuleScheme";
		query        = new String("<XMLSELECT search=\"@Name='Physical'\"/>");
		schemesList  = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, restrictions, query, false);

		// if there are any rules found return non NULL
		if(schemesList != null && schemesList.size() != 0)
		{
			for(int a = 0;a < schemesList.size(); a++)
			{
				curObject = (SecurityRuleScheme)schemesList.get(a);

				if(curObject.getName().equalsIgnoreCase("Physical"))
				{
					// The result is "A0000001." followed by the repository ID of the first scheme
					// named Physical, ignoring case. It stays null when no such scheme is found.
					returnValue = new StringBuffer("A0000001.").append(curObject.getRepositoryID()).toString();
					break;
				}
			}
		}
		else
		{
			returnValue = null;
		}

		return returnValue;
	}
  
	/**
	 * Find the inheritance rule scheme set on a repository.  If one can't be found
	 * return null.
	 *
	 * @param cmr workspace CMR handle
	 * @param resposId repositoryId
	 *
	 * @return SecurityRuleScheme
	 */
	public static SecurityRuleScheme findInheritanceRules(IOMI cmr, String resposId)
	   throws Exception
	{
		 Vector objects = new Vector(0);
		 List metaList;
		 int options = 0x10000100|0x2000; 

		 metaList =  MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), resposId, "SecurityRuleScheme", options, "", false);

		 if(metaList == null || metaList.size() == 0)
		 {  return null;  }
		 else
		 {  return (SecurityRuleScheme)metaList.get(0); }
	}  

	/**
	 * Create the Access Control template for the specified new repository by 
	 * adding the Access Control Template and then adding the Access Control
	 * Entries to them.  Also defines the use for this new ACT and associates it
	 * to the repository.
	 *
	 * @param cmr - IOMI cmr     workspace CMR handle
	 * @param resposId -String repository fully qualified object id 
	 *
	 */
	public static void createRepositoryACT(IOMI cmr, String resposId)
		throws Exception
	{
		StringBuffer addAccessMetadataRequestBuffer;
		String     reposName = null;
		String     tempName;
		String     tempDesc;

		// the repository default access control template already exists, 
		// no action necessary
		if(repositoryACTExists(cmr, resposId))
			return;
			
		tempName = bundle.getString("RepositoryInitializationWizard.DefaultACT.Name.txt");
		reposName = getNameForReposId(cmr, resposId);
        
		// The repository name is escaped for XML before it goes into the description. The template
		// name from the bundle is used as it stands.
		reposName = MetadataUtil.cleanStringForXML(reposName);
		tempDesc = bundle.messageString("RepositoryInitializationWizard.DefaultACT.Desc.fmt.txt", reposName);

		// first create the access control template:
		addAccessMetadataRequestBuffer = new StringBuffer("<AccessControlTemplate Name=\"" + tempName + "\"" + "  Desc=\"" + tempDesc + "\"" + ">");
		addAccessMetadataRequestBuffer.append("<AccessControlItems>");
		// The entries refer to the PUBLIC group and to the permission objects by FQID, so those
		// objects must already exist in this repository when the template is built.
		addAccessMetadataRequestBuffer.append(getXMLStringForDefaultACTEntries(cmr,resposId));
		addAccessMetadataRequestBuffer.append("</AccessControlItems>");
		addAccessMetadataRequestBuffer.append("</AccessControlTemplate>");

		try
		{
			// Add it to the repository
			StringHolder ret = new StringHolder();
			cmr.AddMetadata(addAccessMetadataRequestBuffer.toString(), resposId, ret, "SAS", 0x10000000, "");

			// Parse the result.
			Document   adomDoc           = (Document)MetadataUtil.parseXML(ret.value);
			String     accessTemplateID  = null;

			// get the Identifier of the new ACT:
			if(adomDoc != null)
			{
				// The Id of the new template is the Id attribute of the first element in the
				// AddMetadata response.
				accessTemplateID = adomDoc.getFirstChild().getAttributes().getNamedItem("Id").getNodeValue();

				// now associate the ACT with the new repository
				// create the update request:
				StringBuffer tempRequest = new StringBuffer("<AccessControlTemplate Id=\"" + accessTemplateID + "\"" + " Use=\"REPOS\"/>");
				// make the request
				StringHolder ret2 = new StringHolder();
				// The template is marked Use="REPOS" in a second request, after it has been added.
				// repositoryACTExists searches for exactly that attribute, so without this update
				// a later call would not find the template and would add another one.
				cmr.UpdateMetadata(tempRequest.toString(), ret2, "SAS", 0x10000000, "");	
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 *  Determine if resource templates (prototypes) have been defined.  If they have,
	 *  return the Id of the repository holding them.
	 *
	 * @param cmr - IOMI cmr      workspace CMR handle
	 * @param resposId - String resposId the fully qualified identifier or the repository
	 *
	 * @return String
	 */
	public static String resourceTemplatesExist(IOMI cmr, String resposId)
		throws Exception
	{
		List metaList;
		String returnVal;
		int	 options = 0x10000100|0x2000;

		metaList = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), resposId, "Prototype", options, "", false);

		if(metaList != null && metaList.size() > 0)
		{
			returnVal = new StringBuffer("A0000001.").append(((Prototype)metaList.get(0)).getRepositoryID()).toString();
		}
		else
		{
			returnVal = null;    
		}
		
		return returnVal;
	}
	
	/**
	 *  Responsible for performing the process to set up the basic access
	 *   controls and inheritance rules behavior of a repository. This is done 
	 *   once a repository metadata object has been created.
	 *
	 * @param iomi IOMIHandle           a handle for performing omi requests
	 * @param repositoryId String the id of the repository to be set up
	 *
	 */
	public static void initializeSecurityOnRepository(IOMI iomi, String repositoryId)
		throws Exception
	{
		// The order matters. The ACT entries look up the PUBLIC group and the
		// ReadMetadata/WriteMetadata permissions that the first two steps create. Each step first
		// checks whether its objects already exist, so the method can be rerun on a partly
		// initialized repository.
		try
		{
			// Identity Groups
			createDefaultIdentityGroups(iomi, repositoryId);

			// Permissions
			createDefaultPermissions(iomi, repositoryId);

			// Rules
			createDefaultInheritanceRules(iomi, repositoryId);

			// Create ACT
			createRepositoryACT(iomi, repositoryId);
		}
		catch (Exception exception)
		{
			throw exception;
		}
	}
	
	/**
	 * Gets the RepositoryType of the specified repository
	 * @param cmr  IOMI handle
	 * @param repositoryId  repository to look up
	 * @return String Repository Type or UNKNOWN if not found
	 */
	public static String getRepositoryType(IOMI cmr, String repositoryId)	
	{
		if (cmr == null)
		{
			cmr = Workspace.getWorkspace().getCMRHandle();
		}

		StringHolder        metaDataResult;
		String              searchString;
		int                 option;
		Document            domDoc;
		String 				type = "UNKNOWN";
		
		metaDataResult = new StringHolder();
		searchString = "<XMLSELECT search=\"@ID='"+repositoryId+"'\"/>";
		option = 0x80|0x100|0x8;

		try
		{
			cmr.GetMetadataObjects("A0000001.A0000001", "RepositoryBase", metaDataResult, "REPOS", option, searchString);
			
			domDoc         = MetadataUtil.parseXML(metaDataResult.value.toString());

			// parse result tree
			if (domDoc != null)
			{
				NodeList nodes       = domDoc.getFirstChild().getChildNodes();
				
				for (int a = 0; a < nodes.getLength(); a++)
				{
					Node        objectNode = nodes.item(a);

					//Search for right metadata object.
					NamedNodeMap  elementAttributes = objectNode.getAttributes();
					
					// make sure the element has the attribute
					if (elementAttributes.getNamedItem("RepositoryType") != null) 
					{
						// The first node carrying a RepositoryType attribute wins. "UNKNOWN" is
						// returned when none does or the lookup fails, so callers can call equals
						// on the result without a null check.
						type   = elementAttributes.getNamedItem("RepositoryType").getNodeValue();
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			type = "UNKNOWN";
			Util.printOutputln("Result of getRepositoryType:" + e.getMessage());
		}

		return type;
	}

	
	/**
	 * Gets the user or usergroup that owns the specified repository
	 * @param cmr  IOMI handle
	 * @param repositoryId  Project repository owner to return
	 * @return Identity
	 */
	public static Identity getRepositoryOwner(IOMI cmr, String repositoryId)	
	{
		if (cmr == null)
		{
			cmr = Workspace.getWorkspace().getCMRHandle();
		}
		
		String              searchString;
		int                 option;
		List ownerList;
		Identity repositoryOwner = null; 
		
		searchString = "<XMLSELECT search=\"@Name='ProjectRepository' AND @Value='"+repositoryId+"'\"/>";
		option = 0x2000|0x100|0x80|0x8;

		try
		{
			ownerList = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), repositoryId, "Extension", option, searchString, false);
			
			// Only the first matching extension is used, and its owning object is cast to
			// Identity. Failures are logged and give null.
			if(ownerList.size() > 0)
			{
			  Extension curExtension = (Extension)ownerList.get(0);
			  
			  repositoryOwner = (Identity)curExtension.getOwningObject();
			}
		}
		catch(Exception e)
		{
			Util.printStackTrace(e);
			Util.printOutputln("Result of getRepositoryOwner:" + e.getMessage());
		}

		return repositoryOwner;
	}
	
	/**
	 *Determines if the specified repository is change managed
	 * @param cmr  IOMI handle
	 * @param repositoryId  repository to check
	 *
	 * @return boolean true if the specified repository is change managed.
	 */
	public static boolean isChangeManagedRepository(IOMI cmr, String repositoryId)	
	{
		if (cmr == null)
		{
			cmr = Workspace.getWorkspace().getCMRHandle();
		}

		int                 option;
	  String              query;			
		List changeMonitoredList;
		
		query = "<XMLSELECT search=\"@Name='ChangeManagement'\"/>";
		option = 0x80|0x100;	

		try
		{
			changeMonitoredList = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), repositoryId, "Group", option, query, false);
			
			// Any Group named ChangeManagement in the search counts. Lookup errors give false.
			return changeMonitoredList.size() > 0 ? (true):(false);
		}
		catch(Exception e)
		{
			Util.printOutputln("Result of isChangeManagedRepository:" + e.getMessage());
		}

		return false;
	}

	/**
	 * Finds the public identity group
	 * @param cmr  IOMI handle
	 * @param repositoryId  repository to search
	 *
	 * @return IdentityGroup the public identity group in the specified repository
	 */
	public static IdentityGroup getPublicGroup(IOMI cmr, String repositoryId) throws MdException	
	{
		IdentityGroup publicGroup = null;
		List publicGroupList;
		int googleOption = 0x10000000|0x2000|0x100|0x80;
		String metaType = new String("IdentityGroup");
		String query1 = new String("<XMLSELECT search=\"@Name = 'PUBLIC'\"/>");
	
		publicGroupList = MetadataUtil.getMetadataObjectsSubset( cmr, MdObjectFactory.getStore(),
																					repositoryId, metaType,
																					googleOption, query1, false);
	
		// Returns the first match, or null when the repository has no PUBLIC group.
		if(publicGroupList.size() > 0)
		{
		  publicGroup = (IdentityGroup)publicGroupList.get(0);
		}

		return publicGroup;
	}

	/**
	 *     Finds the permission object for the provided permission name and type
	 *
	 * @param cmr workspace CMR handle 
	 * @param reposName String repository fully qualified object id 
	 * @param permName String the name of the permission to find 
	 * @param permType String permission type of the permission to find 
	 *
	 * @return Permission
	 */
	public static Permission getPermission(IOMI cmr, String reposName, String permName, String permType) throws MdException
	{
	  String matcher;
	  List metaList;
	  Permission permObject = null;
	  
	  //Filter by permission type and name.
		matcher = new StringBuffer("<XMLSELECT search=\"@Name = '").append(permName)
									  .append("' AND @Type ='").append(permType).append("'\"/>").toString();

		metaList = MetadataUtil.getMetadataObjectsSubset( cmr,  MdObjectFactory.getStore(), reposName,
													  "Permission", 0x10000000|0x2000|0x100|0x80,
													  matcher, false);
	  
	  // Returns the first permission with this name and type, or null when none matches.
	  if(metaList.size() > 0)
	  {
		  permObject = (Permission)metaList.get(0);
	  }
	  
	  return permObject;
	}
	
	/**
	 * Generates an XML string for Access Control Entries (ACEs) for:
	 * 1. Public / Owner If the repository is a Project repository
	 * 2. Public               If the repository is a non-Project repository
	 *  
	 * @param cmr  Workspace handle
	 * @param reposId  Id of repository to generate rules for
	 * 
	 * @return String XML
	 */
	private static String getXMLStringForDefaultACTEntries(IOMI cmr, String reposId)
	  throws MdException
	{
	  // String to hold XML for ACT entries
	  StringBuffer theXml = new StringBuffer();
	  // Repository type
	  String repositoryType;
	  // Public group for the repository
	  IdentityGroup publicGroup;
	  // Controlling permissions
	  Permission readMetadataGrant;
	  Permission writeMetadataGrant;
	  // Used only for project repositories
	  Permission readMetadataDeny;
	  Permission writeMetadataDeny;
	  Identity   repositoryOwner;
	  
	  // Get objects frequently used
	  repositoryType = RepositoryUtil.getRepositoryType(cmr, reposId);
	  publicGroup = RepositoryUtil.getPublicGroup(cmr, reposId);
	  readMetadataGrant = RepositoryUtil.getPermission(cmr, reposId, "ReadMetadata", "GRANT");
	  writeMetadataGrant = RepositoryUtil.getPermission(cmr, reposId, "WriteMetadata", "GRANT");
	  
	  // For a PROJECT repository the owner is found through the ProjectRepository extension that
	  // associateIdentityToProjectRepos writes. That association, and the
	  // ReadMetadata/WriteMetadata DENY permissions, must exist before the ACT is built, because
	  // getRepositoryOwner returns null when no extension matches.
	  if(repositoryType.equals("PROJECT"))
	  {
	    readMetadataDeny = RepositoryUtil.getPermission(cmr, reposId, "ReadMetadata", "DENY");
	    writeMetadataDeny = RepositoryUtil.getPermission(cmr, reposId, "WriteMetadata", "DENY");
		repositoryOwner = RepositoryUtil.getRepositoryOwner(cmr, reposId);
		
	    // check to see if owner is a group
	    boolean ownerIsGroup = (repositoryOwner instanceof IdentityGroup) ? (true):(false);
	    
	    // If the repository is a Project, create a Public/Owner ACE and an Owner ACE
	    // If the Public group is the repository owner, everyone is granted ReadMetadata and WriteMetadata
	    if(repositoryOwner.getFQID().equals(publicGroup.getFQID()))
	    {
	      theXml.append("<AccessControlEntry Name=\"Public/Owner Authorization\">");
	      theXml.append("<Identities>");
	      theXml.append("<IdentityGroup Objref=\"" + publicGroup.getFQID() + "\"/>");
	      theXml.append("</Identities>");
	      theXml.append("<Permissions>");
	      theXml.append("<Permission Objref=\"" + readMetadataGrant.getFQID() + "\"/>");
	      theXml.append("<Permission Objref=\"" + writeMetadataGrant.getFQID() + "\"/>");
	      theXml.append("</Permissions>");
	      theXml.append("</AccessControlEntry>");
	    }
	    else
	    {
	    	// Public is denied ReadMetadata and WriteMetadata
	    	theXml.append("<AccessControlEntry Name=\"Public/Owner Authorization\">");
	    	theXml.append("<Identities>");
	    	theXml.append("<IdentityGroup Objref=\"" + publicGroup.getFQID() + "\"/>");
	    	theXml.append("</Identities>");
	    	theXml.append("<Permissions>");
	    	theXml.append("<Permission Objref=\"" + readMetadataDeny.getFQID() + "\"/>");
	    	theXml.append("<Permission Objref=\"" + writeMetadataDeny.getFQID() + "\"/>");
	    	theXml.append("</Permissions>");
	    	theXml.append("</AccessControlEntry>");
	    	// Owner ACE
	    	theXml.append("<AccessControlEntry Name=\"Owner Authorization\">");
	    	theXml.append("<Identities>");
	    	// Check to determine if owner is a group, and output the appropriate object tag
	    	if(ownerIsGroup)
	    	{
	    		theXml.append("<IdentityGroup Objref=\"" + repositoryOwner.getFQID() + "\"/>");
	    	}
	    	else
	    	{
	    		theXml.append("<Person Objref=\"" + repositoryOwner.getFQID() + "\"/>");  
	    	}
	    	theXml.append("</Identities>");
	    	theXml.append("<Permissions>");
	    	theXml.append("<Permission Objref=\"" + readMetadataGrant.getFQID() + "\"/>");
	    	theXml.append("<Permission Objref=\"" + writeMetadataGrant.getFQID() + "\"/>");
	    	theXml.append("</Permissions>");
	    	theXml.append("</AccessControlEntry>");
	    }
	  }
	  // Change managed custom/foundation repositories also grant CheckInMetadata
	  else if((repositoryType.equals("CUSTOM") || 
			          repositoryType.equals("FOUNDATION")) && 
			          isChangeManagedRepository(cmr, reposId))
	  {
	      Permission checkInGrant = RepositoryUtil.getPermission(cmr, reposId, "CheckInMetadata", "GRANT");
		  
		  theXml.append("<AccessControlEntry Name=\"Public Authorization\">");
		  theXml.append("<Identities>");
		  theXml.append("<IdentityGroup Objref=\"" + publicGroup.getFQID( ) + "\"/>");
		  theXml.append("</Identities>");
		  theXml.append("<Permissions>");
		  theXml.append("<Permission Objref=\"" + readMetadataGrant.getFQID( ) + "\"/>");
		  theXml.append("<Permission Objref=\"" + writeMetadataGrant.getFQID( ) + "\"/>");
		  theXml.append("<Permission Objref=\"" + checkInGrant.getFQID( ) + "\"/>");
	    theXml.append("</Permissions>");
		  theXml.append("</AccessControlEntry>");
	  }
	  // All other repositories 
	  // -- create one Public ACE.  Public group members may ReadMetadata and WriteMetadata
	  else
	  {
		  theXml.append("<AccessControlEntry Name=\"Public Authorization\">");
		  theXml.append("<Identities>");
		  theXml.append("<IdentityGroup Objref=\"" + publicGroup.getFQID( ) + "\"/>");
		  theXml.append("</Identities>");
		  theXml.append("<Permissions>");
		  theXml.append("<Permission Objref=\"" + readMetadataGrant.getFQID( ) + "\"/>");
		  theXml.append("<Permission Objref=\"" + writeMetadataGrant.getFQID( ) + "\"/>");
		  theXml.append("</Permissions>");
	    theXml.append("</AccessControlEntry>");
	  }

	  return theXml.toString( );
	}
	
	/**
	 *     Checks to see if the specified default permissions are set on the 
	 *     repository specified.
	 * 	
	 *
	 * @param cmr - IOMI cmr    workspace CMR handle
	 * @param reposId - String the fully qualified id for the repository. 
	 * @param options -int options applied to the search.
	 *
	 * @return int bit mask of the permissions found
	 */
		public static int checkDefaultPermissions(IOMI cmr, String reposId, int options)
			throws Exception
		{
			String                    				query;
			// The caller's options are ORed onto the fixed search flags and never replace them.
			int      				 				searchOptions = 0x10000188|options;
			String                    				metadataType; 
			List                           			metaList;
			Permission               				curObject;
			int                                     perms = NONE;
			StringHolder             				ret;			
			
			metadataType = "Permission";
			query        = new String("<XMLSELECT search=\"@Name='Read' OR @Name = 'Write' OR @Name = 'ReadMetadata' OR @Name='WriteMetadata' OR @Name='Administer' OR @Name='CheckInMetadata' OR @Name='Create' OR @Name='Delete'\"/>");
			ret          = new StringHolder();  
			metaList     = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, searchOptions, query, false);

			for(int a = 0; a < metaList.size(); a++)
			{
				curObject = (Permission)metaList.get(a);

				if(curObject.getName().equals("Read"))
				{
					// Types are matched ignoring case. A type other than GRANT or DENY sets no
					// bit, and repeated objects only set the same bit again.
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | READ_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | READ_DENY;
					}
				}
				else if(curObject.getName().equals("Write"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | WRITE_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | WRITE_DENY;
					}
				}
				else if(curObject.getName().equals("ReadMetadata"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | READ_METADATA_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | READ_METADATA_DENY;
					}
				}
				else if(curObject.getName().equals("WriteMetadata"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | WRITE_METADATA_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | WRITE_METADATA_DENY;
					}
				}
				else if(curObject.getName().equals("Administer"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | ADMINISTER_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | ADMINISTER_DENY;
					}
				}
				else if(curObject.getName().equals("CheckInMetadata"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | CHECKIN_METADATA_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | CHECKIN_METADATA_DENY;
					}
				}
				else if(curObject.getName().equals("Create"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | CREATE_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | CREATE_DENY;
					}
				}
				else if(curObject.getName().equals("Delete"))
				{
					if(((Permission)curObject).getType().equalsIgnoreCase("GRANT"))
					{
						perms = perms | DELETE_GRANT;
					}
					else if(((Permission)curObject).getType().equalsIgnoreCase("DENY"))
					{
						perms = perms | DELETE_DENY;
					}
				}
			}

		  return perms;			
		}

	/**
		 *   entityPropertyTypesExists
		 *
		 * @param cmr - IOMI cmr   workspace CMR handle
		 * @param reposId - String fully qualified object id 
		 *
		 * @return boolean True if the entity property types group exists.
		 */
		public static boolean entityPropertyTypesExists(IOMI cmr, String reposId) throws Exception    
		{
			String 			                 query;
			List metaList;
			
			String  metadataType = "Group";
			query        = new String("<XMLSELECT search=\"Group[@Name='Entity Property Types']\"/>");

			// let's just get out the keys and Ids to see if statements exist or not
			query = new String("<Templates><Group><Members/></Group></Templates>" + query);
			
			try
			{
				
				int restrictions = 0x2000|0x100|0x80|0x8|0x4;

				metaList = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), reposId, metadataType, restrictions, query, false);
			
				if(metaList == null || metaList.size() == 0)
				{
					return false;
				}
				else
				{
					return true;
				}

			}
			catch (Exception exception)
			{
				throw exception;
			}
		}

		/**
		 *   Creates the entity property types on the specified repository
		 *   unless they already exist.
		 *
		 * @param cmr - IOMI cmr   workspace CMR handle
		 * @param reposId - String fully qualified object id 
		 */
		public static void createEntityPropertyTypes(IOMI cmr, String reposId) throws Exception    
		{
			if(entityPropertyTypesExists(cmr, reposId))
			{
				return;
			}

			String templatePath = bundle.getString("NewReposWizard.EntityPropertyType.template.notrans");
			StringHolder temp;

			try
			{
				temp = new StringHolder();
				MetadataUtil.addMetadata(cmr, templatePath, reposId.substring(reposId.indexOf('.')+1, reposId.length()), temp, 0x10000000);           
			}
			catch (Exception exception)
			{
				throw exception;
			}
		}

		/**
		 *	Method to determine if transformation prototypes exist in repository
		 *
		 * @param cmr - IOMI cmr   workspace CMR handle
		 * @param resposId - String fully qualified object id
		 *
		 * @return String the Id of the repository holding the prototypes, or null
		 */
		public static String transformationPrototypesExist(IOMI cmr, String resposId) throws Exception
		{
			String             query;
			String			   returnValue = null;
			Vector             metadataObjects = new Vector(0);
			
			// search flags
			int restrictions        = 0x2000|0x100|0x80|0x8|0x4; 
			String metadataType = "Prototype";
			List metaList;
			
			query        = new String("<XMLSELECT Search=\"@MetadataType='TransformationStep2'\"/>");
			// As above, the templates precede the XMLSELECT clause in a single query string.
			query        = "<TEMPLATES><Prototype Id=\"\"><Properties/><Extensions/></Prototype><Property Id=\"\"><StoredConfiguration/></Property><StoredConfiguration Id=\"\"><StoredText/></StoredConfiguration></TEMPLATES>" + query;

			metaList = MetadataUtil.getMetadataObjectsSubset(cmr, MdObjectFactory.getStore(), resposId, metadataType, restrictions, query, false);
			
			// if there are any prototypes found, return non NULL
			if(metaList != null && metaList.size() > 0)
			{
				// Only the repository of the first prototype returned is reported.
				returnValue = new StringBuffer("A0000001.").append(((Prototype)metaList.get(0)).getRepositoryID()).toString();
			}
			
			return returnValue;
		}

		/** 
		 *   addETLTransformationPrototypes
		 * 
		 * @param cmr - IOMI cmr  workspace CMR handle
		 * @param resposId - String repositoryId the fully qualified identifier for the repository
		 * @param displayErrors - boolean whether errors are shown in the GUI
		 */
		public static void addETLTransformationPrototypes(IOMI cmr, String resposId, boolean displayErrors) throws Exception
		{
			BufferedReader    indexReader;
			URL                urlToReadPrototypes;
			InputStream        indexStream;
			String             fileName;
			String             indexFileName;
			
			// prototypes are only added to foundation repositories
			if(!getRepositoryType(cmr, resposId).equalsIgnoreCase("FOUNDATION"))
			{
			    return;	
			}
		   
	     indexFileName   = bundle.getString("NewReposWizard.TransformationPrototypeIndexFile.notrans");
			urlToReadPrototypes = null;
			
			urlToReadPrototypes = (URL)XMLUtility.urlFromFile(indexFileName);
			indexStream   = urlToReadPrototypes.openStream();
			indexReader   = new BufferedReader(new InputStreamReader(indexStream));
			fileName      = null;

			try
			{
				while((fileName = indexReader.readLine()) != null)
				{
					loadPrototype(cmr, fileName, resposId, displayErrors);
				}
			}
			finally
			{
				indexReader.close();
			}
		}

		/**
		 *    Loads the prototype definition file into the specified repository,
		 *    unless the prototype already exists there.
		 */
		public static boolean loadPrototype(IOMI iomi, String fileName, String resposId, 
		                                        boolean inGUI)
		{
			String         	fileNameHolder;
			StringBuffer   request;
			
			try
			{
				fileNameHolder = null;
				request        = new StringBuffer();
				URL streamURL = null;

				streamURL      = (URL)XMLUtility.urlFromFile(fileName); 
				InputStream          prototypeStream = streamURL.openStream();
				// Prototype files are decoded as UTF-8, while the index file is read with the
				// platform default charset.
				BufferedReader       bufferedStream  = new BufferedReader(new InputStreamReader(prototypeStream, "UTF-8"));
				String currentLine;

				try
				{
					while((currentLine = bufferedStream.readLine()) != null)
					{
						request.append(currentLine);
					}
				}
				finally
				{
					bufferedStream.close();
				}
			}
			catch(IOException ioe)
			{
				// report the unreadable prototype file
				if(inGUI)
					MessageUtil.displayMessage(bundle.messageString("NewReposWizard.TransformationPrototype.fileerror.txt",
				                                                fileName,ioe.getMessage()), 64);

				// An unreadable file is reported, in the GUI when inGUI is set, and false is
				// returned before any request is built.
				Util.printStackTrace(ioe);
				return false;
			}

			try
			{
				String metadataType;

				String name = null;

				fileNameHolder                          = request.toString();
				// The placeholder "_ReposID_" is nine characters long, which is why the tail
				// starts at search_pos + 9. Only the last occurrence is replaced. For
				// "ab_ReposID_cd" and resposId "R1" the request becomes "abR1cd". If the
				// placeholder is absent, lastIndexOf gives -1, substring(0, -1) throws, and the
				// outer catch returns false.
				int                        search_pos   = fileNameHolder.lastIndexOf("_ReposID_");
				
				// A null repository id leaves nothing to substitute, so the file is not loaded.
				if(resposId == null)
				{
					return false;
				}
				
				metadataType                            = null;
				// replace the repository placeholder with the target repository id
				request                                 = new StringBuffer(fileNameHolder.substring(0, search_pos)).append(resposId)
				                                                        .append(fileNameHolder.substring(search_pos + 9));
				fileNameHolder =  request.toString();
				// check to see if the metadata objects already exist
				Document       sourceDocument = null;

				sourceDocument                          = (Document)MetadataUtil.parseXML(fileNameHolder);
				NodeList nodes                          = sourceDocument.getFirstChild().getChildNodes();
				int      group_size                     = nodes.getLength();

				for(int a = 0; a < group_size; a++)
				{
					Node curNode    = null;
					Node nameNode   = null;
					Node recentNode = nodes.item(a);

					// Only the first Metadata element is examined, and within it only the first
					// Prototype or Group child decides the duplicate check. A Prototype supplies
					// its Name and the type TransformationStep2. A Group counts only when it is
					// named Code Conditions, ignoring case.
					if(recentNode.getNodeName().equalsIgnoreCase("Metadata"))
					{
						NodeList contentsCur = recentNode.getChildNodes();

						for(int b = 0; b < contentsCur.getLength(); b++)
						{
							curNode = (Node)contentsCur.item(b);
							String nodeValCur = curNode.getNodeName();

							if(nodeValCur.equalsIgnoreCase("Prototype"))
							{
								nameNode = curNode.getAttributes().getNamedItem("Name");

								if(nameNode  == null)
									break;

								name = nameNode.getNodeValue();
								metadataType = "TransformationStep2";

								break;
							}
							else if (nodeValCur.equalsIgnoreCase("Group"))
							{
								nameNode     = curNode.getAttributes().getNamedItem("Name");

								if(nameNode != null && nameNode.getNodeValue().equalsIgnoreCase("Code Conditions"))
								{
									name = nameNode.getNodeValue();
									metadataType = "Group";
								}
								break;
							}
						} // end for inner loop
						break;
					}
				}

				try
				{
					// The duplicate check runs before the request is sent, so reloading the same
					// prototype file does not add it a second time.
					if(_duplicateFound(iomi, resposId, metadataType, name, inGUI))
					{
						return false; // already defined in the repository
					}

					// With no handle, the request goes through the overload that takes no IOMI.
					if(iomi != null)
						MetadataUtil.DoRequest(iomi, fileNameHolder, false);
					else
						MetadataUtil.DoRequest(fileNameHolder, false);
				}
				catch(MdException mde)
				{
					if(inGUI)
					{
						MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
						mde.printStackTrace();
					}
					else
					{
						Util.printOutputln(mde.getMessage());
					}

					// Server errors while adding are shown or logged and become false.
					return false;
				}
			}
			catch(Exception excep)
			{
				if(inGUI)
					excep.printStackTrace();
				else
					Util.printStackTrace(excep);

				return false;
			}

			return true;
		}

	/**
	 * Checks whether the prototype or the Code Conditions group is already
	 * defined in the repository.
	 */
	protected static boolean _duplicateFound(IOMI iomi, String reposId, String metaType, String name, boolean inGUI)
	{
		boolean result = false;
		
		try
		{
			List Objects;
			int      a              = 0;
			
			if(metaType.equalsIgnoreCase("TransformationStep2"))
			{
				String             query = null;
				query            = new StringBuffer("<XMLSELECT search=\"*[@MetadataType='").append(metaType).append("']\" />").toString();
				Objects          = MetadataUtil.getMetadataObjectsSubset(iomi, MdObjectFactory.getStore(), reposId, "Prototype", 0x2000|0x100|0x80|0x8, query, false);
				
				// Names are compared exactly, with case, and the loop stops at the first match.
				while( (a<Objects.size()) && (result !=true) )
				{	
					if( ((Prototype)Objects.get(a)).getName().equals(name) )
						result   = true;
					
					a++;
				}
			}
			else if(metaType.equalsIgnoreCase("Group"))
			{
				String   query   = new String("<XMLSELECT search=\"@Name='Code Conditions'\"/>");
				Objects = MetadataUtil.getMetadataObjectsSubset(iomi, MdObjectFactory.getStore(), reposId, "Group",
																			0x80|0x100|0x8, query, false);

				if(Objects != null && Objects.size() != 0)
				{
					result = true;
				}
				else
					result = false;
			}
		}
		catch(MdException error)
		{
			final MdException finalExc = error;

			if(inGUI)
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							MessageUtil.displayMetadataExceptionMessage(finalExc, "Accessing");
						}
					}
				);
			else
				Util.printOutputln(error.getMessage());
			
			// A failed lookup is reported as a duplicate, so loadPrototype skips the file rather
			// than adding it. The GUI message is posted with invokeLater so it is shown on the
			// Swing event thread.
			return true;
		}

		return result;
	}
	
	/**
	 * Gets a list of repositories that are candidates for upgrade
	 * @param iomi - IOMI handle
	 * @return a list a repository objects
	 * @exception com.ralnoro.metadata.MdException
	 */
	public static List getUpgradeableRepositories(IOMI iomi) throws com.ralnoro.metadata.MdException 
	{
		ArrayList reposlist = new ArrayList(0);
		 
		try
		{
			Repository[] repositories = Repository.getRepositories(iomi);

			for (int i=0; i<repositories.length; i++)
			{
			    Repository repos = repositories[i];
			    
			    // Project repositories don't get upgraded
			    if (!repos.getType().equalsIgnoreCase("PROJECT"))
			    {
				    if (needsUpgrade(iomi, repos.getFQID()))
			            reposlist.add(repositories[i]);
			    }
			}
		}
		catch (Exception e)
		{
			throw new com.ralnoro.metadata.MdException(e);
		}
		
		return reposlist;
	}
		
	/**
	 * Determines if repository needs upgrading
	 * @param iomi - IOMI handle
	 * @param id - repository id
	 * @return boolean true if repositories needs upgrade, otherwise false
	 */
	public static boolean needsUpgrade(IOMI iomi, String id)
	{
		List plist = null;
		String query = null;
		String templates = null;
		int searchOptions = 0x84|0x100;
		String currentFixpack = CURRENT_FIXPACK;
		// Fix-pack levels are compared as integers, so a stored "10" counts as at or above "2"
		// even though the strings would sort the other way.
		Integer currentLevel = Integer.valueOf(currentFixpack);
		MdObjectStore store = MdObjectFactory.createObjectStore();
		
		// The query to search for the upgrades group
		templates = "<Templates><TextStore Name=\"\" StoredText=\"\" TextRole=\"\"><Objects><Group Name=\"\" /></Objects></TextStore></Templates>";
		
		// The query to find the UpgradeLevel text store that contains the proper version and fix pack levels
		query = "<XMLSELECT search=\"TextStore[@Name='"  + CURRENT_UPGRADE + "' AND @TextRole='UpgradeLevel'][Objects/Group[@Name='RepositoryUpgrades']]\"/>";		
		
		try
		{
			plist = MetadataUtil.getMetadataObjectsSubset(iomi, store, id, "TextStore", searchOptions, templates + query, false);
		}
		catch (com.ralnoro.metadata.MdException me)
		{	
			// When the level cannot be read, the repository is treated as needing an upgrade.
			Util.printLogln("\nUnable to determine if repository " + id + " needs upgrading.\n Cause: " + me.getMessage());
			// We return true to upgrade if there is a problem determining upgrade level.
			store.dispose();
			return true;
		}
	
		// No breadcrumb was found matching the current version, therefore this repository needs upgrading.
		if (plist.size()==0)
		{
			store.dispose();
			return true;
		}
		
		// othwerise check all crumbs for the current requested upgrade
		for (int i=0; i<plist.size(); i++)
		{
			TextStore ts = (TextStore) plist.get(i);
			String level = ts.getStoredText();
			String ver = ts.getName();
			// StoredText must be a decimal integer. Other text makes Integer.valueOf throw
			// NumberFormatException out of this method.
			Integer repoLevel = Integer.valueOf(level);
			
			// found upgrade version at or above the requested fix pack level
			if (ver.equals(CURRENT_UPGRADE) && repoLevel.compareTo(currentLevel) >= 0)
			{
				store.dispose();
				return false; // No upgrade needed, already at proper level
			}
		}
		
		store.dispose();
		return true; // The current requested upgrade was not found, upgrade needed.
	}

	/**
	* @return the String for the current upgrade of the specified repository 
	*/
	public static String getCurrentRepositoryUpgradeLevel(IOMI iomi, String id)
	{
		List plist = null;
		String query = null;
		String templates = null;
		// "0" and "9.1" are the starting values. "9.1" is returned when no breadcrumb exists, and
		// "0" when the lookup fails.
		String maxLevel = "0";
		String version = "9.1";
		int searchOptions = 0x84|0x100;
		Integer currentFixpackLevel = Integer.valueOf(CURRENT_FIXPACK);
		MdObjectStore store = MdObjectFactory.createObjectStore();
		
		// The query to search for the Upgrades group
		templates = "<Templates><TextStore Name=\"\" StoredText=\"\" TextRole=\"\"><Objects><Group Name=\"\" /></Objects></TextStore></Templates>";
		
		// The query to find the UpgradeLevel text store that contains the proper version and fix pack levels
		query = "<XMLSELECT search=\"TextStore[@TextRole='UpgradeLevel'][Objects/Group[@Name='RepositoryUpgrades']]\"/>";		
		
		try
		{
			plist = MetadataUtil.getMetadataObjectsSubset(iomi, store, id, "TextStore", searchOptions, templates + query, false);
		}
		catch (com.ralnoro.metadata.MdException me)
		{
			Util.printLogln("\nUnable to determine repository (" + id + ") upgrade level. \n Cause: " + me.getMessage());
			// We return the version zero string
			store.dispose();
			return "0";
		}
	
		// No breadcrumb was found matching the current version, therefore this repository was never upgraded
		if (plist.size()==0)
		{
			store.dispose();
			return version;
		}
		
		// otherwise check all crumbs for the current requested upgrade
		for (int i=0; i<plist.size(); i++)
		{
			TextStore ts = (TextStore) plist.get(i);
			String level = ts.getStoredText();
			String ver = ts.getName();
			Integer repoLevel = Integer.valueOf(level);
			
			// Go through and find the highest fix pack number for upgrade versions
			if ( (repoLevel.compareTo(Integer.valueOf(maxLevel))) >= 0)
			{
				maxLevel = level;
				version = ver;
			}
		}
		
		store.dispose();
		
		// A top level of "0" returns the version alone, with no ".0" suffix.
		if ("0".equals(maxLevel))
			return version;
		
		return version + "." + maxLevel;
	}
	
	
	/**
	 * Gets RepositoryUpgrades Group record
	 * @param iomi
	 * @param store
	 * @param id repoId
	 * @return Group
	 * @throws Exception
	 */
	public static Group getUpgradeGroupRecord(IOMI iomi, MdObjectStore store, String id) throws Exception
	{
		List 	breadCrumbList = null;
		String 		query;
		String 		templates;
		int 		searchOptions = 0x84|0x100;
		
		// The query to search for the upgrades group
		templates = "<Templates><Group><Notes><TextStore Name=\"\" StoredText=\"\" TextRole=\"\" /></Notes></Group></Templates>";
		
		// The query to find the UpgradeLevel text store that contains the proper version and fix pack levels
		query = "<XMLSELECT search=\"Group[@Name='RepositoryUpgrades'][Notes/TextStore[@TextRole='UpgradeLevel']]\"/>";		
		
		breadCrumbList = MetadataUtil.getMetadataObjectsSubset(iomi, store, id, "Group", 
				searchOptions, templates + query, false);
		
		// Returns null when no RepositoryUpgrades group with an UpgradeLevel note exists, and the
		// first match otherwise.
		if (breadCrumbList==null || breadCrumbList.size()==0)
		{
			return null;
		}
		
		return (Group) breadCrumbList.get(0);
	}	
	
	
	/**
	 * Add upgrade breadcrumb record
	 * @param iomi
	 * @param id
	 * @throws Exception
	 */
	public static void createUpdateRecord(IOMI iomi, String id) throws Exception
	{
		try
		{
			// Does this repository need upgrading?
			if (needsUpgrade(iomi, id))
			{
				// The store is created only when an upgrade is due, and both branches reach
				// dispose at the end.
				MdObjectStore store = MdObjectFactory.createObjectStore();
				// An existing RepositoryUpgrades group gets a new TextStore note named
				// CURRENT_UPGRADE with CURRENT_FIXPACK as its text. Otherwise the group and its
				// first note are added in one request.
				Group group = getUpgradeGroupRecord(iomi, store, id);
						
				// The repository has been previously upgraded
				if  (group!=null)
				{	
					TextStore breadcrumb = null;
					breadcrumb = (TextStore)MdObjectFactory.createComplexMetadataObject(store, CURRENT_UPGRADE, "TextStore", id);
					breadcrumb.setStoredText(CURRENT_FIXPACK);
					breadcrumb.setTextRole("UpgradeLevel");
					group.getNotes().add(breadcrumb);
					group.updateMetadataAll();
				}
				// The repository has never been upgraded
				else // group==null, no upgrade group exists, create it
				{
					// When adding a resource, the object store is never used.
					StringHolder results = new StringHolder();
					
					String currentUpgrade = CURRENT_UPGRADE;
					String currentFixpackFormatted = CURRENT_FIXPACK;
					String xml = "<Group Name=\"RepositoryUpgrades\"><Notes><TextStore Name=\"" + currentUpgrade + "\" StoredText=\"" + currentFixpackFormatted + "\" TextRole=\"UpgradeLevel\"/></Notes></Group>";
					
					iomi.AddMetadata(xml, id, results, "SAS", 0x10000000, "");
				}
				
				store.dispose();
			}
		}
		catch (Exception e)
		{
			// Failures are logged, not thrown. With no breadcrumb written, needsUpgrade keeps
			// reporting true for this repository.
			Util.printLogln("\n" + bundle.getString("Upgrade.BreadcrumbFailed.txt") + e.getLocalizedMessage());
		}
	}
}

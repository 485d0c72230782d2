package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Transformation;

import java.util.List;

/**
 * Builds File and ClassifierMap metadata that link external tables to their format files.
 */
public class ExternalFormatFileUtil {
    private static final String FormatFile = "FormatFile";
    private static final String COBEFF = "COBEFF";
    private static final String CSV = "CSV";
    private static final String EFF = "EFF";
    private static final String CobolFormatFile = "CobolFormatFile";
    private static final String COBOL = "COBOL";
    private static final String COPYBOOK = "COPYBOOK";
    
    // data members
    private MdObjectStore   m_store;
    private String          m_fqid;
    private Transformation  m_effTrans;

    public ExternalFormatFileUtil()
    {
    }

    public ExternalFormatFileUtil(MdObjectStore objStore, String fqid)
    {
        setStore(objStore);
        setFQID(fqid);
    }

    public void setStore(MdObjectStore objStore)
    {
        m_store = objStore;
    }

    public void setFQID(String fqid)
    {
        m_fqid = fqid;
    }


    /**
     * Build a Cobol FormatFile
     * @param copybookFile - existing copybook File object
     * @param copybookFullName - new full path name for the copybook
     * @param cobeffName - new filename of the external format file
     * @param database
     * @return copybookFile
     * @throws MdException
     */
    public File buildCobolFormatFileMd(
        File copybookFile,
        String copybookFullName,
        String cobeffName, 
        DeployedComponent database) throws MdException {
        
        // With no copybook given, a new COPYBOOK/COBOL file named copybookFullName is created. Every
        // call also creates a new COBEFF/CSV file named cobeffName, plus a map that targets
        // it.
        File copybook = null;
        if( copybookFile == null)
            copybook = setExternalFormatFile(copybookFullName, database, COPYBOOK, COBOL);
        else
            copybook = copybookFile;
        
        ClassifierMap cobeff

            = buildExternalFormatFileCM(cobeffName,setExternalFormatFile(cobeffName, database, COBEFF, CSV), CobolFormatFile);
        // Registers the map among the copybook's source transformations.
        copybook.getSourceTransformations().add(cobeff);

        return copybook;
    }

    public File buildFormatFileMd(String fileName, DeployedComponent database,
												ExternalTable tableDbObj) throws MdException
	{
       File eff = null;
       
       String name  = fileName;
       // Creates a new EFF/CSV file and a FormatFile map that targets the table. Both are named
       // fileName.
       eff = setExternalFormatFile(name, database, EFF, CSV);
       ClassifierMap cm = buildExternalFormatFileCM(name, tableDbObj,
								        FormatFile);
		eff.getSourceTransformations().add(cm);

		return eff;
	}

	private File setExternalFormatFile(String name, DeployedComponent database, String tRole, String type)
        throws MdException
	{
		// The first 8 characters of m_fqid are the repository id, e.g. "ABCD1234.EFGH5678" gives
		// "ABCD1234". m_fqid must be at least that long.
		String repositoryId = m_fqid.substring(0,8);
		File extfileMM = (File)MdObjectFactory.createComplexMetadataObject(m_store, name, "File", repositoryId);
		extfileMM.setName(name);
		extfileMM.setFileName(name);
        extfileMM.setTextRole(tRole);
		extfileMM.setTextType(type);
		// The file extension equals the type, e.g. "CSV".
		extfileMM.setFileExtension(type);

        //setting the db as a deployed component
		DeployedComponent deployedComponent = database;
		extfileMM.getDeployedComponents().add(deployedComponent);
		
		return extfileMM;
    }


	private Transformation buildExternalFormatFileTransformation(String name, CMetadata targetMeta , String role)
		throws MdException
	{
		String fqid = this.m_fqid;
		String id = fqid.substring(0,8);
		Transformation effTrans = (Transformation) MdObjectFactory.createComplexMetadataObject(m_store,name,"Transformation",id);
		effTrans.setName(name);
        effTrans.setTransformRole(role);
        effTrans.getTransformationTargets().add(targetMeta);
		return effTrans;
	}

    private ClassifierMap buildExternalFormatFileCM(String name, CMetadata targetMeta , String role)
        throws MdException
    {
        String fqid = this.m_fqid;
        String id = fqid.substring(0,8);
        ClassifierMap effTrans = (ClassifierMap) MdObjectFactory.createComplexMetadataObject(m_store,name,"ClassifierMap",id);
        effTrans.setName(name);
        effTrans.setTransformRole(role);
        effTrans.getTransformationTargets().add(targetMeta);
        return effTrans;
    }


   /**
    * Gets the cobolFormatFiles attribute of the cobolFormatFileUtil object
    *
    * @return The cobolFormatFiles value
    * @exception MdException thrown by store
    */
    public List getCobolFormatFiles()
        throws MdException
    {
        List  metadataObjects   = null;
        String  repId;

        repId = m_fqid.substring(0,8);

        StringBuffer  xmlSelectString = new StringBuffer();

        // Builds <XMLSELECT Search="@TEXTROLE='COBEFF'"/>. The search runs against "A0000001."
        // plus the first 8 characters of m_fqid.
        xmlSelectString.append("<XMLSELECT Search=\"@TEXTROLE=\'");
        xmlSelectString.append(COBEFF);
        xmlSelectString.append("\'");
        xmlSelectString.append("\"/>");

        metadataObjects = MetadataUtil.getMetadataObjectsSubset(m_store,
                                                                    "A0000001." + repId,
                                                                    "File",
                                                                    8588,
                                                                    xmlSelectString.toString());

        return metadataObjects;
    }

    /**
     * Get the format file of the passed type, if it exists
     * @param textRole - external format file role to search for
     * @param extTable
     * @return File if the passed type was found
     * @throws MdException
     */
    public File getAssociatedFormatFile(
        String textRole, 
        ExternalTable extTable) throws MdException {
        File extFormatFile = null;
        AssociationList targetTrans
            = extTable.getTargetTransformations();
        // Only the first target transformation is checked, and it must be a ClassifierMap. Returns
        // null when the role is not FormatFile or no source File has the requested text role.
        if (targetTrans.isEmpty()) {
            return null;
        }
        ClassifierMap trans = (ClassifierMap) targetTrans.get(0);
        if (trans.getTransformRole().equals("FormatFile")) {
            AssociationList sources = trans.getTransformationSources();
            for (int s = 0; s < sources.size(); s++) {
                CMetadata source = (CMetadata) sources.get(s);
                if (source.getCMetadataType().equals("File")) {
                    if (((File)source).getTextRole().equals(textRole)) {
                       // The first matching source File wins.
                       extFormatFile = (File) source;
                       break;
                    }
                }
            }
        }
        return extFormatFile;
    }

    /**
     * Build the ClassifierMap relationship between an external table and format file
     * @param extFormatFile
     * @param extTable
     * @return ClassifierMap created
     * @throws MdException
     */
    public ClassifierMap buildFormatFileAssociation(
        File extFormatFile, 
        ExternalTable extTable) throws MdException {
        ClassifierMap cm
            = buildExternalFormatFileCM(extFormatFile.getFileName(), extTable, FormatFile);
        extFormatFile.getSourceTransformations().add(cm);
        return cm;
    }


}

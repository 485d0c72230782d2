package com.ralnoro.workspace.metadata;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.SASFileRef;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**<CODE>EFIDataModel</CODE> is a model for external flat file metadata objects defined in the SAS Meta data Server.*/
public class EFIDataModel
{
   // NLS resouce bundle
   private static WAdminResource bundle = new WAdminResource(EFIDataModel.class);
   /**
    * This variable name appears in the generated loader code and must stay a valid SAS variable
    * name.
    */
   private static final String MISSING_VALUE_VARIABLE = "missval"; //$NON-NLS-1$
   /**
    * String.valueOf on this array gives " ", used both to split and to join missing-value lists.
    */
   private static final char[] MISSING_VALUE_DELIMITER = {' '};

   // Name of the TransMap Stored Text object to hold format file in TargetTransformations
   private static final String FORMATFILE = "FormatFile"; //$NON-NLS-1$

   // Name of the TransMap Stored Text object to hold users transformations in TargetTransformations
   private static final String USERWRITTENSOURCECODE = "UserWrittenSourceCode"; //$NON-NLS-1$

   // Name of the EFI structure named property set
   private static final String EFI_FILE_STRUCTURE = "EFI_FILE_STRUCTURE"; //$NON-NLS-1$

   // Name of the fixed width property
   private static final String FIXED_WIDTH = "FIXED_WIDTH"; //$NON-NLS-1$

   // Name of the truncover property
   private static final String TRUNCOVER = "TRUNCOVER"; //$NON-NLS-1$

   // Name of the pad property
   private static final String PAD = "PAD"; //$NON-NLS-1$

   // Name of the record length property
   private static final String LRECL = "LRECL"; //$NON-NLS-1$

   // Name of the delimiter property
   private static final String DELIMITER = "DELIMTER"; //$NON-NLS-1$

   // Name of the consecutive delimiters property
   private static final String CONSECUTIVEDELIMITERS = "CONSECUTIVEDELIMITERS"; //$NON-NLS-1$

   // Name of the missover property
   private static final String MISSOVER = "MISSOVER"; //$NON-NLS-1$

   // Name of the generall named property set
   private static final String EFI_GENERAL = "EFI_GENERAL"; //$NON-NLS-1$

   // Name of the create view property
   private static final String CREATEVIEW = "CREATEVIEW"; //$NON-NLS-1$

   // Name of the start record property
   private static final String STARTRECORD = "STARTRECORD"; //$NON-NLS-1$

   // Name of the missing values property
   private static final String MISSINGVALUES_SPECIAL = "MISSINGVALUES_SPECIAL"; //$NON-NLS-1$

   // Name of the missing values property
   private static final String MISSINGVALUES_NUMBERS = "MISSINGVALUES_NUMBERS"; //$NON-NLS-1$

   // Name of the infile encoding text property
   private static final String INFILEENCODING = "INFILEENCODING"; //$NON-NLS-1$

   // Name of the infile options text property
   private static final String INFILEOPTIONS = "INFILEOPTIONS"; //$NON-NLS-1$

   // Name of the infile override property
   private static final String INFILEOVERRIDE = "INFILEOVERRIDE"; //$NON-NLS-1$

   /**
    * YES and NO are the only values written as the INFILEOVERRIDE default value.
    */
   private static final String YES = "YES"; //$NON-NLS-1$
   private static final String NO = "NO"; //$NON-NLS-1$

   // Name of the EFI Fixed Width property
   private static final String FIXEDWIDTH = "FIXEDWIDTH"; //$NON-NLS-1$

   // Name of the delimiter text property
   private static final String INFILEDELIMITER = "INFILEDELIMITER"; //$NON-NLS-1$

   // Name of the mult-records per line property
   private static final String MULTIRECORDSPERLINE = "MULTIRECORDSPERLINE"; //$NON-NLS-1$

   // Name of the columns per record property
   private static final String COLUMNSPERRECORD = "COLUMNSPERRECORD"; //$NON-NLS-1$

   // Name of the num miss property
   private static final String NUMMISS = "NUMMISS"; //$NON-NLS-1$

   // Name of the spec miss property
   private static final String SPECMISS = "SPECMISS"; //$NON-NLS-1$

   // Space used in creating the infile statement
   private static final String BLANK = " "; //$NON-NLS-1$

   // The Named Pipe file reference name
   private static final String NAMEDPIPE = "NAMEDPIPE"; //$NON-NLS-1$

   // The default file reference name
   private static final String ETLFILEREF = "ETLFILEREF"; //$NON-NLS-1$

   // The observations property
   private static final String OBS = "OBS"; //$NON-NLS-1$

   // The casesensitive column names property
   private static final String CASESENSITIVECOLUMNS = "CASESENSITIVECOLUMNS"; //$NON-NLS-1$

   // The special characters in column names property
   private static final String SPECIALCHARACTERSINCOLUMNS = "SPECIALCHARACTERSINCOLUMNS"; //$NON-NLS-1$

   // Product names of the servers
   private static final String FTPSERVER = "Ftp Server"; //$NON-NLS-1$
   private static final String HTTPSERVER = "Http Server"; //$NON-NLS-1$
   /**
    * Fileref deployed components with this product name become the application server context.
    */
   private static final String SAS = "SAS"; //$NON-NLS-1$

   private String m_fqid;
   private boolean m_ftp_access;
   private boolean m_pipe_access;
   private boolean m_http_access;
   private boolean m_default_access;
   private DeployedComponent m_ftp_server;
   private DeployedComponent m_http_server;
   private boolean m_infile_override;
   private String m_infile_override_text;
   private boolean m_infile_options;
   private boolean m_infile_encoding;
   private String m_infile_encoding_text;
   private String m_infile_options_text;
   private DeployedComponent m_appServerDC; // Context associated with this model.
   private String m_filename = ""; //$NON-NLS-1$
   private MdObjectStore m_store;
   private File m_newFile;
   private ExternalTable m_newExternalTable;
   private SASFileRef m_newFileRef;
   private boolean m_fixed_width;
   private boolean m_pad;
   private boolean m_truncover;
   private boolean m_delimited;

   // By default we should use a space as the initial delimiter.
   // It can be overriden via appdefaults
   private String m_appDefaultsDelimiterValue = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(
                                                                                                                "DelimitedExternalTablePanel.Delimiters"); //$NON-NLS-1$
   /**
    * The app default delimiter is used unless it is empty, in which case a single space is the
    * default.
    */
   private String m_delimiterValue = m_appDefaultsDelimiterValue.length() != 0 ? m_appDefaultsDelimiterValue : " "; //$NON-NLS-1$
   private boolean m_consecutiveDelimiters;
   private boolean m_missover;
   /**
    * With these defaults the INFILE statement gets "firstobs = 1" and no OBS clause.
    */
   private int m_startRecord = 1;
   private int m_numberObservations = 0;
   private String m_missingNumeric;
   private String m_missingSpecial;
   private String m_charDefaultInformat;
   private String m_charDefaultFormat;
   private String m_numDefaultInformat;
   private String m_numDefaultFormat;
   private boolean m_delimMultiRecPerLine;
   private TextStore m_newTextStore;
   private boolean m_createView;

   // Property set and properties for EFI objects
   private PropertySet m_efiStructurePS;
   private PropertySet m_efiGeneralPS;
   private Property m_fixedWidthProp;
   private Property m_delimiterProp;
   private Property m_truncoverProp;
   private Property m_padProp;
   private Property m_consecProp;
   private Property m_missoverProp;
   private Property m_multiRecsProp; // mult-records per line
   private Property m_numberObsProp;
   private TextStore m_infileDelimiterText;
   private Property m_infileOverrideProp;
   private TextStore m_infileOverrideText;
   private Property m_infileEncodingProp;
   private TextStore m_infileEncodingText;
   private Property m_infileOptionsProp;
   private TextStore m_infileOptionsText;
   private TextStore m_specMissText;
   private TextStore m_numMissText;
   private boolean m_isStorePopulated;
   private Property m_pipeProperty;
   private DeployedComponent m_default_server;
   private Property m_viewProperty;
   private Property m_startProperty;
   private Property m_missingNumericProp;
   private Property m_missingSpecialProp;
   private String m_special_missing_text;
   private String m_numeric_missing_text;
   private boolean m_new_table;
   private List m_columnList;
   /**
    * 0 means no LRECL clause and no LRECL property.
    */
   private int m_logicalRecordLength = 0;
   private Property m_lreclProp;
   private boolean m_pfdPopulatedStore;
   private int m_headerLine; // the line number to use for a header label
   private String m_effFileName;
   private AccessMethodUtil m_accessMethod;
   private boolean m_caseSensitiveColumnNames;
   private boolean m_specialCharactersInColumnNames;
   private Property m_caseSensitiveColumnNamesProperty;
   private Property m_specialCharactersInColumnNamesProperty;
   private File m_effFile;
   private Transformation m_effTrans;
   private ExternalFormatFileUtil m_formatFileUtil;
   private File m_externalFormatFile;
   private ClassifierMap m_formatFileClassifierMap;
   private ClassifierMap m_userWrittenSourceCodeCM;
   private Text m_userWrittenText;
   private boolean m_userWrittenSourceCode;
   private DataTable m_classifierSource;
   private boolean m_headerLineOutputFile;
   private String m_missingFormatName;
   private boolean m_numericMissing;
   private List m_missingValuesList;
   private boolean m_userWritten;
   private String m_fileOptions;
   private boolean m_needQuotes;
   private WsAppServer m_appServer;

   /**
    * Default access starts on. The text fields start empty so that length checks and the generated
    * code never see null.
    */
   public EFIDataModel()
   {
      m_default_access = true;
      m_accessMethod = new AccessMethodUtil();
      m_infile_encoding_text = ""; // set it to empty string but leave infile_encoding false //$NON-NLS-1$
      m_infile_options_text = ""; // set it to empty string but leave infile_options false //$NON-NLS-1$
      m_missingSpecial = ""; // set it to empty string //$NON-NLS-1$
      m_missingNumeric = ""; //$NON-NLS-1$
      m_formatFileUtil = new ExternalFormatFileUtil();
   }

   /**
    * The access methods are mutually exclusive. Enabling one disables the other three. The
    * recursion ends because every call with false touches only its own state.
    */
   public void setFtpAccessMethod(boolean bEnable) throws MdException
   {
      m_ftp_access = bEnable;
      if (bEnable)
      {
           // Disabling other methods here does not re-enable the default method. The caller
           // decides which one ends up on.
           setPipeAccessMethod(false);
           setHttpAccessMethod(false);
           setDefaultAccessMethod(false);
      }
     else
      {
           // remove the server
           setFtpServer(null);
       }
    }

   public void setPipeAccessMethod(boolean bEnable) throws MdException
   {
      m_pipe_access = bEnable;
      if (bEnable)
      {
           setHttpAccessMethod(false);
           setFtpAccessMethod(false);
           setDefaultAccessMethod(false);
       }
     // Runs for both values. Enabling creates the NAMEDPIPE property and disabling deletes it.
     setPipeProperty(bEnable);
    }

   public void setHttpAccessMethod(boolean bEnable) throws MdException
   {
      m_http_access = bEnable;
      if (bEnable)
      {
         setFtpAccessMethod(false);
         setPipeAccessMethod(false);
         setDefaultAccessMethod(false);
      }
      else
      {
         // remove the server
         setHttpServer(null);
      }
   }

   private void setPipeProperty(boolean bEnable) throws MdException
   {
      Property pipeProperty = getPipeProperty();
      if (bEnable)
      {
         if (pipeProperty == null)
         {
            // The NAMEDPIPE property is attached to neither a property set nor a parent property.
            m_pipeProperty = buildPropertyHandler(NAMEDPIPE, null, null);
         }
      }
      else if (pipeProperty != null)
      {
         // delete the property and drop the reference
         deleteObject(pipeProperty);
         m_pipeProperty = null;
      }
   }

   private Property getPipeProperty()
   {
      return m_pipeProperty;
    }

   public void setDefaultAccessMethod(boolean bEnable) throws MdException
      {
      m_default_access = bEnable;
      if (bEnable)
      {
           // Turning the default method on clears both the FTP and HTTP servers through the false
           // branches of their setters.
           setFtpAccessMethod(false);
           setHttpAccessMethod(false);
           setPipeAccessMethod(false);
      }
   }

   public boolean isDefaultAccessMethod()
   {
      return m_default_access;
   }

   /** Sets the HTTP server context, and removes any existing http server.
   * @param newServer a ServerComponent instance from a set of legal http servers
   * @throws MdException
    */
   public void setHttpServer(DeployedComponent newServer) throws MdException
   {
      // Servers are compared by identity. Passing the same instance again leaves the associations
      // and the access-method settings untouched.
      DeployedComponent currentServer = (DeployedComponent)getHttpServer();
      if (currentServer == newServer)
          return; //same as currently set, nothing to do

      // HTTP and FTP servers are associated with the File object. The application server context
      // goes on the SASFileRef instead (see addDCAssociation).
      if (currentServer != null)
        removeFileDCAssociation(currentServer);

      if (newServer != null)
          addFileDCAssociation(newServer);

      m_http_server = newServer;
      // Runs after the association change, so the access-method helper always reflects the server
      // now set. The password flag comes from the "Workspace.EncodePasswords" app default.
      m_accessMethod.populateHTTPServer((ServerComponent)newServer, isPasswordEncoded());
   }

   /**
    * Sets the ftp server.
    * @param newServer
    * @throws MdException
    */
   public void setFtpServer(DeployedComponent newServer) throws MdException
   {
      DeployedComponent currentServer = (DeployedComponent)getFtpServer();

      if (currentServer == newServer)
         return; // same as currently set, nothing to do

      if (currentServer != null)
          removeFileDCAssociation(currentServer);

      if (newServer != null)
          addFileDCAssociation(newServer);

      m_ftp_server = newServer;
      m_accessMethod.populateFTPServer((ServerComponent)newServer, isPasswordEncoded());
   }

   private boolean isPasswordEncoded()
   {
      boolean encode = false;
      String shouldEncode = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(
             "Workspace.EncodePasswords"); //$NON-NLS-1$
      // Only the exact text "true", after trimming, turns encoding on. "TRUE" or "yes" leave it
      // off.
      if (shouldEncode.trim().equals("true")) //$NON-NLS-1$
      {
         encode = true;
      }
      return encode;
   }

   /** Sets the application server context, and removes any existing server context.
   *
   * @param newServer the application server deployed component
   * @throws MdException
   */
   public void setAppServerDC(DeployedComponent newServer) throws MdException
   {
      // Same identity rule as the HTTP/FTP setters. The association lives on the SASFileRef, so it
      // needs buildExternalFileref or populateStore to have run first.
      DeployedComponent currentServer = (DeployedComponent)getAppServerDC();

      if (currentServer == newServer)
         return; //same as currently set, nothing to do

      if (currentServer != null)
        removeDCAssociation(currentServer);

      if (newServer != null)
          addDCAssociation(newServer);

      m_appServerDC = newServer;
   }

   private void addDCAssociation(DeployedComponent newServer) throws MdException
   {
      SASFileRef fileRef = getExternalFileref();
      if (fileRef != null)
      {
         fileRef.getDeployedComponents().add(newServer);
      }
   }

   /**
    * Rebuilds the association list without every occurrence of the given server. If nothing
    * matched, the list is left as it was. For [A, B, A] with A removed, the size drops from 3 to 1
    * and the list is cleared and refilled with [B].
    */
   private void removeDCAssociation(DeployedComponent currentServer) throws MdException
   {
      ArrayList newComponents = new ArrayList();

      AssociationList assocs = getExternalFileref().getDeployedComponents();
      int size = 0;
      DeployedComponent aComponent = null;
      if (assocs != null)
         size = assocs.size();

      for (int ii=0; ii < size; ii++)
      {
         aComponent = (DeployedComponent)assocs.get(ii);
         if (aComponent != currentServer)
            newComponents.add(aComponent);
      }

      int newSize = newComponents.size();
      // If every entry matched, the list is simply emptied.
      if (newSize == 0)
         assocs.removeAllElements();
      else if (newSize != size)
      {
         assocs.removeAllElements();
         assocs.addAll(newComponents);
      }
   }

   private void addFileDCAssociation(DeployedComponent newServer) throws MdException
   {
      File file = getExternalFile();
      if (file != null)
      {
         file.getDeployedComponents().add(newServer);
      }
   }

   /**
    * Same filtering as removeDCAssociation, applied to the File's deployed components.
    */
   private void removeFileDCAssociation(DeployedComponent currentServer) throws MdException
   {
      ArrayList newComponents = new ArrayList();

      AssociationList assocs = getExternalFile().getDeployedComponents();
      int size = 0;
      DeployedComponent aComponent = null;
      if (assocs != null)
         size = assocs.size();

      for (int ii=0; ii < size; ii++)
      {
         aComponent = (DeployedComponent)assocs.get(ii);
         if (aComponent != currentServer)
            newComponents.add(aComponent);
      }

      int newSize = newComponents.size();
      if (newSize == 0)
         assocs.removeAllElements();
      else if (newSize != size)
      {
         assocs.removeAllElements();
         assocs.addAll(newComponents);
      }
   }

   public DeployedComponent getHttpServer()
   {
      return m_http_server;
   }

   public DeployedComponent getFtpServer()
   {
      return m_ftp_server;
   }

   public boolean isFtpAccessMethod()
   {
      return m_ftp_access;
   }

   public boolean isHttpAccessMethod()
   {
      return m_http_access;
   }

   public boolean isPipeAccessMethod()
   {
      return m_pipe_access;
   }

   /**
    * An empty string means no encoding. It deletes the INFILEENCODING property and its text store
    * and suppresses the clause. A non-empty value keeps or creates both in the EFI_GENERAL set.
    */
   public void setInfileEncoding(String infile_encoding_text) throws MdException
   {
      // Indicate whether to use the INFILEENCODING clause (and text), depending on if we have a non-blank value to use.
      //
      m_infile_encoding = infile_encoding_text.length() != 0;

      m_infile_encoding_text = infile_encoding_text; //remember for the cross check with m_infileEncodingText.getStoredText()
      Property infileEncodingProp = getInfileEncodingProperty();
      TextStore infileEncodingText = getInfileEncodingTextStore();

      if (!m_infile_encoding)
      {
         //infile encoding text not being used.  Delete any objects, if existing
         deleteObject(infileEncodingText);
         // The text store is deleted before the property that holds it as a note.
         deleteObject(infileEncodingProp);

         setInfileEncodingProperty(null);
         m_infileEncodingText = null;
         // indicate to generate no text
      }
      else
      {
         // infileEncoding in use.  If there is already a text handler, we can just update it.
         if (infileEncodingProp != null && infileEncodingText != null)
         {
            if (infileEncodingText.getStoredText() != infile_encoding_text)
               infileEncodingText.setStoredText(infile_encoding_text);

         }
         else
         {
            // we need a property handler to hold the text
            Property infileEncodingHdlr = buildPropertyHandler(INFILEENCODING, getGeneralPropSet(), null);
            // The property is created first because the text store is attached as a note of this
            // property.
            setInfileEncodingProperty(infileEncodingHdlr);
            setInfileEncodingText(infile_encoding_text, infileEncodingHdlr);
         }
      }
   }

   public boolean isInfileEncoding()
   {
      return m_infile_encoding;
   }

   private void setInfileEncodingText(String infile_encoding_text, Property infileEncodingProp) throws MdException
   {
      // If using the infile encoding text, update the text store.
      // Insure that we have a dependant text store object
      TextStore infileEncodingText = getInfileEncodingTextStore();

      if (infileEncodingText == null)
         setInfileEncodingTextStore(infile_encoding_text, infileEncodingProp); //create a new text handler
      else infileEncodingText.setStoredText(infile_encoding_text); // otherwise just set text

      m_infile_encoding_text = infile_encoding_text;
   }

   private void setInfileEncodingProperty(Property infileEncodingHandler)
   {
      m_infileEncodingProp = infileEncodingHandler;
    }

   private Property getInfileEncodingProperty()
   {
      return m_infileEncodingProp;
    }

   private void setInfileEncodingTextStore(String infileEncodingText, Property infileEncodingProp) throws MdException
   {
      m_infileEncodingText = buildPropertyText(INFILEENCODING, infileEncodingText, infileEncodingProp);
   }

   private TextStore getInfileEncodingTextStore()
   {
      return m_infileEncodingText;
   }

   public String getInfileEncodingText()
   {
      //return the text that should be in the encoding text store
      return m_infile_encoding_text;
   }

   /**
    * Same pattern as setInfileEncoding: an empty string deletes the INFILEOPTIONS property and its
    * text store, and a non-empty one keeps them.
    */
   public void setInfileOptions(String optionsText) throws MdException
   {
      // Save internally for comparison with text set in the text field
      m_infile_options_text = optionsText;

      // Indicate whether to use the INFILE OPTIONS clause (and text), depending on if have non-blank value to use.
      m_infile_options = optionsText.length() != 0;

      Property infileOptionsProp = getInfileOptionsProperty();
      TextStore infileOptionsText = getInfileOptionsTextStore();

      if (!m_infile_options)
      {
         //infile options text not being used.  Delete any objects, if existing
         deleteObject(infileOptionsText);
         deleteObject(infileOptionsProp);

         setInfileOptionsProperty(null);
         // Passing null text clears the reference without building a new text store.
         setInfileOptionsTextStore(null, null);
         // indicate to generate no text
      }
      else
      {
         // infile options in use.  If there is already a text handler, we can just update it.
         if (infileOptionsProp != null && infileOptionsText != null)
         {
            if (infileOptionsText.getStoredText() != optionsText)
                infileOptionsText.setStoredText(optionsText);
         }
         else
         {
            // we need a property handler to hold the text
            Property infileOptionsHdlr = buildPropertyHandler(INFILEOPTIONS, getGeneralPropSet(), null);
            setInfileOptionsProperty(infileOptionsHdlr);
            setInfileOptionsText(optionsText, infileOptionsHdlr);
         }
      }
   }

   public boolean hasInfileOptions()
   {
      return m_infile_options;
   }

   private void setInfileOptionsText(String optionsText, Property infileOptionsProp) throws MdException
   {
      // if using the infile options text, update the text store.
      // Insure that we have a dependant text store object
      TextStore infileOptionsText = getInfileOptionsTextStore();

      if (infileOptionsText == null)
         setInfileOptionsTextStore(optionsText, infileOptionsProp); //create a new text handler
      else infileOptionsText.setStoredText(optionsText); // otherwise just set text

      m_infile_options_text = optionsText;
   }

   // return the text that should be in the infile options text handler (and its control)
   public String getInfileOptionsText()
   {
      return m_infile_options_text;
   }

   private void setInfileOptionsProperty(Property infileOptionsHandler)
   {
      m_infileOptionsProp = infileOptionsHandler;
    }

   private Property getInfileOptionsProperty()
   {
      return m_infileOptionsProp;
    }

   private void setInfileOptionsTextStore(String optionsText, Property infileOptionsProp) throws MdException
    {
      if (optionsText == null)
         m_infileOptionsText = null;
      else
          m_infileOptionsText = buildPropertyText(INFILEOPTIONS, optionsText, infileOptionsProp);
   }

   private TextStore getInfileOptionsTextStore()
   {
      return m_infileOptionsText;
   }

   /**
    * When turning the override off with non-empty text, the property and text are kept and the
    * default value becomes NO. populateStore can then restore the text while leaving the override
    * off. Only empty text deletes both objects.
    */
   public void setInfileOverride(boolean bOverride, String infileOverrideText) throws MdException
   {
      m_infile_override = bOverride;

      Property infileOverrideProp = getInfileOverrideProperty();
      TextStore infileOverrideText2 = getInfileOverrideTextStore();

      if (!m_infile_override)
      {
         //infile override property not being used.  Delete any objects, if existing
         if (infileOverrideText.length() == 0)
         {
            deleteObject(infileOverrideText2);
            deleteObject(infileOverrideProp);

            setInfileOverrideProperty(null);
            m_infileOverrideText = null;
         }
         else
         {
            // set the default value to NO so that when the text store can be
            // found, it can be restored from it
            if (infileOverrideProp != null)
               infileOverrideProp.setDefaultValue(NO);
         }

      }
      else
      {
         // infile override in use.  If there is already a text handler, we can just update it.
         if (infileOverrideProp != null && infileOverrideText2 != null)
         {
            if (infileOverrideText2.getStoredText() != infileOverrideText)
                infileOverrideText2.setStoredText(infileOverrideText);
         }
         else
         {
            // we need a property handler to hold the text
            infileOverrideProp = buildPropertyHandler(INFILEOVERRIDE, getGeneralPropSet(), null);
            setInfileOverrideProperty(infileOverrideProp);
            setInfileOverrideText(infileOverrideText, infileOverrideProp);
         }
         m_infile_override_text = infileOverrideText;
         // populateStore treats the override as active only when this default value equals YES.
         infileOverrideProp.setDefaultValue(YES);
      }
   }

   private void setInfileOverrideProperty(Property infileOverrideHandler)
   {
      m_infileOverrideProp = infileOverrideHandler;
    }

   private Property getInfileOverrideProperty()
   {
      return m_infileOverrideProp;
    }

   public boolean isInfileOverriden()
   {
      return m_infile_override;
   }

   private void setInfileOverrideText(String infileOverrideText, Property infileOverrideProp) throws MdException
   {
      // if using the infile override text, update the text store.
      // Insure that we have a dependant text store object
      TextStore infileOverrideText2 = getInfileOverrideTextStore();

      if (infileOverrideText2 == null)
         setInfileOverrideTextStore(infileOverrideText, infileOverrideProp); //create a new text handler
      else infileOverrideText2.setStoredText(infileOverrideText); // otherwise just set text

      m_infile_override_text = infileOverrideText;
   }

   // return the text that should be in the infile override text handler (and its control)
   public String getInfileOverrideText()
   {
      return m_infile_override_text;
   }



   private void setInfileOverrideTextStore(String infileOverrideText, Property infileOverrideProp) throws MdException
   {
      m_infileOverrideText = buildPropertyText(INFILEOVERRIDE, infileOverrideText, infileOverrideProp);
   }

   private TextStore getInfileOverrideTextStore()
   {
      return m_infileOverrideText;
   }

   /** Sets the name for the external file.
    * @param newName The name to use.
    */
   public void setFileName(String newName) throws MdException
   {
      File file = getExternalFile();

      if (file != null)
      {
        file.setFileName(newName);
        file.setName(newName);

        getExternalFileref().setName(newName);
      }
      m_filename = newName;
   }

   private void setStructurePropSet(PropertySet structurePS)
   {
      m_efiStructurePS = structurePS;
   }

   private PropertySet getStructurePropSet()
   {
      return m_efiStructurePS;
   }

   private void setGeneralPropSet(PropertySet efiGeneralPS)
   {
      m_efiGeneralPS = efiGeneralPS;
   }

   private PropertySet getGeneralPropSet()
   {
      return m_efiGeneralPS;
   }

   public String getFilename()
   {
      return m_filename;
   }

   /**
    * Builds the File under the table's repository, named after the current file name. It is linked
    * to the SASFileRef only if one was built beforehand.
    */
   private File buildExternalFile() throws MdException
   {
      m_newFile = (File)MdObjectFactory.createComplexMetadataObject(m_store, m_filename,
                                                                    "File", m_fqid); //$NON-NLS-1$
      m_newFile.setName(m_filename);
      m_newFile.setAssociatedExternalTable(getExternalTable());

      AssociationList list = m_newFile.getFileRefs();
      if (getExternalFileref() != null)
      {
         list.add(getExternalFileref());
         m_newFile.setFileRefs(list);
      }
      return m_newFile;
   }

   public File getExternalFile()
   {
      return m_newFile;
   }

   public ExternalTable getExternalTable()
   {
      return m_newExternalTable;
   }

   public void setCreateNewTable(boolean newTable)
   {
      m_new_table = newTable;
   }

   public boolean isCreateNewTable()
   {
      return m_new_table;
   }

   /** Sets the external table this model will modify.
    * @param newExt a new ExternalTable
    * @throws MdException
    */
   public void setExternalTable(ExternalTable newExt, boolean isUserWritten) throws MdException
    {
      m_newExternalTable = newExt;

      m_store = (MdObjectStore)m_newExternalTable.getObjectStore();
      m_fqid = m_newExternalTable.getRepositoryID();
      m_formatFileUtil.setStore(m_store);
      m_formatFileUtil.setFQID(m_fqid);
      buildExternalFile();
      setUserWritten(isUserWritten);
   }

   /** Sets the external table this model will modify.
    * @param newExt a new ExternalTable
    *
    * @throws MdException
    */
   public void setExternalTable(ExternalTable newExt) throws MdException
   {
      m_newExternalTable = newExt;

      m_store = (MdObjectStore)m_newExternalTable.getObjectStore();
      m_fqid = m_newExternalTable.getRepositoryID();
      m_accessMethod.setStore(m_store);
      m_accessMethod.setFQID(m_fqid);
      m_formatFileUtil.setStore(m_store);
      m_formatFileUtil.setFQID(m_fqid);

      if (isCreateNewTable())
      {
          // determine if the External File already exists.
          Object obj = null;
          obj = getExternalFile();
         if (obj == null)
         {
             // The fileref must exist before the File is built so that buildExternalFile can link
             // the two.
             buildExternalFileref();
             File newFile = buildExternalFile();

            //create the initial (required) property sets
            PropertySet fileStructurePS = buildPropertySet(EFI_FILE_STRUCTURE);

            // Add the ps to the file.
            AssociationList psSet = newFile.getPropertySets();
            // Both property sets are required. populateStore throws when a File has none.
            psSet.add(fileStructurePS);
            setStructurePropSet(fileStructurePS); // keep a reference

            PropertySet fileGeneralPS = buildPropertySet(EFI_GENERAL);
            psSet = newFile.getPropertySets();
            psSet.add(fileGeneralPS);
            setGeneralPropSet(fileGeneralPS); // keep a reference

            // insure we create a view when we first create the object
            setCreateView(true);
         }
      }
   }


   /** Builds the external file reference model object.  This represents the SASFileRef metadata document.
    * @throws MdException
    */
   private void buildExternalFileref() throws MdException
   {
      // we need a sasfileref dependent on our file
      m_newFileRef = (SASFileRef)MdObjectFactory.createComplexMetadataObject(m_store, getFilename(), "SASFileRef", m_fqid); //$NON-NLS-1$
      m_newFileRef.setName(getFilename());
      // Every generated fileref uses the same fileref name. Generated INFILE statements use the
      // quoted file name rather than this fileref.
      m_newFileRef.setFileref(ETLFILEREF); // all file objects will be called "ETLFILEREF"
   }

   private SASFileRef getExternalFileref()
   {
      return m_newFileRef;
   }

   private void setExternalFileref(SASFileRef fileRef)
   {
      m_newFileRef = fileRef;
   }


   /** Build a property handler.*/
   private Property buildPropertyHandler(String propName, PropertySet parentPS, Property parentProp) throws MdException
   {
      Property propertyHandler = null;
      // Create the property handler and its type
      propertyHandler = (Property)MdObjectFactory.createComplexMetadataObject(m_store, propName,
                                                                              "Property", m_fqid); //$NON-NLS-1$
      propertyHandler.setName(propName);
      propertyHandler.setOwningType(buildPropertyType(propName));
      if (parentPS != null)
         propertyHandler.getAssociatedPropertySets().add(parentPS);
      if (parentProp != null)
         parentProp.getProperties().add(propertyHandler);

      return propertyHandler;
   }
   public void setPFDpopulatedStore(boolean pfdPopulatedStore)
   {
      m_pfdPopulatedStore = pfdPopulatedStore;
   }

   private boolean isStorePopulatedPFD()
   {
      return m_pfdPopulatedStore;
   }

   /**
    * Descends the MDS external table, developing helper objects to facilitate
    * user interface initialization.
    *
    * @throws MdException
    */
   public void populateStore() throws MdException
   {
      if (m_isStorePopulated)
         return;

      //gather the EFI* data model info currently in place
      m_newExternalTable = getExternalTable();
      if (!isStorePopulatedPFD())
      {
         //populate related objects with one metadataUtil call
         // create the objects to be filled
          StringBuffer buf = new StringBuffer();
          buf.append("<Templates>"); //$NON-NLS-1$
          buf.append("   <ExternalTable>"); //$NON-NLS-1$
          buf.append("         <OwningFile/>"); //$NON-NLS-1$
          buf.append("         <Columns/>"); //$NON-NLS-1$
          buf.append("         <Properties/>"); //$NON-NLS-1$
          buf.append("         <TargetTransformations/>"); //$NON-NLS-1$
          buf.append("  </ExternalTable>"); //$NON-NLS-1$
          buf.append("  <File Name=\"\">"); //$NON-NLS-1$
          buf.append("     <FileRefs/>"); //$NON-NLS-1$
          buf.append("     <PropertySets/>"); //$NON-NLS-1$
          buf.append("     <DeployedComponents/>"); //$NON-NLS-1$
          buf.append("  </File>"); //$NON-NLS-1$
          buf.append("  <SASFileRef Name=\"\">"); //$NON-NLS-1$
          buf.append("     <DeployedComponents Name=\"\"/>"); //$NON-NLS-1$
          buf.append("     </SASFileRef>"); //$NON-NLS-1$
          buf.append("     <PropertySet Name=\"\">"); //$NON-NLS-1$
          buf.append("      <SetProperties/>"); //$NON-NLS-1$
          buf.append("     </PropertySet>"); //$NON-NLS-1$
          buf.append("  <Property Name=\"\">"); //$NON-NLS-1$
          buf.append("    <Notes/>"); //$NON-NLS-1$
          buf.append("    <OwningType/>"); //$NON-NLS-1$
          buf.append("    <Properties/>"); //$NON-NLS-1$
          buf.append("   </Property>"); //$NON-NLS-1$
          buf.append("  <TextStore Name=\"\"/>"); //$NON-NLS-1$
          buf.append("   <Column Name=\"\">"); //$NON-NLS-1$
          buf.append("   <SourceFeatureMaps/>"); //$NON-NLS-1$
          buf.append("   </Column>"); //$NON-NLS-1$
          buf.append("   <DeployedComponent Name=\"\">"); //$NON-NLS-1$
          buf.append("     <ServerContext Name=\"\"/>"); //$NON-NLS-1$
          buf.append("     </DeployedComponent>"); //$NON-NLS-1$
          buf.append("   <FeatureMap Name=\"\"/>"); //$NON-NLS-1$
          buf.append("   </Templates>"); //$NON-NLS-1$
         
         Vector propertiesToInclude = new Vector(10);
         String template = buf.toString();

         // One server call fetches the table and every association named in the template. Without
         // it, each getter below would go back to the server separately.
         m_newExternalTable = (ExternalTable)MetadataUtil.getMetadataAllDepths(m_newExternalTable,
               null, propertiesToInclude, template, 13, true);
      }

      if (isLegacyEFIObject(getExternalTable()))
      {
         // Legacy objects are marked populated without reading any settings. All model values stay
         // at their defaults.
         m_isStorePopulated = true; // we're done; legacy objects are left untouched
         return;
      }

      m_columnList = m_newExternalTable.getColumns();

      // See if we have a file.
      File fileMD = m_newExternalTable.getOwningFile();
      if (fileMD == null)
      {
         // A table without an owning File cannot be edited by this model.
         throw new MdException(bundle.getString("EFIDataModel.PopulateStore.MDIncomplete.txt")); //$NON-NLS-1$
      }
      m_newFile = fileMD;
     // If we have no sasfileref file refs, the table is represented by user-written code.
     AssociationList fileRefs = fileMD.getFileRefs();
     // Having no fileref on the File is what marks the table as user-written. It is the only path
     // that sets the user-written flag while loading.
     if (fileRefs.size() == 0)
     {
        this.setUserWritten(true);
        populateStoreUserWritten();
        return;
     }

     // Get format file and user-written transform classifier maps from ExternalTable
     AssociationList targetTransList = m_newExternalTable.getTargetTransformations();
     if (!targetTransList.isEmpty())
     {
        for (int ii=0; ii < targetTransList.size(); ii++)
        {
           CMetadata retCM = (CMetadata)targetTransList.get(ii);
           if (retCM.getCMetadataType().equals("ClassifierMap")) //$NON-NLS-1$
           {
              ClassifierMap clsMap = (ClassifierMap)targetTransList.get(ii);
              String transRole = clsMap.getTransformRole();
              // The format-file map and the user-written map are told apart only by their
              // transform role.
              if (transRole.equals(FORMATFILE))
              {
                 m_formatFileClassifierMap = clsMap;
                 AssociationList transSourceList = clsMap.getTransformationSources();
                 if (!transSourceList.isEmpty())
                 {
                    retCM = (CMetadata)transSourceList.get(0);
                    if (retCM.getCMetadataType().equals("File")) //$NON-NLS-1$
                       m_externalFormatFile = (File)retCM;
                 }
              }
              else if (transRole.equals(USERWRITTENSOURCECODE))
              {
                 m_userWrittenSourceCodeCM = clsMap;
                 AssociationList transSourceList = m_userWrittenSourceCodeCM.getTransformationSources();
                 if (!transSourceList.isEmpty())
                 {
                    // The first source of the user-written map is taken as its Text.
                    m_userWrittenText = (Text)transSourceList.get(0);
                 }
              }
           }
        }
     }


     // Only the first fileref is read, and later ones are ignored.
     m_newFileRef = (SASFileRef)fileRefs.get(0); // only the first fileref is used
      m_filename = fileMD.getFileName();

      AssociationList deployedAssociates =  m_newFileRef.getDeployedComponents();
      if ( ! deployedAssociates.isEmpty() )
      {
         for (int ii=0; ii < deployedAssociates.size(); ii++)
         {
            ServerComponent refDC = (ServerComponent) deployedAssociates.get(ii);
            // Fileref components whose product name is "SAS" become the application server
            // context. If several match, the last one wins.
            if ( refDC.getProductName().equals(SAS) )
            {
               m_default_server = refDC;
               m_appServerDC = refDC;
            }
         }
      }


      // There can be multiple deployed component associations on the file;
      // look for the http & ftp servers among them

      deployedAssociates = m_newFile.getDeployedComponents();
      if ( !deployedAssociates.isEmpty() )
      {
         for (int ii=0; ii < deployedAssociates.size(); ii++)
         {
            ServerComponent dc = (ServerComponent)deployedAssociates.get(ii);
            // An FTP or HTTP server on the File turns on its access method. If both are present,
            // both flags end up true.
            if (dc.getProductName().equals(FTPSERVER))
            {
               m_ftp_server = dc;
               m_ftp_access = true;
               m_accessMethod.populateFTPServer((ServerComponent)m_ftp_server, isPasswordEncoded());
            }
            else if (dc.getProductName().equals(HTTPSERVER))
            {
               m_http_server = dc;
               m_http_access = true;
               m_accessMethod.populateHTTPServer((ServerComponent)m_http_server, isPasswordEncoded());
            }
         }
      }
       // Default access is on only when neither an FTP nor an HTTP server was found.
       m_default_access = ! (m_http_access | m_ftp_access) ;

      // see if we have any property sets associated with the file
      AssociationList fileAssociates = m_newFile.getPropertySets();
      int numPS = fileAssociates.size();
      // At least the two property sets created by setExternalTable are expected. Their absence
      // means incomplete metadata.
      if (numPS == 0)
      {
         // we should have at least the required ones we create when we want to build
         // the structure objects.
         throw new MdException(bundle.getString("EFIDataModel.PopulateStore.MDIncomplete.txt")); //$NON-NLS-1$
      }

      for (int ii=0; ii < numPS; ii++)
      {
         PropertySet aPS = (PropertySet)fileAssociates.get(ii);
         if (aPS.getName().equals(EFI_FILE_STRUCTURE))
         {
            setStructurePropSet(aPS);

            // we know it's our bona fide PS; look for our specific properties on it
            AssociationList propList = m_efiStructurePS.getSetProperties();
            Property structureProp = null;
            int propSize = propList.size();
            for (int jj=0; jj < propSize; jj++)
            {
               structureProp = (Property)propList.get(jj);

               // populate primary structure settings
               if (structureProp.getName().equals(FIXEDWIDTH))
               {
                  m_fixed_width = true;
                  m_fixedWidthProp = structureProp;

                  // handle secondary values
                  AssociationList secProps = m_fixedWidthProp.getProperties();
                  int secondarySize = secProps.size();
                  for (int kk=0; kk < secondarySize; kk++)
                  {
                     Property secProp = (Property)secProps.get(kk);
                     if (secProp.getName().equals(TRUNCOVER))
                     {
                        m_truncover = true;
                        m_truncoverProp = secProp;
                     }
                     else if (secProp.getName().equals(PAD))
                     {
                        m_pad = true;
                        m_padProp = secProp;
                     }
                  }
                  m_fixed_width = true;
               }
               // The name compared here is the DELIMITER constant, whose value "DELIMTER" must
               // match what was stored.
               if (structureProp.getName().equals(DELIMITER))
               {
                  m_delimiterProp = structureProp;
                  m_delimited = true;

                  Object note = null;
                  AssociationList notes = m_delimiterProp.getNotes();
                  if (notes.size() > 0)
                  {// the delimiter text entry may be missing
                      note = notes.get(0); // is always a text store
                     TextStore delimiterText = (TextStore)note;
                     m_delimiterValue = delimiterText.getStoredText();
                     // A stored empty delimiter is read back as a single space, the same fallback
                     // used when the note is missing.
                     if (m_delimiterValue.length() == 0)
                     {
                        m_delimiterValue = " "; //$NON-NLS-1$
                     }
                     setDelimitedValueText(delimiterText);
                  }
                  else
                  {
                     m_delimiterValue = " "; //$NON-NLS-1$
                  }

                  // now a delimited property, look for secondary settings
                  AssociationList secProps = m_delimiterProp.getProperties();
                  int secondarySize = secProps.size();
                  for (int kk=0; kk < secondarySize; kk++)
                  {
                     Property secProp = (Property)secProps.get(kk);
                     if (secProp.getName().equals(CONSECUTIVEDELIMITERS))
                     {
                        m_consecutiveDelimiters = true;
                        m_consecProp = secProp;
                     }
                     else if (secProp.getName().equals(MISSOVER))
                     {
                        m_missover = true;
                        m_missoverProp = secProp;
                     }
                     else if (secProp.getName().equals(MULTIRECORDSPERLINE))
                     {
                        m_delimMultiRecPerLine = true;
                        m_multiRecsProp = secProp;
                     }
                  }
               }
            }
         }

         if (aPS.getName().equals(EFI_GENERAL))
         {
            setGeneralPropSet(aPS);

            // we know it's our bona fide PS; look for our specific properties on it
            AssociationList propList = m_efiGeneralPS.getSetProperties();
            Property generalProp = null;
            int propSize = propList.size();
            for (int jj=0; jj < propSize; jj++)
            {
               generalProp = (Property)propList.get(jj);

               // populate general settings
               String propName = generalProp.getName();
               if (propName.equals(CREATEVIEW))
               {
                  m_viewProperty = generalProp;
                  m_createView = true;
               }
               else if (propName.equals(STARTRECORD))
               {
                  m_startProperty = generalProp;
                  // The default value must parse as an int, or a NumberFormatException escapes.
                  m_startRecord = Integer.parseInt(generalProp.getDefaultValue());
               }
               else if (propName.equals(OBS))
               {
                  m_numberObsProp = generalProp;
                  String observationsStr = generalProp.getDefaultValue();
                  // An empty OBS value keeps the count at 0, which generates no OBS clause.
                  if (observationsStr.length() > 0)
                     m_numberObservations = Integer.parseInt(observationsStr);
               }
               else if (propName.equals(MISSINGVALUES_SPECIAL))
               {
                  m_missingSpecialProp = generalProp;
                  AssociationList notes = generalProp.getNotes();
                  // The text is expected to be the first note, as buildPropertyText attaches it.
                  TextStore missingText = (TextStore)notes.get(0);
                  m_specMissText = missingText;
                  m_missingSpecial = missingText.getStoredText();
               }
               else if (propName.equals(MISSINGVALUES_NUMBERS))
               {
                  m_missingNumericProp = generalProp;
                  AssociationList notes = generalProp.getNotes();
                  TextStore missingText = (TextStore)notes.get(0);
                  m_numMissText = missingText;
                  m_missingNumeric = missingText.getStoredText();
                  m_numericMissing = true;
                  // The numeric missing list is rebuilt from the stored text, split on spaces.
                  m_missingValuesList = createMissingListFromString(m_missingNumeric);
               }
               else if (propName.equals(LRECL))
               {
                  m_lreclProp = generalProp;
                  m_logicalRecordLength = Integer.parseInt(generalProp.getDefaultValue());
               }
               else if (propName.equals(INFILEENCODING))
               {
                  m_infileEncodingProp = generalProp;
                  AssociationList notes = generalProp.getNotes();
                  TextStore infileEncodingText = (TextStore)notes.get(0);
                  m_infileEncodingText = infileEncodingText;
                  m_infile_encoding_text = infileEncodingText.getStoredText();
                  m_infile_encoding = true;
               }
               else if (propName.equals(INFILEOPTIONS))
               {
                  m_infileOptionsProp = generalProp;
                  AssociationList notes = generalProp.getNotes();
                  TextStore infileOptionsText = (TextStore)notes.get(0);
                  m_infileOptionsText = infileOptionsText;
                  m_infile_options_text = infileOptionsText.getStoredText();
                  m_infile_options = true;
               }
               else if (propName.equals(INFILEOVERRIDE))
               {
                  m_infileOverrideProp = generalProp;
                  AssociationList notes = generalProp.getNotes();
                  TextStore infileOverrideText = (TextStore)notes.get(0);
                  m_infileOverrideText = infileOverrideText;
                  m_infile_override_text = infileOverrideText.getStoredText();
                  String value = generalProp.getDefaultValue();
                  // Only the exact value YES turns the override on. NO keeps the text but leaves
                  // it inactive.
                  m_infile_override = value.equals(YES);
               }
               else if (propName.equals(CASESENSITIVECOLUMNS))
               {
                  m_caseSensitiveColumnNames = true;
                  m_caseSensitiveColumnNamesProperty = generalProp;
               }
               else if (propName.equals(SPECIALCHARACTERSINCOLUMNS))
               {
                  m_specialCharactersInColumnNamesProperty = generalProp;
                  m_specialCharactersInColumnNames = true;
               }
            }
         }
      }

      // A pre-populated store never sets the flag, so later calls read the metadata again.
      if (!isStorePopulatedPFD())
      {
         m_isStorePopulated = true;
      }
   }

   // This handles the situation when we know that User Written
   // Source Code exists and the file has no file references
   private void populateStoreUserWritten() throws MdException
   {
     //gather the EFI* data model info currently in place
     m_newExternalTable = getExternalTable();

     // Get user-written transform classifier map from ExternalTable
     AssociationList targetTransList = m_newExternalTable.getTargetTransformations();
     if (!targetTransList.isEmpty())
     {
        for (int ii=0; ii < targetTransList.size(); ii++)
        {
           CMetadata retCM = (CMetadata)targetTransList.get(ii);
           if (retCM.getCMetadataType().equals("ClassifierMap")) //$NON-NLS-1$
           {
              ClassifierMap clsMap = (ClassifierMap)targetTransList.get(ii);
              String transRole = clsMap.getTransformRole();
              if (transRole.equals(USERWRITTENSOURCECODE))
              {
                 m_userWrittenSourceCodeCM = clsMap;
                 AssociationList transSourceList = m_userWrittenSourceCodeCM.getTransformationSources();
                 if (!transSourceList.isEmpty())
                 {
                    m_userWrittenText = (Text)transSourceList.get(0);
                    List textDCList = m_userWrittenText.getDeployedComponents();
                    if (!textDCList.isEmpty())
                       m_appServerDC = (DeployedComponent)textDCList.get(0);
                 }
              }
              else if (transRole.equals(FORMATFILE))
              {
                 m_formatFileClassifierMap = clsMap;
                 AssociationList transSourceList = clsMap.getTransformationSources();
                 if (!transSourceList.isEmpty())
                 {
                    retCM = (CMetadata)transSourceList.get(0);
                    if (retCM.getCMetadataType().equals("File")) //$NON-NLS-1$
                       m_externalFormatFile = (File)retCM;
                 }
              }
           }
        }
     }
     if (!isStorePopulatedPFD())
     {
         m_isStorePopulated = true;
     }
   }

   /**
    * Null is ignored. A removal template keyed by metadata type is looked up in MdObjectFactory's
    * resources, so a Property uses "RemoveTemplate.Property.notrans.txt". With a template,
    * dependent objects go with it. Without one, only the object itself is deleted.
    */
   private void deleteObject(CMetadata md) throws MdException
   {
      if (md == null) return;
      WAdminResource bundle = new WAdminResource(MdObjectFactory.class);
      String rmTemplate = bundle.getRawString("RemoveTemplate." + //$NON-NLS-1$
                                              md.getCMetadataType() + ".notrans.txt"); //$NON-NLS-1$
      if (rmTemplate != null)
      {
          MdObjectFactory.deleteMetadataObjects(md, rmTemplate);
      }
      else
    {
        //no custom template- everything deleted
         MdObjectFactory.deleteMetadataObject(md);
      }

   }

   public boolean isUserWritten()
   {
      return m_userWritten;
   }

   public void setUserWritten(boolean userWritten)
   {
      m_userWritten = userWritten;
   }

   /** Sets the value of FIXEDWIDTH property.
    * If the value is true, it builds a property handler and adds to the
    * file structure property set.  It also turns on the PAD property as default
    * behavior.
    * If the value is false, it deletes the property.
    * @param fixedWidth
   */
   public void setFixedWidth(boolean fixedWidth) throws MdException
   {
      m_fixed_width = fixedWidth;
      setFixedWidthProperty(fixedWidth);

      // turn the PAD property on as the default
      setFixedPad(true);
   }

   /** Method setFixedPad. */
   public void setFixedPad(boolean padNullChar)throws MdException
   {
      m_pad = padNullChar;
      setPadProperty(padNullChar);
   }

   /** States if PAD property is on.
    * @return boolean
    */
   public boolean isFixedPad()
   {
      return m_pad;
   }

   /** Method setFixedTruncover. */
   public void setFixedTruncover(boolean truncover) throws MdException
   {
      m_truncover = truncover;
      setTruncoverProperty(truncover);
   }

   /** States if TRUNCOVER property is on.
    * @return boolean
    */
   public boolean isFixedTruncover()
   {
      return m_truncover;
   }

   /** Method setFixedWidthProperty. */
   private void setFixedWidthProperty(boolean fixedWidth) throws MdException
   {
      Property prop = getFixedWidthProperty();
      m_fixedWidthProp = prop; // save a reference to use later if we have to delete it
      if (fixedWidth)
      {
          if (prop == null)
          {
            // the property doesn't exist; create a new one and attach to parent propertyset
            m_fixedWidthProp = buildPropertyHandler(FIXEDWIDTH, getStructurePropSet(), null);
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off fixed width property - we need to delete it
            deleteObject(prop);
            m_fixedWidthProp = null;
         }
      }
   }

   private Property getFixedWidthProperty()
   {
      return m_fixedWidthProp;
   }

   /** Method setTruncoverProperty. */
   private Property setTruncoverProperty(boolean truncover) throws MdException
   {
      Property prop = getTruncoverProp();
      if (truncover)
      {
          // add it only if it doesn't exist already
         if (prop == null)
         {
            // build a new one and attach to parent handler
            prop = buildPropertyHandler(TRUNCOVER, null, getFixedWidthProperty());
            setTruncoverProp(prop);
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off the truncover property
            deleteObject(prop);
            setTruncoverProp(null);
         }
      }
      // Returns the reference held before the call. On deletion, that is the object just deleted.
      return prop;
   }

   /** Method setTruncoverProp. */
   private void setTruncoverProp(Property truncoverProp)
   {
      m_truncoverProp = truncoverProp;
    }

   /** Method getTruncoverProp. */
   private Property getTruncoverProp()
   {
      return m_truncoverProp;
   }

   /** Method setPadProperty. */
   private void setPadProperty(boolean addNullChar) throws MdException
   {
      Property prop = getPadProp();
      if (addNullChar)
      {
         if (prop == null)
         {
            // add it only if it doesn't exist already
            // build a new one and attach to parent handler
            setPadProp(buildPropertyHandler(PAD, null, getFixedWidthProperty()));
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off the pad property
            deleteObject(prop);
            setPadProp(null);
         }
      }
   }

   /** Method setPadProp. */
   private void setPadProp(Property padProp)
   {
      m_padProp = padProp;
    }

   /** Method getPadProp. */
    private Property getPadProp()
   {
      return m_padProp;
   }

   /** Method isDelimited. */
   public boolean isDelimited()
   {
      return m_delimited;
   }

   /** isFixedWidth */
   public boolean isFixedWidth()
   {
      return m_fixed_width;
   }

   /** setDelimited */
   public void setDelimited(boolean isDelimited) throws MdException
   {
      m_delimited = isDelimited;
      Property prop = getDelimitedProperty();
      if (isDelimited) //turn property on
      {
         if (prop == null) //create property on-demand
         {
            m_delimited = isDelimited;
            setDelimitedProperty(buildPropertyHandler(DELIMITER, getStructurePropSet(), null));
         }

         // set default delimitervalue if none has been saved with this om yet
         if (getDelimiterValue() == null)//first time -it has not been initialized
            setDelimiterValue(" "); //$NON-NLS-1$
      }
      else //turn delimited property off
      {
         if (prop != null)
         {
             // delete the property and any text stores hanging off it
            deleteObject(prop);
            // The text store is deleted separately because the reference is still needed to clear
            // it afterwards.
            deleteObject(getDelimitedValueText());
            setDelimitedProperty(null);
            setDelimitedValueText(null);
         }
      }

   }

   /** setDelimitedProperty */
   private void setDelimitedProperty(Property property)
   {
      m_delimiterProp = property;
    }

   /** getDelimitedProperty */
   private Property getDelimitedProperty()
   {
      return m_delimiterProp;
   }

   /** 
    * Set the value/delimiter used when reading an INFILE-delimited file or DELIMITERCHAR
    * with a delimited format file 
    */
   public void setDelimiterValue(String delimValue) throws MdException
   {
      TextStore delimiterText = getDelimitedValueText();
      if (delimiterText != null)
      {
         delimiterText.setStoredText(delimValue);
      }
      else
      {
         delimiterText = buildPropertyText(INFILEDELIMITER, delimValue, getDelimitedProperty());
         setDelimitedValueText(delimiterText);
      }
      m_delimiterValue = delimValue;
   }

   /** getDelimiterValue. */
   public String getDelimiterValue()
   {
      return m_delimiterValue;
   }

   /** setDelimitedValueText. */
   private void setDelimitedValueText(TextStore delimiterText)
   {
      m_infileDelimiterText = delimiterText;
    }

   /** getDelimitedValueText. */
   private TextStore getDelimitedValueText()
   {
      return m_infileDelimiterText;
   }

   /** Sets consecutive delimiters property. */
   public void setConsecDelim(boolean consecutiveDelims) throws MdException
   {
      m_consecutiveDelimiters = consecutiveDelims;
      setConsecProperty(consecutiveDelims);
   }

   /** isConsecDelim */
   public boolean isConsecDelim()
   {
      return m_consecutiveDelimiters;
   }

   /** Method setConsecProperty. */
   private void setConsecProperty(boolean consecutiveDelims) throws MdException
   {
      Property prop = getConsecutiveProperty();
      if (consecutiveDelims)
      {
         if (prop == null)
         {
             // add it only if it doesn't exist already
            // build a new one and attach to parent handler
            setConsecutiveProperty(buildPropertyHandler(CONSECUTIVEDELIMITERS, null, getDelimitedProperty()));
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off the consecutive delims property
            deleteObject(prop);
            setConsecutiveProperty(null);
         }
      }
   }

   /** Method setConsecutiveProperty. */
   private void setConsecutiveProperty(Property consecProp)
   {
      m_consecProp = consecProp;
    }

   /** Method getConsecutiveProperty. */
   private Property getConsecutiveProperty()
   {
      return m_consecProp;
   }

   /** Method setMultiPerLine. */
   public void setMultiPerLine(boolean multiPerLine) throws MdException
   {
      m_delimMultiRecPerLine = multiPerLine;
      setMultProperty(multiPerLine);
   }

   /** Method isMultiPerLine. */
   public boolean isMultiPerLine()
   {
      return m_delimMultiRecPerLine;
   }

   /** Method setMultProperty. */
   private void setMultProperty(boolean multiPerLine) throws MdException
   {
      Property prop = getMultiProperty();
      if (multiPerLine)
      {
         if (prop == null)
         {
             // add it only if it doesn't exist already
            // build a new one and attach to parent handler
            setMultiProperty(buildPropertyHandler(MULTIRECORDSPERLINE, null, getDelimitedProperty()));
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off the multirecsperline property
            deleteObject(prop);
            setMultiProperty(null);
         }

      }
   }

   /** Method setMultiProperty. */
   private void setMultiProperty(Property multiProperty)
   {
      m_multiRecsProp = multiProperty;
    }

   /** Method getMultiProperty. */
   private Property getMultiProperty()
   {
      return m_multiRecsProp;
   }

   /** Method setMissover. */
   public void setMissover(boolean missover) throws MdException
   {
      m_missover = missover;
      setMissProperty(missover);
   }

   /** Method isMissover. */
   public boolean isMissover()
   {
      return m_missover;
   }

   /** Method setMissProperty. */
   private void setMissProperty(boolean missover) throws MdException
   {
      Property prop = getMissoverProperty();
      if (missover)
      {
         if (prop == null)
         {
             //  add this property if it doesn't exist already
             // build a new one and attach to parent handler
            setMissoverProperty(buildPropertyHandler(MISSOVER, null, getDelimitedProperty()));
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off the missover property
            deleteObject(prop);
            setMissoverProperty(null);
         }
      }
   }

   /** Method setMissoverProperty. */
   private void setMissoverProperty(Property missoverProp)
   {
      m_missoverProp = missoverProp;
    }

   /** Method getMissoverProperty. */
   private Property getMissoverProperty()
   {
      return m_missoverProp;
   }

   /**
    * CREATEVIEW lives in EFI_GENERAL. When on, the generated DATA statement defines a view with
    * the same name as the table.
    */
   public void setCreateView(boolean createView) throws MdException
   {
      m_createView = createView;
      setViewProperty(createView);
   }

   /** Method setViewProperty. */
   private void setViewProperty(boolean createView) throws MdException
   {
      Property prop = getViewProperty();
      if (createView)
      {
         if (prop == null)
         {
             // add this property if it doesn't exist already
             // build a new one and attach to parent handler
            setViewProp(buildPropertyHandler(CREATEVIEW, getGeneralPropSet(), null));
         }
      }
      else
      {
         if (prop != null)
         {
            //turning off the create view property
            deleteObject(prop);
            setViewProp(null);
         }
      }
   }

   private Property getViewProperty()
   {
      return m_viewProperty;
   }

   /** Method setViewProp. */
   private void setViewProp(Property viewProp)
   {
      m_viewProperty = viewProp;
    }

   /** Method isCreateView */
   public boolean isCreateView()
   {
      return m_createView;
   }

   /**
    * A value below 1 deletes the STARTRECORD property but is still kept in the model. A value of 3
    * is stored as the default value "3".
    */
   public void setStartRecord(int startRecord) throws MdException
   {
      m_startRecord = startRecord;
      Property prop = null;
      if (startRecord < 1)
      {
          //turn property off
         setStartProperty(false);
      }
      else
      {
          // turn the property on, and store the value passed in
         prop = setStartProperty(true);
         String value = BLANK;
         value = String.valueOf(startRecord);
         prop.setDefaultValue(value);
      }
   }

   /** getStartRecord. */
   public int getStartRecord()
   {
      return m_startRecord;
   }

   /** Method setStartProperty. */
   private Property setStartProperty(boolean startRec) throws MdException
   {
      Property prop = getStartProperty();
      if (startRec)
      {
         if (prop == null)
         {
            //build a new one & attach to parent handler
            prop = buildPropertyHandler(STARTRECORD, getGeneralPropSet(), null);
            // save the reference internally, for quick access later
            setStartProp(prop);
         }
      }
      else
      {
         //turning off the start record property
         if (prop != null)
         {
            deleteObject(prop);
            // delete the reference
            setStartProp(null);
         }
      }
      return prop;
   }

   /** Method getStartProperty. */
   private Property getStartProperty()
   {
      return m_startProperty;
   }

   private void setStartProp(Property startProp)
   {
      m_startProperty = startProp;
    }

   /**
    * Any value of 0 or more keeps the OBS property, so 0 is stored as "0". Only a negative value
    * deletes it.
    */
   public void setNumberObservations(int numberObs) throws MdException
   {
      m_numberObservations = numberObs;
      // zero is allowed here; it results in no obs clause being generated
      boolean turnOn = false;
      if (numberObs >= 0)
      {
          turnOn = true;
      }
      Property prop = setNumberObsProperty(turnOn);
      if (turnOn)
      {
         String value = BLANK;
         value = String.valueOf(m_numberObservations);
         prop.setDefaultValue(value);
      }
   }

   /** Method setNumberObsProperty. */
   private Property setNumberObsProperty(boolean turnOn) throws MdException
   {
      Property prop = getNumberObservationsProperty();
      if (turnOn)
      {
         if (prop == null)
         {
            //build a new one and attach to parent handler
            prop = buildPropertyHandler(OBS, getGeneralPropSet(), null);
            // save the reference internally, for quick access later
            setNumberObservationsProperty(prop);
         }
      }
      else
      {
         //turning off the observations property
         if (prop != null)
         {
            deleteObject(prop);
            setNumberObservationsProperty(null);
         }
      }
      return prop;
   }

   private void setNumberObservationsProperty(Property propertyHandler)
   {
      m_numberObsProp = propertyHandler;
    }

   private Property getNumberObservationsProperty()
   {
      return m_numberObsProp;
   }

   public int getNumberObservations()
   {
      return m_numberObservations;
   }

   /**
    * 
    * @param missingValues this could be a space delimited list, i.e. "-999 NA ."
    * or a single value.
    * 
    * @throws MdException
    */
   private void setMissingValuesNumeric(String missingValues) throws MdException
   {
      if (missingValues == null)
         missingValues = ""; //$NON-NLS-1$

      m_missingNumeric = missingValues;
      int valuesLen = m_missingNumeric.length();

      Property prop = null;

      // If we have a list of missing values, store it on the missing values numeric property.
      // a note on the property will keep the text copy as it was delimited on the ui client
      if (valuesLen > 0)
      {
         prop = setMissingValuesNumericProperty(true);
         setNumericMissingText(missingValues, prop);
      }
      else setMissingValuesNumericProperty(false);
   }

   /**
    * The list is rebuilt from the string before the string is persisted, so both always come from
    * the same input.
    */
   public void setMissingValuesNumericString(String missingValues) throws MdException
   {
      List missingList = createMissingListFromString(missingValues);
      setMissingValuesNumericList(missingList);
      setMissingValuesNumeric(missingValues);
   }

   public void setMissingValuesNumericList(List missingValues) throws MdException
   {
     m_missingValuesList = missingValues;
   }

   /**
    * Splits on spaces. "-999 NA ." gives ["-999", "NA", "."]. Runs of spaces produce no empty
    * entries, and null or empty input gives an empty list.
    */
   public List createMissingListFromString(String missingValues)
   {
      List missingList = new ArrayList();

      String missingValuesStr = missingValues;

      if (missingValuesStr == null)
      {
         missingValuesStr = ""; //$NON-NLS-1$
      }

      // convert the single string into sublists
      StringTokenizer st = new StringTokenizer(missingValuesStr, String.valueOf(MISSING_VALUE_DELIMITER));

      int count = st.countTokens();
      for (int ii = 0; ii < count; ii++)
      {
         missingList.add(st.nextToken());
      }

      return missingList;

   }

   /**
    * Inverse of createMissingListFromString. ["-999", "NA"] gives "-999 NA", and an empty list
    * gives "".
    */
   public String createMissingStringFromList(List missingList)
   {
      String delimitedString = ""; //$NON-NLS-1$

      // join the list into a single delimited string
      for (int jj=0; jj < missingList.size(); jj++)
      {
         delimitedString += (String)missingList.get(jj);
         if (jj < missingList.size() - 1) // not the last time through
            delimitedString += String.valueOf(MISSING_VALUE_DELIMITER);
      }
      return delimitedString;
   }

   /** Update the value of the missing values numeric text literally as it was specified in the ui */
   private void setNumericMissingText(String missingValues, Property numericMissValuesProp) throws MdException
   {
      TextStore missingText = getNumericMissingTextStore();
      if (missingText == null)
         m_numMissText = setNumericMissingTextStore(missingValues, numericMissValuesProp); //create a new text handler
      else missingText.setStoredText(missingValues); // otherwise just set text

      m_numeric_missing_text = missingValues;
   }

   private String getNumericMissingText()
   {
      return m_numeric_missing_text;
   }

   private TextStore setNumericMissingTextStore(String missingValues, Property numericMissingValuesProp) throws MdException
   {
      return buildPropertyText(NUMMISS, missingValues, numericMissingValuesProp);
   }

   private TextStore getNumericMissingTextStore()
   {
      return m_numMissText;
   }

   private Property setMissingValuesNumericProperty(boolean create) throws MdException
   {
      Property missingNumValuesProp = getMissingValuesNumericProperty();
      TextStore missingNumericText = getNumericMissingTextStore();

      if (create)
      {
         if (missingNumValuesProp == null)
         {
            // build a new property and save a reference
            missingNumValuesProp = buildPropertyHandler(MISSINGVALUES_NUMBERS, getGeneralPropSet(), null);
            setMissingValuesNumericProperty(missingNumValuesProp);
         }
      }
      else
      {
         if (missingNumValuesProp != null)
         {
            deleteObject(missingNumValuesProp);
            setMissingValuesNumericProperty(null);
         }

         if (missingNumericText != null)
         {
            deleteObject(missingNumericText);
            m_numMissText = null;
         }
      }
      return missingNumValuesProp;
   }

   /** Sets the reference to the missing values numeric property.
    * @param missingNumValuesProp
    */
   private void setMissingValuesNumericProperty(Property missingNumValuesProp)
   {
      m_missingNumericProp = missingNumValuesProp;
    }

   /** Gets the existing missing values numeric property, or null if it doesn't exist.
    * @return Property
    */
   private Property getMissingValuesNumericProperty()
   {
      return m_missingNumericProp;
   }

   /** Gets the missing values represented as a string.
    * @return a String representation of missing value settings
    */
   public String getMissingValuesNumeric()
   {
      return m_missingNumeric;
   }

   /** Get the first element of the list of missing values */
   private String getMissingValuesNumericForOutput()
   {
      String missingOut = ""; //$NON-NLS-1$
      if (!getMissingValuesNumericList().isEmpty())
      {
         missingOut = (String)getMissingValuesNumericList().get(0);
      }
      return missingOut;
   }

   /** Gets the missing values represented as a list of strings.
    * @return a List representation of missing value settings
    */
   public List getMissingValuesNumericList()
   {
      if (m_missingValuesList == null)
      {
         return new ArrayList();
      }

      return m_missingValuesList;
   }

   /** Update the value of the special missing text literally as it was specified in the ui */
   private void setSpecialMissingText(String missingValues, Property specialMissProp) throws MdException
   {
      TextStore missingText = getSpecialMissingTextStore();
      if (missingText == null)
         setSpecialMissingTextStore(missingValues, specialMissProp); //create a new text modelObject
      else missingText.setStoredText(missingValues); // otherwise just set text

      m_special_missing_text = missingValues;
   }

   private String getSpecialMissingText()
   {
      return m_special_missing_text;
   }

   private void setSpecialMissingTextStore(String missingValues, Property specialMissingValues) throws MdException
   {
      m_specMissText = buildPropertyText(SPECMISS, missingValues, specialMissingValues);
   }

   private TextStore getSpecialMissingTextStore()
   {
      return m_specMissText;
   }

   /**
    * A null argument becomes a single space. That counts as non-empty, so the property and text
    * are kept.
    */
   public void setMissingValuesSpecial(String missingValues) throws MdException
   {
      if (missingValues == null)
         missingValues = BLANK;

      m_missingSpecial = missingValues;
      int valuesLen = m_missingSpecial.length();

      Property prop = null;

      // If we have a list of special missing values, store it on the
      // special missing property.
      if (valuesLen > 0)
      {
         prop = setMissingValuesSpecialProperty(true);
         setSpecialMissingText(m_missingSpecial, prop);
      }
      else setMissingValuesSpecialProperty(false);
   }

   private Property setMissingValuesSpecialProperty(boolean create) throws MdException
   {
      Property missingSpecialHdlr = getMissingValuesSpecialProperty();
      TextStore missingSpecialText = getSpecialMissingTextStore();

      if (create)
      {
         if (missingSpecialHdlr == null)
         {
            // build a new property and save a reference
            missingSpecialHdlr = buildPropertyHandler(MISSINGVALUES_SPECIAL, getGeneralPropSet(), null);
            setMissingValuesSpecialProperty(missingSpecialHdlr);
         }
      }
      else
      {
         if (missingSpecialHdlr != null)
         {
            deleteObject(missingSpecialHdlr);
            setMissingValuesSpecialProperty(null);
         }

         // The text store is deleted in addition to the property.
         if (missingSpecialText != null)
         {
            deleteObject(missingSpecialText);
            m_specMissText = null;
         }
      }
      return missingSpecialHdlr;
   }

   /** Sets the reference to the missing values special property.
    * @param specProp
    */
   private void setMissingValuesSpecialProperty(Property specProp)
   {
      m_missingSpecialProp = specProp;
    }

   /** Gets the existing missing values special property, or null if it doesn't exist.
    * @return Property
    */
   private Property getMissingValuesSpecialProperty()
   {
      return m_missingSpecialProp;
   }

   /** Gets the missing values represented as a string.
    * @return a String representation of missing value settings
    */
   public String getMissingValuesSpecial()
   {
      return m_missingSpecial;
   }

   /* ModelObject generation methods */

   /** Builds property type for the metadata object. */
    private PropertyType buildPropertyType(String engName) throws MdException
    {
      PropertyType propType = null;
          propType =  (PropertyType)MdObjectFactory.createComplexMetadataObject(m_store,
                                                                  engName, "PropertyType", m_fqid); //$NON-NLS-1$
          propType.setName(engName);

      short addNumRecType=1;
      propType.setSQLType(addNumRecType);

      return propType;
   }

    /** Builds a property set for the metadata object. */
   private PropertySet buildPropertySet(String psSetName) throws MdException
   {
      PropertySet propSet = null;
          propSet = (PropertySet)MdObjectFactory.createComplexMetadataObject(m_store,
                                                        psSetName, "PropertySet", m_fqid); //$NON-NLS-1$

      propSet.setName(psSetName);
      // populateStore finds the sets by name, and the role is kept equal to it.
      propSet.setSetRole(psSetName);  // the role name is the same as its name
      return propSet;
   }

   /**
    * Build text store attached to property.
    * @param textName the name of the text store to be created
    * @param textProp the property it is associated with
    * @return TextStore metadata object
    * @throws MdException
    */
   private TextStore buildPropertyText(String textName, String textToStore, Property textProp) throws MdException
   {
      m_newTextStore = (TextStore)MdObjectFactory.createComplexMetadataObject(m_store, textName,
                                                                              "TextStore", m_fqid); //$NON-NLS-1$
      m_newTextStore.setName(textName);
      m_newTextStore.setStoredText(textToStore);

      // attach the text store as a note of the property
      textProp.getNotes().add(m_newTextStore);

      return m_newTextStore;
   }

   public String getInfileStatement()
   {
      if (isInfileOverriden())
      {
         // When the override is on, the stored text replaces the whole generated INFILE statement.
         // None of the structure, record or encoding settings are applied.
         return getInfileOverrideText();
      }
      return getInfileStatementCG();
   }

   public String getFTPOptions() {
     if ( m_accessMethod==null ) return "";
     return m_accessMethod.getFTPOptions();
   }
   public String getHttpOptions(String filename)
   {
     if ( m_accessMethod == null ) return "";
      return m_accessMethod.getHttpServerOptions(filename);
   }

   /**
    * Builds the INFILE statement from the model. HTTP puts the file name inside the server
    * options, while FTP and default/pipe quote the name directly. Only the default/pipe branch can
    * add LRECL. For a delimited file read from 'data.txt' with ',' and start record 2 the result
    * is "infile 'data.txt'", "delimiter = ','", "dsd" and "firstobs = 2", each option on its own
    * indented line, ending with ";".
    */
   private String getInfileStatementCG()
   {
      String infileLine;
      String tab = "       "; //$NON-NLS-1$
      StringBuffer buf = new StringBuffer();

      if (isHttpAccessMethod())
      {
          buf.append("infile ").append(getHttpOptions(getFilename())); //$NON-NLS-1$
      }
      else if ( isFtpAccessMethod() )
      {
         buf.append("infile ").append("'").append(getFilename()).append("'").append(getFTPOptions()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      else
      {
        buf.append("infile ").append("'").append(getFilename()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
         if (getLogicalRecordLength() > 0)
         {
            buf.append("\n").append(tab).append("lrecl = ").append( //$NON-NLS-1$
                                                                   getLogicalRecordLength());
         }
      }

      if (isDelimited())
      {
         buf.append("\n").append(tab).append("delimiter = '").append( //$NON-NLS-1$ //$NON-NLS-2$
                                 getDelimiterValue()).append("'"); //$NON-NLS-1$
         // DSD is written only when consecutive delimiters are not set. With DSD, two adjacent
         // delimiters mark an empty value. Without it, they count as one.
         if (!isConsecDelim())
             buf.append("\n").append(tab).append("dsd"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      else
      {
         if (isFixedPad())
            buf.append("\n").append(tab).append("pad"); //$NON-NLS-1$ //$NON-NLS-2$

         if (isFixedTruncover())
            buf.append("\n").append(tab).append("truncover"); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // The start record defaults to 1, so "firstobs = 1" is emitted unless setStartRecord was
      // given a value below 1.
      if (getStartRecord() > 0)
      {
          buf.append("\n").append(tab).append("firstobs = ").append( //$NON-NLS-1$ //$NON-NLS-2$
                                         getStartRecord());
      }

      // Zero and negative counts emit no OBS clause, even though setNumberObservations keeps the
      // property for zero.
      if (getNumberObservations() > 0)
      {
         // OBS= on INFILE is the number of the last record to read, not a count, so the skipped
         // lines are added back. With a start record of 3 and 10 observations this gives obs = 12,
         // which reads records 3 to 12.
         int pos = getNumberObservations() + getStartRecord() - 1;
          buf.append("\n").append(tab).append("obs = ").append(pos); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // MISSOVER is emitted on its own flag, independent of the delimited/fixed-width branch
      // above.
      if (m_missover)
          buf.append("\n").append(tab).append("missover"); //$NON-NLS-1$ //$NON-NLS-2$

      if (isInfileEncoding())
         buf.append("\n").append(tab).append("encoding = ").append(getInfileEncodingText()); //$NON-NLS-1$ //$NON-NLS-2$

      if (hasInfileOptions())
        buf.append("\n").append(tab).append(getInfileOptionsText()); //$NON-NLS-1$ //$NON-NLS-2$

      buf.append(";"); //$NON-NLS-1$

      infileLine = buf.toString();
      return infileLine;
   }

   /**
    * Case-sensitive or special-character names are emitted as quoted names followed by "n", the
    * SAS name-literal form.
    */
   private boolean isQuotingNeeded()
   {
      return isCaseSensitiveColumnNamesEnabled() || isSpecialCharactersInColumnNamesEnabled();
   }

   /**
    * "A B" gives "Missing A B;\n", a statement placed before the DATA statement.
    */
   public String getSpecialMissingStatement()
   {
      String missingValues = ""; //$NON-NLS-1$

      if (getMissingValuesSpecial().length() > 0)
      {
          missingValues = "Missing " + getMissingValuesSpecial() + ";\n";//$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$
      }
      return missingValues;
   }

   /**
    * For each numeric ("N") column, chains one test per missing value and sets the column to
    * missing. Column x with values ["-999", "99"] gives "if x = -999 then x = .;" and "else if x =
    * 99 then x = .;". Values are inserted literally, so each must be a valid SAS comparison
    * operand. Character columns are skipped.
    */
   public String getSpecialNumericStatements() throws MdException
   {
      StringBuffer stat = new StringBuffer();

      List columns = getColumns();
      if (columns.isEmpty())
          return stat.toString();  // a blank clause, as we can't do much else

      List missingNumValues = getMissingValuesNumericList();
      if (!missingNumValues.isEmpty())
      {
         Column column = null;
         for (int ii=0; ii < columns.size(); ii++)
         {
            column = (Column)columns.get(ii);
            if (column.getSASColumnType().equals("N")) //$NON-NLS-1$
            {
               String columnName = ""; //$NON-NLS-1$
               if ( !isQuotingNeeded() )
                   columnName = column.getSASColumnName();
               else columnName = getQuotedColumnName(column) + "n ";  //$NON-NLS-1$

               String value = null;

               for (int jj=0; jj < missingNumValues.size(); jj++)
               {
                  value = (String)missingNumValues.get(jj);
                  if (jj > 0)
                  {
                     stat.append("else if " + columnName +  " = " + value + " then \n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  }
                  else
                  {
                      stat.append("if " + columnName + " = " + value + " then \n");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
                  }
                  stat.append("   " + columnName + " = ." + ";" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
               }
            }
         }
      }
      return stat.toString();
   }

   /** Gets the list of Columns associated with this external table.  The list is retured literally from
    * the backing model.  it does not represent a deep copy of the external table
    *
    * @return a list of columns.
    */
   public List getColumns()
   {
      return m_columnList;
   }

   /** Sets the list of Columns associated with this external table.
    * 
    * @param colList the list of columns for this table
    */
   public void setColumns(List colList)
   {
      AssociationList newColList = new AssociationList("Columns");
      int colListSize = 0;
      if (colList != null)
         colListSize = colList.size();

      for (int ii=0; ii < colListSize; ii++)
      {
         newColList.add(colList.get(ii));
      }
      getExternalTable().setColumns(newColList);
      m_columnList = colList;
   }

   /** Copy a external table model objects. */
   public ExternalTable copyExternalTable(ExternalTable externalTable)
   {
      return null;
   }

   /** Get appServer AppServerDC. */
   public DeployedComponent getAppServerDC()
   {
      return m_appServerDC;
   }

   /** Creates the SAS input statement required to read this external flat file object via
    * a datastep
    * Example: input
    @1  PedigreeID 6. @7  InterviewDate 8. @15  DeliveryTimeNF 5. @20  ActualTime 5. @25  EpiduralMedV 3. ;
    * @return a String representation of the columns represented as an INPUT statement
    * @throws MdException
    */
   public String getInputStatement() throws MdException
   {
      SASCodeGeneration cg = new SASCodeGeneration();
      List colList = new ArrayList();
      Column col;
      int ii;

      // fetch the column list that this external table represents
      int numCols = m_columnList.size();

      for (ii=0; ii < numCols; ii++)
      {
         // This genAttrib form is required so that the informats reach the INPUT statement.
         cg.genAttrib((Column)m_columnList.get(ii), true, false, false, true, isQuotingNeeded()); // SASCodeGeneration.genAttrib overload must be used to get the informat on the INPUT stmt
         colList.add( (Column)m_columnList.get(ii) ) ;
      }

      int colCount = colList.size();
      // With no columns, the "input" keyword is not written.
      if (colCount > 0)
         cg.addSourceCode("\n").addSourceCode("input "); //$NON-NLS-1$ //$NON-NLS-2$
      if (!(isDelimited()))
      {
         for (ii=0; ii < colCount; ii++)
         {
            col = (Column)colList.get(ii);
            String columnName = ""; //$NON-NLS-1$
            if ( !isQuotingNeeded() )
                columnName = col.getSASColumnName();
            else columnName = getQuotedColumnName(col) + "n "; //$NON-NLS-1$

            String colStart = String.valueOf(col.getBeginPosition());
            String informatTxt = col.getSASInformat();
            cg.addSourceCode("@ " + colStart + " ");//$NON-NLS-2$ //$NON-NLS-1$
            cg.addSourceCode(columnName).addSourceCode(" "); //$NON-NLS-1$
            cg.addSourceCode(" " + informatTxt); //$NON-NLS-1$
            if ( (ii + 1)==(colCount) )
            {
                cg.addSourceCode(";" + " \n");//$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                cg.addSourceCode("\n" + "       ");//$NON-NLS-1$ //$NON-NLS-2$
            }

         }
      }
      else
      {
         cg.addSourceCode(cg.makeColumnList(colList, "      ", isQuotingNeeded()));//$NON-NLS-1$

         if (!isMultiPerLine())
         {
             cg.addSourceCode(";" + " \n");
         }
         else cg.addSourceCode("\n@@\n" + "; \n");   //$NON-NLS-1$
      }

      return cg.getSource();
   }

   /** Creates the SAS Source code representation of this object.  This builds up the data step
    * code where we read the external file this table represents.
    * @return a StringBuffer representing the data step code where the file will be read.
    * @param tableName the name of the table this external flat file will reference; if blank,
    * the generated code will refer to work.etls_EFITable as the name of the SAS data set.
    * @throws MdException
    */
   public StringBuffer getDataStep(String tableName) throws MdException
   {
      String sasCodeTable = tableName;
      if (sasCodeTable.length() == 0)
         sasCodeTable = "work.etls_EFITable"; // Replace with something temp //$NON-NLS-1$

      SASCodeGeneration cg = new SASCodeGeneration();

      if (isUserWritten())
      {
         // Create data step for access of EFI object stored in MDS
         StringBuffer sb = new StringBuffer();
         sb.append("%let _OUTPUT = %nrquote(").append(sasCodeTable).append("); \n\n");  //$NON-NLS-1$
         String code = getUserWrittenCode();

         if (code != null)
         {
            sb.append(code ).append("\n");//$NON-NLS-1$
         }
         return sb;
      }

      // if they have special characters in their column names, allow any
      // variable names in the generated program
      if (isSpecialCharactersInColumnNamesEnabled())
      {
         // VALIDVARNAME=ANY lets the generated step use names containing special characters.
         cg.addSourceCode("OPTIONS validvarname=any;\n"); //$NON-NLS-1$
      }

      // MISSING is a global statement, so it is emitted before the DATA statement.
      if (getSpecialMissingStatement().length() > 0)
         cg.addSourceCode(getSpecialMissingStatement()); //$NON-NLS-1$
      cg.addSourceCode("data " + sasCodeTable);  //$NON-NLS-1$
      if (isCreateView())  cg.addSourceCode("/ view = " + sasCodeTable);//$NON-NLS-1$
      cg.addSourceCode("; \n\n").indent(); //$NON-NLS-1$

      cg.addSourceCode(getInfileStatement());
      cg.addSourceCode("\n\n"); //$NON-NLS-1$
      cg.addSourceCode(getInputStatement());

      if (getMissingValuesNumeric().length() > 0)
      {
         cg.addSourceCode(getSpecialNumericStatements()); //$NON-NLS-1$
      }
      cg.addSourceCode("\n").unIndent().addSourceCode("run; \n\n");         //$NON-NLS-1$

      StringBuffer retData = cg.getSourceBuffer();
      cg.clearSourceBuffer();

      return retData;
   }

   /** setClassifierSource */
   public void setClassifierSource(DataTable dataTable)
   {
      m_classifierSource = dataTable;
    }

   /** getClassifierSource */
   private DataTable getClassifierSource()
   {
      return m_classifierSource;
   }

   /** Method setNumericMissing. */
   private void setNumericMissing(boolean numericMissing)
   {
      m_numericMissing = numericMissing;
    }

   /** Method isNumericMissing. */
   private boolean isNumericMissing()
   {
      if(getMissingValuesNumeric()==null)
         return false;
      else return m_numericMissing;
   }

   /** Method setFileOptions. */
   public void setFileOptions(String fileOptions)
   {
      m_fileOptions = fileOptions;
    }

   /** getFileOptions. */
   public String getFileOptions()
   {
      return m_fileOptions;
   }

   /**
    * Writes the most recent data set (&syslast) out to the file, the reverse of getDataStep. Only
    * the default and FTP access methods are supported, and any other throws.
    */
   public StringBuffer getLoaderDataStep()
   throws MdException
   {
      if (isUserWritten())
      {
         String code = getUserWrittenCode();
         if (code == null) return new StringBuffer(""); //$NON-NLS-1$
         return new StringBuffer(code);
      }

      String fileName = getFilename();

      List finalTableCols = new ArrayList();

      SASCodeGeneration cg = new SASCodeGeneration();
      cg.addSourceCode("data _null_; \n");
      cg.indent();
      if (isNumericMissing())
      {
         // missval holds the first numeric missing token and is written in place of missing
         // numeric values.
         cg.addSourceCode("length missval 8.;\n");
         cg.addSourceCode("missval=" + getMissingValuesNumericForOutput() + ";\n"); //$NON-NLS-1$
      }
      cg.addSourceCode("set &syslast;\n\n");
      for (int ii=0; ii < m_columnList.size(); ii++)
      {
         cg.genAttrib((Column)m_columnList.get(ii),true,false,false,true,isQuotingNeeded()); // SASCodeGeneration.genAttrib overload must be used to get the informat on the INPUT stmt
         finalTableCols.add( (Column)m_columnList.get(ii)) ;
      }


      if (!(isConsecDelim()))
         cg.addSourceCode("quote='\"';\n");

      if (isDefaultAccessMethod())
         cg.addSourceCode("file '" + fileName + "' " + getFileOptions() + " ");
      else if (isFtpAccessMethod())
      {
         cg.addSourceCode("file '" + fileName + "' " + getFTPOptions() + " " + getFileOptions());
      }
      else
         throw new MdException(bundle.getString("EFIDataModel.FileWriter.URLAccessMethodUnsupported.txt")); //$NON-NLS-1$

      if (isDelimited())
         cg.addSourceCode(" dlm='" + getDelimiterValue() + "'");
      cg.addSourceCode(";\n\n"); //$NON-NLS-1$

      getClassifierSource();
      if (!finalTableCols.isEmpty())
      {
         // A header line is written only when the start record is above 1.
         buildHeaderLine(finalTableCols, cg, false);
         if (isDelimited())
         {
            if (isNumericMissing()) buildDelimitedPutStatementsWithNumericMissing(finalTableCols,cg);
            else buildDelimitedPutStatements(finalTableCols, cg);
         }
         else
         {
            if (isNumericMissing()) buildFixedWidthPutStatementsWithNumericMissing(finalTableCols, cg);
            else buildFixedWidthPutStatements(finalTableCols, cg);
         }
         cg.unIndent(2);
         cg.addSourceCode("\n").unIndent().addSourceCode("run; \n\n");         //$NON-NLS-1$
      }
      StringBuffer retData = cg.getSourceBuffer();
      cg.clearSourceBuffer();

      return retData;
   }

   // build up the put statements for a delimited file
   public void buildDelimitedPutStatements(List colList, SASCodeGeneration cg)
   throws MdException
   {
      cg.setIndent(0);

      cg.indent();
      if (isConsecDelim())
      {
          // consec delimiters, and use desired delimiter only
         cg.addSourceCode("put \n");
         cg.indent();
         for (int ii=0; ii < colList.size(); ii++)
         {
            Column col = (Column)colList.get(ii);
            String columnName = ""; //$NON-NLS-1$
            if ( !isQuotingNeeded() )
                columnName = col.getSASColumnName();
            else columnName = getQuotedColumnName(col) + "n ";  //$NON-NLS-1$

            cg.addSourceCode(columnName);
            cg.addSourceCode("\n");
         }
         cg.addSourceCode(";\n");

         cg.unIndent();
      }
      else
      {
          String quoteChar = "\"";
         // each value is surrounded by quotes
         cg.addSourceCode("put \n");
         cg.indent();
         for (int ii=0; ii < colList.size(); ii++)
         {
            Column col = (Column)colList.get(ii);
            String columnName = ""; //$NON-NLS-1$
            if ( !isQuotingNeeded() )
                columnName = col.getSASColumnName();
            else columnName = getQuotedColumnName(col) + "n ";  //$NON-NLS-1$

            cg.addSourceCode("quote +(-1) ");
            cg.addSourceCode(columnName);
            cg.addSourceCode(" +(-1) quote\n");

         }
         cg.addSourceCode(";\n");
         cg.unIndent();
      }
      cg.unIndent();
   }

   /**
    * A null list falls back to the model's columns. Each value goes at its begin position using
    * its SAS format.
    */
   public void buildFixedWidthPutStatements(List colList, SASCodeGeneration cg)
   throws MdException
   {
      cg.setIndent(0);
      cg.indent();
      if (colList == null)
      {
           // if the List we were passed in is null, then we should work off a
           // local model.
         colList = getColumns();
      }

      Column col = null;
      for (int ii=0; ii < colList.size(); ii++)
      {
         if (ii==0)
         {
            cg.addSourceCode("put \n");
         }
         cg.indent();
         col = (Column)colList.get(ii);
         String columnName = ""; //$NON-NLS-1$
         if ( !isQuotingNeeded() )
             columnName = col.getSASColumnName();
         else columnName = getQuotedColumnName(col) + "n "; //$NON-NLS-1$

         cg.addSourceCode(" @ " + col.getBeginPosition());
         cg.addSourceCode(" " + columnName);
         cg.addSourceCode(" " + col.getSASFormat() + " \n");
         cg.unIndent();
      }
       cg.addSourceCode(";\n");
      // don't decrement the indent level
   }

      /* Build up put statements that include missing values.
      * Missing numeric values are written as the 'missval' variable.
      */
   public void buildFixedWidthPutStatementsWithNumericMissing(List colList, SASCodeGeneration cg)
   throws MdException
   {
      cg.setIndent(0);
      cg.indent();

      Column col = null;
      for (int ii=0; ii < colList.size(); ii++)
      {
         col =  (Column)colList.get(ii);
         String columnName = ""; //$NON-NLS-1$
         if ( !isQuotingNeeded() )
             columnName = col.getSASColumnName();
         else columnName = getQuotedColumnName(col) + "n ";  //$NON-NLS-1$

         if (col.getSASColumnType().equals("N")) //$NON-NLS-1$
         {
            cg.addSourceCode("if (" + columnName + "=.) then\n");
            cg.indent();
            cg.addSourceCode("put @ " + col.getBeginPosition() + " ");
            cg.addSourceCode( MISSING_VALUE_VARIABLE + " @;\n");
            cg.unIndent();
            cg.addSourceCode("else\n");
            cg.indent();
            cg.addSourceCode("put @ " + col.getBeginPosition() + " ");
            cg.addSourceCode(columnName + " ");
            cg.addSourceCode(col.getSASFormat() + " @;\n");
            cg.unIndent();
         }
         else //char
         {
            cg.addSourceCode("put @ " + col.getBeginPosition() + " ");
            cg.addSourceCode(columnName);
            cg.addSourceCode(" " + col.getSASFormat() + " @;\n");
         }
      }
      
   }


      /* Build up put statements for delimited files that include missing values.
      * Missing numeric values are written as the 'missval' variable.
      */
   public void buildDelimitedPutStatementsWithNumericMissing(List colList, SASCodeGeneration cg)
   throws MdException
   {
      cg.setIndent(0);
      cg.indent();

      if (isConsecDelim())
      {
         // consec delimiters, and use desired delimiter only
         for (int ii=0; ii < colList.size(); ii++)
         {
            Column col = (Column)colList.get(ii);
            String columnName = ""; //$NON-NLS-1$
            if ( !isQuotingNeeded() )
                columnName = col.getSASColumnName();
            else columnName = getQuotedColumnName(col) + "n ";  //$NON-NLS-1$

            if (col.getSASColumnType().equals("N")) //$NON-NLS-1$
            {
               cg.indent();
               cg.addSourceCode("if (" + columnName + "=.) then\n");
               cg.indent();
               cg.addSourceCode( "put " + MISSING_VALUE_VARIABLE + " @;\n");
               cg.unIndent();
               cg.addSourceCode("else\n");
               cg.indent();
               cg.addSourceCode("put " + columnName + " @;\n");
               cg.unIndent();
            }
            else //char
            {
               cg.addSourceCode("put " + columnName + " @;\n");
               cg.unIndent();
            }

         }
      }
      else
      {
         String quoteChar = "\"";
         // each value is surrounded by quotes
         for (int ii=0; ii < colList.size(); ii++)
         {
            Column col = (Column)colList.get(ii);
            String columnName = ""; //$NON-NLS-1$
            if ( !isQuotingNeeded() )
                columnName = col.getSASColumnName();
            else columnName = getQuotedColumnName(col) + "n ";  //$NON-NLS-1$

            if (col.getSASColumnType().equals("N")) //$NON-NLS-1$
            {
               cg.indent();
               cg.addSourceCode("if (");
               cg.addSourceCode(columnName + "=.) then\n");
               cg.indent();
               cg.addSourceCode("put quote +(-1) ");
               cg.addSourceCode(MISSING_VALUE_VARIABLE);
               cg.addSourceCode(" +(-1) quote" +  " @;\n");
               cg.unIndent();
               cg.addSourceCode("else\n");
               cg.indent();
               cg.addSourceCode("put quote +(-1) ");
               cg.addSourceCode(columnName);
               cg.addSourceCode(" +(-1) quote" + " @;\n");
               cg.unIndent();
            }
            else //char
            {
               cg.addSourceCode("put quote " + " +(-1) ");
               cg.addSourceCode(columnName);
               cg.addSourceCode(" +(-1) quote" + " @;\n");
               cg.unIndent();
            }

         }
      }
       cg.unIndent();
   }


   /** Method setOutputHeaderLine. */
   public void setOutputHeaderLine(boolean lineAtZero)
   {
      m_headerLineOutputFile = lineAtZero;
    }

   /** Method isOutputHeaderLine. */
   public boolean isOutputHeaderLine()
   {
      return m_headerLineOutputFile;
   }

      /* see if we need a descriptor line and do the work for it. */
   public void buildHeaderLine(List colList, SASCodeGeneration cg, boolean customStartRecord)
   {
      cg.setIndent(0);

      boolean isNeededFlag = false;
      String variableNameLine;
      if ( (getStartRecord() > 1) || (customStartRecord == true))
      {
          isNeededFlag = true;
         setOutputHeaderLine(true);
      }

      if (isNeededFlag)
      {
         StringBuffer buf = new StringBuffer();
         int total = colList.size();

         if ( isDelimited() )
         {
             //build a quoted, delimited list of names
            Column col = null;
            String delimiter = getDelimiterValue();
            String quoteChar = "\"";
            buf.append(quoteChar);
            for (int ii=0; ii < total; ii++)
            {
               col = (Column)colList.get(ii);
               if (ii < (total - 1))
               {
                  // Names are joined with the delimiter and the whole line is quoted. Columns a, b
                  // and c with "," give "a,b,c".
                  variableNameLine = col.getSASColumnName() + delimiter;
                  buf.append(variableNameLine);
               }
               // don't include a delimiter for the last one
               else
               {
                   variableNameLine = col.getSASColumnName();
                  buf.append(variableNameLine);
               }
            }

            buf.append(quoteChar);
            variableNameLine = buf.toString();

            cg.addSourceCode("if ( _n_ = 1 ) then \n");
            cg.indent();
            cg.addSourceCode("do;\n");
            cg.indent();
            cg.addSourceCode("put \n");
            cg.indent();
            cg.addSourceCode(variableNameLine + ";\n"); // add line instead of constant
            // A large unindent returns the indentation to its floor before the closing END.
            cg.unIndent(100);
            cg.addSourceCode("end;\n");
            cg.unIndent();
         }
         else
         {
             // fixed formatted file -- align output as it was formatted when
            // read in for the labels

            List colLabelStrings = new ArrayList();
            String colStr = null;
            for (int ii=0; ii < colList.size(); ii++)
            {
               Column col =  (Column)colList.get(ii);
               colStr = col.getSASColumnName();
               colLabelStrings.add(colStr);
            }

            ArrayList formatList = new ArrayList();
            Column col = null;
            // Positions come from the model's columns, indexed in step with colList. Both lists
            // must hold the same columns in the same order.
            List colObjList = getColumns();
            // build a single list of strings representing our columns
            for (int ii=0; ii < colObjList.size(); ii++)
            {
               col = (Column)colObjList.get(ii);
               String startPosStr = String.valueOf(col.getBeginPosition());
               formatList.add(startPosStr);
            }

             // now loop through all the labels and the alignments to produce the header line
          cg.addSourceCode("if ( _n_ = 1 ) then \n");
          cg.indent();
          cg.addSourceCode("do;\n");
          cg.indent();
          cg.addSourceCode("put \n");
          cg.indent();
            for (int jj=0; jj < colLabelStrings.size(); jj++)
            {
               col = (Column)colObjList.get(jj);
               cg.addSourceCode(" @ " + col.getBeginPosition());
               cg.addSourceCode(" '" + (String)colLabelStrings.get(jj));
               cg.addSourceCode("' \n");
            }

            cg.addSourceCode(buf.toString() + ";\n"); // add line instead of constant

            cg.unIndent();
            cg.addSourceCode("end;\n");
            cg.unIndent();
             cg.unIndent();
         }
         cg.unIndent();


      }

   }


   /** Method setLogicalRecordLength. */
   public void setLogicalRecordLength(int recLength)throws MdException
   {
      m_logicalRecordLength = recLength;
      if (recLength > 0)
      {
          //set the property
         setLreclProperty(true).setDefaultValue(String.valueOf(m_logicalRecordLength));
      }
      else setLreclProperty(false);   // turn the property off
    }

   /** Method getLogicalRecordLength. */
   public int getLogicalRecordLength()
   {
      return m_logicalRecordLength;
   }

   /** Method setLreclProperty. */
   private Property setLreclProperty(boolean setIt) throws MdException
   {
      Property prop = getLreclProperty();
      if (setIt)
      {
         if (prop == null)
         {
             //build a new one & attach to parent handler
            prop = buildPropertyHandler(LRECL, getGeneralPropSet(), null);

            // save the reference internally, for quick access later
            setLreclProperty(prop);
         }
      }
      else
      {
         //turning off the record length property
         if (prop != null)
         {
            deleteObject(prop);
            // delete the reference
            setLreclProperty(null);
         }
      }
      return prop;
   }

   private void setLreclProperty(Property lreclHdlr)
   {
      m_lreclProp = lreclHdlr;
    }

   private Property getLreclProperty()
   {
      return m_lreclProp;
   }

   /** Get a list of source ftp servers in the backing Metadata Repository.
    * @return a list of servers, or an empty list of none are found
    * @throws MdException
    */
   public List getFtpServers() throws MdException
    {
      return new AccessMethodUtil(m_store, ((ExternalTable)getExternalTable()).getRepositoryID()).getFtpServers();
   }

   /** Get a list of source http servers in the backing Metadata Repository.
    * @return a list of httpServers, or an empty list of none are found
    * @throws MdException
    */
    public List getHttpServers() throws MdException
    {
     return new AccessMethodUtil(m_store, ((ExternalTable)getExternalTable()).getRepositoryID()).getHttpServers();
   }

   public void setCaseSensitiveColumnNamesEnabled(boolean enabled) throws MdException
   {
       m_caseSensitiveColumnNames = enabled;
       setCaseSensitiveColumnNamesEnabledProperty(enabled);
   }

   public boolean isCaseSensitiveColumnNamesEnabled()
   {
      return m_caseSensitiveColumnNames;
   }

   private void setCaseSensitiveColumnNamesEnabledProperty(boolean enabled) throws MdException
   {
       Property property = getCaseSensitiveColumnNamesEnabledProperty();
       if (enabled)
       {
           if (property == null)
           {
               setCaseSensitiveColumnNamesEnabledProp(buildPropertyHandler(CASESENSITIVECOLUMNS,
                                       getGeneralPropSet(), null));
           }
       }
       else
       {
           if (property != null)
           {
              deleteObject(property);
              setCaseSensitiveColumnNamesEnabledProp(null);
           }
       }
  }

   private Property getCaseSensitiveColumnNamesEnabledProperty()
   {
       return m_caseSensitiveColumnNamesProperty;
   }

  private void setCaseSensitiveColumnNamesEnabledProp(Property handler)
   {
       m_caseSensitiveColumnNamesProperty = handler;
   }

   public void setSpecialCharactersInColumnNamesEnabled(boolean enabled) throws MdException
   {
        m_specialCharactersInColumnNames = enabled;
        setSpecialCharactersInColumnNamesEnabledProperty(enabled);
   }

   public boolean isSpecialCharactersInColumnNamesEnabled()
   {
       return m_specialCharactersInColumnNames;
   }

   private void setSpecialCharactersInColumnNamesEnabledProperty(boolean enabled) throws MdException
   {
       Property property = getSpecialCharactersInColumnNamesEnabledProperty();
       if (enabled)
       {
           if (property == null)
           {
               setSpecialCharactersInColumnNamesEnabledProp(buildPropertyHandler(SPECIALCHARACTERSINCOLUMNS,
                                       getGeneralPropSet(),null));
           }
       }
       else
       {
           if (property != null)
           {
              deleteObject(property);
              setSpecialCharactersInColumnNamesEnabledProp(null);
           }
       }
   }

   private Property getSpecialCharactersInColumnNamesEnabledProperty()
   {
       return m_specialCharactersInColumnNamesProperty;
   }

   private void setSpecialCharactersInColumnNamesEnabledProp(Property handler)
   {
       m_specialCharactersInColumnNamesProperty = handler;
   }

    private String getQuotedColumnName(Column col) throws MdException
   {
       return DBMSNamesUtil.getQuotedString(col.getSASColumnName());
   }

   // Define the external format file as being described in the given file spec.
   public void setExternalFormatFile(String fileSpec)
      throws MdException
   {
       if (m_externalFormatFile != null)
       {
           if (fileSpec.equals(m_externalFormatFile.getFileName()))
           {
               return;  // we already have this file
           }
           else
           {
               // we have a different spec, so delete it.
               // this call will also delete any assoc from this file to the classifier map
               deleteObject(m_externalFormatFile.getAssociatedTransformation());
               deleteObject(m_externalFormatFile);
               m_externalFormatFile = null;
               if (fileSpec.length() > 0)
               {
                   m_externalFormatFile = m_formatFileUtil.buildFormatFileMd(fileSpec, getAppServerDC(), getExternalTable());
               }
           }
       }
       else
       {
           m_externalFormatFile = m_formatFileUtil.buildFormatFileMd(fileSpec, getAppServerDC(), getExternalTable());
       }
   }

   private void setExternalFormatFileCobol(File formatFile) throws MdException
   {
       if (m_externalFormatFile != null)
       {
           // A refined COBOL file passed again as the same instance is kept.
           if (formatFile == m_externalFormatFile)
           {
               return;  // this is the case for refined cobol files
           }
           else
           {
               // we have a different spec, so delete it.
               // this call will also delete any assoc from this file to the classifier map
               deleteObject(m_externalFormatFile.getAssociatedTransformation());
               deleteObject(m_externalFormatFile);
               m_externalFormatFile = formatFile;
           }
       }
   }

   // This is called when the format file was refined.
   // In this case, the md file handed to us is a refined cobol file, and we should use that as
   // our format file.
   public void buildFormatFileAssociation(File refinedCobolFile)
   throws MdException
   {
      m_formatFileClassifierMap = m_formatFileUtil.buildFormatFileAssociation(refinedCobolFile, getExternalTable());
      setExternalFormatFileCobol(refinedCobolFile);
   }

   // Remove the format file reference to the external table, but dont delete the file itself
   public void removeFormatFileAssociation() throws MdException
   {
      deleteObject(m_formatFileClassifierMap);
      m_formatFileClassifierMap = null;
   }

   private ClassifierMap getFormatFileCM()
   {
      return m_formatFileClassifierMap;
   }

   public File getExternalFormatFile(String formatDescriptor)
      throws MdException
   {
       if (m_externalFormatFile != null)
       {
           return m_externalFormatFile;
       }
       else
       {
           // there is no format file held; look for one associated with the table
           return m_formatFileUtil.getAssociatedFormatFile(formatDescriptor, getExternalTable());
       }
   }

   public File getExternalFormatFile()
      throws MdException
   {
       return m_externalFormatFile;
   }

   public void cleanupFormatFileMD() throws MdException
    {
       // The map is deleted before the file it references.
       deleteObject(getFormatFileCM());
      deleteObject(getExternalFormatFile());

      // We're through deleting.  Rid our references.
      m_formatFileClassifierMap = null;
      m_externalFormatFile = null;

    }

   /** Method setUserWrittenSourceCodeText.
    * This is the text that will get us to a text handler with stored source
    * @param oText a TextHandler
    * @throws MdException */
    public void setUserWrittenSourceCodeText(Text oText) throws MdException
   {
      if (oText == null) return;

      // use the context associated with the text, if any
      List textDcs = oText.getDeployedComponents();
      if (!textDcs.isEmpty())
      {
         m_appServerDC = (DeployedComponent)textDcs.get(0);
         updateAppServer((ServerContext)m_appServerDC);
      }

      Text curUserWrittenText = getUserWrittenSourceCodeText();
      if (curUserWrittenText == oText) return;

      if (curUserWrittenText != null)
      {
         // The old map is deleted before its Text while the Text can still reach it.
         deleteObject((CMetadata)curUserWrittenText.getSourceTransformations().get(0));
         deleteObject(curUserWrittenText);
      }

      ClassifierMap cm = buildUserWrittenSourceCodeCM(oText.getName());
      cm.getTransformationSources().add(oText);
      m_userWrittenText = oText;
   }

   /** 
    * Get the user written code.  If the source is a file, its contents are read
    * through the application server; if it is a TextStore, its stored text is returned.
    *  
    * @return a String containing the literal code used, or null if there is none
    * @throws MdException
    */
   public String getUserWrittenCode() throws MdException
   {
      // Use the call to get the source text, cast to the appropriate type,
      // and return the string.
      if (getUserWrittenSourceCodeText() == null) return null;

      if (getUserWrittenSourceCodeText().getCMetadataType().equals("File")) //$NON-NLS-1$
      {
         File f = (File)getUserWrittenSourceCodeText();
         String fileName = f.getFileName();
         return getFileSource( f.getFileName() );
      }
      else if (getUserWrittenSourceCodeText().getCMetadataType().equals("TextStore")) //$NON-NLS-1$
      {
         return ((TextStore)getUserWrittenSourceCodeText()).getStoredText();
      }
      else return null;
   }

   /**
    * Returns the application server associated with this model.
    * 
    * @return a WsAppServer instance
    */
   public WsAppServer getAppServer()
   {
       return getAppServer(true);
   }

   /**
    * Returns the application server associated with this model.
    * 
    * @param createDefault true to create a SAS context if the
    *   current application server is not defined.
    * @return a WsAppServer instance
    */
   public WsAppServer getAppServer(boolean createDefault)
   {
       ServerContext context;
       if (m_appServer != null)
           return m_appServer;

       context = (ServerContext)getAppServerDC();
       if (context != null)
       {
            m_appServer = WsAppServer.createAppServer(context);
       }
       else
       {
            m_appServer = WsAppServer.createDefaultAppServer(m_store, createDefault);

            // a default server was created; associate it with the object
            // unless it is user written
            if (m_appServer != null && !isUserWritten())
            {
                // then we should save the app server
                try
                {
                    setAppServerDC(m_appServer.getServerContext());
                }
                catch (MdException e)
                {
                    MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
                }
            }
       }
       if (m_appServer != null)
       {
           // The name is refreshed on every call, so it follows the current file name.
           m_appServer.setName("EFIDataModel:" + m_filename); //$NON-NLS-1$
       }
       return m_appServer;
   }

   /**
    * Replaces the application server 
    * associated with this model and changes the association
    * for the object in the MDS.
    *
    * @param selectedAppServer the app server to use
    */    
   public void updateAppServer(ServerContext selectedAppServer) throws MdException
   {
       if (m_appServer != null)
       {
           // Servers with the same FQID keep their session. A different one closes the old session
           // before switching.
           if (!m_appServer.getServerFQID().equals(selectedAppServer.getFQID()))
           {
               // close the old session and switch the server context
               m_appServer.close();
              m_appServer.setServerContext(selectedAppServer);
           }
       }
       else 
       {
           m_appServer = WsAppServer.createAppServer(selectedAppServer);       
       }
       
       // if we're not user written, set the DC associated to the object.
       if (!isUserWritten())
       {
           // User-written tables keep the server only in the model, and their fileref association
           // is left alone.
           setAppServerDC(selectedAppServer);
       }
   }
   
   /**
    * Give a chance to free the unmanaged resources that
    * are used in this object
    */
   public void dispose()
   {
       // After dispose, the next getAppServer call creates a new server.
       if (m_appServer != null)
       {
           m_appServer.dispose();
           m_appServer = null;         
       }
   }
   
   private String getFileSource(String fileName)
      throws MdException

   {
       WsAppServer appServer;
       
       appServer = getAppServer();
       // No server gives empty source rather than an error.
       if (appServer == null)
           return ""; //$NON-NLS-1$
       
       try
       {
           return appServer.readFile(fileName).toString();
       }
       catch (GenericError e)
       {
           // Server errors are rethrown as MdException carrying the localized message.
           throw new MdException(e.getLocalizedMessage());
       }
       catch (WsAppServerFailException e)
       {
           throw new MdException(e.getLocalizedMessage());
       }
   }

   /** getUserWrittenText.
    * @return the user written sourcetext (i.e. the text in the ext table tx map )
    */
    public Text getUserWrittenSourceCodeText()
   {
      return m_userWrittenText;
   }

    /** Creates the classifier map we will need to reference the text store holding
     * the user-written sourcecode.
     * @param name the name of the classifier map
     * @return a ClassifierMap instance
     * @throws MdException
     */
    private ClassifierMap buildUserWrittenSourceCodeCM(String name) throws MdException
   {
      ClassifierMap cm = (ClassifierMap)MdObjectFactory.createComplexMetadataObject( m_store,
                         this.getFilename(), "ClassifierMap", m_fqid); //$NON-NLS-1$
      cm.setName(name);
      cm.setTransformRole(USERWRITTENSOURCECODE);
      cm.getTransformationTargets().add(getExternalTable());
      return cm;
   }

  /** Tests whether the external table is a legacy object, identified by
    * a source classifier map named "EFIClassifierMap".  Such objects
    * are left untouched.
    *
    * @param externalTable the external table to test
    * @return true if the object is a legacy EFI object, false otherwise.
    * @throws MdException
    */
  public static boolean isLegacyEFIObject(ExternalTable externalTable)
    throws MdException
  {
     AssociationList upgradeTxMapList = externalTable.getSourceClassifierMaps();
    ClassifierMap upgradeTxCM = null;
    String cmName = null;
    if (upgradeTxMapList != null && !upgradeTxMapList.isEmpty())
    {
       for (int ii=0; ii < upgradeTxMapList.size(); ii++)
       {
          upgradeTxCM = (ClassifierMap)upgradeTxMapList.get(ii);
          cmName = upgradeTxCM.getName();
          if (cmName.equals("EFIClassifierMap")) //$NON-NLS-1$
             return true;
       }
    }

    return false;
  }
}

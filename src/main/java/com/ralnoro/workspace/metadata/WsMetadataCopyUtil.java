package com.ralnoro.workspace.metadata;

import com.ralnoro.entities.GUID;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.Key;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.OrderByClause;
import com.ralnoro.metadata.Person;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.metadata.entities.MdOMAEntityUtility;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.SCDType2Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsDefaultClipboardOwner;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.tree.TreeNode;

/**
 * Generic methods to copy or export ETL objects
 */
public class WsMetadataCopyUtil {

	/**
	 * The bundle's resources are looked up relative to this class. ownClass is filled on first
	 * use.
	 */
	private static WAdminResource bundle = new WAdminResource(
			(WsMetadataCopyUtil.ownClass == null ? (WsMetadataCopyUtil.ownClass = classForName("com.ralnoro.workspace.metadata.WsMetadataCopyUtil")) : WsMetadataCopyUtil.ownClass));

	// XML Copy Tags
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Copy Product=\"ETL Studio\" Version=\"";
	private static final String XML_TRAILER = "</Copy>";
	private static final String XML_OBJECTCOUNT = "<ObjectCount Count=\"";
	private static final String XML_OBJECTHEADER = "<Object Type=\"";
	private static final String XML_OBJECTTRAILER = "</Object>";
	private static final String XML_TAIL = "\">";
	private static final String XML_CLOSINGTAIL = "\"/>";
	private static final String BEGIN_METADATA_TAG = "<Metadata>";
	private static final String END_METADATA_TAG = "</Metadata>";

	private static final String ChangeState = "ChangeState=\"";

	/**
	 * Private constructor; this class only has static methods
	 */
	private WsMetadataCopyUtil() {
		super();
	}

	/**
	 * Export a metadata object to a file
	 * 
	 * @param object
	 *            a complete metadata object to be exported
	 * @param strFileName
	 *            the name of the file to export the object into
	 */
	public static boolean exportObjectToFile(CMetadata object,
			String strFileName) {
		CMetadata[] objects = { object };
		return exportObjectsToFile(objects, strFileName);
	}

	/**
	 * Export metadata objects to a file
	 * 
	 * @param metadatas
	 *            An array of complete metadata objects to be exported
	 * @param strFileName
	 *            The name of the file to export the objects into
	 */
	public static boolean exportObjectsToFile(final CMetadata[] metadatas,
			final String strFileName) {

		final OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
				bundle.getString("WsMetadataCopyUtil.ExportProgress.Message.txt"),
				bundle.getString("WsMetadataCopyUtil.ExportProgress.Title.txt"));

		// only show the progress modeless for 200 millis
		request.setDelayBeforeProgressCancelDialog(200);

		// The Runnable reports failure through this holder because it cannot assign a local.
		// Success is the default.
		final ReturnCode RC = new ReturnCode(true);
		request.execute(new Runnable() {
			public void run() {
				String xml = createXML(metadatas, request, "Export");
				// Null or empty XML, as after an abandoned OLAP copy, counts as a failure and no
				// file is written.
				if (xml != null && xml.length() > 0) {
					try {
						FileOutputStream fos = new FileOutputStream(strFileName);
						try {
							// Written as UTF-8, matching both the encoding declared in the header and
							// the reader in importObjectsFromFile.
							OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
							osw.write(xml, 0, xml.length());
							osw.close();
						} finally {
							fos.close();
						}
					} catch (IOException ioe) {
						RC.setReturnCode(false);
					}
				} else {
					RC.setReturnCode(false);
				}
			}
		});

		return RC.getReturnCode();
	}

	/**
	 * Copy selected objects to the clipboard.
	 */
	public static boolean copySelectedNodesToClipboard(final CMetadata[] metadatas) {

		final OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
				bundle.getString("WsMetadataCopyUtil.CopyProgress.Message.txt"),
				bundle.getString("WsMetadataCopyUtil.CopyProgress.Title.txt"));

		// only show the progress modeless for 200 millis
		request.setDelayBeforeProgressCancelDialog(200);

		final ReturnCode RC = new ReturnCode(true);
		request.execute(new Runnable() {
			public void run() {
				String xml = createXML(metadatas, request, "Copy");
				if (xml != null && xml.length() > 0) {
					StringSelection contents = new StringSelection(xml);
					Workspace.getWorkspace().getToolkit().getSystemClipboard()
							.setContents(contents, new WsDefaultClipboardOwner());
				} else {
					RC.setReturnCode(false);
				}
			}
		});

		return RC.getReturnCode();
	}

	/**
	 * Creates the XML Copy doc
	 * 
	 * @param metadatas
	 *            The objects to copy
	 */
	private static String createXML(CMetadata[] metadatas, OpRequestUI request, String strType) {
		int iObjectTotal = metadatas.length;
		StringBuffer sbXML = new StringBuffer(100);

		for (int iCount = 0; iCount < metadatas.length; iCount++) {
			// The per-object progress message only appears when there is more than one object. The
			// key depends on strType, e.g.
			// "WsMetadataCopyUtil.CopyProgress.MultiObjectMessage.fmt".
			if (metadatas.length > 1) {
				// set progress message to show object number and name
				request.setMessage(bundle.messageString("WsMetadataCopyUtil." + strType + "Progress.MultiObjectMessage.fmt",
						new Integer(iCount + 1), new Integer(metadatas.length)));
			}

			String strMetaType = metadatas[iCount].getCMetadataType();
			StringBuffer sbXMLObject = new StringBuffer();

			// create a new object store for each object
			MdObjectStore objStore = MdObjectFactory.createObjectStore();
			try {
				// Objects created in this store are not filled from their source objects, so the
				// store holds only what getMetadataAllDepths reads.
				objStore.setIsObjectCopiedFromParentOnCreation(false);
				// Need a CMetadata object in the new object store to start the populate store
				CMetadata target = MdObjectFactory.createComplexMetadataObject(objStore, metadatas[iCount]);
				// The depth flags and the per-type template together limit how much of the object
				// graph is pulled into the store.
				int iCopyDepth  = 0x8018c;
				// The template key is built from the type, e.g.
				// "WsMetadataCopyUtil.Template.Job.notrans", so each copyable type needs its own
				// resource entry.
				String strTemplate = bundle.getString("WsMetadataCopyUtil.Template."+ strMetaType + ".notrans"); 
				try {
					CMetadata copyTarget = MetadataUtil.getMetadataAllDepths( target, new ArrayList(), new ArrayList(),
							strTemplate, iCopyDepth);
					// Jobs that build OLAP cubes are never copied. With one object the copy stops
					// after a message; with several objects the user chooses between skipping this
					// job and cancelling.
					if (copyTarget.getCMetadataType().equals("Job") && isOLAPCubeJob((Job) copyTarget)) {
						if (metadatas.length > 1) {
							String strTitle = bundle.getString("WsMetadataCopyUtil.OLAPCubeWarning.Title.txt");
							int iAnswer = MessageUtil.displayMessage(bundle.messageString(
									"WsMetadataCopyUtil.OLAPCubeWarningMulti.Message.fmt", copyTarget.getName()), strTitle,
									2, 0);
							if (iAnswer == 0) {
								// skip this job and leave it out of the object count
								iObjectTotal--;
								continue;
							}
							// Any answer other than 0 abandons the whole copy. The null result
							// makes the export and clipboard callers report failure. The finally
							// block still disposes the store.
							return null;
						} else {
							MessageUtil.displayMessage(bundle.getString("WsMetadataCopyUtil.OLAPCubeWarning.Message.txt"));
							return null;
						}
					}
				} catch (MdException Me) {
					MessageUtil.displayMetadataExceptionMessage(Me, "Reading");
					return null;
				}

				// Store keys are renumbered $1, $2, ... in key-set order so the copy carries no
				// repository ids. On import, replaceIDs prefixes each id with the target
				// repository id, so Id="$3" becomes Id="<repo>.$3".
				changeToNewIds(objStore);
				String xml = objStore.createXMLforStore();
				Util.printOutputln("--- Copy ---");
				Util.printOutputln(MetadataUtil.formatXML(xml));
				// Strip create state data from the xml.
				sbXMLObject.append(BEGIN_METADATA_TAG);
				int startPos = 0;
				// find first change state attribute
				int tofindPos = xml.indexOf(ChangeState, startPos);
				while (tofindPos != -1) {
					sbXMLObject.append(xml.substring(startPos, tofindPos));
					// The search skips past the closing quote and the space after it, so the whole
					// attribute and its trailing blank are dropped. For `ChangeState="Added"
					// Name="x"` the copy resumes at `Name`.
					startPos = xml.indexOf("\" ", tofindPos + ChangeState.length()) + 2;
					if (startPos > 0) {
						tofindPos = xml.indexOf(ChangeState, startPos);
					} else {
						// Should never get here unless xml is invalid
						break;
					}
				}
				sbXMLObject.append(xml.substring(startPos));
				sbXMLObject.append(END_METADATA_TAG);
			} finally {
				if (null != objStore)
					objStore.dispose();
				objStore = null;
			}
			// The Object element is tagged with the source object's type. importXML and
			// isPasteAvailable read this attribute to decide how to merge the object and whether
			// the paste is supported.
			sbXML.append(getXMLObjectHeader(strMetaType));
			sbXML.append(sbXMLObject);
			sbXML.append(XML_OBJECTTRAILER);
		}

		// create the complete XML doc
		StringBuffer sbCopyXML = new StringBuffer(100);

		// The header embeds the application version, and isPasteDataValid requires the exact same
		// header. Data written with a different version string is not recognized as copy data.
		sbCopyXML.append(getXMLHeader());
		sbCopyXML.append(getXMLObjectCount(iObjectTotal));
		sbCopyXML.append(sbXML);
		sbCopyXML.append(XML_TRAILER);

		return sbCopyXML.toString();
	}

	/**
	 * Import metadata objects previously exported to a file.
	 */
	public static boolean importObjectsFromFile(final String strFileName) {

		final OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
				bundle.getString("WsMetadataCopyUtil.ImportProgress.Message.txt"),
				bundle.getString("WsMetadataCopyUtil.ImportProgress.Title.txt"));

		// only show the progress modeless for 200 millis
		request.setDelayBeforeProgressCancelDialog(200);

		final ReturnCode RC = new ReturnCode(true);
		request.execute(new Runnable() {
			public void run() {
				String strXML = "";
				try {
					URL url = XMLUtility.urlFromFile(strFileName);
					InputStream iStream = null;
					iStream = url.openStream();
					try {
						BufferedReader bRead = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
						String line = null;
						while ((line = bRead.readLine()) != null) {
							// Lines are joined without their line breaks. The header and tag searches
							// later work on this single-line text.
							strXML = strXML + line;
						}
					} finally {
						iStream.close();
					}
				} catch (IOException ioe) {
					RC.setReturnCode(false);
					return;
				}

				// Text that carries the copy header goes through the normal import. Anything else
				// is treated as a transform definition, and a success with it adds a message to
				// the messages window.
				if (isPasteDataValid(strXML)) {
					RC.setReturnCode(importXML(strXML, null, request, false));
				} else {
					RC.setReturnCode(importPrototype(strXML));
					if (RC.getReturnCode()){
						Workspace.getWorkspace().getMessagesWindow().addMessage(bundle.getString("WsMetadataCopyUtil.OldTransform.txt"));						
					}
				}
			}
		});
		return RC.getReturnCode();
	}

	/**
	 * Paste the clipboard contents into the metadata repository.
	 */
	public static boolean pasteObjectsFromClipboard() {
		return pasteObjectsFromClipboard(null);
	}

	/**
	 * Paste the clipboard contents into the metadata repository.
	 */
	public static boolean pasteObjectsFromClipboard(final Object oGroup) {

		final OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
				bundle.getString("WsMetadataCopyUtil.PasteProgress.Message.txt"),
				bundle.getString("WsMetadataCopyUtil.PasteProgress.Title.txt"));

		// only show the progress modeless for 200 millis
		request.setDelayBeforeProgressCancelDialog(200);

		final ReturnCode RC = new ReturnCode(true);
		request.execute(new Runnable() {
			public void run() {
				String strXML = getClipboardContents();
				// Clipboard text without the exact copy header is rejected before anything is
				// imported.
				if (!isPasteDataValid(strXML)) {
					RC.setReturnCode(false);
					return;
				}
				RC.setReturnCode(importXML(strXML, oGroup, request, true));
			}
		});

		return RC.getReturnCode();
	}

	/**
	 * Import the XML from the clipboard or file. This is generic for all objects
	 * that are valid for copy and paste operations.
	 */
	private static boolean importXML(String strXML, Object oGroup, OpRequestUI request, boolean bPaste) {

		StringBuffer sbXML = new StringBuffer(strXML);

		// get the Object Count
		int iStartIndex = sbXML.indexOf(XML_OBJECTCOUNT) + XML_OBJECTCOUNT.length();
		int iEndIndex = sbXML.indexOf(XML_CLOSINGTAIL, iStartIndex);
		int iObjectCount = Integer.parseInt(sbXML.substring(iStartIndex, iEndIndex));

		// delete the Object Count tag from the XML
		sbXML.delete(0, iEndIndex + XML_CLOSINGTAIL.length());

		// create each of the objects from the copy or exported XML
		for (int iCurObject = 0; iCurObject < iObjectCount; iCurObject++) {
			if (iObjectCount > 1) {
				// set progress message to show object number and name
				String strKey = "";
				if (bPaste) {
					strKey = "WsMetadataCopyUtil.PasteProgress.MultiObjectMessage.fmt";
				} else {
					strKey = "WsMetadataCopyUtil.ImportProgress.MultiObjectMessage.fmt";
				}
				request.setMessage(bundle.messageString(strKey, new Integer(iCurObject + 1), new Integer(iObjectCount)));
			}

			// get the metadata type
			iStartIndex = sbXML.indexOf(XML_OBJECTHEADER) + XML_OBJECTHEADER.length();
			iEndIndex = sbXML.indexOf(XML_TAIL, iStartIndex);
			String strMetaType = sbXML.substring(iStartIndex, iEndIndex);

			// delete the metadata type and everything before it from the XML
			sbXML.delete(0, iEndIndex + XML_TAIL.length());

			// get the metadata object XML
			iEndIndex = sbXML.indexOf(XML_OBJECTTRAILER);
			String strXMLObject = sbXML.substring(0, iEndIndex);
			StringBuffer sbXMLObject = new StringBuffer(strXMLObject);

			// If this is not paste, we don't support if transform already exists
			if (!bPaste && strMetaType.equals("Prototype")) {
				try {
					if (GeneratedTransformationUtilities.isTransformLoaded(sbXMLObject.toString()))
						return false;
				} catch (MdException me) {
					MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
					return false;
				}
			}
			// Replace all with new repository id
			replaceIDs(sbXMLObject, " Id=\"");
			replaceIDs(sbXMLObject, " ObjRef=\"");
			// Remove change states
			removeChangeStates(sbXMLObject);
			
			Util.printOutputln("--- Paste ---");
			Util.printLogln(MetadataUtil.formatXML(sbXMLObject.toString()));

			// create a new object store to hold the pasted object
			MdObjectStore objStore = MdObjectFactory.createObjectStore();
			try {
				MetadataUtil.populateStoreFromString(objStore, sbXMLObject.toString(), 1, false);
				// Merging runs before renaming and regrouping, so shared objects already map to
				// existing library objects when the top-level object is renamed.
				mergeStore(objStore, strMetaType, bPaste);
				// Only a paste renames the top-level object. A file import keeps the original
				// names.
				if (bPaste) {
					updateNames(objStore, strMetaType);
				}
				if (null != oGroup) {
					updateGroup(objStore, strMetaType, oGroup);
				}
				// Each object is committed on its own, so a failure in a later object leaves the
				// earlier ones in the repository.
				objStore.updatedMetadataAll();
			} catch (MdException Me) {
				MessageUtil.displayMetadataExceptionMessage(Me, "Accessing");
				return false;
			} finally {
				if (null != objStore)
					objStore.dispose();
				objStore = null;
			}
		}
		return true;
	}

	/**
	 * Import a transform from XML that is not in the copy format
	 * @param strXML xml from file
	 * @return true if successful
	 */
	private static boolean importPrototype(String strXML) {
		try{
			// The last `_ReposID_` marker is replaced by the default repository's FQID. If the
			// marker is absent, substring throws and the outer catch returns false.
			int index = strXML.lastIndexOf("_ReposID_");
			StringBuffer sbXML = new StringBuffer(strXML.substring(0, index));
			sbXML.append(Workspace.getWorkspace().getDefaultRepository().getFQID());
			// 9 is the length of "_ReposID_", so the text resumes right after the marker.
			sbXML.append(strXML.substring(index + 9));
			// A transform that is already loaded is not imported again. False is returned without
			// a message.
			if (GeneratedTransformationUtilities.isTransformLoaded(sbXML.toString())) {
				return false;
			}
			try {
				MetadataUtil.DoRequest(sbXML.toString(), false);		
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
				me.printStackTrace();
				return false;
			}			
			return true;
		}catch (Exception e){
			return false;
		}
	}

	/**
	 * Determines if an object is valid for copy operations.
	 * 
	 * @return boolean true if object is valid for a copy operation.
	 */
	public static boolean isCopySupported(WsTreeNode[] nodes) {
		// get selected objects
		CMetadata[] objects = getSelectedObjects(nodes);
		// Null or empty selections are not copyable.
		if (objects == null || objects.length == 0) {
			return false;
		}

		// For multiple selections, ensure all types are valid
		for (int iCount = 0; iCount < objects.length; iCount++) {
			if (!isTypeSupported(objects[iCount].getCMetadataType(), false)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Determines if the clipboard contains valid data for paste operations.
	 * 
	 * @return boolean true if clipboard contains valid data for paste operations.
	 */
	public static boolean isPasteAvailable() {
		return isPasteAvailable(false);
	}

	/**
	 * Determines if the clipboard contains valid data for paste operations.
	 * 
	 * @return boolean true if clipboard contains valid data for paste operations.
	 */
	public static boolean isPasteAvailable(boolean partialPaste) {
		String strClipboard = getClipboardContents();
		if (!isPasteDataValid(strClipboard)) {
			return false;
		}
		int iPosStart = strClipboard.indexOf(XML_OBJECTHEADER);
		while (iPosStart > -1) {
			int iPosEnd = strClipboard.indexOf(XML_TAIL, iPosStart);
			String strType = strClipboard.substring(iPosStart + XML_OBJECTHEADER.length(), iPosEnd);
			if (!isTypeSupported(strType, partialPaste)) {
				return false;
			}
			iPosStart = strClipboard.indexOf(XML_OBJECTHEADER, iPosEnd);
		}

		return true;
	}

	/**
	 * Determines if the clipboard contains valid data for paste operations.
	 * 
	 * @param strClipboard
	 *            String containing the clipboard contents.
	 * 
	 * @return boolean true if clipboard contains valid data for paste operations.
	 */
	private static boolean isPasteDataValid(String strClipboard) {

		// Null input and input without the current header are both invalid.
		if (strClipboard == null || strClipboard.indexOf(getXMLHeader()) == -1)
			return false;
		return true;
	}

	/**
	 * Determines if the object type is supported for paste operations.
	 * 
	 * @param strType
	 *            String containing the type of object.
	 * 
	 * @return boolean true if object type is supported for paste operations
	 */
	private static boolean isTypeSupported(String strType, boolean partialPaste) {
		// Copy and paste are limited to these types. createXML needs a template resource for each
		// of them, and mergeStore has a branch for each.
		if (strType == null) {
			return false;
		} else if (partialPaste)
			return strType.equals("Prototype");
		else {
			return (strType.equals("Job")
					|| strType.equals("PhysicalTable")
					|| strType.equals("ExternalTable")
					|| strType.equals("TextStore")
					|| strType.equals("Document"));
		}
	}

	/**
	 * Get the text contents of the system clipboard.
	 * 
	 * @return String the clipboard text, or null if there is none.
	 */
	private static String getClipboardContents() {
		Transferable contents = Workspace.getWorkspace().getToolkit().getSystemClipboard()
				.getContents(Workspace.getWorkspace());
		// Returns null when the clipboard is empty or holds no text. isPasteDataValid treats null
		// as invalid.
		if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return null;
		}
		String strContents = null;
		try {
			strContents = (String) contents.getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException ufe) {
			// no text available
		} catch (IOException ioe) {
			// no text available
		}
		return strContents;
	}

	/**
	 * Get the objects from the selected nodes.
	 * 
	 * @param nodes
	 *            the selected nodes.
	 * 
	 * @return CMetadata[] the selected metadata objects.
	 */
	public static CMetadata[] getSelectedObjects(TreeNode[] nodes) {

		int iNumSelectedNodes = nodes.length;

		// An empty selection yields null, and so does a selection containing any node that is not
		// a WsDataTreeNode. The whole selection is rejected rather than filtered.
		if (iNumSelectedNodes <= 0) {
			return null;
		}

		CMetadata[] selected = new CMetadata[iNumSelectedNodes];

		for (int i = 0; i < iNumSelectedNodes; i++) {

			if (!(nodes[i] instanceof WsDataTreeNode)) {
				return null;
			}

			selected[i] = ((WsDataTreeNode) nodes[i]).getMetadata();
		}

		return selected;
	}

	/**
	 * A job counts as an OLAP cube job when any step of any activity has a CLASS property whose
	 * default value names the OLAP code generation class.
	 */
	private static boolean isOLAPCubeJob(Job job) throws MdException {
		List activities = job.getJobActivities();
		for (int iAct = 0; iAct < activities.size(); iAct++) {
			TransformationActivity activity = (TransformationActivity) activities.get(iAct);
			List steps = activity.getSteps();
			for (int iStep = 0; iStep < steps.size(); iStep++) {
				TransformationStep step = (TransformationStep) steps.get(iStep);
				List properties = step.getProperties();
				for (int iProp = 0; iProp < properties.size(); iProp++) {
					Property prop = (Property) properties.get(iProp);
					if (prop.getName().equals("CLASS")
							&& prop.getDefaultValue().equals("com.ralnoro.olapadmin.designer.model.CodeGeneration"))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Change ids of source objects to integers.
	 */
	private static void changeToNewIds(MdObjectStore store) {
		Set detailKeys = store.getDetailObjectMap().keySet();
		// The keys are copied into a list first because changeHashKey rewrites the same map whose
		// key set would otherwise be iterated while it changes.
		List hashKeys = new ArrayList(detailKeys.size());
		Iterator iter = detailKeys.iterator();
		while (iter.hasNext())
			hashKeys.add(iter.next());
		StringBuffer newId = new StringBuffer(8);
		newId.append('$');
		// setLength(1) keeps the leading '$' and drops the previous number. For the third key this
		// gives "$3". Numbering starts at 1.
		for (int i = 0; i < hashKeys.size(); i++) {
			newId.setLength(1);
			newId.append(i + 1);
			store.changeHashKey((String) hashKeys.get(i), newId.toString());
		}

	}

	/**
	 * Replace all ID's in the string buffer XML with the Default Repo ID
	 */
	private static void replaceIDs(StringBuffer sbXMLObject, String tag) {
		String repoID = Workspace.getWorkspace().getDefaultRepositoryId();
		int iRepLen = repoID.length();

		int idPos = sbXMLObject.indexOf(tag, 0);
		while (idPos != -1) {
			int iClassPos = idPos + tag.length();
			sbXMLObject.insert(iClassPos, repoID);
			sbXMLObject.insert(iClassPos + iRepLen, '.');
			idPos = sbXMLObject.indexOf(tag, iClassPos + iRepLen + 1);
		}
	}

	private static void removeChangeStates(StringBuffer sbXMLObject) {
		int tofindPos = sbXMLObject.indexOf(ChangeState, 0);
		while (tofindPos != -1) {
			int startPos = sbXMLObject.indexOf("\" ", tofindPos + ChangeState.length()) + 2;
			if (startPos > 0) {
				sbXMLObject.delete(tofindPos, startPos);
				tofindPos = sbXMLObject.indexOf(ChangeState, tofindPos);
			} else { // Should never get here unless xml is invalid
				break;
			}
		}
	}

	/**
	 * Add a generic new name to the top level object.
	 */
	private static void updateNames(MdObjectStore store, String strMetaType) throws MdException {
		// The first object of the top-level type is taken as the one to rename. The store is
		// expected to hold at least one.
		List Li = getObjectsOfType(store, strMetaType);
		CMetadata objCM = (CMetadata) Li.get(0);
		String strName = objCM.getName();
		String strNewName = "";
		// Empty names are left as they are. strNewName then stays "" for the Prototype update
		// below.
		if (!strName.equals("")) {
			strNewName = bundle.messageString("WsMetadataCopyUtil.NewName.fmt", strName);
			objCM.setName(strNewName);
		}
		if (strMetaType.equals("Job")) {
			List wkTbs = getObjectsOfType(store, "WorkTable");
			for (int ii = 0; ii < wkTbs.size(); ii++) {
				WorkTable wkTb = (WorkTable) wkTbs.get(ii);
				// If table and SAS table names are new use the same new variation
				Integer iNum = new Integer(WsMetadataNameUtil.getRandomInt());
				strName = wkTb.getTableName();
				if (!strName.equals("")) {
					strNewName = bundle.messageString("WsMetadataCopyUtil.NewTableName.fmt", strName, iNum);
					wkTb.setTableName(strNewName);
				}
				strName = wkTb.getSASTableName();
				if (!strName.equals("")) {
					strNewName = bundle.messageString("WsMetadataCopyUtil.NewTableName.fmt", strName, iNum);
					wkTb.setSASTableName(strNewName);
				}
			}
		}
		// For a Prototype, strName is still the object's original name here, and only the first
		// `Name="<old>` occurrence in its stored text is rewritten.
		if (strMetaType.equals("Prototype")) {
			Prototype proto = (Prototype) objCM;
			Property prop = (Property) proto.getProperties().get(0);
			TextStore store2 = (TextStore) prop.getStoredConfiguration();
			String sXML = store2.getStoredText();
			sXML = updatePrototypeName(sXML, strName, strNewName);
			store2.setStoredText(sXML);
		}
		if (strMetaType.equals("PhysicalTable")
				|| strMetaType.equals("ExternalTable")) {
			// If table and SAS table names are new use the same new variation
			Integer iNum = new Integer(WsMetadataNameUtil.getRandomInt());
			strName = ((DataTable) objCM).getTableName();
			if (!strName.equals("")) {
				String strTableName = bundle.messageString("WsMetadataCopyUtil.NewTableName.fmt", strName, iNum);
				((DataTable) objCM).setTableName(strTableName);
			}
			if (strMetaType.equals("PhysicalTable")) {
				strName = ((PhysicalTable) objCM).getSASTableName();
				if (!strName.equals("")) {
					String strTableName = bundle.messageString("WsMetadataCopyUtil.NewTableName.fmt", strName, iNum);
					((PhysicalTable) objCM).setSASTableName(strTableName);
				}
			}
		}
	}

	/**
	 * Change the new object's folder location
	 */
	private static void updateGroup(MdObjectStore store, String strMetaType, Object oGroup) throws MdException {
		List Li = getObjectsOfType(store, strMetaType);
		Root objCM = (Root) Li.get(0);
		// Pasting onto a Tree replaces all of the object's folder memberships with that tree. The
		// old trees and their ancestors are removed from the store. A String target applies only
		// to a Prototype and sets its process tree path.
		if (oGroup instanceof CMetadata && ((CMetadata) oGroup).getCMetadataType().equals("Tree")) {
			Tree newParent = (Tree) MdObjectFactory.createComplexMetadataObject(store, (CMetadata) oGroup);
			List Li1 = ((Root) objCM).getTrees();
			for (int i = 0; i < Li1.size(); i++) {
				Tree remove = (Tree) Li1.get(i);
				removeTreeFromStore(store, remove);
			}
			Li1.add(newParent);
		} else if ((objCM instanceof Prototype) && (oGroup instanceof String)) {
			GeneratedTransformationUtilities.setProcessTreePath((Prototype) objCM, (String) oGroup);
		}
	}

	/**
	 * Get the current XML header for copy operations.
	 * 
	 * @return String containing the copy operations XML header.
	 */
	private static String getXMLHeader() {

		StringBuffer sbHeader = new StringBuffer();

		sbHeader.append(XML_HEADER);
		sbHeader.append(getAppVersion());
		sbHeader.append(XML_TAIL);

		return sbHeader.toString();
	}

	/**
	 * Get the current XML object count descriptor for copy operations.
	 * 
	 * @param iCount
	 *            integer containing the number of objects to include in the copy
	 *            operation.
	 * 
	 * @return String containing the copy operations XML object count descriptor.
	 */
	private static String getXMLObjectCount(int iCount) {

		StringBuffer sbObjectCount = new StringBuffer();

		sbObjectCount.append(XML_OBJECTCOUNT);
		sbObjectCount.append(iCount);
		sbObjectCount.append(XML_CLOSINGTAIL);

		return sbObjectCount.toString();
	}

	/**
	 * Get the current XML object header for copy operations.
	 * 
	 * @param strType
	 *            String containing the object type.
	 * 
	 * @return String containing the copy operations XML object header.
	 */
	private static String getXMLObjectHeader(String strType) {

		StringBuffer sbObjectHeader = new StringBuffer();

		sbObjectHeader.append(XML_OBJECTHEADER);
		sbObjectHeader.append(strType);
		sbObjectHeader.append(XML_TAIL);

		return sbObjectHeader.toString();
	}

	/**
	 * Get the version number for this installation.
	 * 
	 * Read from the jar file.
	 */
	private static String getAppVersion() {
		// This fallback is used when the jar cannot be opened. The jar is looked up by a relative
		// name in the working directory. The result goes into the copy header.
		String strVersion = "99.99";
		try {
			JarFile jarFile = new JarFile("sas.framework.workspace.jar", false);
			if (jarFile != null) {
				try {
					Manifest mf = jarFile.getManifest();
					Attributes attr = mf.getMainAttributes();
					strVersion = attr.getValue("Specification-Version");
				} finally {
					jarFile.close();
				}
			}
		} catch (IOException ioe) {
			// no/unrecognized version
		}
		return strVersion;
	}

	/**
	 * Merge other objects from metadata library into new object before import.
	 */
	private static void mergeStore(MdObjectStore objStore, String strType, boolean bPaste) throws MdException {

		// Tables are mapped before libraries because removeTableFromChangeList already takes their
		// libraries off the change list. reorderChangeList runs last so it sees the final change
		// list. Types without a branch are imported without merging.
		if (strType.equals("Job")) {
			mapPhysicalTables(objStore);
			mapExternalTables(objStore);
			mapLibraries(objStore);
			mapDeployedComponents(objStore);
			mapSoftwareComponents(objStore);
			mapTrees(objStore, strType);
			mapMiningResults(objStore);
			mapDocuments(objStore);
			mapPersons(objStore);
			removeStoredProcesses(objStore);
			updateSCD2Tables(objStore);
			reorderChangeList(objStore);
		} else if (strType.equals("PhysicalTable")) {
			mapLibraries(objStore);
			mapDatabaseSchemas(objStore);
			mapSoftwareComponents(objStore);
			mapTrees(objStore, strType);
			mapDocuments(objStore);
			mapPersons(objStore);
			removeSCDPropertySets(objStore);
		} else if (strType.equals("ExternalTable")) {
			mapDeployedComponents(objStore);
			mapSoftwareComponents(objStore);
			mapTrees(objStore, strType);
			mapDocuments(objStore);
			mapPersons(objStore);
		} else if (strType.equals("Prototype")) {
			// Only a pasted Prototype gets a new entity GUID. A file import keeps the GUID it was
			// exported with.
			if (bPaste)
				updatePrototype(objStore);
			mapPersons(objStore);
		} else if (strType.equals("TextStore")) {
			mapSoftwareComponents(objStore);
			mapTrees(objStore, strType);
			mapPersons(objStore);
		} else if (strType.equals("Document")) {
			mapSoftwareComponents(objStore);
			mapTrees(objStore, strType);
			mapPersons(objStore);
		}
	}

	/**
	 * Map PhysicalTables from new store to library.
	 */
	private static void mapPhysicalTables(MdObjectStore objStore) throws MdException {

		// Library lookups use a separate store so the queried objects never enter the import
		// store. That store is disposed in the finally block.
		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "PhysicalTable");
			for (int i = 0; i < Li.size(); i++) {

				PhysicalTable pattern = (PhysicalTable) Li.get(i);
				PhysicalTable found = findTable(pattern, libObjectStore);

				// The table is taken off the change list in both cases, so it is never created
				// anew. It is either mapped to the library table or removed.
				removeTableFromChangeList(objStore, pattern);

				// A library table with a matching SASTableName and package replaces the copied
				// one, and its columns are mapped by name.
				if (found != null) {
					// Use the physical table found in the library
					mapTableColumns(pattern, found);
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				} else {
					// With no match in the library, the copied table is dropped along with its
					// columns and SCD logical keys. References to it then have no target in this
					// store.
					SCDType2Utilities.removeSCDLogicalKeys(pattern, objStore);
					// Delete the physical table, columns and keys
					objStore.removeObjectsFromStore(pattern.getColumns());
					objStore.removeElementFromStore(pattern);
				}
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map ExternalTables from new store to library.
	 */
	private static void mapExternalTables(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "ExternalTable");
			for (int i = 0; i < Li.size(); i++) {

				ExternalTable pattern = (ExternalTable) Li.get(i);
				ExternalTable found = findTable(pattern, libObjectStore);

				removeTableFromChangeList(objStore, pattern);

				if (found != null) {
					// Use the external table found in the library
					mapTableColumns(pattern, found);
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				} else {
					// Delete the external table and columns
					objStore.removeObjectsFromStore(pattern.getColumns());
					objStore.removeElementFromStore(pattern);
				}
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map table columns
	 */
	private static void mapTableColumns(DataTable oldTable, DataTable newTable) throws MdException {
		MdObjectStore tableStore = (MdObjectStore) oldTable.getObjectStore();
		// Get current columns for manipulation
		List oldCols = new ArrayList(oldTable.getColumns());
		AssociationList newCols = newTable.getColumns();
		for (int j = 0; j < oldCols.size(); j++) {
			Column oldCol = (Column) oldCols.get(j);
			Column newCol = findColumn(newCols, oldCol);
			// A copied column with no same-named library column is removed together with its keys.
			if (null == newCol) {
				// Remove old column keys and column
				List oldKeys = new ArrayList(oldCol.getKeys());
				for (int k = 0; k < oldKeys.size(); k++) {
					Key key = (Key) oldKeys.get(k);
					removeKeyFromStore(tableStore, key);
				}
				tableStore.removeElementFromStore(oldCol);
			} else {// Use column found in lib
				if (oldTable instanceof PhysicalTable) {
					// If physical table, need to map column keys
					mapColumnKeys(oldCol, newCol);
				}
				replaceObjectIdInStore(tableStore, oldCol.getFQID(), newCol.getFQID());
			}
		}
	}

	private static void mapColumnKeys(Column oldCol, Column newCol) throws MdException {
		MdObjectStore columnStore = (MdObjectStore) oldCol.getObjectStore();
		// Get current keys for manipulation
		List oldKeys = oldCol.getKeys();
		AssociationList newKeys = newCol.getKeys();
		for (int i = 0; i < oldKeys.size(); i++) {
			Key oldKey = (Key) oldKeys.get(i);
			// Unique keys are never mapped to library keys. They are only kept from being created.
			if (oldKey instanceof UniqueKey) { // Don't map primary keys
				removeKeyFromChangeList(columnStore, oldKey);
				continue;
			}
			Key newKey = findKey(newKeys, oldKey);
			// Keys without a matching library key stay on the change list and are created.
			if (null != newKey) {// Use key found in lib
				replaceObjectIdInStore(columnStore, oldKey.getFQID(), newKey.getFQID());
				removeKeyFromChangeList(columnStore, oldKey);
			}
		}
	}

	/**
	 * Map Libraries from new store to library.
	 */
	private static void mapLibraries(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "SASLibrary");
			for (int i = 0; i < Li.size(); i++) {

				SASLibrary pattern = (SASLibrary) Li.get(i);
				SASLibrary found = findLibrary(pattern, libObjectStore);

				removeLibraryFromChangeList(objStore, pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map DatabaseSchemas from new store to library.
	 */
	private static void mapDatabaseSchemas(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "DatabaseSchema");
			for (int i = 0; i < Li.size(); i++) {

				DatabaseSchema pattern = (DatabaseSchema) Li.get(i);
				DatabaseSchema found = findDatabaseSchema(pattern, libObjectStore);

				removeDatabaseSchemaFromChangeList(objStore, pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map DeployedComponents from new store to library.
	 */
	private static void mapDeployedComponents(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getDeployedComponentObjects(objStore);
			for (int i = 0; i < Li.size(); i++) {

				DeployedComponent pattern = (DeployedComponent) Li.get(i);
				DeployedComponent found = findDeployedComponent(pattern, libObjectStore);

				objStore.removeElementFromChangeList(pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map SoftwareComponents from new store to library.
	 */
	private static void mapSoftwareComponents(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "SoftwareComponent");
			for (int i = 0; i < Li.size(); i++) {

				SoftwareComponent pattern = (SoftwareComponent) Li.get(i);
				SoftwareComponent found = findSoftwareComponent(pattern, libObjectStore);
				// Software components with no match stay on the change list and are created with
				// the import. Found ones take over the library's groups and trees by name;
				// unmatched groups and trees are removed.
				if (found != null) {
					removeSoftwareComponentFromChangeList(objStore, pattern);
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
					// Map groups and trees
					List groups = new ArrayList(pattern.getSoftwareGroups());
					AssociationList newGroups = found.getSoftwareGroups();
					for (int j = 0; j < groups.size(); j++) {
						Group oldG = (Group) groups.get(j);
						Group newG = findGroup(newGroups, oldG);
						if (null != newG) {
							replaceObjectIdInStore(objStore, oldG.getFQID(), newG.getFQID());
						} else {
							objStore.removeElementFromStore(oldG);
						}
					}
					List trees = new ArrayList(pattern.getSoftwareTrees());
					AssociationList newTrees = found.getSoftwareTrees();
					for (int j = 0; j < trees.size(); j++) {
						Tree oldT = (Tree) trees.get(j);
						Tree newT = findTree(newTrees, oldT);
						if (null != newT) {
							replaceObjectIdInStore(objStore, oldT.getFQID(), newT.getFQID());
						} else {
							objStore.removeElementFromStore(oldT);
						}
					}

				}
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map trees from new store to library.
	 */
	private static void mapTrees(MdObjectStore objStore, String strType) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, strType);
			Root root = (Root) Li.get(0);
			List trees = new ArrayList(root.getTrees());
			for (int i = 0; i < trees.size(); i++) {

				Tree pattern = (Tree) trees.get(i);
				Tree found = findTree(pattern, libObjectStore);
				// Walks up the parent chain until some ancestor exists in the library. That
				// ancestor's id is mapped, and it and its parents are taken off the change list.
				while (found == null) { // Find next parent
					pattern = pattern.getParentTree();
					if (pattern == null)
						break;
					found = findTree(pattern, libObjectStore);
				}
				if (found != null) {
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
					removeTreeFromChangeList(objStore, pattern);
				} else {
					removeTreeFromStore(objStore, pattern);
				}
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map MiningResults from new store to library.
	 */
	private static void mapMiningResults(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "MiningResult");
			for (int i = 0; i < Li.size(); i++) {

				MiningResult pattern = (MiningResult) Li.get(i);
				MiningResult found = findMiningResult(pattern, libObjectStore);

				objStore.removeElementFromChangeList(pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map TextStores from new store to library.
	 */
	private static void mapNotes(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "TextStore");
			for (int i = 0; i < Li.size(); i++) {

				TextStore pattern = (TextStore) Li.get(i);
				TextStore found = findTextStore(pattern, libObjectStore);

				objStore.removeElementFromChangeList(pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map Documents from new store to library.
	 */
	private static void mapDocuments(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "Document");
			for (int i = 0; i < Li.size(); i++) {

				Document pattern = (Document) Li.get(i);
				Document found = findDocument(pattern, libObjectStore);

				objStore.removeElementFromChangeList(pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Map Persons from new store to library.
	 */
	private static void mapPersons(MdObjectStore objStore) throws MdException {

		MdObjectStore libObjectStore = MdObjectFactory.createObjectStore();
		try {
			List Li = getObjectsOfType(objStore, "Person");
			for (int i = 0; i < Li.size(); i++) {

				Person pattern = (Person) Li.get(i);
				Person found = findPerson(pattern, libObjectStore);

				objStore.removeElementFromChangeList(pattern);
				if (found != null)
					replaceObjectIdInStore(objStore, pattern.getFQID(), found.getFQID());
				else
					objStore.removeElementFromStore(pattern);
			}
		} finally {
			if (null != libObjectStore)
				libObjectStore.dispose();
			libObjectStore = null;
		}
	}

	/**
	 * Remove classifier maps with the stored process role from the job's
	 * transformation sources.
	 */
	private static void removeStoredProcesses(MdObjectStore objStore) throws MdException {

		Job job = null;
		List Li = getObjectsOfType(objStore, "Job");
		job = (Job) Li.get(0);
		// Iterates over a copy because removing a classifier map from the store can change the
		// job's source list.
		List temp = new ArrayList(job.getTransformationSources());
		for (int i = 0; i < temp.size(); i++) {
			Object obj = temp.get(i);
			if (obj != null && obj instanceof ClassifierMap) {
				ClassifierMap cmObj = (ClassifierMap) obj;
				if (cmObj.getTransformRole().equals("StoredProcess")) {
						objStore.removeElementFromStore(cmObj);
				}
			}
		}
	}

	/**
	 * Remove all SCD propertySet objects.
	 */
	private static void removeSCDPropertySets(MdObjectStore objStore) {

		List Li = getObjectsOfType(objStore, "PropertySet");
		for (int i = 0; i < Li.size(); i++) {
			PropertySet propertySet = (PropertySet) Li.get(i);
			// Only property sets whose name and role are both ETLS_SCD2 are removed.
			if (propertySet.getName().equals("ETLS_SCD2") && propertySet.getSetRole().equals("ETLS_SCD2"))
				objStore.removeElementFromStore(propertySet);
		}
	}

	/**
	 * Retrieve properties from the ClassifierMap to reestablish SCD2 table linking.
	 */
	private static void updateSCD2Tables(MdObjectStore objStore) throws MdException {

		List Li = getObjectsOfType(objStore, "ClassifierMap");
		for (int i = 0; i < Li.size(); i++) {
			ClassifierMap cMap = (ClassifierMap) Li.get(i);
			// Runs for every classifier map in the store, not only those attached to SCD2 tables.
			SCDType2Utilities.createDimensionXrefTableProperties(cMap);
		}
	}

	/**
	 * Update the prototype model with a new entity
	 */
	private static void updatePrototype(MdObjectStore objStore) throws MdException {

		List Li = getObjectsOfType(objStore, "Prototype");
		Prototype proto = (Prototype) Li.get(0);
		Property prop = (Property) proto.getProperties().get(0);
		TextStore store = (TextStore) prop.getStoredConfiguration();
		String sXML = store.getStoredText();
		String strClass = "";
		String strGuid = "";
		PropertySet entity = null;

		// Get type and guid from old prototype
		List Li2 = proto.getPropertySets();
		for (int i = 0; i < Li2.size(); i++) {
			entity = (PropertySet) Li2.get(i);
			// Only the first property set named EntitySet supplies the old GUID, which is kept in
			// its description.
			if (null != entity && entity.getName().equals("EntitySet")) {
				strGuid = entity.getDesc();
				break;
			}
		}
		if (strGuid.equals("")) {
		}

		// Get name of entity from old transform
		strClass = "PropertyName=\"Class\" DefaultValue=\"";
		int iPos = sXML.indexOf(strClass) + strClass.length();
		String strName = sXML.substring(iPos, sXML.indexOf("\"", iPos));
		if (strName.equals(""))
			return;

		String strNewGuid = GUID.newGUID();

		// Update the transform and prototype xml to use the guid of the new entity
		sXML = updatePrototypeGUID(sXML, strName, strNewGuid);

		store.setStoredText(sXML);

		if (null == entity)
			return;

		// A new PropertySet is created in the default repository as a copy of the old entity, with
		// the new GUID as its description. It replaces the old one in the prototype's property
		// sets.
		PropertySet newEntity = (PropertySet)
				MdObjectFactory.createComplexMetadataObject(objStore, "","PropertySet", Workspace.getWorkspace().getDefaultRepositoryId());
		MdOMAEntityUtility.copyEntityToNewObject(entity, newEntity);
		newEntity.setName(entity.getName());
		newEntity.setDesc(strNewGuid);
		objStore.removeElementFromStore(entity);
		Li2.remove(entity);
		Li2.add(newEntity);

	}

	/**
	 * Replace the old entity name with a new one to reflect the new entity created
	 */
	private static String updatePrototypeGUID(String sXML, String strOldGuid, String strNewGuid) {

		StringBuffer sb = new StringBuffer(sXML);

		int i = sb.indexOf(strOldGuid);
		while (i > -1) {
			sb.replace(i, i + strOldGuid.length(), strNewGuid);
			// The search resumes after the inserted text, so a new value that contains the old one
			// is not replaced again.
			i = sb.indexOf(strOldGuid, i + strNewGuid.length());
		}
		return sb.toString();
	}

	/**
	 * Replace the old job names with a new one to reflect the new transform created
	 */
	private static String updatePrototypeName(String sXML, String strOldName, String strNewName) {
		StringBuffer sb = new StringBuffer(sXML);
		strOldName = "Name=\"" + strOldName;
		strNewName = "Name=\"" + strNewName;
		int i = sb.indexOf(strOldName);
		if (i > -1) {
			sb.replace(i, i + strOldName.length(), strNewName);
		}
		return sb.toString();
	}

	/**
	 * move objects in change list so they get created in the right order. Added
	 * objects come after the owning object.
	 */
	private static void reorderChangeList(MdObjectStore objStore) {

		// Objects are moved to the end type by type in this order, so keys end up last, after
		// transformations, classifier maps, properties and order-by clauses, and after the objects
		// that own them.
		List Li = getObjectsOfType(objStore, "OrderByClause");
		for (int i = 0; i < Li.size(); i++) {
			OrderByClause obyClause = (OrderByClause) Li.get(i);
			moveObjectToEndOfChangeList(objStore, obyClause);
		}
		Li = getObjectsOfType(objStore, "Property");
		for (int i = 0; i < Li.size(); i++) {
			Property prop = (Property) Li.get(i);
			moveObjectToEndOfChangeList(objStore, prop);
		}
		Li = getObjectsOfType(objStore, "ClassifierMap");
		for (int i = 0; i < Li.size(); i++) {
			ClassifierMap cMap = (ClassifierMap) Li.get(i);
			moveObjectToEndOfChangeList(objStore, cMap);
		}
		Li = getObjectsOfType(objStore, "Transformation");
		for (int i = 0; i < Li.size(); i++) {
			Transformation tfc = (Transformation) Li.get(i);
			moveObjectToEndOfChangeList(objStore, tfc);
		}
		Li = getObjectsOfType(objStore, "Key");
		for (int i = 0; i < Li.size(); i++) {
			Key key = (Key) Li.get(i);
			moveObjectToEndOfChangeList(objStore, key);
		}
	}

	/**
	 * Debug change list to make sure all objects were removed
	 */
	private static void dumpChangeList(MdObjectStore objStore) {
		List changeList = objStore.getChangeList();
		for (int i = 0; i < changeList.size(); i++) {
			Root object = (Root) changeList.get(i);
			Util.printOutputln(
					object.getFQID() + ":" + object.getCMetadataType() + "\"" + object.getName() + "\"");
		}
	}

	private static void moveObjectToEndOfChangeList(MdObjectStore objStore, Root obj) {
		List Li = objStore.getChangeList();
		int iPos = Li.indexOf(obj);
		// Objects not on the change list are left alone.
		if (iPos != -1) {
			Li.remove(iPos);
			Li.add(obj);
		}
	}

	/**
	 * Find table in library & return found object.
	 */
	private static PhysicalTable findTable(PhysicalTable pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		// Example search:
		// `PhysicalTable[@SASTableName='T1'][TablePackage/SASLibrary[@LibRef='L1']]`. The
		// templates list the attributes and associations fetched for column and key mapping.
		generateXMLSelect(pattern, where);
		where.append("\"/>");
		where.append("<Templates>");
		where.append("<PhysicalTable SASTableName=\"\"><Columns/></PhysicalTable>");
		where.append("<Column SASColumnName=\"\"><Keys/></Column>");
		where.append("<Key><PropertySets/></Key>");
		where.append("<PropertySet><SetProperties/></PropertySet>");
		where.append("<Property DefaultValue=\"\"/>");
		where.append("</Templates>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8596, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		// Several matches only add a warning. The first match returned by the query is used.
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		PhysicalTable found = (PhysicalTable) objs.get(0);
		return found;
	}

	/**
	 * Find table in library & return found object.
	 */
	private static ExternalTable findTable(ExternalTable pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");
		where.append("<Templates>");
		where.append("<ExternalTable TableName=\"\"><Columns/><OwningFile/></ExternalTable>");
		where.append("<Column SASColumnName=\"\"></Column>");
		where.append("<File FileName=\"\"></File>");
		where.append("</Templates>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8596, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		ExternalTable found = (ExternalTable) objs.get(0);
		return found;
	}

	/**
	 * Find SASLibrary in library & return found object.
	 */
	private static SASLibrary findLibrary(SASLibrary pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		SASLibrary found = (SASLibrary) objs.get(0);
		return found;
	}

	/**
	 * Find DeployedComponent in library & return found object.
	 */
	private static DeployedComponent findDeployedComponent(DeployedComponent pattern, MdObjectStore libObjectStore)
			throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		DeployedComponent found = (DeployedComponent) objs.get(0);
		return found;
	}

	/**
	 * Find DatabaseSchema in library & return found object.
	 */
	private static DatabaseSchema findDatabaseSchema(DatabaseSchema pattern, MdObjectStore libObjectStore)
			throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		DatabaseSchema found = (DatabaseSchema) objs.get(0);
		return found;
	}

	/**
	 * Find software component in library & return found object.
	 */
	private static SoftwareComponent findSoftwareComponent(SoftwareComponent pattern, MdObjectStore libObjectStore)
			throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");
		where.append("<Templates>");
		where.append("<SoftwareComponent><SoftwareTrees/><SoftwareGroups/></SoftwareComponent>");
		where.append("<Tree  Name=\"\"/>");
		where.append("<Group Name=\"\"/>");
		where.append("</Templates>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				388, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		SoftwareComponent found = (SoftwareComponent) objs.get(0);
		return found;
	}

	/**
	 * Find tree in library & return found object.
	 */
	private static Tree findTree(Tree pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				384, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		Tree found = (Tree) objs.get(0);
		return found;
	}

	/**
	 * Find MiningResult in library & return found object.
	 */
	private static MiningResult findMiningResult(MiningResult pattern, MdObjectStore libObjectStore)
			throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		MiningResult found = (MiningResult) objs.get(0);
		return found;
	}

	/**
	 * Find TextStore in library & return found object.
	 */
	private static TextStore findTextStore(TextStore pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		TextStore found = (TextStore) objs.get(0);
		return found;
	}

	/**
	 * Find Document in library & return found object.
	 */
	private static Document findDocument(Document pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		Document found = (Document) objs.get(0);
		return found;
	}

	/**
	 * Find Person in library & return found object.
	 */
	private static Person findPerson(Person pattern, MdObjectStore libObjectStore) throws MdException {

		StringBuffer where = new StringBuffer(100);
		where.append("<XMLSelect search=\"");
		generateXMLSelect(pattern, where);
		where.append("\"/>");

		List objs = MetadataUtil.getMetadataObjectsSubset(libObjectStore,
				Workspace.getWorkspace().getDefaultRepository().getFQID(), pattern.getCMetadataType(),
				8576, where.toString());
		if (objs.isEmpty()) {
			return null;
		}
		if (objs.size() > 1) {
			writeWarningToMessageWindow(objs.size(), pattern.getCMetadataType(), pattern.getName());
		}
		Person found = (Person) objs.get(0);
		return found;
	}

	/**
	 * The quote around a search value: an apostrophe, or a double quote where the value holds an
	 * apostrophe, as the search reads either quote.
	 */
	static String quoteFor(String value) {
		return (value != null && value.indexOf('\'') >= 0) ? "&quot;" : "'";
	}

	/**
	 * Generate XML Select for a physical table
	 */
	private static void generateXMLSelect(PhysicalTable pattern, StringBuffer xmlSelect) throws MdException {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@SASTableName=" + quoteFor(pattern.getSASTableName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getSASTableName()));
		xmlSelect.append(quoteFor(pattern.getSASTableName()) + "]");
		RelationalSchema tablePackage = pattern.getTablePackage();
		if (null != tablePackage) {
			xmlSelect.append("[TablePackage/");
			if (tablePackage instanceof DatabaseSchema) {
				DatabaseSchema dbPackage = (DatabaseSchema) tablePackage;
				generateXMLSelect(dbPackage, xmlSelect);
			} else {
				SASLibrary libPackage = (SASLibrary) tablePackage;
				generateXMLSelect(libPackage, xmlSelect);
			}
			xmlSelect.append("]");
		}
	}

	/**
	 * Generate XML Select for an external table
	 */
	private static void generateXMLSelect(ExternalTable pattern, StringBuffer xmlSelect) throws MdException {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
		xmlSelect.append(quoteFor(pattern.getName()) + "]");
		File owningFile = pattern.getOwningFile();
		if (null != owningFile) {
			xmlSelect.append("[OwningFile/");
			generateXMLSelect(owningFile, xmlSelect);
			xmlSelect.append("]");
		}
	}

	/**
	 * Generate XML Select for a dbschema
	 */
	private static void generateXMLSelect(DatabaseSchema pattern, StringBuffer xmlSelect) throws MdException {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@SchemaName=" + quoteFor(pattern.getSchemaName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getSchemaName()));
		xmlSelect.append(quoteFor(pattern.getSchemaName()) + "]");
		AssociationList assocLib = pattern.getUsedByPackages();
		// Only the first library that uses the schema is added to the search.
		if (!assocLib.isEmpty()) {
			xmlSelect.append("[UsedByPackages/");
			SASLibrary libPackage = (SASLibrary) assocLib.get(0);
			generateXMLSelect(libPackage, xmlSelect);
			xmlSelect.append("]");
		}
	}

	/**
	 * Generate XML Select for a SASLibrary
	 */
	private static void generateXMLSelect(SASLibrary pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@LibRef=" + quoteFor(pattern.getLibref()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getLibref()));
		xmlSelect.append(quoteFor(pattern.getLibref()) + "]");
	}

	/**
	 * Generate XML Select for a DeployedComponent
	 */
	private static void generateXMLSelect(DeployedComponent pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
		xmlSelect.append(quoteFor(pattern.getName()) + "]");
	}

	/**
	 * Generate XML Select for a SoftwareComponent
	 */
	private static void generateXMLSelect(SoftwareComponent pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@ClassIdentifier=" + quoteFor(pattern.getClassIdentifier()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getClassIdentifier()));
		xmlSelect.append(quoteFor(pattern.getClassIdentifier()) + "]");
	}

	/**
	 * Generate XML Select for a Tree
	 */
	private static void generateXMLSelect(Tree pattern, StringBuffer xmlSelect) throws MdException {

		xmlSelect.append(pattern.getCMetadataType());
		// Trees new in this store are matched by name and by their parent chain. Trees that
		// already exist are matched by their own id.
		if (pattern.isNewObject()) {
			xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
			xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
			xmlSelect.append(quoteFor(pattern.getName()) + "]");
			Tree parentTree = pattern.getParentTree();
			if (parentTree != null) {
				xmlSelect.append("[ParentTree/");
				generateXMLSelect(parentTree, xmlSelect);
				xmlSelect.append("]");
			}
		} else {
			xmlSelect.append("[@Id=\'");
			xmlSelect.append(pattern.getFQID());
			xmlSelect.append("\']");
		}
	}

	/**
	 * Generate XML Select for a MiningResult
	 */
	private static void generateXMLSelect(MiningResult pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
		xmlSelect.append(quoteFor(pattern.getName()) + "]");
	}

	/**
	 * Generate XML Select for a File
	 */
	private static void generateXMLSelect(File pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@FileName=" + quoteFor(pattern.getFileName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getFileName()));
		xmlSelect.append(quoteFor(pattern.getFileName()) + "]");
	}

	/**
	 * Generate XML Select for a TextStore
	 */
	private static void generateXMLSelect(TextStore pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
		xmlSelect.append(quoteFor(pattern.getName()) + "]");
	}

	/**
	 * Generate XML Select for a Document
	 */
	private static void generateXMLSelect(Document pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
		xmlSelect.append(quoteFor(pattern.getName()) + "]");
	}

	/**
	 * Generate XML Select for a Person
	 */
	private static void generateXMLSelect(Person pattern, StringBuffer xmlSelect) {

		xmlSelect.append(pattern.getCMetadataType());
		xmlSelect.append("[@Name=" + quoteFor(pattern.getName()));
		xmlSelect.append(MetadataUtil.cleanStringForXML(pattern.getName()));
		xmlSelect.append(quoteFor(pattern.getName()) + "]");
	}

	/**
	 * Find and return a column matching the pattern
	 */
	private static Column findColumn(List columns, Column pattern) {
		int count = columns.size();
		for (int i = 0; i < count; i++) {
			Column column = (Column) columns.get(i);
			// Columns match on SASColumnName ignoring case.
			if (column.getSASColumnName().equalsIgnoreCase(pattern.getSASColumnName()))
				return column;
		}
		return null;
	}

	/**
	 * Find and return a key matching the pattern
	 */
	private static Key findKey(List keys, Key key) throws MdException {
		for (int i = 0; i < keys.size(); i++) {
			Key patternKey = (Key) keys.get(i);
			if (isKeyEqual(key, patternKey))
				return patternKey;
		}
		return null;
	}

	/**
	 * Return true if the keys are equal
	 */
	private static boolean isKeyEqual(Key key, Key pattern) throws MdException {
		// Keys match when both have the same number of property sets and each of this key's sets
		// has an equal set in the other.
		List ps1 = key.getPropertySets();
		List ps2 = pattern.getPropertySets();
		if (ps1.size() != ps2.size())
			return false;
		int equal = 0;
		for (int i = 0; i < ps1.size(); i++) {
			PropertySet propertySet1 = (PropertySet) ps1.get(i);
			for (int j = 0; j < ps2.size(); j++) {
				PropertySet propertySet2 = (PropertySet) ps2.get(j);
				if (isPropertySetEqual(propertySet1, propertySet2)) {
					equal++;
					break;
				}
			}
		}
		if (equal == ps1.size())
			return true;
		return false;
	}

	/**
	 * Return true if the props are equal
	 */
	private static boolean isPropertySetEqual(PropertySet propertySet1, PropertySet propertySet2)
			throws MdException {
		List props1 = propertySet1.getSetProperties();
		List props2 = propertySet2.getSetProperties();
		if (props1.size() != props2.size())
			return false;
		int equal = 0;
		for (int i = 0; i < props1.size(); i++) {
			Property prop1 = (Property) props1.get(i);
			for (int j = 0; j < props2.size(); j++) {
				Property prop2 = (Property) props2.get(j);
				if (isPropertyEqual(prop1, prop2)) {
					equal++;
					break;
				}
			}
		}
		if (equal == props1.size())
			return true;
		return false;
	}

	/**
	 * Return true if the props are equal
	 */
	private static boolean isPropertyEqual(Property prop1, Property prop2) {
		// Properties compare only their default values.
		return prop1.getDefaultValue().equals(prop2.getDefaultValue());
	}

	/**
	 * Find and return a group matching the pattern
	 */
	private static Group findGroup(List groups, Group pattern) {
		return (Group) findObject(groups, pattern);
	}

	/**
	 * Find and return a tree matching the pattern
	 */
	private static Tree findTree(List trees, Tree pattern) {
		return (Tree) findObject(trees, pattern);
	}

	/**
	 * Find and return a tree or group matching the pattern
	 */
	private static Object findObject(List trees, Root pattern) {
		int count = trees.size();
		for (int i = 0; i < count; i++) {
			Root tree = (Root) trees.get(i);
			// Trees and groups match on exact, case-sensitive name.
			if (tree.getName().equals(pattern.getName()))
				return tree;
		}
		return null;
	}

	/**
	 * Remove a key and all children from the store
	 */
	private static void removeKeyFromStore(MdObjectStore tableStore, Key key) throws MdException {
		// The template makes the removal also take the key's property sets and their properties.
		tableStore.removeObjectFromStore(key,
				"<Key><PropertySets><SetProperties><OwningType/></SetProperties><Properties><OwningType/></Properties></PropertySets></Key>");
	}

	/**
	 * Remove a non-root tree from the store by walking up to the root
	 */
	private static void removeTreeFromStore(MdObjectStore objStore, Tree tree) throws MdException {

		if (null == tree)
			return;
		// Remove tree
		objStore.removeElementFromStore(tree);
		// Removes the tree and then each ancestor up to the root. Stops at null.
		removeTreeFromStore(objStore, tree.getParentTree());
	}

	/**
	 * Remove a table and all children from the change list
	 */
	private static void removeTableFromChangeList(MdObjectStore objStore, PhysicalTable table)
			throws MdException {

		removeObjectFromChangeList(objStore, table);

		Key busKey = SCDType2Utilities.findLogicalKey(table, "BUSINESS_KEY");
		Key genKey = SCDType2Utilities.findLogicalKey(table, "GENERATED_KEY");

		List cols = table.getColumns();
		for (int j = 0; j < cols.size(); j++) {
			Column column = (Column) cols.get(j);
			List keys = new ArrayList(column.getKeys());
			for (int k = 0; k < keys.size(); k++) {
				Key key = (Key) keys.get(k);
				// To maintain scd2 table settings in properties
				if (key != busKey && key != genKey)
					removeKeyFromStore(objStore, key);
			}
			removeColumnFromChangeList(objStore, column);
		}
		RelationalSchema tablePackage = table.getTablePackage();
		SASLibrary library = null;
		// The library is taken from the schema's first used-by package, or is the table package
		// itself when that is not a DatabaseSchema.
		if (tablePackage instanceof DatabaseSchema) {
			removeObjectFromChangeList(objStore, tablePackage);
			AssociationList assocLib = tablePackage.getUsedByPackages();
			if (!assocLib.isEmpty())
				library = (SASLibrary) assocLib.get(0);
		} else
			library = (SASLibrary) tablePackage;
		if (library != null)
			removeLibraryFromChangeList(objStore, library);
	}

	/**
	 * Remove a table and all children from the change list
	 */
	private static void removeTableFromChangeList(MdObjectStore objStore, ExternalTable table)
			throws MdException {

		removeObjectFromChangeList(objStore, table);

		List cols = table.getColumns();
		for (int j = 0; j < cols.size(); j++) {
			Column column = (Column) cols.get(j);
			removeColumnFromChangeList(objStore, column);
		}
		File owningFile = table.getOwningFile();
		if (owningFile != null)
			removeObjectFromChangeList(objStore, owningFile);
	}

	/**
	 * Remove a column and all children from the change list
	 */
	private static void removeColumnFromChangeList(MdObjectStore objStore, Column col) throws MdException {

		removeObjectFromChangeList(objStore, col);
		List keys = col.getKeys();
		for (int k = 0; k < keys.size(); k++) {
			Key key = (Key) keys.get(k);
			String strMetaType = key.getCMetadataType();
			// Only unique and foreign keys are taken off the change list. Other key types stay.
			if (strMetaType.equals("UniqueKey") || strMetaType.equals("ForeignKey"))
				removeKeyFromChangeList(objStore, key);
		}
	}

	/**
	 * Remove a library and all children from the change list
	 */
	private static void removeLibraryFromChangeList(MdObjectStore objStore, SASLibrary library)
			throws MdException {

		removeObjectFromChangeList(objStore, library);
		AssociationList dcA = library.getDeployedComponents();
		// Only the first deployed component of the library is taken off the change list.
		if (!dcA.isEmpty())
			removeObjectFromChangeList(objStore, (DeployedComponent) dcA.get(0));
	}

	/**
	 * Remove a DB schema and all children from the change list
	 */
	private static void removeDatabaseSchemaFromChangeList(MdObjectStore objStore, DatabaseSchema dataBaseSchema)
			throws MdException {

		removeObjectFromChangeList(objStore, dataBaseSchema);
		AssociationList dcA = dataBaseSchema.getDeployedComponents();
		if (!dcA.isEmpty())
			removeObjectFromChangeList(objStore, (DeployedComponent) dcA.get(0));
	}

	/**
	 * Remove a key and all children from the change list
	 */
	private static void removeKeyFromChangeList(MdObjectStore objStore, Key key) throws MdException {

		removeObjectFromChangeList(objStore, key);
		List pSets = key.getPropertySets();
		for (int j = 0; j < pSets.size(); j++) {
			PropertySet propertySet = (PropertySet) pSets.get(j);
			removePropertySetFromChangeList(objStore, propertySet);
		}
	}

	/**
	 * Remove a property set and all children from the change list
	 */
	private static void removePropertySetFromChangeList(MdObjectStore objStore, PropertySet propertySet)
			throws MdException {

		removeObjectFromChangeList(objStore, propertySet);
		List props = propertySet.getSetProperties();
		for (int k = 0; k < props.size(); k++) {
			Property property = (Property) props.get(k);
			removePropertyFromChangeList(objStore, property);
		}
	}

	/**
	 * Remove a property and its owning type from the change list
	 */
	private static void removePropertyFromChangeList(MdObjectStore objStore, Property prop)
			throws MdException {

		removeObjectFromChangeList(objStore, prop);
		removeObjectFromChangeList(objStore, prop.getOwningType());
	}

	/**
	 * Remove a software component from the change list and respective trees and
	 * groups
	 */
	private static void removeSoftwareComponentFromChangeList(MdObjectStore objStore, SoftwareComponent sc)
			throws MdException {

		removeObjectFromChangeList(objStore, sc);
		List listObjects = sc.getSoftwareTrees();
		int iSize = listObjects.size();
		for (int i = 0; i < iSize; i++) {
			removeObjectFromChangeList(objStore, (Tree) listObjects.get(i));
		}
		listObjects = sc.getSoftwareGroups();
		iSize = listObjects.size();
		for (int i = 0; i < iSize; i++) {
			removeObjectFromChangeList(objStore, (Group) listObjects.get(i));
		}
	}

	/**
	 * Recursively remove a tree and its parents from the change list
	 */
	private static void removeTreeFromChangeList(MdObjectStore objStore, Tree tree) throws MdException {

		if (null == tree)
			return;
		removeObjectFromChangeList(objStore, tree);
		removeTreeFromChangeList(objStore, tree.getParentTree());
	}

	/**
	 * Remove an object from change list
	 */
	private static void removeObjectFromChangeList(MdObjectStore objStore, Root obj) {

		objStore.removeElementFromChangeList(obj);
	}

	/**
	 * Get objects of type from store
	 */
	private static List getObjectsOfType(MdStore store, String strType) {
		List temp = new ArrayList();
		Map storeMap = store.getDetailObjectMap();
		Set keyset = storeMap.keySet();
		Iterator iterator = keyset.iterator();
		Root parent;
		while (iterator.hasNext()) {
			Object tok = iterator.next();
			parent = (Root) storeMap.get(tok);
			// Is the TYPE correct
			if (parent.getCMetadataType().equals(strType)) {
				temp.add(parent);
			}
		}
		return temp;
	}

	/**
	 * Get DeployedComponent objects from store
	 */
	private static List getDeployedComponentObjects(MdStore store) {
		List temp = new ArrayList();
		Map storeMap = store.getDetailObjectMap();
		Set keyset = storeMap.keySet();
		Iterator iterator = keyset.iterator();
		Root parent;
		while (iterator.hasNext()) {
			Object tok = iterator.next();
			parent = (Root) storeMap.get(tok);
			// Uses instanceof, unlike getObjectsOfType, so subclasses of DeployedComponent are
			// included.
			if (parent instanceof DeployedComponent) {
				temp.add(parent);
			}
		}
		return temp;
	}

	/**
	 * Replace old object id in store with new lib one and remove new id from create
	 * list
	 */
	private static void replaceObjectIdInStore(MdObjectStore objStore, String oldID, String newID) {

		objStore.changeHashKey(oldID, newID);
		// After the id change, the library object's id is removed from the created items so it is
		// not created a second time.
		objStore.getCreatedItemsList().remove(newID);
	}

	/**
	 * Write warning message
	 */
	private static void writeWarningToMessageWindow(int iObjectTotal, String strType, String strName) {
		String strTotal = bundle.messageString("WsMetadataCopyUtil.MatchWarning.fmt", new Integer(iObjectTotal),
				strType, strName);
		Workspace.getWorkspace().getMessagesWindow().addMessage(strTotal);
	}

	/**
	 * Cached class object of this class, loaded by name.
	 */
	static Class ownClass;

	// Loads a class by name, turning a missing class into NoClassDefFoundError.
	static Class classForName(String className) {
		try {
			return Class.forName(className);

		} catch (ClassNotFoundException ex) {
			// A missing class surfaces as NoClassDefFoundError with the original message.
			throw new NoClassDefFoundError(ex.getMessage());
		}

	}
}

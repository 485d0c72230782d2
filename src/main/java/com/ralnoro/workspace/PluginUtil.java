/*
 * Collects a metadata object and the objects reachable from it through the associations named in
 * an XML fragment, then removes them all from an object store in one call. The fragment's root
 * element stands for mdObj. Each of its child elements names an association that is read by
 * reflection, and nested elements recurse into the associated objects. Objects are added to the
 * list before the object that owns them, so mdObj comes last.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginUtil 
{

	public static void doRemoveFromChildStore(	MdObjectStore store,
												String xmlFragment,
												CMetadata mdObj )
	throws MdException
	{
		doRemoveFromChildStore(store, xmlFragment, mdObj, false);
	}
	
	public static void doRemoveFromChildStore(	MdObjectStore store,
												String xmlFragment,
												CMetadata mdObj,
												boolean inheritedMembers )
	throws MdException 
	{
		ArrayList objForStoreRemoval = new ArrayList();

		// Only the first child of the parsed document is used; its attributes are passed on but
		// its name is not checked.
		Node rootNode = MetadataUtil.parseXML(xmlFragment).getFirstChild();
				
		removeObjects(mdObj, rootNode.getAttributes(), rootNode.getChildNodes(), objForStoreRemoval, inheritedMembers);

	    /** Now delete the objects from Object Store.. **/
		store.removeObjectsFromStore(objForStoreRemoval);
	}

	private static void removeObjects( 	CMetadata rootMdObj, 
										NamedNodeMap attrs,
										NodeList childElements, 
										ArrayList deletedMdObjList,
										boolean inheritedMembers) 
	{
		doRemove(rootMdObj, childElements, deletedMdObjList, inheritedMembers);
		
		deletedMdObjList.add(rootMdObj);

	}
		
	private static void doRemove(	CMetadata rootMdObj, 
									NodeList rootElements, 
									ArrayList deletedMdObjList,
									boolean inheritedMembers) 
	{
		String nodeName;
		NodeList childsChildElements;
		
		NamedNodeMap attr = null;
		
		/** Traverse thru list of child nodes **/
		for (int i=0, iLen=rootElements.getLength(); i < iLen; i++) {
			
			childsChildElements = rootElements.item(i).getChildNodes();
			
			/** Get the name of child node **/
			nodeName = rootElements.item(i).getNodeName();
			
			/** Read the association list named by the child node **/ 
			AssociationList listObjAssoc = null;
			
			StringBuffer methodName = new StringBuffer("get");
			methodName.append(nodeName);
			// Example: an element named Column or Columns both lead to getColumns(boolean), called
			// with inheritedMembers.
			if (nodeName.endsWith("s") == false) { methodName.append("s"); }
			
			try {					
				Class[] cl = new Class[1];
				cl[0] = boolean.class;
				Method m = rootMdObj.getClass().getMethod(methodName.substring(0, methodName.length()), cl);
				listObjAssoc = (AssociationList)m.invoke(rootMdObj, new Object[] {new Boolean(inheritedMembers)});
			} catch (Exception e) {
				e.printStackTrace();
				// A name with no such public method, including a text node (named #text), or a
				// failed call prints the stack trace and skips that element.
				continue;
			}
	
            int childsChildLen = childsChildElements.getLength();
		//	When the XML names child elements, recurse into them for each associated object;
		//	otherwise collect every associated object for removal
			if (childsChildLen > 0 && listObjAssoc.size()>0) {
				// When recursing, each grandchild element's own name is not read: its child
				// elements name the associations of each associated object.
				for (int j1=0, iLenChildProps=listObjAssoc.size(); j1 < iLenChildProps; j1++) {
					for (int k=0; k < childsChildLen; k++) {
						attr = childsChildElements.item(k).getAttributes();
						removeObjects((CMetadata)listObjAssoc.elementAt(j1), attr, childsChildElements.item(k).getChildNodes(), deletedMdObjList, inheritedMembers);
					}
				}
			} else {
				for (int j1=0, iLenChildProps=listObjAssoc.size(); j1 < iLenChildProps; j1++) {
					deletedMdObjList.add((CMetadata)listObjAssoc.elementAt(j1));
				}
			}
		}		
	}
	
}

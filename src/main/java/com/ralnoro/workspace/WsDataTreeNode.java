/*
 * Shows one metadata object as a workspace tree node and expands it into association nodes, each
 * holding the objects the server reports for that association. The constructor picks an
 * association template by metadata type, and a null template makes the node a leaf. addChildren
 * builds the subtree from getAssociations, which sends the template to the server and flattens the
 * reply. updateMetadata later merges a changed copy of the object into this node: its name, its
 * change and lock state, and then the association children of nodes that were already expanded.
 * The popup menu, default action and properties action all open a property view of a freshly read
 * copy.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WsDataTreeNode extends WsTreeNode {

   /**
    * Cached class for the bundle lookup below, filled on first use through classForName.
    */
   static Class workspaceDataTreeNodeClass;

   /**
    * Tree resources are looked up through this class; the template and popup-menu keys are read
    * from this bundle.
    */
   private static WAdminResource bundle = new WAdminResource(workspaceDataTreeNodeClass == null ? (workspaceDataTreeNodeClass = classForName("com.ralnoro.workspace.WsDataTreeNode")) : workspaceDataTreeNodeClass);

   protected CMetadata m_oMetadata;
   /**
    * XML fragment placed inside the association request in getAssociations; null means the node
    * has no associations and cannot be expanded.
    */
   protected String m_sTemplate;
   protected String m_sViewPrefix;
   protected String m_sViewPostfix;
   /**
    * Created by the overridable createPropertiesAction from the constructor, so an override runs
    * before the subclass's own field initializers.
    */
   protected WsAbstractAction m_actProperties;
   /**
    * Cached class for the bundle that delete reads its removal template from.
    */
   static Class mdObjectFactoryClass;

   public WsDataTreeNode(CMetadata oMetadata) {
      super(oMetadata.getName());
      m_oMetadata = oMetadata;

      // Key example: type "Tree" reads "Tree.Template.Tree.notrans.txt"; if the bundle gives null,
      // setTemplate makes this a leaf.
      setTemplate(bundle.getRawString("Tree.Template." + oMetadata.getCMetadataType() + ".notrans.txt"));
      setIsEditable(true);
      setDropTarget(oMetadata.getCMetadataType().equals("Tree"));   // groups take members (group selector)
      setIcon(WAdminResource.getTypeIcon(oMetadata, false));

      String sClassName = getClass().getName();
      // The prefix keeps the package name with its trailing dot, e.g.
      // "com.ralnoro.workspace.WsDataTreeNode" gives "com.ralnoro.workspace.". Together with the "View"
      // postfix it is passed to the view factory to find the property view.
      m_sViewPrefix = sClassName.substring(0, sClassName.lastIndexOf('.') + 1);
      m_sViewPostfix = "View";

      m_actProperties = createPropertiesAction();
   }

   public void setTemplate(String sTemplate) {
      m_sTemplate = sTemplate;
      // Children are allowed only when there is a template to query associations with.
      setAllowsChildren(sTemplate == null ? false : true);
   }

   public String getTemplate() {
      return m_sTemplate;
   }

   public String getToolTip() {
      return (new StringBuffer()).append(m_oMetadata.getCMetadataType()).append(", FQID:").append(m_oMetadata.getFQID()).toString();
   }

   /**
    * Writes the new name to the server through a complex object built in a throwaway store from
    * the current name, type and id. Only the server copy changes here; m_oMetadata and the node
    * label keep the old name. A write failure is shown as a "Writing" message and not rethrown, so
    * the store is disposed in both cases.
    */
   public void updateName(String name) {
      Workspace.getWorkspace().getMdObjectFactory();
      MdObjectStore oStore = MdObjectFactory.createObjectStore();
      CMetadata oObj = MdObjectFactory.createComplexMetadataObject(oStore, null, m_oMetadata.getName(), m_oMetadata.getCMetadataType(), m_oMetadata.getId(), null);
      oObj.setName(name, 1);

      try {
         oObj.updateMetadataAll();
      } catch (MdException ex) {
         MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
      }

      oStore.dispose();
      MdObjectFactory.dumpDetailHashMap();
   }

   public CMetadata getMetadata() {
      return m_oMetadata;
   }

   /**
    * m_oMetadata must be a Root, or the cast throws; nodeChanged lets the tree redraw the cleared
    * state.
    */
   public void clearCheckinState() {
      Root oRoot = (Root) m_oMetadata;
      oRoot.setChangeState("");
      oRoot.setLockedBy("");
      m_Model.nodeChanged(this);
   }

   /**
    * The removal template is read from the MdObjectFactory bundle under
    * "RemoveTemplate.<type>.notrans.txt". Without one, only this object is deleted; with one, the
    * path is handed to deleteMetadataObjects. The node is not taken out of the tree here.
    */
   public void delete() {
      try {
         CMetadata oMetadata = getMetadata();
         // This local bundle hides the static tree bundle for the rest of the method.
         WAdminResource bundle = new WAdminResource(mdObjectFactoryClass == null ? (mdObjectFactoryClass = classForName("com.ralnoro.metadata.MdObjectFactory")) : mdObjectFactoryClass);
         String sDeleteTemplatePath = bundle.getRawString("RemoveTemplate." + oMetadata.getCMetadataType() + ".notrans.txt");
         if (sDeleteTemplatePath == null) {
            MdObjectFactory.deleteMetadataObject(oMetadata);
         } else {
            MdObjectFactory.deleteMetadataObjects(oMetadata, sDeleteTemplatePath);
         }
      } catch (MdException ex) {
         MessageUtil.displayMetadataExceptionMessage(ex, "Deleting");
      }
   }

   public void updateMetadata(CMetadata oMetadata) {
      String sName = oMetadata.getName();
      // The name is copied only when the incoming object has the same FQID as this node's object.
      if (!sName.equals(this.getName()) && !sName.equals(getName()) && oMetadata.getFQID().equals(m_oMetadata.getFQID())) {
         m_oMetadata.setName(sName);
         super.setName(sName);
      }

      Root oCurrentRoot = (Root) oMetadata;
      String changeState = oCurrentRoot.getChangeState();
      String lockedBy = oCurrentRoot.getLockedBy();
      // Both incoming values must be non-null, since equals is called on them; a change to either
      // one is copied and the node is redrawn.
      if (!changeState.equals(((Root) m_oMetadata).getChangeState()) || !lockedBy.equals(((Root) m_oMetadata).getLockedBy())) {
         ((Root) m_oMetadata).setChangeState(((Root) oMetadata).getChangeState());
         ((Root) m_oMetadata).setLockedBy(((Root) oMetadata).getLockedBy());
         m_Model.nodeChanged(this);
      }

      Root oUpdatedRoot = (Root) oMetadata;
      changeState = oUpdatedRoot.getChangeState();
      // A non-empty change state is resolved again: from the incoming object when the FQIDs match,
      // or else by querying the object whose id follows the colon in the state text.
      if (changeState != null && changeState.length() > 0) {
         if (m_oMetadata.getFQID().equals(oMetadata.getFQID())) {
            ((Root) m_oMetadata).setChangeState(((Root) oMetadata).getChangeState());
            ((Root) m_oMetadata).setLockedBy(((Root) oMetadata).getLockedBy());
         } else {
            StringBuffer sFilter = new StringBuffer();
            sFilter.append("<");
            sFilter.append(oMetadata.getCMetadataType());
            sFilter.append(" Id=\"");
            String sc = ((Root) oMetadata).getChangeState();
            // The id starts two characters after the first colon, e.g. "X: 42" has its colon at
            // index 1, so the substring starts at 3 and gives "42".
            sFilter.append(sc.substring(sc.indexOf((int) ':') + 2, sc.length()));
            sFilter.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" >");
            sFilter.append("</");
            sFilter.append(oMetadata.getCMetadataType());
            sFilter.append(">");
            List oRetObjList = null;
            try {
               oRetObjList = MetadataUtil.getMetadataObjects(MdObjectFactory.getStore(), sFilter.toString(), "", 256);
            } catch (MdException ex) {
               ex.printStackTrace();
            }
            // If the query failed, the list stays null and the node keeps its state.
            if (oRetObjList != null) {
               Root oRetRoot = (Root) oRetObjList.get(0);
               ((Root) m_oMetadata).setChangeState(oRetRoot.getChangeState());
               ((Root) m_oMetadata).setLockedBy(oRetRoot.getLockedBy());
               m_Model.nodeChanged(this);
            }
         }
      }

      // Leaves are skipped, and so are nodes that hold a children collection but have never been
      // expanded.
      if (m_sTemplate == null || (!hasExpanded() && children != null)) {
         return;
      }

      //
      // Update and expand any associated associated children.
      //
      ArrayList oAssociationList = getAssociations();
      int len = oAssociationList.size();
      // The list alternates association name and object list, so i steps by two and i + 1 holds
      // the objects.
      for (int i = 0; i < len; i += 2) {
         String name = (String) oAssociationList.get(i);
         int childCount = getChildCount();
         for (int j = 0; j < childCount; j++) {
            WsTreeNode objectNode = (WsTreeNode) getChildAt(j);
            // Association nodes are matched by display name; only the first match is updated.
            if (objectNode.getName().equals(name)) {
               updateAssociatedObjects(objectNode, (ArrayList) oAssociationList.get(i + 1));
               break;
            }
         }
      }
   }

   /**
    * Reconciles one association node with the server's current list by FQID. An empty list removes
    * every child and marks the node as a leaf. Example: nodes A and B against list [B, C] remove
    * A, keep B and add C. A duplicate FQID in the list clears only its first flag, so the second
    * copy is added as a new node.
    */
   protected void updateAssociatedObjects(WsTreeNode associationNode, ArrayList oChildList) {
      int numChildren = oChildList.size();
      if (numChildren == 0) {
         m_Model.removeAllChildren(associationNode);
         associationNode.setAllowsChildren(false);
         return;
      } else {
         associationNode.setAllowsChildren(true);
      }

      //
      // Check if the existing child nodes still exist.
      //
      ArrayList oRemoveList = new ArrayList();
      // True means the object at that index has no node yet and must be added.
      boolean[] oNewList = new boolean[numChildren];
      int i;
      for (i = 0; i < numChildren; i++) {
         oNewList[i] = true;
      }

      int numNodes = associationNode.getChildCount();
      for (i = 0; i < numNodes; i++) {
         WsTreeNode objectNode = (WsTreeNode) associationNode.getChildAt(i);
         String nodeFQID = objectNode.getFQID();

         int j;
         for (j = 0; j < numChildren; j++) {
            if (nodeFQID.equals(((CMetadata) oChildList.get(j)).getFQID())) {
               break;
            }
         }
         if (j < numChildren) {
            oNewList[j] = false;
         } else {
            oRemoveList.add(objectNode);
         }
      }

      //
      // Remove nodes that did not get found.
      //
      numNodes = oRemoveList.size();
      // Removal waits until the scan is done, because removing during the getChildAt loop would
      // shift the indices.
      for (i = 0; i < numNodes; i++) {
         m_Model.removeChild((WsTreeNode) oRemoveList.get(i));
      }

      //
      // Add new objects.
      //
      for (i = 0; i < numChildren; i++) {
         if (oNewList[i]) {
            WsDataTreeNode item = createAssociatedObjectNode((CMetadata) oChildList.get(i));
            m_Model.addChild(item, associationNode);
         }
      }
   }

   public String getFQID() {
      return m_oMetadata.getFQID();
   }

   /**
    * Compares by FQID only; as an overload taking WsTreeNode, it is chosen only when the
    * argument's static type is WsTreeNode.
    */
   public boolean equals(WsTreeNode dataTreeNode) {
      return m_oMetadata.getFQID().equals(dataTreeNode.getFQID());
   }

   public void updateWorkspaceUIComponents(boolean isWorkspaceActive) {
      // The Properties entry is enabled only while the workspace is active.
      m_actProperties.setActive(isWorkspaceActive);
   }

   public JPopupMenu getPopupMenu(WAdminResource rbTree) {
      JPopupMenu jPopup = super.getPopupMenu(rbTree);

      //
      // Append the properties action to the menu.
      //
      jPopup.add(m_actProperties);

      return jPopup;
   }

   /**
    * Plugins of the visuals interface each offer items for this metadata, and null lists are
    * skipped. One separator goes before the first item, and none at all if no plugin gives items.
    * Items without an icon get the common empty icon.
    */
   public void addPluginMenuItems(JPopupMenu popupMenu) {
      Workspace thisAppl = Workspace.getWorkspace();
      PluginLoader pluginLoader = thisAppl.getPluginLoader();
      if (pluginLoader == null) {
         return;
      }
      boolean bFirst = true;
      ArrayList pluginList = pluginLoader.getPlugins("com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface", true);
      int nPlugins = pluginList.size();

      for (int i = 0; i < nPlugins; i++) {
         MetadataVisualsPluginInterface mvpi = (MetadataVisualsPluginInterface) pluginList.get(i);
         ArrayList menuItems = mvpi.getMenuItems(m_oMetadata);
         if (menuItems == null) {
            continue;
         }
         int nMenuItems = menuItems.size();
         for (int j = 0; j < nMenuItems; j++) {
            if (bFirst) {
               popupMenu.addSeparator();
               bFirst = false;
            }
            JMenuItem item = (JMenuItem) menuItems.get(j);
            if (item.getIcon() == null) {
               item.setIcon(bundle.getImageIcon("Common.EmptyIcon.image"));
            }
            popupMenu.add(item);
         }
      }
   }

   public void doDefaultAction() {
      onProperties();
   }

   public WsOMAView onProperties() {
      // The result of getMdObjectFactory is not used; only the call is made.
      Workspace.getWorkspace().getMdObjectFactory();
      // The view gets a complex object freshly built in a new store, not the simple object held by
      // this node.
      CMetadata oObj = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), null, m_oMetadata.getName(), m_oMetadata.getCMetadataType(), m_oMetadata.getId(), null);
      return WsViewFactory.showPropertyView(oObj, m_sViewPrefix, m_sViewPostfix, getClass().getClassLoader());
   }

   /////////////////////////////////////
   // TREE EXPANSION METHODS
   /////////////////////////////////////

   public void addChildren() {
      // Leaves have no template to query, so nothing is added.
      if (m_sTemplate == null) {
         return;
      }

      //
      // Create and add nodes for each association and its associated objects.
      //
      ArrayList oAssociationList = getAssociations();
      int len = oAssociationList.size();
      for (int i = 0; i < len; i += 2) {
         WsTreeNode associationNode = createAssociationNode((String) oAssociationList.get(i));
         m_Model.addChild(associationNode, this);

         ArrayList oChildList = (ArrayList) oAssociationList.get(i + 1);
         int numChildren = oChildList.size();
         // An association with no objects is still shown but cannot be expanded.
         if (numChildren == 0) {
            associationNode.setAllowsChildren(false);
         }
         for (int j = 0; j < numChildren; j++) {
            WsDataTreeNode item = createAssociatedObjectNode((CMetadata) oChildList.get(j));
            m_Model.addChild(item, associationNode);
         }
      }
   }

   /**
    * Subclasses override this to supply their own association node type.
    */
   protected WsTreeNode createAssociationNode(String sName) {
      return new cAssociationNode(sName);
   }

   /** Nodes with a template list associations, so the tree model looks below them for an object's place. */
   public boolean isValidAncestorFor(CMetadata md) {
      return m_sTemplate != null;
   }

   /** An association's node: the parent of the objects the association holds on the server now. */
   protected class cAssociationNode extends WsTreeNode {
      public cAssociationNode(String sName) {
         super(sName);
      }

      public boolean isValidAncestorFor(CMetadata md) {
         return true;
      }

      /**
       * Queries the associations anew on each call and reports whether md's FQID is among this
       * association's objects. An unknown association name gives an empty list and so false.
       */
      public boolean isValidParentFor(CMetadata md) {
         ArrayList oAssociationList = getAssociations();
         int i = oAssociationList.indexOf(getName());
         for (Object o : i < 0 ? new ArrayList() : (ArrayList) oAssociationList.get(i + 1)) {
            if (((CMetadata) o).getFQID().equals(md.getFQID())) {
               return true;
            }
         }
         return false;
      }
   }

   protected WsDataTreeNode createAssociatedObjectNode(CMetadata oObj) {
      // The choice of node class is left to WorkspaceTree.createDataTreeNode, which gets this
      // class-name prefix and suffix.
      return WorkspaceTree.createDataTreeNode(oObj, "com.ralnoro.workspace.Ws", "Node");
   }

   /**
    * Example request for type "Tree", FQID "A1" and template "<Members/>": "<Tree
    * ID="A1"><Members/></Tree>". The reply's root children are associations, and each of their
    * children is an object element whose Id and Name attributes must be present. On a read error
    * the user sees an error dialog (type 0 is JOptionPane.ERROR_MESSAGE) and gets an empty list,
    * so no children are added.
    */
   protected ArrayList getAssociations() {
      Document doc;
      try {
         String sId = m_oMetadata.getFQID();
         String sType = m_oMetadata.getCMetadataType();
         StringBuffer getAssociation = new StringBuffer();
         getAssociation.append("<");
         getAssociation.append(sType);
         getAssociation.append(" ID=\"");
         getAssociation.append(sId);
         getAssociation.append("\">");
         getAssociation.append(m_sTemplate);
         getAssociation.append("</");
         getAssociation.append(sType);
         getAssociation.append(">");
         doc = MetadataUtil.getMetadata(getAssociation.toString(), 0);
      } catch (MdException ex) {
         JOptionPane.showMessageDialog(
                 Workspace.getWorkspace(),
                 (new StringBuffer()).append(bundle.getString("Common.ErrorReadingMetadata.txt ")).append(ex.getLocalizedMessage()).toString(),
                 bundle.getString("Common.Error.txt"),
                 0);
         return new ArrayList();
      }

      NodeList childList = doc.getFirstChild().getChildNodes();
      int numAssociations = childList.getLength();
      // ArrayList contains alternating strings and arrays of children objects.
      ArrayList oArrayList = new ArrayList(numAssociations * 2);

      //
      // Place the data in an ArrayList for faster access than nodelist
      //
      for (int i = 0; i < numAssociations; i++) {
         Node node = childList.item(i);
         oArrayList.add(node.getNodeName());
         NodeList subChildList = node.getChildNodes();
         int numChildren = subChildList.getLength();
         ArrayList oChildList = new ArrayList(numChildren);
         oArrayList.add(oChildList);
         for (int j = 0; j < numChildren; j++) {
            node = subChildList.item(j);
            String sType = node.getNodeName();
            NamedNodeMap attrMap = node.getAttributes();
            Node attr = attrMap.getNamedItem("Id");
            String sFQId = attr.getNodeValue();
            attr = attrMap.getNamedItem("Name");
            String sName = attr.getNodeValue();
            CMetadata oObj = MdObjectFactory.createSimpleMetadataObject(sName, sType, sFQId);
            oChildList.add(oObj);
         }
      }
      return oArrayList;
   }

   protected WsAbstractAction createPropertiesAction() {
      return new cPropertiesAction(this);
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked error so that static field
    * initializers can call it.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * Popup and menu action that opens the property view of the node it was built for.
    */
   protected static class cPropertiesAction extends WsAbstractAction {

      private final WsDataTreeNode node;

      public cPropertiesAction(WsDataTreeNode node) {
         super(WsDataTreeNode.bundle, "Tree.PopupMenu.Properties", true);
         this.node = node;
         setMenuSupportId("properties");
      }

      public void actionPerformed(ActionEvent e) {
         node.onProperties();
      }
   }
}

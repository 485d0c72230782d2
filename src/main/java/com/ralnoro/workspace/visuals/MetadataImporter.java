/*
 * Builds a wizard in which the user picks a metadata importer plugin from a tree, and then hands
 * the rest of the wizard over to that plugin's own tabs. The constructor loads the plugins that
 * implement MetadataImporterInterface and warns about those that failed with NoClassDefFoundError.
 * It stores shared wizard data and fills the tree with one node per plugin, or one node per name
 * of a multi-node plugin. The select tab creates the tree while it is being constructed, so the
 * tree model has to exist first. On Next, validateData swaps the placeholder transition for one
 * that leads to the chosen plugin's first tab, and records the plugin and its node index.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

public class MetadataImporter extends AbstractDesigner {
  /**
   * Set to true only when no valid importer plugin was found; in that case no wizard model, tree
   * or tabs are built.
   */
  public boolean m_noTypes;
  /**
   * Null when the importer was constructed from a CMetadata object; when set, validateData passes
   * its OMI connection to the chosen plugin.
   */
  protected Repository m_repos;

  /**
   * Resource bundle keyed on this class; the Class object is cached in metadataImporterClass,
   * which is still null when this initializer runs and is filled by loadClass the first time.
   */
  protected static WAdminResource bundle = new WAdminResource(MetadataImporter.metadataImporterClass == null ? (MetadataImporter.metadataImporterClass = loadClass("com.ralnoro.workspace.visuals.MetadataImporter")) : MetadataImporter.metadataImporterClass);
  /**
   * Repository variant: the main constructor wraps the repository into a new metadata object.
   */
  public MetadataImporter(Workspace ws, String helpFilePath, Repository rep) {
    this(ws, helpFilePath, rep, null);
  }
  /**
   * Repository-less variant: iom itself becomes the REPOSITORY wizard data and m_repos stays null.
   */
  public MetadataImporter(Workspace ws, String helpFilePath, CMetadata iom) {
    this(ws, helpFilePath, null, iom);
  }

  /**
   * Constructs a new metadata importer wizard and adds tabs specific to a MetadataImporter
   * You may run without a repository, in this case specify a valid CMetadata object
   *
   * @param ws the workspace
   * @param helpFilePath help files location
   * @param rep repository to attach metadata to
   * @param iom CMetadata object
   */

  public MetadataImporter(Workspace ws, String helpFilePath, Repository rep, CMetadata iom) {
    super(ws, helpFilePath);
    CMetadata rep_omi = null;
    if (rep != null) {
      // With a repository, any iom argument is ignored and a fresh "Environment" object is built
      // from the repository's name, FQID and description.
      rep_omi = MdObjectFactory.createSimpleMetadataObject(rep.getName(), "Environment", rep.getFQID());
      rep_omi.setDesc(rep.getDesc());
      m_repos = rep;
    }
    else {
      rep_omi = iom;
    }
    PluginLoader pl = ws.getPluginLoader();
    pl.setParamTypes(null);
    addWizardData("PLUGINDIR", ws.getPluginsDir());
    // Details are fetched for every plugin of the interface and then split: valid entries are
    // plugin instances, later cast to MetadataImporterInterface, and invalid entries carry the
    // exception that stopped them loading.
    ArrayList pluginList = pl.getPluginsDetailed("com.ralnoro.workspace.plugins.MetadataImporterInterface");
    ArrayList validPlugins = pl.getValidPlugins(pluginList);
    ArrayList invalidPlugins = pl.getInvalidPlugins(pluginList);
    Iterator i = invalidPlugins.iterator();
    while (i.hasNext()){
      PluginLoader.PluginDetails pd = (PluginLoader.PluginDetails)i.next();
      Throwable e = pd.getException();
      // Only NoClassDefFoundError failures produce a warning; plugins that failed with any other
      // exception are passed over silently.
      if (e instanceof NoClassDefFoundError) {
        // The MIMB importer gets a dedicated dialog that the user can turn off through
        // MIMB.ShowWarning; every other missing plugin gets a plain warning box each time.
        if (pd.getPluginName().equals("com.ralnoro.CWMImport.MIImporter")){
         if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("MIMB.ShowWarning", true)){
            MetadataMIMBCheckBoxDialog d = new MetadataMIMBCheckBoxDialog(Workspace.getWorkspace());
            d.doShow(false);
         }
        }
        else{
          JOptionPane.showMessageDialog(Workspace.getWorkspace(),
           bundle.messageString("MetadataCommon.PluginNotFound.txt", pd.getPluginName()),
           bundle.getString("MetadataCommon.NoClassDef.Title.txt"), JOptionPane.WARNING_MESSAGE);
        }

      }
    }
    // A null or empty valid list falls to the else branch, which sets m_noTypes.
    if ((validPlugins != null) && (validPlugins.size() > 0)) {
      addWizardData("REPOSITORY", rep_omi);
      addWizardData("FINISHINFO", new String(""));
      addWizardData("PARENT", this);
      m_wizardModel = new WATransitionWizardModel();
      setWizardModel(m_wizardModel);

      // The same resource string is used for both arguments of the root node.
      cAbstractDesignerRootNode root = new cAbstractDesignerRootNode(bundle.getString("MetadataImporter.TypesTree.RootNode.txt"), bundle.getString("MetadataImporter.TypesTree.RootNode.txt"));
      m_treeModel = new cAbstractDesignerTreeModel(this, root);
      ImageIcon importer = bundle.getImageIcon("MetadataImporter.SelectTab.image");
      cSelectTab tab1 = new cSelectTab(this, bundle.getString("MetadataImporter.SelectTab.Title.txt"), "MetadataImporterSelectTab");
      addTab(bundle.getString("MetadataImporter.Title.txt"), "MetadataImporterSelectTab", tab1, "wa_cwmimport_format.gif", importer, false);

      //Build the tree of importer types to select from, and collect the plugin names
      MetadataImporterInterface curPlug = null;
      ArrayList pluginNames = new ArrayList();
      for (int j = 0; j < validPlugins.size(); j++) {
        curPlug = (MetadataImporterInterface) validPlugins.get(j);
        // Every plugin is told not to show its repository panel.
        curPlug.setUseRepositoryPanel(false);
        // A multi-node plugin adds each of its names to the list unchanged and gets one tree node
        // per name, with its position k. Any other plugin gets one node under its category, and
        // its name is stored with dots turned into colons, so "a.b.C" becomes "a:b:C".
        if (curPlug instanceof MultipleNodeInterface) {
          MultipleNodeInterface mif = (MultipleNodeInterface) curPlug;
          ArrayList al = mif.getNames();
          pluginNames.addAll(al);
          for (int k = 0; k < al.size(); k++) {
            buildTree(m_treeModel, (String)al.get(k), root, curPlug, false, true, k);
          }
        }
        else {
          pluginNames.add((curPlug.getName()).replace('.', ':'));
          buildTree(m_treeModel, curPlug.getCategory(), root, curPlug, false, false);
        }
      }
      addWizardData("PLUGIN_NAMELIST", pluginNames);
      // The root is expanded so that the first level of categories is visible at once.
      m_tree.expandPath(new TreePath(root.getPath()));
      //Only 1 possible migration path for the wizard sequence
      String tpath[][] = {{"MetadataImporterSelectTab",  "NEXT",  "temptab2"}};
      m_wizardModel.addTransitions(tpath);
      m_tree.addMouseListener(new MouseAdapter() {
          // Press is forwarded to release because Swing reports the popup trigger on press on some
          // platforms and on release on others.
          public void mousePressed(MouseEvent e) {
            mouseReleased(e);
          }
          public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
              JPopupMenu popup = new JPopupMenu();
              JMenuItem mi = new JMenuItem(bundle.getString("Common.ShowDetail.txt"));
              mi.setMnemonic(bundle.getString("Common.ShowDetail.mnem").charAt(0));
              mi.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    // The popup describes the current tree selection, which need not be the node
                    // under the pointer.
                    Object o = m_tree.getLastSelectedPathComponent();
                    String info = "";
                    // Unlike the detail button, there is no separate "nothing selected" case here:
                    // a null selection also gets the no-detail message.
                    if (o instanceof cAbstractDesignerPluginNode) {
                      cAbstractDesignerPluginNode pn = (cAbstractDesignerPluginNode)o;
                      MetadataImporterInterface mi = (MetadataImporterInterface)pn.getPlugin();
                      String name = pn.getNodeName();
                      info = mi.getInformation(name);
                      new cGetInfoDialog(MetadataImporter.this, info, name).show();
                    }
                    else {
                      com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("MetadataCommon.ShowDetails.NoDetail.txt"),bundle.getString("MetadataImporter.Title.txt"), JOptionPane.INFORMATION_MESSAGE);
                    }
                  }
                });
              popup.add(mi);
              JComponent comp = (JComponent)e.getSource();
              comp.add(popup);
              popup.show(comp, e.getX(), e.getY());
            }
          }
        });
    }
    else {
      // With no importers the user is warned and the constructor ends without a wizard model or
      // tree; callers can detect this through m_noTypes.
      JOptionPane.showMessageDialog(Workspace.getWorkspace(), bundle.getString("MetadataImporter.NoTypesFound.txt"), bundle.getString("MetadataImporter.NoTypesFound.Title.txt"), JOptionPane.WARNING_MESSAGE);
      m_noTypes = true;
    }
  }

  /**
   * Sizing is applied to the main panel rather than to this component.
   */
  public void setPreferredSize(Dimension d) {
    getMainPanel().setPreferredSize(d);
  }

  /**
   * First wizard tab: it holds the importer tree and a detail button, and on Next it binds the
   * wizard to the plugin that was selected.
   */
  protected static class cSelectTab extends WsDescriptionWizardTab {
    protected String m_initialTab;
    final MetadataImporter m_importer;
    public cSelectTab(MetadataImporter importer, String helpTopicString, String initialTab) {
      super(helpTopicString);
      m_importer = importer;
      m_initialTab = initialTab;
      _initialize();
    }

    /**
     * Nothing is exchanged here; the selection is read in validateData instead.
     */
    public boolean doDataExchange(boolean fromDialog) throws MdException {
      return true;
    }

    public void _initialize() {
      setHelpProduct("import");
      setHelpTopic("importwiz_1");
      // The tree is created here and stored on the importer, so the importer's m_treeModel must
      // already be set before this tab is constructed.
      m_importer.m_tree = new cAbstractDesignerTree(m_importer, m_importer.m_treeModel);
      m_importer.m_tree.setToolTipText(bundle.getString("MetadataImporter.SelectType.ToolTip.txt"));
      JScrollPane scroller = new JScrollPane(m_importer.m_tree);
      GridBagLayout      gblock    = new GridBagLayout();
      this.setLayout(gblock);
      GridBagConstraints gblockCons = new GridBagConstraints();

      gblockCons.gridx       = 0;
      gblockCons.gridy       = 0;
      gblockCons.gridwidth   = GridBagConstraints.REMAINDER;
      gblockCons.weightx     = 1.0;
      gblockCons.weighty     = 1.0;
      gblockCons.anchor      = GridBagConstraints.NORTHEAST;
      gblockCons.insets      = new Insets(0, 0, 0, 0);
      // The scroller spans all columns and fills horizontally, but with no vertical fill it keeps
      // its preferred height at the top of the tab.
      gblockCons.fill        = GridBagConstraints.HORIZONTAL;
      gblock.setConstraints(scroller, gblockCons);
      add(scroller);

      JButton b = new JButton(bundle.getString("Common.ShowDetail.txt"));
      b.setMnemonic(bundle.getString("Common.ShowDetail.mnem").charAt(0));
      // Three cases: a plugin node opens its information dialog, no selection shows the "not
      // selected" message, and a category or root node shows the no-detail message.
      b.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event){
            Object o = m_importer.m_tree.getLastSelectedPathComponent();
            if (o instanceof cAbstractDesignerPluginNode) {
              cAbstractDesignerPluginNode pn = (cAbstractDesignerPluginNode)o;
              MetadataImporterInterface mi = (MetadataImporterInterface)pn.getPlugin();
              String name = pn.getNodeName();
              String info = mi.getInformation(name);
              new cGetInfoDialog(m_importer, info, name).show();
            }
            else if (o==null){
              com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("MetadataImporter.ShowDetails.NotSelected.txt"),bundle.getString("MetadataImporter.Title.txt"), JOptionPane.INFORMATION_MESSAGE);
            }
            else{
              com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("MetadataCommon.ShowDetails.NoDetail.txt"),bundle.getString("MetadataImporter.Title.txt"), JOptionPane.INFORMATION_MESSAGE);
            }

          }
        });
      gblockCons             = new GridBagConstraints();
      // The button sits in row 1, below the full-width tree, at the bottom right of its cell.
      gblockCons.gridx       = 2;
      gblockCons.gridy       = 1;
      gblockCons.gridwidth   = 1;
      gblockCons.gridheight  = 1;
      gblockCons.weightx     = 0.0;
      gblockCons.anchor      = GridBagConstraints.SOUTHEAST;
      gblockCons.insets      = new Insets(5, 5, 0, 0);
      gblock.setConstraints(b, gblockCons);
      add(b);
    }

    /**
     * Returns true only when a plugin node is selected, and then rewires Next to that plugin's
     * tabs; otherwise it shows an error and returns false so the wizard stays on this tab.
     */
    public boolean validateData() {
      Object o = m_importer.m_tree.getLastSelectedPathComponent();
      if (o instanceof cAbstractDesignerPluginNode) {
        cAbstractDesignerPluginNode pn = (cAbstractDesignerPluginNode)o;
        MetadataImporterInterface plugin = (MetadataImporterInterface)pn.getPlugin();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String tempTab = plugin.getInitialTabName();
        // The existing Next transition, whether the placeholder or an earlier choice, is removed
        // first, so the select tab always has exactly one Next target.
        m_importer.m_wizardModel.removeTransition("MetadataImporterSelectTab", "NEXT");
        // A plugin builds its tabs and receives the repository handle only the first time its
        // initial tab appears in the model; going back and picking the same plugin again reuses
        // those tabs.
        if (m_importer.m_wizardModel.isTransitionAlreadyAdded(plugin.getInitialTabName()) == false) {
          plugin.initializeWizard(m_importer, m_importer.m_wizardModel);
          if (m_importer.m_repos != null) plugin.setCMRHandle(m_importer.m_repos.getOMIConnection());
        }
        // PLUGIN is replaced so that the latest choice overrides an earlier one.
        m_importer.replaceWizardData("PLUGIN", plugin);
        m_importer.m_wizardModel.addTransition("MetadataImporterSelectTab", "NEXT", plugin.getInitialTabName());
        // NODEINDEX is the node's position among its siblings; for example, the third plugin under
        // a category gives 2.
        int index = pn.getParent().getIndex(pn);
        m_importer.addWizardData("NODEINDEX", new Integer(index));
        setCursor(null);
        return true;
      }
      else {
        com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("MetadataImporter.Error.txt"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
  }

  /**
   * Modal dialog owned by the workspace that shows a plugin's information text under a titled
   * border bearing the node name; OK disposes it.
   */
  protected static class cGetInfoDialog extends JDialog implements ActionListener {
    protected JPanel m_panel;
    protected JButton m_bOK;
    protected String m_title;
    protected JScrollPane m_scrollPane;
    protected String m_info;
    private final MetadataImporter m_importer;

    public cGetInfoDialog(MetadataImporter mi, String info, String title) {
      super(Workspace.getWorkspace(), bundle.getString("MetadataImporter.Title.txt"), true);
      this.m_importer = mi;
      setResizable(true);
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      m_info = info;
      m_title = title;
      // m_info and m_title must be set before initialize, which reads them, and pack must run
      // before center, which uses the packed preferred size.
      initialize();
      layoutWidgets();
      pack();
      center();
    }

    protected void initialize() {
      m_panel = new JPanel();
      // The fixed preferred size of 300x375 sets the dialog size at pack, while the scroll pane
      // asks for 290x200 inside it.
      m_panel.setPreferredSize(new Dimension(300, 375));
      m_bOK = new JButton(bundle.getString("Common.OK.txt"));
      m_bOK.addActionListener(this);
      m_scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED , ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_scrollPane.setBackground(SystemColor.control);
      m_scrollPane.getViewport().setBackground(SystemColor.control);
      m_scrollPane.setBorder(BorderFactory.createTitledBorder(null, m_title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null));
      m_scrollPane.setPreferredSize(new Dimension(290, 200));
      JTextArea sourcetext = new JTextArea(m_info);
      sourcetext.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_scrollPane.getViewport().add(sourcetext);
    }

    protected void layoutWidgets() {
      m_panel.setLayout(new GridBagLayout());
      m_panel.add(m_scrollPane, new GridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,0,0,0), 0, 0));
      m_panel.add(m_bOK, new GridBagConstraints(0,6,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,10,10,10),0,0));
      setContentPane(m_panel);
    }

    /**
     * Centers the dialog over its parent and then clamps it to the screen. For example, a parent
     * at (100,50) of size 800x600 and a dialog of 300x375 give x = 100 + 250 = 350 and y = 50 +
     * 225/2 = 162. If that position would push the dialog past the right or bottom edge, it is
     * pulled back to the screen width or height minus the dialog size, and never below 0.
     */
    private void center() {
      // Center
      Dimension objSize = getPreferredSize();
      Dimension dlgSize = getParent().getSize();
      Dimension screenSize = getToolkit().getScreenSize();
      Point parentLoc = getParent().getLocation();
      int x = parentLoc.x + (dlgSize.width-objSize.width)/2;
      int y = parentLoc.y + (dlgSize.height-objSize.height)/2;
      setLocation(Math.max(0, Math.min(x, screenSize.width-objSize.width)),
        Math.max(0, Math.min(y, screenSize.height-objSize.height)));
    }

    /**
     * Implements ActionListener.  Invoked when the button is pressed.
     *
     * @param evt the action event.
     */
    public void actionPerformed(ActionEvent evt) {
      // OK is the only source registered with this listener.
      if (evt.getSource() == m_bOK) {
        dispose();
      }
    }
  }
  /**
   * A method to load the class with the passed-in name.
   *
   * @param classname name of class to load.
   * @return Class object for the class with the given name.
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class loadClass(String classname) {
    // Turns a checked ClassNotFoundException into a NoClassDefFoundError, so the static bundle
    // initializer can call this without a try block.
    try {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Class cache shared with the bundle initializer above; it is null until loadClass first fills
   * it.
   */
  static Class metadataImporterClass;
}

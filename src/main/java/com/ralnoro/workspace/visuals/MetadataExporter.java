/*
 * Builds a metadata export wizard whose first page is a tree of exporter plugins. The constructor
 * wraps either a Repository or a given metadata node as REPOSITORY wizard data. It loads exporter
 * plugins through the workspace PluginLoader and reports classes that failed to load, then adds
 * one tree node per plugin, or one per name for multi-node plugins. It installs cSelectTab as the
 * first tab; when that tab is left, validateData points the NEXT transition at the chosen plugin's
 * own tab chain. m_treeModel must exist before cSelectTab is built, because building the tab
 * creates the shared m_tree that the constructor and both detail actions then use.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.plugins.MetadataExporterInterface;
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
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

public class MetadataExporter extends AbstractDesigner {
    /**
     * The bundle is created for the MetadataImporter class, not this one, and its Class is cached
     * in metadataImporterClass so the lookup runs once. A missing class surfaces as
     * NoClassDefFoundError from classForName while this class initializes.
     */
    protected static WAdminResource bundle = new WAdminResource((MetadataExporter.metadataImporterClass == null ? (MetadataExporter.metadataImporterClass = classForName("com.ralnoro.workspace.visuals.MetadataImporter")) : MetadataExporter.metadataImporterClass));
    static Class metadataImporterClass;
    /**
     * Set only by the constructors that receive a Repository; validateData uses it to hand the
     * plugin an OMI connection.
     */
    protected Repository  m_repos;
    /**
     * True when no valid exporter plugin was found; the constructor then returns early, leaving
     * wizard data, model and tabs unbuilt, so callers can check this before showing the wizard.
     */
    public boolean m_noTypes;

    public MetadataExporter(Workspace ws, String title, Repository repos) {
        this(ws, title, repos, (CMetadata)null);
    }

    public MetadataExporter(Workspace ws, String title, CMetadata reposNode) {
        this(ws, title, null, reposNode);
    }

    /**
     * When repos is non-null it takes precedence and reposNode is ignored; otherwise the node is
     * used as is, and may be null.
     */
    public MetadataExporter(Workspace ws, String title, Repository repos, CMetadata reposNode) {
        super(ws, title);
        CMetadata reposIn = null;
        if (repos != null) {
            // Wraps the repository as a simple "Environment" metadata object built from its name
            // and FQID, so both constructor paths store a CMetadata under REPOSITORY.
            reposIn = MdObjectFactory.createSimpleMetadataObject(repos.getName(), "Environment", repos.getFQID());
            reposIn.setDesc(repos.getDesc());
            m_repos = repos;
        }
        else {
            reposIn = reposNode;
        }

        // load up the plugins for first page of wizard
        PluginLoader impPlugins = ws.getPluginLoader();
        impPlugins.setParamTypes(null);
        // The detailed list mixes loadable and failed plugins; it is split into the valid list
        // used for the tree and the failed list reported below.
        ArrayList mixed = impPlugins.getPluginsDetailed(MetadataExporterInterface.class.getName());
        ArrayList plugins = impPlugins.getValidPlugins(mixed);
        ArrayList<PluginLoader.PluginDetails> loadErrors = (ArrayList) impPlugins.getInvalidPlugins(mixed);

        // check invalid plugins
        for (PluginLoader.PluginDetails pluginDetails : loadErrors) {
            // Only failures caused by NoClassDefFoundError are reported; plugins that failed for
            // other reasons are skipped silently.
            if (pluginDetails.getException() instanceof NoClassDefFoundError) {
                // This one plugin gets its own dialog instead of the generic warning, shown only
                // while the MIMB.ShowWarning default (true if unset) is on; continue skips the
                // generic message for it.
                if (pluginDetails.getPluginName().equals("com.ralnoro.CWMImport.MIExporter")) {
                    //Prompt message and turn the flag off if user wants to.
                    if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("MIMB.ShowWarning", true)) {
                        new MetadataMIMBCheckBoxDialog(Workspace.getWorkspace()).doShow(false);
                    }
                    continue;
                }
                JOptionPane.showMessageDialog(Workspace.getWorkspace(), bundle.messageString("MetadataCommon.PluginNotFound.txt", pluginDetails.getPluginName()), bundle.getString("MetadataCommon.NoClassDef.Title.txt"), JOptionPane.WARNING_MESSAGE);
            }
        }

        // With no valid plugins, the user is told, m_noTypes is set and construction stops before
        // any wizard data, model, tree or tab is created.
        if (plugins == null || plugins.size() <= 0) {
            JOptionPane.showMessageDialog(Workspace.getWorkspace(), bundle.getString("MetadataExporter.NoTypesFound.txt"), bundle.getString("MetadataExporter.NoTypesFound.Title.txt"), JOptionPane.INFORMATION_MESSAGE);
            m_noTypes = true;
            return;
        }

        // set up wizard data store
        addWizardData("REPOSITORY", reposIn);
        // FINISHINFO starts empty; PARENT lets wizard tabs reach this exporter.
        addWizardData("FINISHINFO", new String(""));
        addWizardData("PARENT",this);

        m_wizardModel = new WATransitionWizardModel();
        setWizardModel(m_wizardModel);

        // initialize the tree
        // Root node foruse by all nodes contained in tree
        cAbstractDesignerRootNode rootNode = new cAbstractDesignerRootNode(bundle.getString("MetadataExporter.TreeTypes.RootNode.txt"), bundle.getString("MetadataExporter.TreeTypes.RootNode.txt"));
        // Must precede addTab: constructing cSelectTab runs _initialize, which builds
        // exporter.m_tree from this model.
        m_treeModel = new cAbstractDesignerTreeModel(this, rootNode);

        // tab
        ImageIcon icon = bundle.getImageIcon("MetadataExporter.SelectTab.image");
        // Constructing the select tab also creates m_tree as a side effect, which the expandPath
        // call and the mouse listener below rely on.
        addTab(bundle.getString("MetadataExporter.Title.txt"),
               "MetadataExporterSelectTab",
               new cSelectTab(this, bundle.getString("MetadataExporter.SelectTab.Title.txt"), "MetadataImporterSelectTab"),
               "wa_cwmexport_format.gif", icon, false);

        // add plugins to tree
        String pluginName;
        MetadataExporterInterface thisInterface;
        MultipleNodeInterface thisMulti;
        ArrayList pluginNodeNames;
        ArrayList multiPlugNames = new ArrayList(); // plugin names for transitions
        for (int i = 0; i < plugins.size(); i++) {
            thisInterface = (MetadataExporterInterface)plugins.get(i);
            thisInterface.setUseRepositoryPanel(false);
            // A multi-node plugin contributes one tree node per name it reports, each passed its
            // index j, and its names go into the list unchanged.
            if (thisInterface instanceof MultipleNodeInterface) {
                thisMulti = (MultipleNodeInterface)thisInterface;
                pluginNodeNames = new ArrayList();
                pluginNodeNames = thisMulti.getNames();
                multiPlugNames.addAll(pluginNodeNames); // for plugin name list wizard
                for (int j = 0; j < pluginNodeNames.size(); j++)
                    buildTree(m_treeModel, (String)pluginNodeNames.get(j), rootNode, thisInterface, false, true, j);
            }
            else {
                // A single-node plugin's name has dots replaced by colons for the name list, e.g.
                // "a.b.Exp" becomes "a:b:Exp", and its node is placed under its category.
                pluginName = thisInterface.getName().replace('.', ':'); // for plugin name list wizard
                multiPlugNames.add(pluginName);
                buildTree(m_treeModel, thisInterface.getCategory(), rootNode, thisInterface, false, false);
            }
        }
        // The list holds names in plugin order, with each multi-node plugin's names in the order
        // it returned them.
        addWizardData("PLUGIN_NAMELIST", multiPlugNames);

        m_tree.expandPath(new TreePath(rootNode.getPath()));

        // add transition rules
        String[][] tran1 = {{"MetadataExporterSelectTab", "NEXT", "temptab2"}};
        m_wizardModel.addTransitions(tran1);

        // popup menu on the tree; the select tab's button has its own listener
        m_tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent mouseEvent) {
                mouseReleased(mouseEvent);
            }

            public void mouseReleased(MouseEvent mouseEvent) {
                // The popup opens when the press or the release is the platform's popup trigger.
                if (mouseEvent.isPopupTrigger()) {
                    JPopupMenu popup = new JPopupMenu();

                    JMenuItem menuItem = new JMenuItem(bundle.getString("Common.ShowDetail.txt"));
                    menuItem.setMnemonic((bundle.getString("Common.ShowDetail.mnem")).charAt(0));
                    menuItem.addActionListener(new ActionListener() {
                        // Any selection that is not a plugin node, including no selection, gets
                        // the same no-detail message here, whereas the select tab's button tells
                        // the null case apart.
                        public void actionPerformed(ActionEvent actionEvent) {
                            // get selected and call PI methods for info
                            Object selNode = m_tree.getLastSelectedPathComponent();
                            String info = "";
                            if (selNode instanceof cAbstractDesignerPluginNode) {
                                cAbstractDesignerPluginNode tnode = (cAbstractDesignerPluginNode)selNode;
                                MetadataExporterInterface mPlug = (MetadataExporterInterface)tnode.getPlugin();
                                String pluginNode = tnode.getNodeName();

                                info = mPlug.getInformation(pluginNode);
                                cGetInfoDialog infoDlg = new cGetInfoDialog(MetadataExporter.this, info, pluginNode);
                                infoDlg.show();
                            }
                            else
                                MessageUtil.displayMessage(bundle.getString("MetadataCommon.ShowDetails.NoDetail.txt"), bundle.getString("MetadataExporter.Title.txt"), 1);
                        }
                    });
                    popup.add(menuItem);

                    // The popup is added to the clicked component and shown at the click position
                    // relative to it.
                    JComponent comp = (JComponent)mouseEvent.getSource();
                    comp.add(popup);
                    popup.show(comp, mouseEvent.getX(), mouseEvent.getY());
                }
            }
        });
    }

    /**
     * Sizes the main panel rather than this designer itself.
     */
    public void setPreferredSize(Dimension dim)              {
        getMainPanel().setPreferredSize(dim);
    }
    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from the static
     * field initializer, which cannot throw checked exceptions.
     */
    static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Modal dialog owned by the workspace that shows a plugin's information text in a scrollable
     * area with a titled border and an OK button.
     */
    protected static class cGetInfoDialog extends javax.swing.JDialog implements ActionListener {

        protected JPanel        m_panel;
        protected JScrollPane   m_scrollPane;
        protected JButton       m_bOK;
        protected String        m_info;
        protected String        m_title;
        private MetadataExporter exporter;
        // Constructor

        /**
         * Creates New cGetInfoDialog.
         * @param info The info string
         * @param title The title
         */
        public cGetInfoDialog(MetadataExporter exporter, String info, String title) {
            super(Workspace.getWorkspace(), bundle.getString("MetadataExporter.Title.txt"), true);
            this.exporter = exporter;
            setResizable(true);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            m_info = info;
            m_title = title;
            // initialize must run before layoutWidgets, which adds the widgets it creates; pack
            // then sizes the dialog before center reads its preferred size.
            initialize();
            layoutWidgets();
            pack();
            center();
        }

        /**
         * centers the dialog onto teh workspace window,
         * keeping it within the screen area
         */
        private void center() {
            Dimension size = getPreferredSize();
            Dimension  parentSize = getParent().getSize();
            Dimension dim = (getToolkit()).getScreenSize();
            Point parentLocation = getParent().getLocation();
            int centerWindowX = (parentSize.width - size.width)/2;
            centerWindowX += parentLocation.x;
            int centerWindowY = (parentSize.height - size.height)/2;
            centerWindowY += parentLocation.y;
           setLocation(Math.max(0, Math.min(centerWindowX, dim.width  - getPreferredSize().width)),
           Math.max(0, Math.min(centerWindowY, dim.height - getPreferredSize().height)));
        }

        /** Initializes all widgets */
        protected void initialize() {
            // panel
            m_panel = new JPanel();
            // Fixed preferred panel size, so pack yields the same dialog size for any text length;
            // the scroll pane absorbs longer text.
            m_panel.setPreferredSize(new Dimension(300, 375));
            // ok
            m_bOK = new JButton(bundle.getString("Common.OK.txt"));
            m_bOK.addActionListener(this);
            // scrollPane
            m_scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_scrollPane.setBackground(SystemColor.control);
            m_scrollPane.getViewport().setBackground(SystemColor.control);
            // The border title is the plugin node name passed in as title, not the dialog title.
            m_scrollPane.setBorder(BorderFactory.createTitledBorder(null, m_title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null));
            m_scrollPane.setPreferredSize(new Dimension(290, 200));
            JTextArea l = new JTextArea(m_info);
            l.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            m_scrollPane.getViewport().add(l);
        }

        /** Add all widgets to the panel */
        protected void layoutWidgets() {
            // layout
            m_panel.setLayout(new GridBagLayout());

            // Only the relative order of gridy 1 and 6 matters; the empty rows between them take
            // no space in GridBagLayout.
            m_panel.add(
               m_scrollPane,
               new GridBagConstraints(
               0, //int gridx,
               1, //int gridy,
               1, //int gridwidth,
               1, //int gridheight,
               1.0, //double weightx,
               1.0, //double weighty,
               GridBagConstraints.CENTER, //int anchor,
               GridBagConstraints.BOTH, //int fill,
               new Insets(10, 0, 0, 0), //Insets insets,
               0, //int ipadx,
               0)); //int ipady)

            m_panel.add(
               m_bOK,
               new GridBagConstraints(
               0, //int gridx,
               6, //int gridy,
               1, //int gridwidth,
               1, //int gridheight,
               0.0, //double weightx,
               0.0, //double weighty,
               GridBagConstraints.EAST, //int anchor,
               GridBagConstraints.NONE, //int fill,
               new Insets(10, 10, 10, 10), //Insets insets,
               0, //int ipadx,
               0)); //int ipady)

            setContentPane(m_panel);
        }

        /**
         * called by ok button, closes the window
         *
         * @param event ActionEvent
         */
        public void actionPerformed(ActionEvent event) {
          // Only the OK button registers this listener, so the check matches its events.
          if (event.getSource() == m_bOK)
            this.dispose();
        }
    }

    // general select tab for select type
    protected static class cSelectTab extends WsDescriptionWizardTab {

        protected String m_initialTab;
        final MetadataExporter exporter;

        /**
         * Creates New cSelectTab.
         * @param title The title
         */
        public cSelectTab(MetadataExporter exporter, String title, String initialTab) {
            super(title);
            this.exporter = exporter;
            m_initialTab = initialTab;
            _initialize();
        }

        /** Overriden without function */
        public boolean doDataExchange(boolean b) throws MdException  {
            return true;
        }

        /**
         * Replaces exporter.m_tree on each call, using the exporter's current tree model.
         */
        public void _initialize() {
            // help
            setHelpProduct("export");
            setHelpTopic("exportwiz_1");
            // tree
            exporter.m_tree = new cAbstractDesignerTree(exporter, exporter.m_treeModel);
            exporter.m_tree.setToolTipText(bundle.getString("MetadataExporter.SelectType.ToolTip.txt"));
            JScrollPane scrollPane = new JScrollPane(exporter.m_tree);
            // layout
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            setLayout(gridbag);
            // scroll pane
            c.gridx = 0;
            c.gridy = 0;
            // The scroll pane fills the whole first row; HORIZONTAL fill stretches it in width
            // only.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.anchor = GridBagConstraints.NORTHEAST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 0, 0);
            gridbag.setConstraints(scrollPane, c);
            add(scrollPane);

            // GetInfo button
            JButton gdButton = new JButton(bundle.getString("Common.ShowDetail.txt"));
            gdButton.setMnemonic((bundle.getString("Common.ShowDetail.mnem")).charAt(0));
            gdButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent previewEvent) {
                    Object selNode = exporter.m_tree.getLastSelectedPathComponent();
                    String info = "";
                    if (selNode instanceof cAbstractDesignerPluginNode) {
                        cAbstractDesignerPluginNode tnode = (cAbstractDesignerPluginNode)selNode;
                        MetadataExporterInterface mPlug = (MetadataExporterInterface)tnode.getPlugin();
                        String pinode = tnode.getNodeName();
                        info = mPlug.getInformation(pinode);
                        cGetInfoDialog infoDlg = new cGetInfoDialog(exporter, info, pinode);
                        infoDlg.show();
                    }
                    else {
                        // No selection asks the user to pick an entry; a selected non-plugin node
                        // such as a category says it has no detail.
                        if (selNode == null) { // need to prompt for entity selection if nothing is selected
                            MessageUtil.displayMessage(bundle.getString("MetadataImporter.ShowDetails.NotSelected.txt"), bundle.getString("MetadataExporter.Title.txt"), 1);
                        }
                        else
                            MessageUtil.displayMessage(bundle.getString("MetadataCommon.ShowDetails.NoDetail.txt"), bundle.getString("MetadataExporter.Title.txt"), 1);
                    }

                }
            });
            c = new GridBagConstraints();
            // Places the button in the next row at the right, anchored to the bottom-right corner
            // of its cell.
            c.gridx = 2;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 0;
            c.anchor = GridBagConstraints.SOUTHEAST;
            c.insets = new Insets(5, 5, 0, 0);
            gridbag.setConstraints(gdButton, c);
            add(gdButton);
        }
        /**
         * Succeeds only when a plugin node is selected; it then wires the plugin's tabs into the
         * wizard, records the plugin and node index, and returns true. Any other selection shows
         * an error and returns false.
         */
        public boolean validateData() {
            // here we need to get the selected node from the tree select plugin of that type and push out
            Object selNode = exporter.m_tree.getLastSelectedPathComponent();
            // check to be tree node, if not, cause MessageUtil error and return false
            if (selNode instanceof cAbstractDesignerPluginNode) {
                cAbstractDesignerPluginNode tnode = (cAbstractDesignerPluginNode)selNode;
                MetadataExporterInterface mPlug = (MetadataExporterInterface)tnode.getPlugin();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The returned name is discarded here; the same call is made again below where it
                // is used.
                mPlug.getInitialTabName();
                // We put back in the tran rule everytime, so remove only if here
                exporter.m_wizardModel.removeTransition("MetadataExporterSelectTab", "NEXT");
                String firstPluginTab = (String)exporter.getWizardData("FIRST");

                // If last tab not one of my plugins, bring in plugin and build wizard chain
                if (!exporter.m_wizardModel.isTransitionAlreadyAdded(mPlug.getInitialTabName())) {
                    mPlug.initializeWizard(exporter, exporter.m_wizardModel);
                    if (exporter.m_repos != null) // set handle if exisiting repository presented
                        mPlug.setCMRHandle(exporter.m_repos.getOMIConnection());
                 }
                // Regardless of plugin, store handle of current plugin
                exporter.replaceWizardData("PLUGIN", mPlug);
                // Make sure transitions are right
                exporter.m_wizardModel.addTransition("MetadataExporterSelectTab", "NEXT", mPlug.getInitialTabName());
                // Position of the selected node among its parent's children, stored boxed as
                // NODEINDEX.
                int idx = tnode.getParent().getIndex(tnode);
                exporter.replaceWizardData("NODEINDEX", new Integer(idx));
                setCursor(null);
                return true;
            }
            else {
                // No selection or a non-plugin node leads here, and the method returns false.
                MessageUtil.displayMessage(bundle.getString("MetadataExporter.Error.txt"), 0);
            }
            return false;
        }
    }
}

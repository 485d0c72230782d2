package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.workspace.visuals.AuthenticationDomainDialog;
import com.ralnoro.workspace.visuals.ConnectionWizard;
import com.ralnoro.workspace.visuals.DirectoryDialog;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;
import com.ralnoro.workspace.visuals.GroupSelectorDialog;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.LoginDialog;
import com.ralnoro.workspace.visuals.MetadataExporter;
import com.ralnoro.workspace.visuals.MetadataImporter;
import com.ralnoro.workspace.visuals.NewReposWizard;
import com.ralnoro.workspace.visuals.OLAPSchemaWizard;
import com.ralnoro.workspace.visuals.PrototypePropertiesDialog;
import com.ralnoro.workspace.visuals.PrototypeWizard;
import com.ralnoro.workspace.visuals.ReposInitializationWizard;
import com.ralnoro.workspace.visuals.SASAppServerComponentWizard;
import com.ralnoro.workspace.visuals.SchemaWizard;
import com.ralnoro.workspace.visuals.ServerInstanceWizard;
import com.ralnoro.workspace.visuals.ServerWizard;
import com.ralnoro.workspace.visuals.WsAboutBox;
import com.ralnoro.workspace.visuals.WsEditorFrame;
import com.ralnoro.workspace.visuals.WsSplashScreen;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Starts the workspace application: reads the command line, builds the main window with its
 * menus, tool bar, desktop and tree, and connects. Routes the global menu commands that no view
 * or tree action handles.
 */
public class WorkspaceLauncher implements XMLCommandListener
{
    /** The menu and tool bar definition, on the class path. */
    public static final String MENU_FILE = "com/ralnoro/workspace/res/WorkspaceMenus.xml";

    /** The application defaults file, in the user's home directory. */
    public static final String DEFAULTS_FILE = "Workspace.defaults";

    protected static WAdminResource bundle = new WAdminResource(WorkspaceLauncher.class);

    protected final Workspace m_workspace;
    protected PageFormat m_pageFormat;

    public static void main(String[] args)
    {
        Workspace.processCommandLineArguments(args);
        Workspace ws = new Workspace(bundle.getString("Workspace.AppTitle.txt"));
        new WsSplashScreen(Workspace.class, "Workspace.Splash.image", ws);
        create(ws);
        ws.initialize();
        ws.connect();
    }

    /**
     * Sets up a new workspace window the way the application needs it, up to (not including)
     * initialize() and connect().
     */
    public static WorkspaceLauncher create(Workspace ws)
    {
        ws.setAppDefaultsFile(new WorkspaceFile(System.getProperty("user.home") + File.separator + DEFAULTS_FILE));
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        WorkspaceMenuSupport menus = new WorkspaceMenuSupport(ws);
        menus.addMenu(new XMLMenuBar(MENU_FILE), launcher);
        menus.addToolBar(new XMLToolBar(MENU_FILE), launcher);
        ws.setMenuObject(menus);
        new WsWindowMenuManager();
        ws.setCustomDesktop(new CustomDesktop());
        ws.setShortcutBar(new WorkspaceShortcutBar(bundle.getString("Workspace.ShortcutBar.Title.txt")));
        ws.setOverviewWindow(new WATitledPane(bundle.getString("Workspace.Overview.Title.txt")));
        ws.setTreeObject(new WorkspaceTree());
        ws.setBrowseTreeClass(WorkspaceTree.class);
        ws.setPluginLoader(new PluginLoader(ws.getPluginsDir()));
        ws.initializeHelp("workspace");
        WsTipOfDayDialog.setTipsBundle(bundle);
        return launcher;
    }

    public WorkspaceLauncher(Workspace ws)
    {
        m_workspace = ws;
    }

    /** The repository new definitions go to: the wizards' context. */
    protected String context()
    {
        return m_workspace.getDefaultRepositoryId();
    }

    /** The metadata object of the tree's selected node, or null. */
    protected CMetadata selected()
    {
        WorkspaceTreeObject tree = m_workspace.getTreeObject();
        if (!(tree instanceof WorkspaceTree) || ((WorkspaceTree) tree).getSelectedNode() == null)
            return null;
        return ((WorkspaceTree) tree).getSelectedNode().getMetadata();
    }

    protected void showModal(Dialog dlg)
    {
        WorkspaceUtil.centerFourth(dlg);
        dlg.show();
    }

    public void commandPerformed(String command, ActionEvent event)
    {
        Workspace ws = m_workspace;
        CustomDesktop desktop = ws.getDesktopWindowHandle();
        try
        {
            if (command.equals("_newworkspace_") || command.equals("_openworkspace_"))
            {
                if (ws.getTreeObject() != null)
                    ws.shutdownDesktop();
                if (ws.getTreeObject() == null)
                    ws.setTreeObject(new WorkspaceTree());
                ws.getConnected(false, command.equals("_newworkspace_"));
            }
            else if (command.equals("_disconnect_"))
                ws.shutdownDesktop();
            else if (command.equals("_exit_"))
                ws.dispatchEvent(new WindowEvent(ws, WindowEvent.WINDOW_CLOSING));
            else if (command.equals("_pagesetup_"))
                m_pageFormat = PrinterJob.getPrinterJob().pageDialog(pageFormat());
            else if (command.equals("_print_"))
                print();
            else if (command.equals("_cascade_"))
                desktop.cascade();
            else if (command.equals("_tileh_"))
                desktop.tileHorizontal();
            else if (command.equals("_tilev_"))
                desktop.tileVertical();
            else if (command.equals("_minimizeall_"))
                desktop.minimizeAll();
            else if (command.equals("_restoreall_"))
                desktop.restoreAll();
            else if (command.equals("_closeall_"))
                desktop.closeAll();
            else if (command.equals("_windows_"))
                showModal(new WsWindowsDialog());
            else if (command.equals("_messages_"))
            {
                if (ws.getMessagesWindow().isShowing())
                    ws.hideMessagesWindow();
                else
                    ws.showMessagesWindow();
            }
            else if (command.equals("_shortcutbar_"))
            {
                if (ws.getShortcutBar().isShowing())
                    ws.hideShortcutBar();
                else
                    ws.showShortcutBar();
            }
            else if (command.equals("_overview_"))
            {
                if (ws.isOverviewWindowShowing())
                    ws.hideOverviewWindow();
                else
                    ws.showOverviewWindow();
            }
            else if (command.equals("_help_"))
                ws.showHelp(null, "workspace_home", ws);
            else if (command.equals("_tipofday_"))
                WsTipOfDayDialog.showTipOfDayDialog(true);
            else if (command.equals("_about_"))
                new WsAboutBox(bundle.getImageIcon("Workspace.Splash.image"), bundle.getString("Workspace.AppTitle.txt"), bundle, null).show();
            else if (command.equals("_clearcache_"))
                ws.refreshAll();
            else if (command.equals("_dumpstores_"))
                MdObjectFactory.getInstance().dumpDetailHashMap();
            else
                openTool(command);
        }
        catch (PropertyVetoException e)
        {
            // a view refused to close: it stays open
        }
        catch (Exception e)
        {
            MessageUtil.displayMessage(e.getMessage() == null ? e.toString() : e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The wizards, editors and dialogs that only the menus open. */
    protected void openTool(String command) throws Exception
    {
        Workspace ws = m_workspace;
        CMetadata sel = selected();
        if (command.equals("_newserver_"))
            showModal(new ServerWizard(ws, context()));
        else if (command.equals("_newconnection_") && sel instanceof ServerComponent)
            showModal(new ConnectionWizard(ws, context(), (ServerComponent) sel));
        else if (command.equals("_newinstance_") && sel instanceof LogicalServer)
            showModal(new ServerInstanceWizard(ws, context(), (LogicalServer) sel));
        else if (command.equals("_appservercomponents_") && sel instanceof ServerContext)
            showModal(new SASAppServerComponentWizard(ws, context(), (ServerContext) sel));
        else if (command.equals("_newlibrary_"))
            showModal(new LibraryWizard(ws, context()));
        else if (command.equals("_newschema_"))
            showModal(new SchemaWizard(ws, context()));
        else if (command.equals("_newolapschema_"))
            showModal(new OLAPSchemaWizard(ws, bundle.getString("Workspace.Menu.NewOLAPSchema.txt"), context()));
        else if (command.equals("_newrepository_"))
            showModal(new NewReposWizard(ws, ws.getCMRHandle(), ws.getIServer(), ws.getServerName()));
        else if (command.equals("_initrepository_"))
            showModal(new ReposInitializationWizard(ws, ws.getCMRHandle(), selectedRepository(), ws.getIServer()));
        else if (command.equals("_templates_"))
            showModal(new PrototypeWizard(ws, context()));
        else if (command.equals("_fromtemplate_") && sel instanceof Prototype)
            showModal(new PrototypePropertiesDialog(ws, MdObjectFactory.createObjectStore(), context(), (Prototype) sel, sel.getName()));
        else if (command.equals("_import_"))
            new MetadataImporter(ws, null, ws.getDefaultRepository()).show();
        else if (command.equals("_export_"))
            new MetadataExporter(ws, bundle.getString("Workspace.Menu.Export.txt"), ws.getDefaultRepository()).show();
        else if (command.equals("_editor_"))
            ws.getDesktopWindowHandle().addCascaded(new WsEditorFrame(ws.makeAppServer()));
        else if (command.equals("_appserver_"))
            showModal(new AppServerDialog(ws, ws.makeAppServer()));
        else if (command.equals("_expressionbuilder_"))
            showPanel(new ExpressionBuilderTab(sel), bundle.getString("Workspace.Menu.ExpressionBuilder.txt"));
        else if (command.equals("_group_"))
            showModal(new GroupSelectorDialog(sel));
        else if (command.equals("_authdomain_"))
            showModal(new AuthenticationDomainDialog(ws, MdObjectFactory.createObjectStore(), context()));
        else if (command.equals("_login_"))
            showModal(new LoginDialog(ws, MdObjectFactory.createObjectStore(), context()));
        else if (command.equals("_directory_"))
            showModal(new DirectoryDialog(ws, MdObjectFactory.createObjectStore(), context()));
        else if (command.equals("_newconnection_") || command.equals("_newinstance_")
                 || command.equals("_appservercomponents_") || command.equals("_fromtemplate_"))
            MessageUtil.displayMessage(bundle.getString("Workspace.Menu.SelectFirst.txt"), JOptionPane.INFORMATION_MESSAGE);
    }

    /** The workspace's default repository. */
    protected Repository selectedRepository() throws Exception
    {
        Repository[] all = Repository.getRepositories(m_workspace.getCMRHandle());
        for (int i = 0; i < all.length; i++)
            if (all[i].getFQID().equals(m_workspace.getDefaultRepository().getFQID()))
                return all[i];
        return all[0];
    }

    protected void showPanel(WAPanel panel, String title)
    {
        WAStandardDialog dlg = new WAStandardDialog(m_workspace, title, true);
        dlg.setMainPanel(panel);
        dlg.pack();
        showModal(dlg);
    }

    protected PageFormat pageFormat()
    {
        if (m_pageFormat == null)
            m_pageFormat = new WsTitledPageFormat(m_workspace.getTitle());
        return m_pageFormat;
    }

    /** Prints the selected view, or the tree when no view is selected. */
    protected void print() throws PrinterException
    {
        JInternalFrame frame = m_workspace.getDesktopWindowHandle().getSelectedFrame();
        JComponent cmp = frame != null ? (JComponent) frame.getContentPane()
            : (JComponent) m_workspace.getTreeObject().getTreeComponent();
        PrinterJob job = PrinterJob.getPrinterJob();
        WsComponentPrinter printer = WsComponentPrinter.createPrinter(cmp, pageFormat());
        job.setPageable(printer);
        if (job.printDialog())
            job.print();
        printer.dispose();
    }
}

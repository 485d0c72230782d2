/*
 * Starts the workspace desktop application and routes the menu commands that no view handles. main
 * processes the command line, builds the window, lets create wire menus, tool bar, desktop,
 * shortcut bar, overview pane, tree, plug-ins and help, and only then initializes and connects.
 * Menu and tool bar commands arrive as strings in commandPerformed, which handles window, view and
 * printing commands itself and passes every other string to openTool. openTool resolves the object
 * to work on from the tree selection or a chooser, then opens the matching wizard, dialog or
 * editing panel. Edits work on copies in fresh object stores, and each path disposes its store;
 * job statuses reach the messages window through one shared listener.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.metadata.EFIDataModel;
import com.ralnoro.workspace.plugins.AboutInterface;
import com.ralnoro.workspace.visuals.AboutDialog;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.workspace.visuals.AuthenticationDomainDialog;
import com.ralnoro.workspace.visuals.ConnectionWizard;
import com.ralnoro.workspace.visuals.DirectoryDialog;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;
import com.ralnoro.workspace.visuals.FileNavigationView;
import com.ralnoro.workspace.visuals.GroupSelectorDialog;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.WsDBMSPanel;
import com.ralnoro.workspace.visuals.LibraryDialog;
import com.ralnoro.workspace.visuals.LoginDialog;
import com.ralnoro.workspace.visuals.MetadataExporter;
import com.ralnoro.workspace.visuals.MetadataImporter;
import com.ralnoro.workspace.visuals.NewReposWizard;
import com.ralnoro.workspace.visuals.OLAPSchemaWizard;
import com.ralnoro.workspace.visuals.OptionsPanel;
import com.ralnoro.workspace.visuals.PrototypePropertiesDialog;
import com.ralnoro.workspace.visuals.PrototypeWizard;
import com.ralnoro.workspace.visuals.ReposInitializationWizard;
import com.ralnoro.workspace.visuals.SASAppServerComponentWizard;
import com.ralnoro.workspace.visuals.SchemaWizard;
import com.ralnoro.workspace.visuals.ServerInstanceWizard;
import com.ralnoro.workspace.visuals.ServerWizard;
import com.ralnoro.workspace.visuals.WsAboutBox;
import com.ralnoro.workspace.visuals.WsEditorOMAView;
import com.ralnoro.workspace.visuals.WsSplashScreen;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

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

    /**
     * Static so that main and create can read titles, messages and images before any launcher
     * exists.
     */
    protected static WAdminResource bundle = new WAdminResource(WorkspaceLauncher.class);

    /**
     * The window whose commands this launcher routes; set once in the constructor.
     */
    protected final Workspace m_workspace;
    /**
     * Page setup shared by printing; null until pageFormat() first creates it or the Page Setup
     * command replaces it.
     */
    protected PageFormat m_pageFormat;
    /**
     * Read-only, wrapping text inside the overview pane; create assigns it, and the tree's
     * selection listener rewrites it on each selection change.
     */
    protected JTextArea m_overview;

    public static void main(String[] args)
    {
        // Arguments are processed through a static call, before any Workspace window exists.
        Workspace.processCommandLineArguments(args);
        Workspace ws = new Workspace(bundle.getString("Workspace.AppTitle.txt"));
        new WsSplashScreen(Workspace.class, "Workspace.Splash.image", ws);
        create(ws);
        // Order matters: create has already wired menus, desktop and tree, then the window is
        // initialized, and connecting comes last.
        ws.initialize();
        ws.connect();
        // Startup passes false here, while the Tip of the Day menu command passes true.
        WsTipOfDayDialog.showTipOfDayDialog(false);
    }

    /**
     * Sets up a new workspace window the way the application needs it, up to (not including)
     * initialize() and connect().
     */
    public static WorkspaceLauncher create(Workspace ws)
    {
        // The defaults path is the user.home system property, then the platform separator, then
        // DEFAULTS_FILE.
        ws.setAppDefaultsFile(new WorkspaceFile(System.getProperty("user.home") + File.separator + DEFAULTS_FILE));
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        WorkspaceMenuSupport menus = new WorkspaceMenuSupport(ws);
        // Menu bar and tool bar are both parsed from the same XML resource, and both send their
        // commands to this launcher's commandPerformed.
        menus.addMenu(new XMLMenuBar(MENU_FILE), launcher);
        menus.addToolBar(new XMLToolBar(MENU_FILE), launcher);
        ws.setMenuObject(menus);
        // Built only for its construction; no reference is kept.
        new WsWindowMenuManager();
        ws.setCustomDesktop(new CustomDesktop());
        ws.setShortcutBar(new WorkspaceShortcutBar(bundle.getString("Workspace.ShortcutBar.Title.txt")));
        WATitledPane overview = new WATitledPane(bundle.getString("Workspace.Overview.Title.txt"));
        // m_overview is set before newTree() runs below, because the tree's listener writes into
        // it.
        launcher.m_overview = new JTextArea();
        launcher.m_overview.setEditable(false);
        launcher.m_overview.setLineWrap(true);
        overview.setContents(launcher.m_overview);
        ws.setOverviewWindow(overview);
        // newTree() is an instance method so that its listener can reach this launcher's
        // m_overview and selected().
        ws.setTreeObject(launcher.newTree());
        ws.setBrowseTreeClass(WorkspaceTree.class);
        ws.setApplicationWantsChangeManagement(true);
        // Plug-ins are loaded from the workspace's plugins directory; the About Plug-ins command
        // reads them back from this loader.
        ws.setPluginLoader(new PluginLoader(ws.getPluginsDir()));
        ws.initializeHelp("workspace");
        WsTipOfDayDialog.setTipsBundle(bundle);
        return launcher;
    }

    public WorkspaceLauncher(Workspace ws)
    {
        m_workspace = ws;
    }

    /** A browse tree whose selection the overview pane describes. */
    protected WorkspaceTree newTree()
    {
        WorkspaceTree tree = new WorkspaceTree();
        // Checkout state is shown in the browse tree.
        tree.setShowCheckout(true);
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                CMetadata md = selected();
                // With nothing selected the pane is cleared; otherwise name and type go on one
                // line and the description below, e.g. name N, type T and description D give "N
                // (T)" then "D".
                m_overview.setText(md == null ? "" : md.getName() + " (" + md.getCMetadataType() + ")\n" + md.getDesc());
            }
        });
        return tree;
    }

    /** The repository new definitions go to: the wizards' context. */
    protected String context()
    {
        // Every wizard, chooser and dialog below uses this FQID as its context, so new definitions
        // and lookups stay in the default repository.
        return m_workspace.getDefaultRepository().getFQID();
    }

    /** The metadata object of the tree's selected node, or null. */
    protected CMetadata selected()
    {
        WorkspaceTreeObject tree = m_workspace.getTreeObject();
        // instanceof is false for a null tree object, so both a missing or foreign tree and an
        // empty selection answer null, which callers treat as no selection.
        if (!(tree instanceof WorkspaceTree) || ((WorkspaceTree) tree).getSelectedNode() == null)
            return null;
        return ((WorkspaceTree) tree).getSelectedNode().getMetadata();
    }

    protected void showModal(Dialog dlg)
    {
        // show() blocks only for modal dialogs; the Libname and group paths read the dialog's
        // result right after this returns.
        WorkspaceUtil.centerFourth(dlg);
        dlg.show();
    }

    public void commandPerformed(String command, ActionEvent event)
    {
        Workspace ws = m_workspace;
        // Fetched once for all commands; only the window-arrangement commands use it.
        CustomDesktop desktop = ws.getDesktopWindowHandle();
        try
        {
            if (command.equals("_newworkspace_") || command.equals("_openworkspace_"))
            {
                // An open tree means a session is running, so it is shut down first; if the
                // shutdown cleared the tree, a new one is built, which wires the overview listener
                // again. The second getConnected argument is true only for _newworkspace_.
                if (ws.getTreeObject() != null)
                    ws.shutdownDesktop();
                if (ws.getTreeObject() == null)
                    ws.setTreeObject(newTree());
                ws.getConnected(false, command.equals("_newworkspace_"));
            }
            else if (command.equals("_disconnect_"))
                ws.shutdownDesktop();
            else if (command.equals("_exit_"))
                ws.dispatchEvent(new WindowEvent(ws, WindowEvent.WINDOW_CLOSING));
            else if (command.equals("_pagesetup_"))
            {
                // the dialog answers a plain PageFormat: its paper and orientation go into the titled one
                PageFormat chosen = PrinterJob.getPrinterJob().pageDialog(pageFormat());
                // The dialog starts from the current format; a new titled format, carrying the
                // window's title at this moment, then replaces the old one.
                m_pageFormat = new WsTitledPageFormat(m_workspace.getTitle());
                m_pageFormat.setPaper(chosen.getPaper());
                m_pageFormat.setOrientation(chosen.getOrientation());
            }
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
                // Each of these three commands toggles its window: a shown window is hidden, a
                // hidden one is shown.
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
                new WsAboutBox(bundle.getImageIcon("Workspace.Splash.image"), bundle.getString("Workspace.AppTitle.txt"), bundle,
                    Paths.get(ws.getInstallDir()).toAbsolutePath().relativize(Paths.get(WorkspaceLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI())).toString()).show();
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
            // A PropertyVetoException is caught first; any other failure shows an error, falling
            // back to toString() when the exception has no message, e.g. an exception thrown
            // without text.
            MessageUtil.displayMessage(e.getMessage() == null ? e.toString() : e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The wizards, editors and dialogs that only the menus open. */
    protected void openTool(String command) throws Exception
    {
        Workspace ws = m_workspace;
        // First pass: for commands that need a typed object, the selection is kept when it already
        // has that type, otherwise the user picks one through choose(), so sel becomes null on
        // cancel or when none exist. _fromtemplate_ asks for a Prototype only when a folder is
        // selected.
        CMetadata sel = selected();
        if (command.equals("_newconnection_") || command.equals("_filenavigation_"))
            sel = choose("ServerComponent", sel);
        else if (command.equals("_newinstance_"))
            sel = choose("LogicalServer", sel);
        else if (command.equals("_appservercomponents_"))
            sel = choose("ServerContext", sel);
        else if (command.equals("_fromtemplate_") && sel instanceof Tree)
            sel = choose("Prototype", sel);
        // Second pass: typed commands run only when sel now has the needed type; otherwise they
        // fall through the chain to the hint messages at its end.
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
            newFromTemplate((Prototype) sel, (Tree) selected());
        else if (command.equals("_import_"))
        {
            MetadataImporter importer = new MetadataImporter(ws, null, selectedRepository());
            if (!importer.m_noTypes)   // without plug-ins it has said so and has no pages
                importer.show();
        }
        else if (command.equals("_export_"))
        {
            MetadataExporter exporter = new MetadataExporter(ws, bundle.getString("Workspace.Menu.Export.txt"), selectedRepository());
            if (!exporter.m_noTypes)
                exporter.show();
        }
        else if (command.equals("_editor_"))
            WsViewFactory.createPropertyView(null, WsEditorOMAView.class.getName(), WsEditorOMAView.class.getClassLoader());
        else if (command.equals("_appserver_"))
        {
            // A session is opened only to confirm a logon: its server context name is reported and
            // the session is ended at once; a null answer shows nothing.
            AppServer server = ws.makeAppServer(null, true);
            if (server != null)
            {
                MessageUtil.displayMessage(bundle.messageString("Workspace.AppServer.LoggedOn.fmt", server.getServerContext().getName()), JOptionPane.INFORMATION_MESSAGE);
                server.termAppServer();
            }
        }
        else if (command.equals("_expressionbuilder_") && (sel instanceof TransformationStep || sel instanceof FeatureMap))
        {
            // The panel edits a copy in a fresh object store, so nothing reaches the repository
            // unless editPanel writes it; editPanel also disposes that store.
            CMetadata copy = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), sel);
            editPanel(new ExpressionBuilderTab(copy), copy, "Workspace.Menu.ExpressionBuilder.txt");
        }
        else if (command.equals("_group_") && sel != null)
            chooseGroup(sel);
        else if (command.equals("_authdomain_"))
            showModal(new AuthenticationDomainDialog(ws, MdObjectFactory.createObjectStore(), context()));
        else if (command.equals("_login_"))
            showModal(new LoginDialog(ws, MdObjectFactory.createObjectStore(), context()));
        else if (command.equals("_directory_"))
            showModal(new DirectoryDialog(ws, MdObjectFactory.createObjectStore(), context()));
        else if (command.equals("_filenavigation_") && sel instanceof ServerComponent)
        {
            // Same copy-then-edit pattern, with the copy cast to ServerComponent for the view.
            CMetadata copy = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), sel);
            editPanel(new FileNavigationView((ServerComponent) copy), copy, "Workspace.Menu.FileNavigation.txt");
        }
        else if (command.equals("_stepoptions_") && sel instanceof AbstractTransformation)
        {
            // Same copy-then-edit pattern for the step options panel.
            CMetadata copy = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), sel);
            editPanel(new OptionsPanel(copy), copy, "Workspace.Menu.StepOptions.txt");
        }
        else if (command.endsWith("job_"))
            jobCommand(command, sel);
        else if (command.equals("_assignlibrary_"))
            assignLibrary(sel);
        else if (command.equals("_libname_"))
        {
            // The dialog adds one check ahead of its usual validation: a missing or blank libref
            // shows an error, and validateData answers false.
            LibraryDialog dlg = new LibraryDialog(ws, bundle.getString("Workspace.Menu.Libname.txt"), true)
            {
                public boolean validateData()
                {
                    String libref = getLibraryPanel().getLibrefParams();
                    if (libref == null || libref.trim().length() == 0)
                    {
                        MessageUtil.displayMessage(bundle.getString("Workspace.Libname.NoLibref.txt"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    return super.validateData();
                }
            };
            showModal(dlg);
            WsDBMSPanel p = dlg.getLibraryPanel();
            // On OK the statement is assembled from the panel's four parts, e.g. libref L, engine
            // E, path part P and options O give "LIBNAME L E P O;".
            if (dlg.getReturnValue() == WAStandardDialog.OK)
                MessageUtil.displayMessage("LIBNAME " + p.getLibrefParams() + " " + p.getEngineParams() + " "
                    + p.getlibnameparams() + " " + p.getOptionsParams() + ";", JOptionPane.INFORMATION_MESSAGE);
        }
        else if (command.equals("_externalfile_") && sel instanceof Tree)
            newExternalFile((Tree) sel, JOptionPane.showInputDialog(ws, bundle.getString("Workspace.Menu.ExternalFile.txt")));
        else if (command.equals("_aboutplugins_"))
        {
            // One About dialog per AboutInterface plug-in, shown one after another; none when no
            // such plug-in is loaded.
            ArrayList plugins = ws.getPluginLoader().getPlugins(AboutInterface.class.getName());
            for (int i = 0; i < plugins.size(); i++)
            {
                AboutInterface info = (AboutInterface) plugins.get(i);
                showModal(new AboutDialog(ws, info, info.getFormalName(), info.getClass().getName()));
            }
        }
        else if (command.equals("_externalfile_") || command.equals("_fromtemplate_") && !(selected() instanceof Tree))
            MessageUtil.displayMessage(bundle.getString("Workspace.Menu.SelectFolder.txt"), JOptionPane.INFORMATION_MESSAGE);
        else if (command.equals("_expressionbuilder_"))
            MessageUtil.displayMessage(bundle.getString("Workspace.Menu.SelectTransformation.txt"), JOptionPane.INFORMATION_MESSAGE);
        else if (command.equals("_newconnection_") || command.equals("_newinstance_") || command.equals("_filenavigation_") || command.equals("_stepoptions_")
                 || command.equals("_appservercomponents_") || command.equals("_fromtemplate_") || command.equals("_group_"))
            MessageUtil.displayMessage(bundle.getString("Workspace.Menu.SelectFirst.txt"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Job commands on the tree's Job: _submitjob_ runs its source code on the default application
     * server, _canceljob_ cancels that run, _killjob_ ends its server session. Each new status
     * goes to the messages window and the status bar.
     */
    public void jobCommand(String command, CMetadata job) throws MdException
    {
        WsJobSubmissionManager jobs = WsJobSubmissionManager.getInstance();
        // An existing request is looked up by FQID only for a Job; any other selection leaves it
        // null, which sends cancel and kill to the "select a job" message.
        WsServerRequest request = job instanceof Job ? jobs.getWsServerRequest(job.getFQID()) : null;
        // Registered before acting, so the statuses that this submission reports reach
        // jobStatusChanged.
        jobs.addPropertyChangeListener(m_jobStatus);
        if (command.equals("_submitjob_") && job instanceof Job)
        {
            TextStore code = ((Job) job).getSourceCode();
            // Missing or blank source code is reported and not submitted.
            if (code == null || code.getStoredText().trim().length() == 0)
                MessageUtil.displayMessage(bundle.messageString("Workspace.Job.NoCode.fmt", job.getName()), JOptionPane.INFORMATION_MESSAGE);
            else if (request == null || !WsServerRequest.JOBRUNNING.equals(request.getPropertyString(WsServerRequest.JOBSTATUS)))
            {
                // A job whose request is already running is left alone, with no message; an idle
                // existing request is reused instead of a new one being made.
                if (request == null)
                    request = jobs.makeWsServerRequest(job);
                request.setCodeToSubmit(code.getStoredText());
                request.startCodeSubmit();
            }
        }
        else if (command.equals("_canceljob_") && request != null)
            jobs.termWsServerRequestCode(job.getFQID());
        else if (command.equals("_killjob_") && request != null)
            jobs.killAppServer(job.getFQID());
        else
            MessageUtil.displayMessage(bundle.getString("Workspace.Job.SelectJob.txt"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Assigns the tree's library on the application server it is deployed to (else the default
     * one) and says whether its libref took; true when it did.
     */
    public boolean assignLibrary(CMetadata library) throws MdException, AppServerException
    {
        // Anything but a SASLibrary, null included, gets a hint and false.
        if (!(library instanceof SASLibrary))
        {
            MessageUtil.displayMessage(bundle.getString("Workspace.Library.SelectLibrary.txt"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The access path may be null; the library then counts as not assigned.
        AppServer server = LibraryUtil.interactiveAccessPath((SASLibrary) library);
        try
        {
            // The result picks both the message text and its kind: information when the libref is
            // assigned, error when it is not.
            boolean assigned = server != null && server.isLibrefAssigned((SASLibrary) library);
            MessageUtil.displayMessage(bundle.messageString(assigned ? "Workspace.Library.Assigned.fmt" : "Workspace.Library.NotAssigned.fmt",
                library.getName(), ((SASLibrary) library).getLibref()), assigned ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
            return assigned;
        }
        finally
        {
            // The session is ended in finally, so it also closes when the check or the message
            // throws.
            if (server != null)
                server.termAppServer();
        }
    }

    /**
     * One listener object for the launcher, so each jobCommand call registers that same object.
     */
    protected final PropertyChangeListener m_jobStatus = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            jobStatusChanged(e);
        }
    };

    protected void jobStatusChanged(PropertyChangeEvent e)
    {
        // Only JOBSTATUS changes with a non-empty new value are reported; e.g. a request for job J
        // moving to status S gives one formatted line, written both to the messages window and to
        // the status bar. The event's source is cast to WsServerRequest.
        if (WsServerRequest.JOBSTATUS.equals(e.getPropertyName()) && !"".equals(e.getNewValue()))
        {
            String msg = bundle.messageString("Workspace.Job.Status.fmt", ((WsServerRequest) e.getSource()).getMetadataName(), e.getNewValue());
            m_workspace.getMessagesWindow().addMessage(msg);
            m_workspace.setStatusText(msg);
        }
    }

    /**
     * The object a command works on: the tree's selection when it is of the type the command
     * needs, else one the user picks from the repository's objects of that type.
     */
    protected CMetadata choose(String type, CMetadata sel) throws Exception
    {
        // The type name becomes a class in the metadata package, e.g. "ServerComponent" gives
        // com.ralnoro.metadata.ServerComponent; isInstance is false for null, so an empty
        // selection always leads to the chooser.
        if (Class.forName("com.ralnoro.metadata." + type).isInstance(sel))
            return sel;
        // Objects of that type are read from the default repository into a fresh store; none found
        // answers null, which leads the caller to its "select first" hint.
        List objects = MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.createObjectStore(), context(), type, 0, "");
        if (objects.isEmpty())
            return null;
        String[] names = new String[objects.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((CMetadata) objects.get(i)).getName();
        // The first name is preselected, and the store's type name is the dialog's title.
        Object name = JOptionPane.showInputDialog(m_workspace, bundle.getString("Workspace.Menu.ChooseObject.txt"), type,
            JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        // Cancel answers null. The chosen name is mapped back by its first index, so with two
        // objects both named X the first one is returned.
        return name == null ? null : (CMetadata) objects.get(Arrays.asList(names).indexOf(name));
    }

    /**
     * Defines an external table in the folder over a delimited or fixed-width file, as the user
     * chooses, and shows the data step that reads the stored table.
     */
    protected void newExternalFile(Tree folder, String path) throws Exception
    {
        // A cancelled or blank path ends here, before any prompt or store.
        if (path == null || path.trim().length() == 0)
            return;
        String[] formats = { bundle.getString("Workspace.ExternalFile.Delimited.txt"), bundle.getString("Workspace.ExternalFile.FixedWidth.txt") };
        Object format = JOptionPane.showInputDialog(m_workspace, bundle.getString("Workspace.ExternalFile.Format.txt"), path,
            JOptionPane.QUESTION_MESSAGE, null, formats, formats[0]);
        // Both cancelling and choosing fixed width make delimited false; the cancel case is caught
        // by the null check below.
        boolean delimited = formats[0].equals(format);
        // The delimiter prompt proposes a comma for paths ending in .csv, case ignored, and a
        // space otherwise, e.g. data.CSV proposes ",".
        String delimiter = delimited ? JOptionPane.showInputDialog(m_workspace, bundle.getString("Workspace.ExternalFile.Delimiter.txt"),
            path.toLowerCase().endsWith(".csv") ? "," : " ") : "";
        // Nothing is created when either prompt was cancelled or the delimiter was left empty.
        if (format == null || delimiter == null || delimited && delimiter.length() == 0)
            return;
        MdObjectStore store = MdObjectFactory.createObjectStore();
        // Each non-word character becomes an underscore, e.g. "sales 2.csv" gives "sales_2_csv", a
        // name that also serves for the work table in the data step.
        String name = new File(path).getName().replaceAll("\\W", "_");
        ExternalTable table = (ExternalTable) MdObjectFactory.createComplexMetadataObject(store, name, "ExternalTable",
            m_workspace.getDefaultRepositoryId());
        // The table is placed in a copy of the folder made in the same store, so one write stores
        // both.
        table.getTrees().add(MdObjectFactory.createComplexMetadataObject(store, folder));
        EFIDataModel model = new EFIDataModel();
        model.setCreateNewTable(true);
        model.setExternalTable(table);
        model.setFileName(path);
        if (delimited)
        {
            model.setDelimited(true);
            model.setDelimiterValue(delimiter);
        }
        else
            model.setFixedWidth(true);
        String id;
        try
        {
            // The FQID is read after the write, and the store is disposed even when writing fails.
            store.updateMetadataAll();
            id = table.getFQID();
        }
        finally
        {
            store.dispose();
        }
        // The table is read back at all depths from a second store, so the data step reflects what
        // was stored rather than the model built above.
        MdObjectStore read = MdObjectFactory.createObjectStore();
        try
        {
            EFIDataModel stored = new EFIDataModel();
            stored.setExternalTable((ExternalTable) MetadataUtil.getMetadataAllDepths(read, "ExternalTable", id, null, null, null, 0));
            stored.populateStore();
            MessageUtil.displayMessage(stored.getDataStep("work." + name).toString(), JOptionPane.INFORMATION_MESSAGE);
        }
        finally
        {
            read.dispose();
        }
    }

    /** A new object of the template's type, named by the user, in the folder, its properties from the template's dialog. */
    protected void newFromTemplate(Prototype template, Tree folder) throws MdException
    {
        // A cancelled or blank name ends here before any store is made.
        String name = JOptionPane.showInputDialog(m_workspace, bundle.getString("Workspace.Menu.ObjectName.txt"));
        if (name == null || name.trim().length() == 0)
            return;
        MdObjectStore store = MdObjectFactory.createObjectStore();
        // The new object takes the template's metadata type and the trimmed name, then goes into a
        // copy of the folder in the same store.
        Root root = (Root) MdObjectFactory.createComplexMetadataObject(store, null, name.trim(), template.getMetadataType(), m_workspace.getDefaultRepositoryId());
        root.getTrees().add(MdObjectFactory.createComplexMetadataObject(store, folder));
        showModal(new PrototypePropertiesDialog(m_workspace, store, context(), template, template.getName(), root));
        // This method writes nothing itself, so any write happens within the properties dialog;
        // the store is disposed after the dialog closes.
        store.dispose();
    }

    /**
     * Puts the tree's object in the group the user chooses, in place of the folder it shows in,
     * as the General tab's Select Group does, and writes it.
     */
    protected void chooseGroup(CMetadata sel) throws MdException
    {
        CMetadata copy = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), sel);
        GroupSelectorDialog dlg = new GroupSelectorDialog(copy);
        String repository = copy.getRepositoryID();
        // Objects in the project repository look up their groups in the checkin repository
        // instead.
        if (repository.equals(m_workspace.getProjectRepositoryId()))
            repository = m_workspace.getCheckinRepositoryId();
        dlg.setRepository(repository);
        dlg.setStore(copy.getObjectStore());
        showModal(dlg);
        // Only OK with a chosen group goes on; otherwise nothing is written, but the copy's store
        // is still disposed below.
        Tree tree = dlg.getReturnValue() == WAStandardDialog.OK ? dlg.getSelectedTree() : null;
        // A folder moves by taking the group as its new parent.
        if (tree != null && copy instanceof Tree)
            ((Tree) copy).setParentTree(tree);
        else if (tree != null)
        {
            // For other objects, the nearest folder above the selected node is found by walking up
            // past non-folder nodes.
            WsTreeNode folder = (WsTreeNode) ((WorkspaceTree) m_workspace.getTreeObject()).getSelectedNode().getParent();
            while (folder != null && !(folder.getMetadata() instanceof Tree))
                folder = (WsTreeNode) folder.getParent();
            List trees = ((Root) copy).getTrees(false);
            // References to that folder are removed walking backwards so that removals do not skip
            // entries; then the group is added. With no folder above, nothing is removed and the
            // group is only added.
            for (int i = trees.size() - 1; i >= 0; i--)
                if (folder != null && ((CMetadata) trees.get(i)).getFQID().equals(folder.getMetadata().getFQID()))
                    trees.remove(i);
            trees.add(tree);
        }
        if (tree != null)
            copy.updateMetadataAll();
        copy.getObjectStore().dispose();
    }

    /** The workspace's default repository. */
    protected Repository selectedRepository() throws Exception
    {
        // The entry whose FQID matches the default repository is returned; with no match the first
        // entry is.
        Repository[] all = Repository.getRepositories(m_workspace.getCMRHandle());
        for (int i = 0; i < all.length; i++)
            if (all[i].getFQID().equals(m_workspace.getDefaultRepository().getFQID()))
                return all[i];
        return all[0];
    }

    /** The panel on an editing copy of the tree's object in a dialog; OK writes the object. */
    protected void editPanel(WAPanel panel, CMetadata copy, String titleKey) throws MdException
    {
        WAStandardDialog dlg = new WAStandardDialog(m_workspace, bundle.getString(titleKey), true);
        // The dialog is sized to the panel before it is shown; a return value of 1 writes the
        // copy, and the copy's store is disposed whatever the answer.
        dlg.setMainPanel(panel);
        dlg.pack();
        showModal(dlg);
        if (dlg.getReturnValue() == 1)
            copy.updateMetadataAll();
        copy.getObjectStore().dispose();
    }

    protected PageFormat pageFormat()
    {
        // Created at first use, carrying the window title at that moment; the Page Setup command
        // may replace it later.
        if (m_pageFormat == null)
            m_pageFormat = new WsTitledPageFormat(m_workspace.getTitle());
        return m_pageFormat;
    }

    /** Prints the selected view, or the tree when no view is selected. */
    protected void print() throws PrinterException
    {
        JInternalFrame frame = m_workspace.getDesktopWindowHandle().getSelectedFrame();
        // The selected frame's content pane is printed; with no selected frame the tree object is
        // printed, cast to JComponent.
        JComponent cmp = frame != null ? (JComponent) frame.getContentPane()
            : (JComponent) m_workspace.getTreeObject();
        PrinterJob job = PrinterJob.getPrinterJob();
        // The printer lays the component out on the shared page format and serves as the job's
        // Pageable.
        WsComponentPrinter printer = WsComponentPrinter.createPrinter(cmp, pageFormat());
        job.setPageable(printer);
        try
        {
            // Printing runs only when the user confirms the print dialog; the printer is disposed
            // on cancel, on success and when printing throws.
            if (job.printDialog())
                job.print();
        }
        finally
        {
            printer.dispose();
        }
    }
}

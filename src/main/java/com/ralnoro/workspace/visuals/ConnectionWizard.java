/*
 * Builds a modal wizard that defines a new connection for a server component. The constructor
 * creates a metadata object from the source component's name, type and id, wraps it in a Server,
 * and registers General, Connection and Completion pages, with an optional ConnectionType page
 * chained before General. The pages share state through named wizard data entries such as
 * "Server", "DeployedComponent" and "DeployedComponentPrototype". Finishing disposes the dialog
 * and then runs onCompletion through OpRequestUI, which persists the server.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * ConnectionWizard allows users to attach new connections
 * to the application server.
 */

public class ConnectionWizard extends WAWizardDialog {
	protected Server m_server;
	protected Connection m_connection;
	protected ServerComponent m_serverComponent;
	protected javax.swing.JFrame m_frame;
	protected java.awt.Dialog m_dialog;
	protected Component m_component;
	protected String m_strContext;
	protected String m_strTitle;
	protected MdObjectStore m_objectStore = null;
	protected Prototype m_serverPrototype;
	protected SASAppServerTypeView m_appTab;
	protected boolean m_bShowWizard = true;

	static Class classCache;
	/**
	 * The class is resolved once and cached in classCache, and loadClass turns a missing class
	 * into NoClassDefFoundError.
	 */
	protected static final WAdminResource bundle = new WAdminResource(classCache==null?(classCache=loadClass("com.ralnoro.workspace.visuals.ConnectionWizard")):classCache);

	/**
	 * Create a ConnectionWizard.
	 */
	public ConnectionWizard(JFrame frame, String context, ServerComponent source) {
		super(frame,true);
		setHelpProduct("newserver");
		// The object store is set only when the "OBJECTSTORE" entry is an MdObjectStore; otherwise
		// m_objectStore stays null and null is passed to the factory and to Server.
		Object wizardData = getWizardData("OBJECTSTORE");
		if(wizardData instanceof MdObjectStore)
		{
			m_objectStore = (MdObjectStore)wizardData;
			m_objectStore.setIsObjectCopiedFromParentOnCreation(false);
		}

		ServerComponent serverComponent = (ServerComponent) MdObjectFactory.createComplexMetadataObject(
				m_objectStore,null,source.getName(), source.getCMetadataType(), source.getId(), null);
		m_serverComponent = serverComponent;
		m_server = new Server(m_objectStore, context, serverComponent);
		m_server.setParentComponent(frame);
		m_component = frame;
		m_strContext = context;
		m_strTitle = bundle.getString("ConnectionWizard.Title.txt");

		WATransitionWizardModel model = new WATransitionWizardModel();
		setWizardModel(model);

		try {
			// If this call throws, m_serverPrototype stays null, and show() then treats the
			// associations as empty and does not open the wizard.
			m_serverPrototype = m_server.getDeployedComponentPrototype(this);
			List associations = m_serverPrototype.getAssociations();

			// Offer a connection type page when the server prototype's
			// source-connections association allows more than two prototypes.
			for(int i=0;i<associations.size();i++)
			{
				AssociationProperty ap = (AssociationProperty)associations.get(i);
				if(ap.getAssociationName().equals("SourceConnections"))
				{
					List associatedPrototypes = (List)ap.getAssociatedPrototypes();
					// For example, three allowed prototypes add the ConnectionType page; one or
					// two do not. The break ensures the page and its transition are added only
					// once.
					if(associatedPrototypes.size() > 2)
					{
						addTab(m_strTitle, "ConnectionType", new ConnectionTypeView(), bundle.getString("ServerWizard.ConnectionInfoImage.image"), bundle.getImageIcon("ServerWizard.ConnectionInfoImage.image"));
						model.addTransitions(new String[][] { { "ConnectionType", "NEXT", "General" } });
						break;
					}
				}
			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		// Runs even after a metadata exception, so the General, Connection and Completion pages
		// are always registered.
		addWizardTabs(model, m_strTitle);
	}

	public Root getMetadataObject() {
		return (Root) getWizardData("DeployedComponent");
	}

	public String getTitle() {
		return m_strTitle;
	}
	public void setPreferredSize(java.awt.Dimension preferredSize) {
		this.getMainPanel().setPreferredSize(preferredSize);
	}
	public void show() {
		boolean canAddSourceConnection = false;
		m_component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// A null prototype yields an empty list, so canAddSourceConnection stays false and
			// only the information message is shown.
			List associations = m_serverPrototype == null ? java.util.Collections.EMPTY_LIST : m_serverPrototype.getAssociations();
			for(int i=0;i<associations.size();i++)
			{
				AssociationProperty ap = (AssociationProperty)associations.get(i);
				if(ap.getAssociationName().equals("SourceConnections"))
				{
					canAddSourceConnection = true;
				}
			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}

		m_component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The dialog opens only when some association is named SourceConnections, whatever its
		// prototype count.
		if(canAddSourceConnection)
		{
			super.show();
		}
		else
		{
			JOptionPane.showMessageDialog(this,bundle.getString("ConnectionWizard.CannotAddConnection.txt"), bundle.getString("Common.Information.txt"),JOptionPane.INFORMATION_MESSAGE);
		}
	}
	protected void addWizardTabs(WATransitionWizardModel model, String title) {
		setTitle(title);
		addTab(title, "General", new GeneralPropertyView(m_connection,0), bundle.getString("Common.NameDescriptionTab.image"), bundle.getImageIcon("Common.NameDescriptionTab.image"));
		addTab(title, "Connection", new ConnectionPropertyView(0), bundle.getString("ServerWizard.ConnectionInfoImage.image"), bundle.getImageIcon("ServerWizard.ConnectionInfoImage.image"));
		addTab(title, "Completion", new WizardFinishTab(bundle.getString("ConnectionWizard.DefinitionSuccess.txt")), bundle.getString("Common.FinishTab.image"), bundle.getImageIcon("Common.FinishTab.image"));
		// Together with any ConnectionType transition added earlier, these form the chain
		// ConnectionType, General, Connection, Completion.
		model.addTransitions(new String[][] { { "General", "NEXT", "Connection" }, { "Connection", "NEXT", "Completion" } });
		addWizardData("Server", m_server);
		addWizardData("DeployedComponent",m_serverComponent);
		try {
			addWizardData("DeployedComponentPrototype",m_serverPrototype);
			List hosts = m_serverComponent.getUsedByComponents();
			// Only the first component using this one is examined, and it is stored only when it
			// is a LogicalServer.
			if(hosts.size()>0 && hosts.get(0) instanceof LogicalServer)
			{
				addWizardData("LogicalServer", (LogicalServer) hosts.get(0));
			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
	}
	/**
	 * Invoked by name from onFinish through OpRequestUI. It persists the server first and then
	 * returns the result of the base class's finish handling.
	 */
	public boolean onCompletion() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_server.persist();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Calling the base onFinish directly avoids re-entering this class's override, which would
		// dispose the dialog and start another OpRequestUI run.
		if (!super.onFinish()) {
			return false;
		}
		return true;
	}
	protected boolean onFinish() {
		this.dispose();
		// The value that exec returns is cast to Boolean, so onCompletion's boolean result decides
		// whether finishing succeeds.
		return ((Boolean) new OpRequestUI(this,bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"),bundle.getString("WriteMetadataProgressIndicator.Msg.Title")).exec(this, "onCompletion")).booleanValue();
	}
	static Class loadClass(String c) {
		try {
			return Class.forName(c);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

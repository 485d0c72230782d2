package com.ralnoro.workspace;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidCredHandle;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Person;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.JLabel;

import org.omg.CORBA.StringHolder;

/**
 * Utility class that helps work with the Workspace status bar.
 */
public class WsStatusBarUtilities
{

    /**
     * Name of the appserver panel.
     */
    public static final String APPSERVER = "Appserver";

    /**
     * Name of the user panel (it shows the current user and identity).
     */
    public static final String USER = "User";

    /**
     * Name of the server panel (it shows the current server host and port).
     */
    public static final String SERVER = "Server";

    // Resources.
    private static WAdminResource bundle = new WAdminResource((WsStatusBarUtilities.statusBarUtilitiesClass != null) ? WsStatusBarUtilities.statusBarUtilitiesClass : (statusBarUtilitiesClass = loadClass("com.ralnoro.workspace.WsStatusBarUtilities")));


    // cannot instantiate directly
    private WsStatusBarUtilities()
    {
    }

    /**
     * Each panel method looks the status bar up again through Workspace.getWorkspace() rather than
     * keeping a reference.
     */
    private static WsStatusBar getStatusBar()
    {
        return Workspace.getWorkspace().getStatusBar();
    }

    /**
     * The server panel reads host and port from this profile every time it is populated.
     */
    private static WorkspaceFile getProfile()
    {
        return Workspace.getWorkspace().getWorkspaceFile();
    }

    /**
     * Adds an appserver panel to the status bar.
     */
    public static void addAppserverPanel ()
    {
        // Content is set before the width is fixed, so the preferred height reflects the icon and
        // text.
        JLabel cmpAppserver = new JLabel();

        populateAppserverPanel(cmpAppserver);

        // Only the appserver panel reacts to the mouse; a double click opens the appserver dialog.
        cmpAppserver.addMouseListener(new cAppserverPanelMouseListener());

        Dimension dim = cmpAppserver.getPreferredSize();
        // Only the width is forced, to 150 pixels, so the panel keeps its size whatever the
        // appserver name's length; the height stays what the icon and text need.
        dim.width = 150;
        cmpAppserver.setPreferredSize(dim);

        getStatusBar().addPanel(APPSERVER, cmpAppserver, 0.0);
    }

    /**
     * Updates the contents of the appserver status bar panel.
     */
    public static void updateAppserverPanel ()
    {
        // The cast relies on addAppserverPanel having registered a JLabel under this name. A null
        // result means the panel is not present, and nothing is refreshed.
        JLabel cmpAppserver = (JLabel)getStatusBar().getPanel(APPSERVER);
        if (cmpAppserver != null)
            populateAppserverPanel(cmpAppserver);
    }

    /**
     * Indicates whether the appserver status bar panel is being shown.
     */
    public static boolean isAppserverPanelShown ()
    {
        return getStatusBar().isPanelShown(APPSERVER);
    }

    /**
     * Removes the appserver panel from the status bar, if it was shown.
     */
    public static void removeAppserverPanel ()
    {
        getStatusBar().removePanel(APPSERVER);
    }

    /**
     * Shared by add and update: it sets icon, text and tooltip from the current appserver name, so
     * it can run repeatedly on the same label.
     */
    protected static void populateAppserverPanel (JLabel cmpAppserver)
    {
        // Get the appserver name.
        String sAppserverName = Workspace.getAppServerName();

        // Set up the component.
        cmpAppserver.setIcon(bundle.getImageIcon("WsStatusBarUtilities.AppserverPanel.image"));
        cmpAppserver.setText(sAppserverName);
        cmpAppserver.setToolTipText(bundle.messageString("WsStatusBarUtilities.AppserverPanel.ToolTip.fmt", sAppserverName));
    }
    
    // Opens the appserver selection dialog on a double click.
    public static class cAppserverPanelMouseListener extends MouseAdapter
    {
        public void mouseClicked (MouseEvent evt)
        {
            // Exactly two clicks: single clicks and the third event of a triple click are ignored.
            if (evt.getClickCount() != 2)
                return;

            WsAppServerPanel pnlAppserver;

            pnlAppserver = new WsAppServerPanel();
            
            pnlAppserver.setUpdateDefault(true);
            pnlAppserver.setWillSetDataChanged(false);
            
            WAStandardDialog dlgAppserver;
            
            dlgAppserver = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("WsStatusBarUtilities.AppserverPanel.AppserverDialog.txt"), true, pnlAppserver);
            
            dlgAppserver.show();
            
            // The label is refreshed only when the dialog returns 1; any other result leaves the
            // previous name shown.
            if (dlgAppserver.getReturnValue() == 1)
                WsStatusBarUtilities.updateAppserverPanel();
        }
    }

    /**
     * Adds a user panel to the status bar.
     */
    public static void addUserPanel ()
    {
        JLabel cmpUser = new JLabel();

        populateUserPanel(cmpUser);

        Dimension dim = cmpUser.getPreferredSize();
        dim.width = 200;
        cmpUser.setPreferredSize(dim);

        getStatusBar().addPanel(USER, cmpUser, 0.0);
    }

    /**
     * Updates the contents of the user status bar panel.
     */
    public static void updateUserPanel ()
    {
        JLabel cmpUser = (JLabel)getStatusBar().getPanel(USER);
        if (cmpUser != null)
            populateUserPanel(cmpUser);
    }

    /**
     * Indicates whether the user status bar panel is being shown.
     */
    public static boolean isUserPanelShown ()
    {
        return getStatusBar().isPanelShown(USER);
    }

    /**
     * Removes the user panel from the status bar, if it was shown.
     */
    public static void removeUserPanel ()
    {
        getStatusBar().removePanel(USER);
    }

    /**
     * Shows the user id first, then tries to replace it with combined user and identity text. A
     * failed lookup is only logged, and the label keeps the bare user id with the user icon.
     */
    protected static void populateUserPanel (JLabel cmpUser)
    {
        // Get the username and identity.
        StringHolder sHolder;
        IOMI hCMR;

        sHolder = new StringHolder();

        String sUser;
        String sIdentity;
        MdObjectStore hObjectStore;

        hObjectStore = null;

        sUser = Workspace.getWorkspace().getUsername();
        sIdentity = null;

        // Icon.
        cmpUser.setIcon(bundle.getImageIcon("WsStatusBarUtilities.UserPanel.User.image"));
        
        // Set the label text to the user id initially.
        cmpUser.setText(sUser);

        // When this check passes, no metadata is queried; the identity text comes from the
        // resource bundle instead.
        if (!IdentityUtil.checkSpecialAuthorization(1, true))
        {
            // Get the identity of the user.
            try
            {
                MetadataWorkspace pWorkspace = MetadataWorkspace.getWorkspace();
                hCMR = pWorkspace.getCMRHandle();
                
                // The identity comes back through sHolder; its value must be non-null, since
                // indexOf is called on it below.
                pWorkspace.MakeISecurityConnection(hCMR).GetIdentity("", sHolder);
                
                // Build identity of user.
                String sId;

                sId = sHolder.value;
                
                // Has identity of user been found?
                if (sId.indexOf("UNKNOWN") >= 0)
                {
                    // There is no identity that this user has. Use "PUBLIC".
                    sIdentity = "PUBLIC";

                    // Icon.
                    cmpUser.setIcon(bundle.getImageIcon("WsStatusBarUtilities.UserPanel.Group.image"));
                }
                else
                {
                    // Strip the prefix up to the last '/'.
                    int iPos = sId.lastIndexOf('/');

                    // Example: for "x/ABCDEFGH.IJKLMNOP", iPos is 1, the object id is
                    // "ABCDEFGH.IJKLMNOP" and the repository id is "A0000001.ABCDEFGH". At least 8
                    // characters must follow the last '/'. With no '/', iPos is -1 and the whole
                    // string is used.
                    String sObjId = sId.substring(iPos + 1);

                    // Build the repository id from the identity id.
                    String sReposId = "A0000001." + sId.substring(iPos + 1, iPos + 9);

                    // Create a temporary object store for the metadata.
                    hObjectStore = MdObjectFactory.createObjectStore();

                    // Get this group/person.
                    String sXMLSelect;

                    sXMLSelect = "<XMLSELECT Search = \"@Id='" + sObjId + "'\" /> ";

                    // Only the first returned object is used; its class picks the person or group
                    // icon below.
                    CMetadata hMetadata = (CMetadata)MetadataUtil.getMetadataObjectsSubset(hCMR, hObjectStore, sReposId, "Identity", 404, sXMLSelect + "<TEMPLATES><Identity Name=\"\" Id=\"\"/></TEMPLATES>", false).get(0);
                    
                    // Identity of user has been found.
                    sIdentity = hMetadata.getName();

                    if (hMetadata instanceof Person)
                    {
                        // Person
                        cmpUser.setIcon(bundle.getImageIcon("WsStatusBarUtilities.UserPanel.User.image"));
                    }
                    else
                    {
                        // Group
                        cmpUser.setIcon(bundle.getImageIcon("WsStatusBarUtilities.UserPanel.Group.image"));
                    }
                }
            }
            catch (MdException mde)
            {
                Util.printLogln("Failed trying to get Identity of " + sUser + "\n" + mde.getMessage());
            }
            catch (RemoteException re)
            {
                Util.printLogln("Failed trying to get Identity of " + sUser + "\n" + re.getMessage());
            }
            catch (InvalidCredHandle eih)
            {
                Util.printLogln("Failed trying to get Identity of " + sUser + "\n" + eih.getMessage());
            }
            catch (GenericError ge)
            {
                Util.printLogln("Failed trying to get Identity of " + sUser + "\n" + ge.getMessage());
            }
            finally
            {
                // Runs after success and after every failure, so the temporary store is always
                // released once it has been created.
                if (hObjectStore != null)
                    hObjectStore.dispose();
            }
        }
        else
        {
            sIdentity = bundle.getString("WsStatusBarUtilities.UserPanel.Unrestricted.txt");
        }

        // Update text if we have a user and identitiy.
        if (sUser != null && sIdentity != null)
        {
            // The combined text is used only when both parts are known; otherwise the label keeps
            // the bare user id set earlier.
            String sText = bundle.messageString("WsStatusBarUtilities.UserPanel.fmt", sUser, sIdentity);

            cmpUser.setText(sText);
            // The tooltip set just after this block replaces this one in every case, even when the
            // identity is null.
            cmpUser.setToolTipText(sText);
        }
        
        // Set the tooltip.
        cmpUser.setToolTipText(bundle.messageString("WsStatusBarUtilities.UserPanel.ToolTip.fmt", sUser, sIdentity));
    }
    
    /**
     * Adds a server panel to the status bar.
     */
    public static void addServerPanel ()
    {
        JLabel cmpServer = new JLabel();

        populateServerPanel(cmpServer);

        Dimension dim = cmpServer.getPreferredSize();
        dim.width = 120;
        cmpServer.setPreferredSize(dim);

        getStatusBar().addPanel(SERVER, cmpServer, 0.0);
    }

    /**
     * Updates the server status bar panel.
     */
    public static void updateServerPanel ()
    {
        JLabel cmpServer = (JLabel)getStatusBar().getPanel(SERVER);
        if (cmpServer != null)
            populateServerPanel(cmpServer);
    }

    /**
     * Indicates whether the server status bar panel is being shown.
     */
    public static boolean isServerPanelShown ()
    {
        return getStatusBar().isPanelShown(SERVER);
    }

    /**
     * Removes the server panel from the status bar, if it was shown.
     */
    public static void removeServerPanel ()
    {
        getStatusBar().removePanel(SERVER);
    }

    /**
     * Host and port are read on every call, so an update shows any profile change made since the
     * panel was added.
     */
    protected static void populateServerPanel (JLabel cmpServer)
    {
        // Set up the component.
        String sHost = getProfile().getPropertyString("host");
        String sPort = getProfile().getPropertyString("port");

        cmpServer.setIcon(bundle.getImageIcon("WsStatusBarUtilities.ServerPanel.image"));
        cmpServer.setText(bundle.messageString("WsStatusBarUtilities.ServerPanel.fmt", sHost, sPort));
        cmpServer.setToolTipText(bundle.messageString("WsStatusBarUtilities.ServerPanel.ToolTip.fmt", sHost, sPort));
    }
 
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the lookup can run inside a
	 * static field initializer without a checked exception.
	 */
	static Class loadClass(String className){
               Class c = null;
               
               		try{
               			c = Class.forName(className);
               		} catch (ClassNotFoundException ce) {
               			throw new NoClassDefFoundError(ce.getMessage());
               		}
               		
               		return c;
        
	}
	
	/**
	 * This field has no initializer, so the value assigned while bundle was being initialized is
	 * kept; an initializer here would run afterwards and overwrite it.
	 */
	static Class statusBarUtilitiesClass;

}

package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Util;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;

/**
 * View Factory class
 */
public class WsViewFactory {
    /**
     * Private constructor.
     */
    private WsViewFactory() {
    }

    /**
     * Finds an existing view based on its class.
     *
     * @param document The CMetadata object the view will apply to.
     * @param vc       The class object for the view.
     */
    public static WsOMAView findExistingView(CMetadata document, Class vc) {
        // Matches on the exact runtime class name, so a view whose class is a subclass of vc is
        // not found.
        return findExistingView(document, vc.getName());
    }

    /**
     * Finds an existing view based on its name.
     *
     * @param document The CMetadata object the view will apply to.
     * @param viewName The name of the view to look for.
     */
    public static WsOMAView findExistingView(CMetadata document, String viewName) {

        // Check whether the view already exists
        ArrayList viewList = document.getViewList();
        int size = viewList.size();

        // Returns the first view in list order whose class name equals viewName exactly.
        // Subclasses and interfaces never match.
        for (int i = 0; i < size; i++) {
            Class c = viewList.get(i).getClass();

            // if view already exists just return it
            if (viewName.equals(c.getName()))
                return (WsOMAView) viewList.get(i);
        }

        // Null when the document has no view of that class, including when its view list is empty.
        return null;
    }

    /**
     * Finds an existing view based on a prefix.
     * First looks for a view named after the document's type, otherwise for
     * the Root view.
     *
     * @param document The CMetadata object the view will apply to.
     * @param prefix   The prefix of the path to the view class.
     * @param postFix  The postFix to append to the view class.
     */
    protected static WsOMAView findExistingView(CMetadata document, String prefix, String postFix) {
        String cMetadataType = document.getCMetadataType();

        // Check whether the view already exists
        WsOMAView view = WsViewFactory.findExistingView(document, prefix + cMetadataType + postFix);

        // The view named after the document's type wins. The Root view is only a fallback,
        // matching the creation order in createPropertyView.
        if (view == null)
            view = WsViewFactory.findExistingView(document, prefix + "Root" + postFix);

        return view;
    }

    /**
     * Makes an existing view visible.
     *
     * @param view The view to show.
     */
    public static void showExistingView(WsOMAView view) {
        Workspace workspace = Workspace.getWorkspace();

        workspace.getDesktopWindowHandle().activateFrame(view.getFrame());
    }

    /**
     * Creates an instance of the given view class.
     *
     * @param viewName  The name of the view class to create.
     * @param cl  The class loader to use for the view.
     */
    protected static WsOMAView createWorkspaceView(String viewName, ClassLoader cl) {
        try {
            // Initializes the class. Any failure, including a missing class, a failed constructor
            // or a class that is not a WsOMAView, yields null, so callers can fall back to the
            // Root view.
            return (WsOMAView) Class.forName(viewName, true, cl).newInstance();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Creates and attaches a view to a frame based on the document's type. Uses
     * the system classLoader.
     *
     * @param document The document to create the view for.
     * @param prefix   The prefix of the path to the view class.
     * @param postFix  The postFix to append to the view class.
     */
    public static WsOMAView createPropertyView(CMetadata document, String prefix, String postFix) {
        return createPropertyView(document, prefix, postFix, ClassLoader.getSystemClassLoader());
    }

    /**
     * Creates and attaches a view to a frame based on the document's type. Uses
     * the classLoader passed in.
     *
     * @param document The document to create the view for.
     * @param prefix   The prefix of the path to the view class.
     * @param postFix  The postFix to append to the view class.
     * @param cl       The class loader to use for the view.
     */
    public static WsOMAView createPropertyView(CMetadata document, String prefix, String postFix,
                                               ClassLoader cl) {
        String cMetadataType = document.getCMetadataType();
        WsOMAView view = null;

        // For prefix "a.b." and postFix "View" on type Table, this tries "a.b.TableView" first and
        // then "a.b.RootView".
        view = WsViewFactory.createWorkspaceView(prefix + cMetadataType + postFix, cl);

        if (view == null) {
            view = WsViewFactory.createWorkspaceView(prefix + "Root" + postFix, cl);

            if (view == null)
                return null;
        }

        // The frame is created only after a view class has been instantiated, so no empty frame is
        // left when both lookups fail.
        WAPropertyFrame frame = WsViewFactory.createPropertyFrame(document);

        WsViewFactory.attachViewToFrame(document, (WorkspaceOMAView) view, frame);

        return view;
    }

    public static WsOMAView createPropertyView(CMetadata document, String fullPath,
                                               ClassLoader cl) {
        WsOMAView view = null;

        view = WsViewFactory.createWorkspaceView(fullPath, cl);

        if (view == null)
            return null;

        WAPropertyFrame frame = WsViewFactory.createPropertyFrame(document);

        WsViewFactory.attachViewToFrame(document, (WorkspaceOMAView) view, frame);

        return view;
    }

    /**
     * Creates a property frame for the document and attaches the view to it.
     *
     * @param document The document the view will apply to.
     */
    protected static void createPropertyViewFrame(CMetadata document, WsOMAView view) {
        WAPropertyFrame frame = WsViewFactory.createPropertyFrame(document);

        WsViewFactory.attachViewToFrame(document, (WorkspaceOMAView) view, frame);
    }


    /**
     * Create a property frame.
     *
     * @param document the document view will apply to.
     */
    protected static WAPropertyFrame createPropertyFrame(CMetadata document) {
        // The title starts empty.
        return new WAPropertyFrame(document, "");
    }


    /**
     * attach view to frame
     *
     * @param document the document view will apply to.
     * @param view     the new object view
     * @param frame    the new frame
     */
    public static void attachViewToFrame(CMetadata document, WorkspaceOMAView view,
                                         WAPropertyFrame frame) {
        Workspace workspace = Workspace.getWorkspace();

        // The document is set before createView runs, so createView already sees it.
        view.setDocument(document);

        WAPropertyTabGroup tabs = view.createView();

        // When createView returns null, the frame is never shown and the view is never bound to
        // it. Callers still get the view back.
        if (tabs != null) {
            frame.addTabGroup(tabs);

            // notify plug-ins that would like to add their tabs
            addPluginPropertyTabsToFrame(frame, document);

            // associate the view with the frame and make visible
            view.setFrame(frame);

            workspace.getDesktopWindowHandle().addCascaded(frame);

            frame.show();

        } else
            Util.printLogln("Properties not yet implemented for this object type.");
    }


    /**
     * add plugin tabs to frame
     *
     * @param frame    the  property frame
     * @param document the document view will apply to.
     */
    public static void addPluginPropertyTabsToFrame(
            WAPropertyFrame frame, CMetadata document) {
        PluginLoader loader = Workspace.getWorkspace().getPluginLoader();

        // Without a plugin loader the frame keeps only the view's own tabs.
        if (loader == null) // if no plugins are loaded simply return
            return;

        ArrayList plugins = loader.getPlugins("com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface", true);

        int mySize = plugins.size();

        for (int i = 0; i < mySize; i++) {
            MetadataVisualsPluginInterface plugin = (MetadataVisualsPluginInterface) plugins.get(i);
            // A plug-in may return null to add nothing. Every element it returns must be a
            // WAPropertyTab, otherwise the cast throws.
            ArrayList myArr = plugin.getPropertyTabs(document);

            if (myArr != null) {
                int mySize2 = myArr.size();

                for (int j = 0; j < mySize2; j++) {
                    WAPropertyTab tab = (WAPropertyTab) myArr.get(j);
                    frame.addTab(tab.getTitle(), tab.getIcon(), tab, tab.getToolTipText());
                }
            }
        }
    }

    public static WsOMAView showPropertyView(CMetadata document, String prefix, String postFix) {
        return showPropertyView(document, prefix, postFix, ClassLoader.getSystemClassLoader());
    }

    public static WsOMAView showPropertyView(CMetadata document, String prefix, String postFix,
                                             ClassLoader cl) {
        WsOMAView view = null;

        Workspace workspace = Workspace.getWorkspace();
        workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            view = findExistingView(document, prefix, postFix);

            if (view != null) {

                // it was there,
                showExistingView(view);
                // The existing view is reused, so the object store of the document passed in is
                // disposed and its detail entries are dropped from the object factory.
                document.getObjectStore().dispose();
                workspace.getMdObjectFactory().dumpDetailHashMap();
            } else {
                view = createPropertyView(document, prefix, postFix, cl);
            }
        } catch (Exception ex) {
            // Any failure is only printed. The caller then gets null, or whatever view was created
            // before the failure.
            ex.printStackTrace();
        } finally {
            // Restores the cursor on every path, including exceptions.
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        return view;
    }

    /**
     * Show view using fullpath of the view class
     *
     * @param document the  document
     * @param fullPath full path of the view class
     * @param cl       the class loader to use
     */
    public static WsOMAView showPropertyView(CMetadata document, String fullPath,
                                             ClassLoader cl) {
        WsOMAView view = null;

        try {
            view = findExistingView(document, fullPath);

            if (view != null) {

                // it was there,
                showExistingView(view);
                document.getObjectStore().dispose();
                Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
            } else {
                // Only the three checked reflection exceptions below are caught. A class that is
                // not a WsOMAView throws ClassCastException to the caller, and no wait cursor is
                // shown here.
                view = (WsOMAView) Class.forName(fullPath, true, cl).newInstance();

                if (view != null)
                    attachViewToFrame(document, (WorkspaceOMAView) view, createPropertyFrame(document));
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        }

        return view;
    }

    public static WsOMAView showPropertyView(CMetadata document, Package pkg) {
        return showPropertyView(document, pkg, ClassLoader.getSystemClassLoader());
    }

    public static WsOMAView showPropertyView(String name, String objType, String objID, Package pkg) {
        return showPropertyView(name, objType, objID, pkg, ClassLoader.getSystemClassLoader());
    }

    public static WsOMAView showPropertyView(CMetadata document, Package pkg, ClassLoader cl) {
        return showPropertyView(document.getName(), document.getCMetadataType(),
                document.getFQID(), pkg, cl);
    }

    public static WsOMAView showPropertyView(String name, String objType, String objID,
                                             Package pkg, ClassLoader cl) {
        Workspace workspace = Workspace.getWorkspace();

        try {
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // this should find most views that exist for this object class
            StringBuffer fullViewName = new StringBuffer(100);
            // For package "a.b" and type Table this builds "a.b.TableView". The fallback is
            // "a.b.RootView".
            fullViewName.append(pkg.getName());
            fullViewName.append('.');
            fullViewName.append(objType);
            fullViewName.append("View");
            Class view = loadClass(fullViewName.toString(), cl);

            // A class that is not found gives null. Errors from a static initializer are not
            // caught and propagate after the finally block resets the cursor.
            if (view == null) {

                // not there, so just use the generic root view
                fullViewName.setLength(0);
                fullViewName.append(pkg.getName());
                fullViewName.append('.');
                fullViewName.append("RootView");
                view = loadClass(fullViewName.toString(), cl);

                if (view == null)
                    return null;
            }

            // The found class is passed on, and showView builds its own object store for objID.
            return showView(name, objType, objID, view);
        } finally {
            workspace.setCursor(Cursor.getDefaultCursor());
        }
    }

    private static Class loadClass(String className, ClassLoader cl) {
        try {
            // Loads and initializes the class. Only ClassNotFoundException is turned into null.
            return Class.forName(className, true, cl);
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    public static WsOMAView showView(CMetadata document, Class vc) {
        return showView(document, vc, null);
    }

    public static WsOMAView showView(CMetadata document, Class vc, Object userData) {
        return showView(document, vc, userData, null);
    }

    public static WsOMAView showView(CMetadata document, Class vc, Object userData, MdStore mdStore) {
        return showView(document.getName(), document.getCMetadataType(),
                document.getFQID(), vc, userData, mdStore);
    }

    public static WsOMAView showView(String name, String type, String objID, Class vc) {
        return showView(name, type, objID, vc, null);
    }

    public static WsOMAView showView(String name, String type, String objID, Class vc,
                                     Object userData) {
        return showView(name, type, objID, vc, userData, null);
    }

    public static WsOMAView showView(String name, String type, String objID, Class vc, Object userData, MdStore mdStore) {
        Workspace workspace = Workspace.getWorkspace();

        // create a unique object store for each view
        StringBuffer str = new StringBuffer(100);
        // The store name is the view class name, a dash and objID, so for "a.b.TableView" and id
        // "X1" it is "a.b.TableView-X1". This gives one store per view class and object.
        str.append(vc.getName());
        str.append('-');
        str.append(objID);
        // mdStore may be null, which is what the shorter overloads pass.
        MdObjectStore oStore = MdObjectFactory.createObjectStore(mdStore, str.toString());

        try {
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // The document lives in the new store. That store is disposed in finally unless a new
            // view takes it over.
            Root document = (Root) MdObjectFactory.createComplexMetadataObject(oStore, name, type, objID);

            // Check window and if find, show it
            WsOMAView view = findExistingView(document, vc, userData);

            if (view != null) {
                // it was there,
                showExistingView(view);

                // oStore is still set here, so finally disposes the store created above, because
                // the existing view keeps its own document.
                return view;
            } else {

                // create the new view
                view = (WsOMAView) vc.newInstance();

                // WsAbstractOMAView views skip createView and plug-in tabs here. They only get
                // document, user data and frame, in that order.
                if (view instanceof WsAbstractOMAView) {
                    WAPropertyFrame frame = createPropertyFrame(document);

                    view.setDocument(document);
                    ((WsAbstractOMAView) view).setUserData(userData);

                    view.setFrame(frame);
                    workspace.getDesktopWindowHandle().addCascaded(frame);
                    frame.show();
                } else {
                    WsViewFactory.attachViewToFrame(document, (WorkspaceOMAView) view,
                            createPropertyFrame(document));
                }

                // success, deactivate oStore so we don't dispose
                oStore = null;

                return view;
            }
        } catch (IllegalAccessException iax) {
            iax.printStackTrace();

            return null;
        } catch (InstantiationException ix) {
            ix.printStackTrace();

            return null;
        } finally {
            // Reached when an existing view was reused or creation failed. The store and its
            // factory entries are released.
            if (oStore != null) {
                oStore.dispose();

                // remove UniqueId from object factory
                workspace.getMdObjectFactory().dumpDetailHashMap();
            }

            workspace.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Find the view based on its class and userData
     *
     * @param document The document
     * @param vc       The associated Class
     * @param userData The associated user data
     * @return The new view
     */
    public static WsOMAView findExistingView(Root document, Class vc, Object userData) {

        // Check whether the view already exists
        List viewList = document.getViewList();

        WsOMAView view = null;

        for (int i = 0; i < viewList.size(); i++) {
            // Uses exact class equality, so subclasses of vc never match.
            if (viewList.get(i).getClass().equals(vc)) {
                view = (WsOMAView) viewList.get(i);

                if (view instanceof WsAbstractOMAView) {
                    // Check by UserData
                    Object view_UserData = ((WsAbstractOMAView) view).getUserData();

                    // Two null userData values match, and two non-null values match through
                    // equals. A null and a non-null value never match.
                    if (view_UserData == null && userData == null) {
                        return view;
                    } else if (view_UserData != null && userData != null) {
                        if (view_UserData.equals(userData)) {
                            return view;
                        }
                    }

                    // Views differ by UserData
                } else {
                    // Old View implementation does not support UserData
                    return view;
                }
            }
        }

        return null;
    }

    // View

    public static WsView showView(Class vc) {
        return showView(vc, null);
    }

    public static WsView showView(Class vc, Object userData) {
        Workspace workspace = Workspace.getWorkspace();

        try {
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            WsView view = null;

            // Check window and if found show it
            view = findExistingView(vc, userData);

            if (view != null) {
                // it was there,
                showExistingView(view);

                return view;
            } else {

                // create the new view
                WAStandardInternalFrame frame = null;

                // The frame is created before the view. If instantiation fails, the frame is never
                // added to the desktop.
                frame = new WAStandardInternalFrame("");
                view = (WsView) vc.newInstance();
                view.setUserData(userData);

                view.setFrame(frame);
                workspace.getDesktopWindowHandle().addCascaded(frame);
                frame.show();

                return view;
            }
        } catch (IllegalAccessException iax) {
            Util.printStackTrace(iax);

            return null;
        } catch (InstantiationException ix) {
            Util.printStackTrace(ix);

            return null;
        } finally {
            workspace.setCursor(Cursor.getDefaultCursor());
        }
    }

    private static void showExistingView(WsView view) {
        Workspace workspace = Workspace.getWorkspace();

        workspace.getDesktopWindowHandle().activateFrame(view.getFrame());
    }

    /**
     * Unlike the document-based lookup, this scans the desktop frames and only sees
     * WAStandardInternalFrame instances with a non-null view. The first match in getAllFrames
     * order is returned.
     */
    public static WsView findExistingView(Class vc, Object userData) {
        Workspace workspace = Workspace.getWorkspace();

        // Check the windows
        JInternalFrame[] frames = workspace.getDesktopWindowHandle().getAllFrames();

        WsView view = null;

        for (int i = 0; i < frames.length; i++)
            if (frames[i] instanceof WAStandardInternalFrame) {
                view = ((WAStandardInternalFrame) frames[i]).getNewView();

                if (view != null && view.getClass().equals(vc)) {
                    // Check by UserData
                    Object view_UserData = view.getUserData();

                    if (view_UserData == null && userData == null) {
                        return view;
                    } else if (view_UserData != null && userData != null) {
                        if (view_UserData.equals(userData)) {
                            return view;
                        }
                    }

                    // Views differ by UserData
                }
            }

        return null;
    }
}

package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 *  CustomLayoutFocusTraversalPolicy extends the standard LayoutFocusTraversalPolicy
 *  in several ways:
 *  <ol>
 *  <li>By allowing the developer direct control over which components in the display
 *      should receive the focus next.</li>
 *  <li>By letting WAStandardInternalFrames and WAStandardDialogs name their
 *      default focus component.</li>
 *  <li>By ensuring that scroll panes always delegate the focus to one of their children.</li>
 *  </ol>
 *  <p>
 *  To provide the first piece of functionality, the developer must call
 *  CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(Component comp1,
 *  Component comp2) on underlying components. This tells the policy that whenever
 *  focus traverses from comp1 it must go to comp2.</p>
 *  <p>
 *  This policy is an application-level policy, which means that one instance exists
 *  across the entire Workspace.  Therefore, there is the risk that a component might
 *  not be unregistered if it is not explicitly removed.  The policy deals with this
 *  by keeping all forward/backward tab references in WeakHashMaps. In this way,
 *  when a focus component is no longer referenced elsewhere in the application it
 *  also gets removed from the policy's containers thanks to the properties of
 *  WeakReference.</p>
 *  <p>
 *  The third piece of functionality is provided to ensure that each ScrollPane will
 *  delegate it's focus to one of its children.  This is done by calling the static
 *  helper method CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(comp).
 *  The comp is a complex tree and calling the static helper method will traval
 *  all it's child components and return the first component that this policy
 *  accepts.
 *  </p>
 *
 *
 *  @see LayoutFocusTraversalPolicy
 *  @see WeakHashMap
 *  @see java.lang.ref.WeakReference
 */
public class CustomLayoutFocusTraversalPolicy
    extends LayoutFocusTraversalPolicy
{
    // One instance with which to set forward and backward associations
    // between components.
    //
    protected static CustomLayoutFocusTraversalPolicy m_policy = new
                                                      CustomLayoutFocusTraversalPolicy();

    // Mapping of all forward and backward table associations between two
    // JComponents.
    //
    protected WeakHashMap m_forwardMap = new WeakHashMap();
    /**
     * Keys are held weakly by the maps. Values are wrapped in WeakReference because map values are
     * held strongly and would otherwise keep their target components alive.
     */
    protected WeakHashMap m_backwardMap = new WeakHashMap();


    /**
     *  Default constructor does nothing.  The default constructor is
     *  private as CustomLayoutFocusTraversalPolcies are singeltons.
     */
    private CustomLayoutFocusTraversalPolicy()
    {
    }


    /**
     *  Returns the CustomLayoutFocusTraversalPolicy instance.
     *  @return A CustomLayoutFocusTraversalPolicy.
     */
    public static CustomLayoutFocusTraversalPolicy getInstance()
    {
        // All callers share this single instance and its maps.
        return m_policy;
    }


    /**
     *  Accepts a component if it is truly focusable and the superclass
     *  accepts it.
     *  Used internally by the getDefaultFocusComponent(Component comp) method.
     *  @param comp The child component in the tree that needs visual test.
     *  @return  True only if the component is truly focusable and accepted
     *           by the superclass.
     *  @see #isComponentTrulyFocusable(Component)
     *  @see javax.swing.LayoutFocusTraversalPolicy#accept(java.awt.Component)
     */
    protected boolean accept(Component comp)
    {
        // Trivial Case...
        //
        if (!isComponentTrulyFocusable(comp))  {
            // Labels, panels, scroll bars and scroll panes are rejected before the superclass is
            // asked.
            return false;
        }

        // Let Java make the final decision
        //
        return super.accept(comp);
    }


    /**
     *  getComponentAfter returns the component after the given component
     *  in the context of the given container.  This behaviour has been
     *  extended to allow the developer to explicitly set components
     *  directly after a given component.
     *
     *  @param aContainer the Window or Container of the component
     *  @param aComponent the JComponent currently having the focus in
     *                    in the specified container.
     *  @see LayoutFocusTraversalPolicy#getComponentAfter(Container, Component)
     *  @return the Component which should quite reasonably receive the
     *          focus next.
     */
    public Component getComponentAfter(Container aContainer,
                                             Component aComponent)
    {
        WeakReference ref = null;
        Component afterComp = null;

        // Check to see if the developer set up a mapping for the given
        // component.
        // If not, call the default super call.
        //
        ref = (WeakReference)m_forwardMap.get((Object)aComponent);
        // A registered mapping takes precedence. If its target has been garbage collected, the
        // result is null and the default order is not consulted.
        if ( ref != null )  {
            afterComp = (Component)ref.get();
        } else {
            // There is no explicit mapping, so the default layout order is used.
            afterComp = super.getComponentAfter(aContainer, aComponent);
        }

        // Return our result, which may be null.
        //
        return afterComp;
    }


    /**
     *  getComponentBefore returns the component before the given component
     *  in the context of the given container.  This behaviour has been
     *  extended to allow the developer to explicitly set components
     *  directly before a given component.
     *
     *  @param aContainer the Window or Container of the component
     *  @param aComponent the JComponent currently having the focus in
     *                    in the specified container.
     *  @see LayoutFocusTraversalPolicy#getComponentBefore(Container, Component)
     *  @return the Component which should quite reasonably receive the
     *          focus next in a backwards tabbing scheme.
     */
    public Component getComponentBefore(Container aContainer,
                                              Component aComponent)
    {
        WeakReference ref = null;
        Component beforeComp = null;

        // Check to see if the developer set up a mapping for the given
        // component.
        // If not, call the default super call.
        //
        ref = (WeakReference)m_backwardMap.get((Object)aComponent);
        // Same rule as getComponentAfter, using the backward map.
        if ( ref != null )  {
            beforeComp = (Component)ref.get();
        } else {
            beforeComp = super.getComponentBefore(aContainer, aComponent);
        }

        // Return our result, which may or may not be null
        //
        return beforeComp;
    }


    /**
     *  getDefaultComponent returns the default component to be selected
     *  in a set of components.  The method has been extended so that
     *  WAStandardInternalFrames and WAStandardDialogs can supply their
     *  own default focus component.
     *
     *  @param aContainer the Window or Container of the component
     *  @see javax.swing.LayoutFocusTraversalPolicy#getDefaultComponent(Container)
     *  @return the Component which should receive the focus by default.
     */
    public Component getDefaultComponent(Container aContainer )
    {
        Component defComp = null;

        // First, check if the container is one of our frames or dialogs
        // and then attempt the default focus component instead of relying
        // on the JVM to do it.
        //
        if (aContainer instanceof WAStandardInternalFrame) {
            // The frame or dialog decides alone. If it returns null, the superclass is not asked.
            defComp =  ((WAStandardInternalFrame)aContainer).getDefaultFocusComponent();
        } else if (aContainer instanceof WAStandardDialog) {
            defComp = ((WAStandardDialog)aContainer).getDefaultFocusComponent();
        } else {
            defComp = super.getDefaultComponent(aContainer);
        }
        
        // Return the component, or null if none.
        //
        return defComp;
    }


    /**
     *  setNextFocusableComponent sets up the association between two components.
     *  The special association is bidirectional.
     *  @param comp_1 the JComponent transferring focus
     *  @param comp_2 the JComponent receiving focus from comp_1.
     */
    public static void setNextFocusableComponent(Component comp_1, Component comp_2)
    {
        // Add the mapping to each  of the TABLE layters.
        // First for forward motion and then for backward.
        //
        m_policy.m_forwardMap.put(comp_1, new WeakReference(comp_2));
        // Both directions are registered in one call so that forward and backward tabbing mirror
        // each other. Registering the same source again replaces its forward target.
        m_policy.m_backwardMap.put(comp_2, new WeakReference(comp_1));
    }


    /**
     * Tests whether the component is focusable and is not a label,
     * panel, scroll bar or scroll pane.
     * @return true if the component is truly focusable, false
     * otherwise.
     */
    public static boolean isComponentTrulyFocusable(Component comp)
    {

        // Just see if it's not a label or scrollpanel!
        //
        boolean focusable = true;
        // Components that are not focusable are rejected before the type checks.
        if (!comp.isFocusable()) {
            focusable = false;
        } else if (comp instanceof JLabel) {
            focusable = false;
        } else if (comp instanceof JPanel) {
            focusable = false;
        } else if (comp instanceof JScrollBar) {
            focusable = false;
        } else if (comp instanceof JScrollPane) {
            focusable = false;
        }

        return focusable;
    }


    /**
     *  getDefaultFocusComponent returns the first focusable component in
     *  a tree of components in the hierarchy.  The routine is recursively
     *  implemented.
     *
     *  @param  rootComp the Component as the root of the tree-based container.
     *  @return  the first componet in the three that the JVM can focus.
     */
    public static Component getDefaultFocusComponent(Component rootComp)
    {
        // First, test if the component is null, of course.
        //
        if (rootComp == null) {
            return null;
        }

        // Recursively dig into the panels until the FIRST viable
        // component is discovered.  Invisible components are skipped.
        //
        if (!rootComp.isVisible()) {
            // An invisible component hides its whole subtree from the search.
            return null;
        }
            
        // Handle scoll panes first....
        //
        else if (rootComp instanceof JScrollPane)  {
            // The scroll pane itself is never returned; only its view is searched. A null view
            // yields null.
            return getDefaultFocusComponent(((JScrollPane)rootComp).getViewport().getView());
        }

        // Then handle the beloved split pane now.  Try left, then right, and finally
        // return the pane!
        //
        else if (rootComp instanceof JSplitPane)  {
            // The left side is searched before the right side. The pane itself is returned only if
            // neither side yields a component.
            JSplitPane pane = (JSplitPane)rootComp;
            Component returnComp = null;
            returnComp = getDefaultFocusComponent(pane.getLeftComponent());
            if (returnComp != null)  return returnComp;
            returnComp = getDefaultFocusComponent(pane.getRightComponent());
            if (returnComp != null)  return returnComp;

            // Just give up on the split pane, but return it.
            return rootComp;
            
        } 

        // Otherwise search panels and finally test the component itself.
        //
        else  {

            Component innerComp = null;
            
            // First, handle known components -- WPanels
            //
            if (rootComp instanceof WAPanel)  {
                // A WAPanel's own choice wins. If it returns null and the panel is also a JPanel,
                // its children are searched next.
                innerComp = ((WAPanel)rootComp).getDefaultFocusComponent();
                if (innerComp != null) return innerComp;

            }

            // Now check JPanels, but their first components do not necessarily
            // get focus.
            //
            if (rootComp instanceof JPanel)  {

                Component nextComp = null;

                // Step through each of the components in the panel and
                // recurse into each one until a focus component is found.
                //
                Component[] comps = ((JPanel)rootComp).getComponents();
                int numComps = comps.length;
                for (int nextPanel = 0;
                         nextPanel < comps.length;
                                             nextPanel++) {

                    // Test each of the components in the panel for innards,
                    // and if they don't have any, then test if the particular
                    // component can be viewed by the more knowledgeable JVM.
                    //
                    nextComp = getDefaultFocusComponent(comps[nextPanel]);
                    // The search is depth-first in getComponents order, and the first match wins.
                    if (nextComp != null) {
                        return nextComp;
                    } 
                }
            }

            // Finally, when everything else fails, just test the particular component...
            //
            if (getInstance().accept(rootComp))  {
                // accept rejects JPanels, so a panel with no acceptable descendant ends in null.
                return rootComp;
            }
            
            // No focusable component found.
            // 
            return null;
        }
    }

}

/* _EOF_ CustomLayoutFocusTraversalPolicy.java */

package com.ralnoro.workspace;

import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Layout manager for a {@link javax.swing.JTabbedPane} that overlays
 * label components on the tabs of the pages of the tabbed pane.
 */
public class WsTabbedPaneOverlayLayout implements java.awt.LayoutManager2
{
    /**
     * Constructs a <code>WsTabbedPaneOverlayLayout</code> that will layout
     * the given tabbed pane.  This constructor will replace the UI for
     * the given <code>JTabbedPane</code>.
     * @param pnlTabs the tabbed pane to layout.
     */
    public WsTabbedPaneOverlayLayout(javax.swing.JTabbedPane pnlTabs)
    {
        // Store the tabbed pane.
        m_pnlTabs = pnlTabs;

        // Create a tabbed pane UI to get the metrics we need.
        m_uiTabs = createTabbedPaneUI();

        // Create the list of layout components.
        m_alLabels = new java.util.ArrayList();

        // Set the tabbed pane UI to the UI we created.
        m_pnlTabs.setUI(m_uiTabs);
    }

    /**
     * Adds the specified component to the layout, using the specified
     * <code>name</code> string.  This method does nothing since this
     * layout manager requires that components be added with 
     * {@link java.awt.Container#add(java.awt.Component, Object)}.
     * @param strName the name of the component to add to the layout.
     * @param cmpLabel the component to be added.
     */
    public void addLayoutComponent(String strName, java.awt.Component cmpLabel)
    {
        // Do nothing since this layout manager requires that components
        //     be added with {@link #addLayoutComponent(Component, Object)}.
    }

    /**
     * Adds the specified <code>label component</code> to the layout,
     * using the specified constraint form with
     * {@link java.awt.Container#add(java.awt.Component, Object)} where the
     * constraints are an instance of {@link Constraints}.
     * They specify the position, and alignment of the label.
     * @param cmpLabel the component to be added
     * @param objConstraints an instance of {@link Constraints}.
     */
    public void addLayoutComponent(java.awt.Component cmpLabel, Object objConstraints)
    {
        // Were the constraints specified in the correct object?
        if (objConstraints instanceof WsTabbedPaneOverlayLayout.Constraints)
        {
            // Constraints of any other type are ignored, so such a component gets no bounds from
            // this layout.
            WsTabbedPaneOverlayLayout.Constraints c;

            // Store the label component in the given constraints.
            c = (WsTabbedPaneOverlayLayout.Constraints)objConstraints;

            // The label is written into the caller's Constraints object. One instance cannot serve
            // two labels: a second add overwrites cmpLabel for both list entries.
            c.cmpLabel = cmpLabel;

            // Put the component in the list of components.
            m_alLabels.add(c);
        }
    }

    /**
     * Removes the specified component from the layout.
     * @param cmpLabel the component to be removed.
     */
    public void removeLayoutComponent(java.awt.Component cmpLabel)
    {
        // Removing the tabbed pane itself only clears the reference; the size methods then report
        // an empty Dimension.
        if (cmpLabel == m_pnlTabs)
        {
            m_pnlTabs = null;
        }
        else
        {
            int iComponent;

            // Only the first entry holding this label is removed.
            iComponent = findLabel(cmpLabel);
            if (iComponent != -1)
                m_alLabels.remove(iComponent);
        }
    }

    /**
     * Returns the preferred dimensions for the target container.
     * @param c the container to be laid out
     * @return the preferred dimensions for the target container.
     */
    public java.awt.Dimension preferredLayoutSize(java.awt.Container c)
    {
        // The container's sizes come entirely from the tabbed pane; labels never add to them.
        if (m_pnlTabs != null)
            return m_pnlTabs.getPreferredSize();
        else
            return new java.awt.Dimension();
    }

    /**
     * Returns the minimum dimensions needed to lay out the target
     * container.
     * @param c the container to be laid out.
     * @return the minimum dimensions needed to lay out the target container.
     */
    public java.awt.Dimension minimumLayoutSize(java.awt.Container c)
    {
        if (m_pnlTabs != null)
            return m_pnlTabs.getMinimumSize();
        else
            return new java.awt.Dimension();
    }

    /**
     * Returns the maximum dimensions needed to lay out the target
     * container.
     * @param c the container to be laid out.
     * @return the maximum dimensions needed to lay out the target container.
     */
    public java.awt.Dimension maximumLayoutSize(java.awt.Container c)
    {
        if (m_pnlTabs != null)
            return m_pnlTabs.getMaximumSize();
        else
            return new java.awt.Dimension();
    }

    /**
     * Indicates that a child has changed its layout related information,
     * and thus any container root of the changed child is no longer valid.
     * Does nothing.
     * @param c the container to change validity for.
     */
    public void invalidateLayout(java.awt.Container c)
    {
    }

    /**
     * Returns the alignment along the x axis.
     * @param c the container to be layed out.
     * @return <code>CENTER_ALIGNMENT</code>.
     */
    public float getLayoutAlignmentX(java.awt.Container c)
    {
        return 0.5f;
    }

    /**
     * Returns the alignment along the y axis.
     * @param c the container to be layed out.
     * @return <code>CENTER_ALIGNMENT</code>.
     */
    public float getLayoutAlignmentY(java.awt.Container c)
    {
        return 0.5f;
    }

    /**
     * Lays out the specified container.
     * @param c the container to be laid out.
     */
    public void layoutContainer(java.awt.Container c)
    {
        // Two passes: the tabbed pane fills the container inside its insets, then each label is
        // placed over its tab. Example: a 400x300 container with insets of 5 on every side gives
        // the pane bounds (5, 5, 390, 290).
        java.awt.Insets insets;
        java.awt.Rectangle bounds;

        // Lay out the tabbed pane.
        if (m_pnlTabs != null)
        {
            // Get the insets for the container.
            insets = c.getInsets();

            // Get the size of the container.
            bounds = c.getBounds();

            // Resize the component.
            m_pnlTabs.setBounds(insets.left, insets.top, bounds.width - (insets.left + insets.right), bounds.height - (insets.top + insets.bottom));
        }

        java.awt.Rectangle rect;
        int iCount;

        // One Rectangle serves every label. setBounds copies its values, so later changes do not
        // move labels placed earlier.
        rect = new java.awt.Rectangle();

        // Layout the label components.
        iCount = (m_pnlTabs != null) ? m_alLabels.size() : 0;
        for (int ix = 0; ix < iCount; ix++)
        {
            WsTabbedPaneOverlayLayout.Constraints c2;
            java.awt.Rectangle rectTab;
            java.awt.Insets insetsLabel;
            java.awt.Dimension sizeLabel;
            int iIndex;

            c2 = (WsTabbedPaneOverlayLayout.Constraints)m_alLabels.get(ix);

            // Find the page in the tabbed pane.
            iIndex = m_pnlTabs.indexOfComponent(c2.cmpPage);
            // Labels whose page is not in the tabbed pane are skipped and keep their previous
            // bounds.
            if (iIndex < 0)
                continue;

            // Get the bounds and insets for this label.
            rectTab = m_uiTabs.getTabBounds(m_pnlTabs, iIndex);
            rectTab.translate(m_pnlTabs.getX(), m_pnlTabs.getY());
            // calculateTabWidth and calculateTabHeight add these same insets. After subtracting
            // them, the area is exactly the label's preferred size when the tab was sized from
            // that label.
            insetsLabel = m_uiTabs.getTabLabelInsets(m_pnlTabs.getTabPlacement(), iIndex);

            // Adjust the bounds for the tab label.
            rectTab.x += insetsLabel.left;
            rectTab.y += insetsLabel.top;

            // Example: tab x = 10 and width = 100 with label insets left 4 and right 6 give x = 14
            // and width = 90.
            rectTab.width -= insetsLabel.left + insetsLabel.right;
            rectTab.height -= insetsLabel.top + insetsLabel.bottom;

            // Get the size of this component.
            sizeLabel = c2.cmpLabel.getPreferredSize();

            // Initialize location based on bounds.
            rect.width = Math.min(rectTab.width, sizeLabel.width);
            // The label is clipped to the content area, never enlarged. Example: a preferred size
            // of 120x16 in a 90x20 area gives 90x16.
            rect.height = Math.min(rectTab.height, sizeLabel.height);

            // Adjust the label in case it doesn't fit within the bounds.
            rect.x = rectTab.x;

            // Adjust the x-position based on desired alignment.
            switch (c2.xAlignment)
            {
                case SwingConstants.LEFT:
                    rect.x += 0;
                    break;

                case SwingConstants.RIGHT:
                    // Example: in a 90-wide area at x = 14, a 50-wide label goes to x = 14 + 40 =
                    // 54.
                    rect.x += rectTab.width - rect.width;
                    break;

                case SwingConstants.CENTER:
                default:
                    // Any value other than LEFT or RIGHT centers, giving x = 14 + 20 = 34 in the
                    // same example. Integer division puts an odd leftover pixel on the right.
                    rect.x += (rectTab.width - rect.width) / 2;
                    break;
            }

            // Adjust the label in case it doesn't fit within the bounds.
            rect.y = rectTab.y;

            // Adjust the y-position based on desired alignment.
            switch (c2.yAlignment)
            {
                case SwingConstants.TOP:
                    rect.y += 0;
                    break;

                case SwingConstants.CENTER:
                default:
                    // Matching is by value, not by position, so every value except TOP and BOTTOM
                    // is centered.
                    rect.y += (rectTab.height - rect.height) / 2;
                    break;

                case SwingConstants.BOTTOM:
                    rect.y += rectTab.height - rect.height;
                    break;
            }

            // Move this component to the correct location.
            c2.cmpLabel.setBounds(rect);
        }
    }

    /**
     * Get the label component for the tab at the specified index.
     * @param iTabIndex the index of the tab for which to get the label
     *	   component.
     */
    public java.awt.Component getLabelComponentAt(int iTabIndex)
    {
        // Maps a tab index to its page, then to the first Constraints for that page; returns null
        // for a tab with no registered label. iTabIndex must be a valid tab index, since
        // JTabbedPane.getComponentAt throws IndexOutOfBoundsException otherwise.
        java.awt.Component cmpPage;
        int iPageIndex;

        // Find the page.
        cmpPage = m_pnlTabs.getComponentAt(iTabIndex);

        // Find the index for the page.
        iPageIndex = findPage(cmpPage);

        // Found?
        if (iPageIndex == -1)
        {
            // Not found.
            return null;
        }

        // Return the component.
        return ((WsTabbedPaneOverlayLayout.Constraints)m_alLabels.get(iPageIndex)).cmpLabel;
    }

    // Finds the specified label component in the list of label components.
    protected int findLabel(java.awt.Component cmpLabel)
    {
        // Traverse the array.
        for (int ix = 0, iCount = m_alLabels.size(); ix < iCount; ix++)
        {
            if (((WsTabbedPaneOverlayLayout.Constraints)m_alLabels.get(ix)).cmpLabel == cmpLabel)
                return ix;
        }

        // Label component not found.
        return -1;
    }

    // Finds the specified page component in the list of label components.
    protected int findPage(java.awt.Component cmpPage)
    {
        // Traverse the array.
        for (int ix = 0, iCount = m_alLabels.size(); ix < iCount; ix++)
        {
            // First match wins. If several labels share a page, only the first sizes the tab,
            // although layoutContainer positions all of them.
            if (((WsTabbedPaneOverlayLayout.Constraints)m_alLabels.get(ix)).cmpPage == cmpPage)
                return ix;
        }

        // Page component not found.
        return -1;
    }

    // Creates the UI to use in the tabbed pane.
    protected cTabbedPaneUI createTabbedPaneUI()
    {
        // Passes this layout so the UI can ask it for label components while sizing tabs.
        return new WsTabbedPaneOverlayLayout.cTabbedPaneUI(this);
    }

/**
 * Specifies how a label component is positioned on the tab of the
 * page it is associated with.
 */
public static class Constraints implements SwingConstants
    {
        /**
         * Specifies the horizontal alignment of the label if the label
         * is larger than the tab.  If left blank, the default is the center
         * of the tab.  For horizontal tabs, lack of a vertical alignment
         * also implies centered along tab height.
         * Possible values are
         * <ul>
         * <li> <code>LEFT</code>
         * <li> <code>CENTER</code> (the default for new <code>Constraints</code>)
         * <li> <code>RIGHT</code>
         * </ul>
         */
        public int xAlignment;

        /**
         * Specifies the vertical alignment of the label if the label
         * is larger than the tab.  If left blank, the default is the center
         * of the tab.  For vertical tabs, lack of a horizontal alignment
         * also implies centered along tab width.
         * Possible values are
         * <ul>
         * <li> <code>TOP</code>
         * <li> <code>CENTER</code> (the default for new <code>Constraints</code>)
         * <li> <code>BOTTOM</code>
         * </ul>
         */
        public int yAlignment;

        /**
         * The page component contained in the tabbed pane that the label
         * is to be associated with.  Required.
         */
        public java.awt.Component cmpPage;

        /**
         * The label component that is to be displayed on the tab
         * associated with the page.  Required.
         */
        protected java.awt.Component cmpLabel;

        /**
         * Creates a constraint that centers the label component on the
         * tab for the specified page component.
         * @param cmpPage the page that the label component is to be
         *	   associated with.  The page must already be added to the
         *	   tabbed pane.
         */
        public Constraints(java.awt.Component cmpPage)
        {
            this(CENTER, CENTER, cmpPage);
        }

        /**
         * Creates a constraint that positions the label component on the
         * tab for the specified page component at the specified location.
         * @param iXAlignment the horizontal alignment of the label if
         *     the label is larger than the tab.  Valid values are
         *     LEFT, CENTER, or RIGHT.
         * @param iYAlignment the vertical alignment of the label if
         *     the label is larger than the tab.  Valid values are
         *     TOP, CENTER, or BOTTOM.
         * @param cmpPage the page that the label component is to be
         *	   associated with.  The page must already be added to the
         *	   tabbed pane.
         */
        public Constraints(int iXAlignment, int iYAlignment, java.awt.Component cmpPage)
        {
            // Set the given parameters.
            this.xAlignment = iXAlignment;
            this.yAlignment = iYAlignment;
            // cmpLabel is left unset here; addLayoutComponent fills it in when this constraint is
            // used.
            this.cmpPage = cmpPage;
        }
    }

/**
 * Provides the custom UI for the <code>JTabbedPane</code> laid out by this
 * <code>WsTabbedPaneOverlayLayout</code>; it sizes the tabs to fit their
 * label components.
 */
protected class cTabbedPaneUI extends javax.swing.plaf.basic.BasicTabbedPaneUI
    {
        /** WsTabbedPaneOverlayLayout whose tabbed pane we are replacing the UI of.
         */
        protected WsTabbedPaneOverlayLayout m_layout;

        /**
         * Constructs a <code>cTabbedPaneUI</code> for a layout with
         * the specified layout.
         */
        public cTabbedPaneUI(WsTabbedPaneOverlayLayout layout)
        {
            // Call the BasicTabbedPaneUI constructor.
            super();

            // Store the layout for later processing.
            m_layout = layout;
        }

        /** Calculates the width of an individual tab given its <code>Label
         *	</code> <code>Component</code>.
         * @param nTabPlacement one of <code>TOP</code>, <code>LEFT</code>,
         *	   <code>BOTTOM</code>, or <code>RIGHT</code>.
         * @param nTabIndex an integer anywhere from zero up to the number of
         *	   tabs currently in the tabbed pane.
         * @param fmMetrics the FontMetrics of the font currently in use in
         *	   the tabbed pane.
         * @return the width of the tab for the given tabIndex.
         */
        protected int calculateTabWidth(int nTabPlacement, int nTabIndex, FontMetrics fmMetrics)
        {
            // Width is the label's preferred width plus the label insets; a tab without a label
            // gets the standard text-based width. Example: a 60-pixel label with insets left 6 and
            // right 8 gives a 74-pixel tab.
            java.awt.Component cmpLabel;
            java.awt.Insets insetsLabel;
            int nTabWidth;

            // Get the label component for the tab.
            cmpLabel = m_layout.getLabelComponentAt(nTabIndex);

            // No label component?
            if (cmpLabel == null)
            {
                // No label component.  Call parent's method.
                return super.calculateTabWidth(nTabPlacement, nTabIndex, fmMetrics);
            }

            // Use the width of the label component as a basis.
            nTabWidth = cmpLabel.getPreferredSize().width;

            // Does the component have a width?
            if (nTabWidth == 0)
            {
                // No preferred size.  Compute as a string.
                nTabWidth = SwingUtilities.computeStringWidth(fmMetrics, cmpLabel.getName());
            }

            // Get the insets for the tab label.
            insetsLabel = getTabLabelInsets(nTabPlacement, nTabIndex);

            // Append the insets.
            nTabWidth += insetsLabel.left + insetsLabel.right;

            // Return the width of the tab.
            return nTabWidth;
        }

        /** Returns the height of an individual tab given its <code>Component
         *	</code>.
         * @param nTabPlacement one of <code>TOP</code>, <code>LEFT</code>,
         *	   <code>BOTTOM</code>, or <code>RIGHT</code>.
         * @param nTabIndex an integer anywhere from zero up to the number of
         *	   tabs currently in the tabbed pane.
         * @param nFontHeight height of the font currently in use in
         *	   the tabbed pane.
         * @return the height of the tab for the given tabIndex.
         */
        protected int calculateTabHeight(int nTabPlacement, int nTabIndex, int nFontHeight)
        {
            // Height is the label's preferred height plus the label insets; a zero height falls
            // back to the font height. Example: a font height of 13 with insets top 3 and bottom 3
            // gives 19.
            java.awt.Component cmpLabel;
            java.awt.Insets insetsLabel;
            int nTabHeight;

            // Get the label component for the tab.
            cmpLabel = m_layout.getLabelComponentAt(nTabIndex);

            // No label component?
            if (cmpLabel == null)
            {
                // No label component.  Call parent's method.
                return super.calculateTabHeight(nTabPlacement, nTabIndex, nFontHeight);
            }

            // Use the height of the label component as a basis.
            nTabHeight = cmpLabel.getPreferredSize().height;

            // Does the component have a height?
            if (nTabHeight == 0)
            {
                // No height.  Use font height.
                nTabHeight = nFontHeight;
            }

            // Get the insets for the tab label.
            insetsLabel = getTabLabelInsets(nTabPlacement, nTabIndex);

            // Append the insets.
            nTabHeight += insetsLabel.top + insetsLabel.bottom;

            // Return the height of the tab.
            return nTabHeight;
        }

        /** Returns the tab label insets.  Used to provide additional space
         *	for a label component in the tabbed pane for the specified tab.
         * @param nTabPlacement one of <code>TOP</code>, <code>LEFT</code>,
         *	   <code>BOTTOM</code>, or <code>RIGHT</code>.
         * @param iTabIndex an integer anywhere from zero up to the number of
         *	   tabs currently in the tabbed pane.
         * @return the tab label insets.
         */
        protected Insets getTabLabelInsets(int nTabPlacement, int iTabIndex)
        {
            // Tab insets plus tab border insets, plus the selected-tab padding spread by
            // placement. Tab sizing and label placement both use this method, so the two stay
            // consistent.
            java.awt.Insets insetsTab;
            java.awt.Insets insetsTabBorder;
            java.awt.Insets insetsSelectedTabPad;
            java.awt.Insets insets;

            // Get the insets for the tab, tab border, and selected tab pad.
            insetsTab = getTabInsets(nTabPlacement, iTabIndex);
            insetsTabBorder = getTabBorderInsets(nTabPlacement);
            insetsSelectedTabPad = getSelectedTabPadInsets(nTabPlacement);

            // Initialize the insets to all components.
            insets = new Insets(insetsTab.top + insetsTabBorder.top,
									 insetsTab.left + insetsTabBorder.left,
									 insetsTab.bottom + insetsTabBorder.bottom,
									 insetsTab.right + insetsTabBorder.right);

            // Add the selected tab pad; the cases deliberately fall through.
            switch(nTabPlacement)
            {
                // Cases fall through: TOP adds pad.top to bottom, pad.left to right and pad.bottom
                // to top; LEFT adds the last two; BOTTOM only the last; RIGHT none. Any
                // unrecognised placement is handled as TOP.
                default: // TOP
                    // Increase the bottom.
                    insets.bottom += insetsSelectedTabPad.top;

                case LEFT:
                    // Increase the right.
                    insets.right += insetsSelectedTabPad.left;

                case BOTTOM:
                    // Increase the top.
                    insets.top += insetsSelectedTabPad.bottom;
                    break;

                case RIGHT:
                    break;
            }

            // Always increase the left side.
            insets.left += insetsSelectedTabPad.right;

            // Example (top, left, bottom, right) at TOP: tab insets (0,4,1,4) and border (1,1,0,2)
            // start at (1,5,1,6); pad (2,2,2,1) then gives (3,6,3,8).
            return insets;
        }

        /** Returns the overlap between tab runs.
         * @param nTabPlacement one of <code>TOP</code>, <code>LEFT</code>,
         *	   <code>BOTTOM</code>, or <code>RIGHT</code>.
         * @return 0, i.e. the runs do not overlap.
         */
        protected int getTabRunOverlay(int nTabPlacement)
        {
            // Zero lays tab runs out edge to edge instead of overlapping them.
            return 0;
        }

        /** Returns the tab border insets.
         * @param nTabPlacement one of <code>TOP</code>, <code>LEFT</code>,
         *	   <code>BOTTOM</code>, or <code>RIGHT</code>.
         * @return the tab border insets.
         */
        protected java.awt.Insets getTabBorderInsets(int nTabPlacement)
        {
            // Starts at 1 pixel for top and left and 2 for bottom and right, then zeroes the side
            // facing the page. Example: LEFT gives (1,1,2,0); any unrecognised placement is
            // treated as TOP.
            Insets insetsBorder;

            // Create the insets.
            insetsBorder = new Insets(1, 1, 2, 2);

            // Drop the border on the side that faces the page.
            switch (nTabPlacement)
            {
                case LEFT:
                    insetsBorder.right = 0;
                    break;

                case BOTTOM:
                    insetsBorder.top = 0;
                    break;

                case RIGHT:
                    insetsBorder.left = 0;
                    break;

                default: // TOP
                    insetsBorder.bottom = 0;
                    break;
            }

            // Return the insets.
            return insetsBorder;
        }
    }

    /** The tabbed pane whose layout we are enhancing.
     */
    protected javax.swing.JTabbedPane m_pnlTabs;

    /** The UI for the tabbed pane.  Used for metrics information.
     */
    protected cTabbedPaneUI m_uiTabs;

    /** A list of all components and their locations specified by the
     *	<code>addLayoutComponent</code> method.
     */
    protected java.util.ArrayList m_alLabels;
}

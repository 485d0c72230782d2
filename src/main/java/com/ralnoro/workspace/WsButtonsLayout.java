package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/******************************************************************************
 *
 * class WsButtonsLayout
 * Intent of this class is to make all buttons in a container 
 * of the same size, regardless of text label length
 *
 ******************************************************************************
 */
public class WsButtonsLayout implements LayoutManager, SwingConstants {

// Protected data -----------------------------------------------------------------------------

/**
 * Orientation of components in the container
 */
protected int m_eOrientation;

/**
 * Alignment of the buttons within the container
 */
protected int m_eAlignment;

/**
 * Horizontal or vertical spacing between components
 */
protected int m_cSpacing;

// Constructor ----------------------------------------------------------------------------------------------------------

/**
 * Constructs a WsButtonsLayout
 */
public WsButtonsLayout() {
	// Defaults to a horizontal row, right aligned, with 5 pixels between buttons.
	this (HORIZONTAL, RIGHT, 5);
}

/**
 * Constructs a WsButtonsLayout
 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
 */
public WsButtonsLayout(int orientation) {
	// The default alignment depends on orientation, so it always passes the checks in the full
	// constructor.
	this (orientation, (orientation == HORIZONTAL) ? RIGHT : TOP, 5);
}

/**
 * Constructs a WsButtonsLayout
 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
 * @param alignment SwingConstants.LEFT, SwingConstants.RIGHT or SwingConstants.CENTER for horizontal
 *		orientation; SwingConstants.TOP, SwingConstants.BOTTOM or SwingConstants.CENTER for vertical orientation
 */
public WsButtonsLayout(int orientation, int alignment) {
	this (orientation, alignment, 5);
}

/**
 * Constructs a WsButtonsLayout
 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
 * @param alignment SwingConstants.LEFT, SwingConstants.RIGHT or SwingConstants.CENTER for horizontal
 *		orientation; SwingConstants.TOP, SwingConstants.BOTTOM or SwingConstants.CENTER for vertical orientation
 * @param spacing Spacing to use between components
 */
public WsButtonsLayout(int orientation, int alignment, int spacing) {
	// Sanity check the parameter data before accepting it
	if (orientation != HORIZONTAL && orientation != VERTICAL)
		throw new UnsupportedOperationException ("Invalid orientation in WsButtonsLayout"); //$NON-NLS-1$

	// Set the orientation
	m_eOrientation = orientation;

	// Sanity check the parameter data before accepting it
	if ((orientation == HORIZONTAL && alignment != LEFT && alignment != CENTER && alignment != RIGHT)
		|| (orientation == VERTICAL && alignment != TOP && alignment != CENTER && alignment != BOTTOM))
		throw new UnsupportedOperationException ("Invalid alignment in WsButtonsLayout"); //$NON-NLS-1$

	// Set the alignment and spacing
	m_eAlignment = alignment;
	// Spacing is not range checked. A negative value makes neighbouring buttons overlap.
	m_cSpacing = spacing;
}

// LayoutManager ---------------------------------------------------------------------------------------------------------

/**
 * Adds the specified component with the specified name to the layout
 */
public void addLayoutComponent (String name, Component aComponent) {
	// Only buttons are accepted as components
	if (!(aComponent instanceof JButton))
        throw new UnsupportedOperationException(
            "WsButtonsLayout requires child components to be instances of JButton"); //$NON-NLS-1$
}

/**
 * Lays out the container in the specified panel
 */
public void layoutContainer (Container parentLayout) {
	Insets aInsets = parentLayout.getInsets();
	int cComponents = parentLayout.getComponentCount();
	int nHorizontal = aInsets.left;
	int nVertical = aInsets.top;

        // Common button size and total size of all buttons
        Dimension aPreferredButtonSize = getPreferredButtonSize(parentLayout);
        // This is the size of the whole button block without insets. For example, 3 buttons 80
        // wide with spacing 5 give 250.
        Dimension aPreferredSize = calculatePreferredSize(cComponents, aPreferredButtonSize);

	// Determine the starting offset
	if (m_eOrientation == HORIZONTAL) {
		// Each case gives the left edge of the block. If the container is narrower than the block,
		// CENTER and RIGHT move it left of the inset.
		switch (m_eAlignment) {
			case LEFT:
				nHorizontal = aInsets.left;
				break;

			case CENTER:
				int nAvailableSpace = parentLayout.getWidth() - aPreferredSize.width
									  - aInsets.left - aInsets.right;
				nHorizontal = aInsets.left + nAvailableSpace / 2;
				break;

			case RIGHT:
				nHorizontal = parentLayout.getWidth()
							  - aInsets.right - aPreferredSize.width;
				break;
		}
		// Step from one button's left edge to the next: the common width plus the spacing.
		int horizSpacing = aPreferredButtonSize.width + m_cSpacing;
		// In right-to-left containers the start is mirrored and the step reversed, so the first
		// component sits rightmost. With width 300, start 50 and button width 80, the buttons go
		// at x = 170, 85 and 0.
		if (!parentLayout.getComponentOrientation().isLeftToRight()) {
		    nHorizontal = parentLayout.getWidth() - nHorizontal - aPreferredButtonSize.width;
	            horizSpacing = -horizSpacing;
		}
		for (int i = 0; i < cComponents; i++) {
			parentLayout.getComponent(i)
				.setBounds(nHorizontal, nVertical,
						   aPreferredButtonSize.width,
						   aPreferredButtonSize.height);
			nHorizontal += horizSpacing;
		}
	} else {
		int nAvailableHeight = parentLayout.getHeight();
		// Determine the starting offset
		switch (m_eAlignment) {
			case TOP:
				nVertical = aInsets.top;
				break;

			case CENTER:
				int nAvailableSpace = parentLayout.getHeight() - aPreferredSize.height 
									  - aInsets.top - aInsets.bottom;
				nVertical = aInsets.top + nAvailableSpace / 2;
				break;

			case BOTTOM:
				nVertical = parentLayout.getHeight()
							- aInsets.bottom - aPreferredSize.height;
				break;
		}
		// In vertical mode x stays at the left inset, and each button moves down by the common
		// height plus the spacing.
		for (int i = 0; i < cComponents; i++) {
			parentLayout.getComponent(i)
				.setBounds(nHorizontal, nVertical,
						   aPreferredButtonSize.width,
						   aPreferredButtonSize.height);
			nVertical += aPreferredButtonSize.height + m_cSpacing;
		}
	}
}

/**
 * Calculates the minimum size dimensions for the specified panel given the components in the specified parent container
 */
public Dimension minimumLayoutSize(Container parentLayout) {
	// The minimum equals the preferred size, so the container is never asked to shrink buttons
	// below the common size.
	return preferredLayoutSize(parentLayout);
}

/**
 * Calculates the preferred size dimensions for the specified panel given the components in the specified parent container
 */
public Dimension preferredLayoutSize(Container parentLayout) {
	// Retrieve the largest preference size in the container
	Dimension aPreferredSize = calculatePreferredSize(parentLayout.getComponentCount(),
													  getPreferredButtonSize(parentLayout));

	// Add insets and return result
	Insets aInsets = parentLayout.getInsets();
	// Insets are added only here. calculatePreferredSize works on the bare button block.
	aPreferredSize.width += aInsets.left + aInsets.right;
	aPreferredSize.height += aInsets.top + aInsets.bottom;

	return aPreferredSize;
}

/**
 * Removes the specified component from the layout
 */
public void removeLayoutComponent(Component aComponent) { /* do nothing */ }

// Protected behavior ---------------------------------------------------------------------------------------------------

/**
 * Retrieves the preferred size for the largest buttons in the container
 * This is the intended size to be assigned to each individual button.
 * @param container Parent container
 * @return Dimension object describing the preferred size of the largest button in the container
 */
protected Dimension getPreferredButtonSize(Container container) {
	// Starting from 0x0 gives a zero size for an empty container. Every button is then laid out at
	// the final maximum.
	cMaxDimension aMaxDimension = new cMaxDimension(this,0,0); // $codepro.audit.disable assignmentToFinal
	int cComponents = container.getComponentCount();

	// Retrieve the largest preference size in the container
	for (int i = 0; i < cComponents; i++)
		aMaxDimension.max(container.getComponent(i).getPreferredSize());

	return aMaxDimension;
}


/**
 * Calculates the preferred size on the container for the specified configuration of preferred button size
 * and component count
 * @param cComponents the number of components in the container
 * @param aPreferredButtonSize the preferred size of the largest button in the container
 * @return a Dimension object indicating what the preferred size would be for the specified parameters
 */
protected Dimension calculatePreferredSize(final int cComponents, final Dimension aPreferredButtonSize) {
	Dimension aPreferredSize = new Dimension();
	if (m_eOrientation == HORIZONTAL) {
		// Horizontal preferred size is preferred button size times number of buttons
		// plus spacing for margins between horizontal buttons
		aPreferredSize.width = (cComponents > 0)
			? (aPreferredButtonSize.width + m_cSpacing) * cComponents - m_cSpacing : 0;
		aPreferredSize.height = aPreferredButtonSize.height;
	} else {
		// Vertical preferred size is preferred button size times number of buttons
		// plus spacing for margins between vertical buttons
		aPreferredSize.width = aPreferredButtonSize.width;
		aPreferredSize.height = (cComponents > 0)
			? (aPreferredButtonSize.height + m_cSpacing) * cComponents - m_cSpacing : 0;
	}
	return aPreferredSize;
}

// Class cMaxDimension ------------------------------------------------------------------------------------------------

/**
 * Implementation of class which allows
 * max() method supported by attributes to be set
 * independently
 */
protected static class cMaxDimension extends Dimension {
	/** parent instance to which this class is related */
	private final WsButtonsLayout owner;

	/**
	 * Constructs a new cMaxDimension object related to the specified layout
	 * @see Dimension#Dimension(int, int)
	 */
	public cMaxDimension(WsButtonsLayout layout, int i, int j) {
		super(i,j);
		owner = layout;
	}

	/**
	 * Takes a new possible maximum dimension and sets the maximum
	 * for height and width to a max of its current height and width
	 * and the possible new maximum height and width
	 */
	public void max(Dimension i) {
		// Width and height are maximized separately, so (80,20) and (60,30) give (80,30), which
		// may match no single button.
		width = Math.max(width, i.width);
		height = Math.max(height, i.height);
	}

}

}

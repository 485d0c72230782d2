/*
 * Keeps a binary tree of nested split panes inside one host panel and tracks where each managed
 * leaf component sits in it. The single-argument add places a lone first component; the
 * five-argument add wraps a new component with a managed one (or, when empty, two new ones) in a
 * fresh WASplitPane that takes the managed component's old slot. remove undoes that by lifting the
 * removed component's sibling into its parent pane's slot. m_hash is the shared state: every call
 * reads or updates each leaf's ComponentInfo, which records its pane and side.
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Panes are never stored as keys; only leaf components are, and a pane is reached through a leaf's
 * ComponentInfo or through another pane's parent link.
 */
public class SplitManager
{
  /**
   * These equal JSplitPane's own constants, so a caller's orientation is passed unchanged to the
   * JSplitPane constructor.
   */
  public static final int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;
  public static final int VERTICAL_SPLIT = JSplitPane.VERTICAL_SPLIT;
  
  /**
   * Records which side of its parent pane a leaf or pane occupies; DIRECTION_NONE marks the root,
   * which sits directly in the host panel.
   */
  public static final int DIRECTION_NONE    = 0x0000;
  public static final int DIRECTION_UP = 0x0001;
  public static final int DIRECTION_LEFT    = 0x0002;
  public static final int DIRECTION_DOWN  = 0x0003;
  public static final int DIRECTION_RIGHT   = 0x0004;
  
  /**
   * Meant as resizeWeight values: with 0.0 a JSplitPane gives all extra space to the right or
   * bottom component, so the first keeps its size; 1.0 does the reverse.
   */
  public static final double FIRST_IS_FIXED = 0.0;
  public static final double SECOND_IS_FIXED = 1.0;

  /**
   * Maps each managed leaf JComponent to its ComponentInfo; emptiness of this map is what isEmpty
   * reports.
   */
  HashMap m_hash = new HashMap();
  JPanel m_panel;
  
  public SplitManager( JPanel panel )
  {
    m_panel = panel;
    // BorderLayout lets whatever root is added at CENTER fill the whole panel.
    panel.setLayout( new BorderLayout() );
  }
  
  /**
   * When a panel is empty, call <code>add</code> with a component to make
   * SplitManager aware of it.
   * 
   * @param component
   * @throws ManagerNotEmptyException
   */
  public void add( final JComponent component ) throws ManagerNotEmptyException
  {
    // Only a manager with no leaves may take a free-standing component; a second call therefore
    // fails even though the first leaf has no pane.
    if ( isEmpty() == false )
    {
      throw new ManagerNotEmptyException( this );
    }
    ComponentInfo ci = new ComponentInfo( component );
    m_hash.put( component, ci );
    component.setSize( m_panel.getSize() );
    // Clears the panel so the new component becomes its only child.
    m_panel.removeAll();
    m_panel.add( component, BorderLayout.CENTER );
  }
  
  /**
   * Add the given <code>newComponent</code> to the left of or above anchor.
   * Add the given <code>anchorComponent</code> to the right of or below new.
   * 
   * @param orientation
   * @param newComponent
   * @param anchorComponent
   * @param location
   * @param resizeWeight 
   * @throws IllegalOrientationException 
   * @throws IllegalAdditionException 
   * @throws IllegalDirectionException 
   * @throws ManagerNotEmptyException 
   */
  public void add( int orientation, 
                   JComponent newComponent, 
                   JComponent anchorComponent, 
                   int location,
                   double resizeWeight
                 ) 
    throws IllegalOrientationException,
           IllegalAdditionException,
           IllegalDirectionException,
           ManagerNotEmptyException
  {
    // Only checked against the two JSplitPane orientations; any other int is rejected before any
    // state changes.
    if ( (orientation != HORIZONTAL_SPLIT) && (orientation != VERTICAL_SPLIT) )
    {
      throw new IllegalOrientationException( this );
    }

    ComponentInfo newInfo = null;
    ComponentInfo anchorInfo = null;
    ComponentInfo existingInfo = null;
    ComponentInfo c1Info = null;
    ComponentInfo c2Info = null;
    boolean newIsMissing = 
      !m_hash.containsKey( newComponent );
    boolean anchorIsMissing = 
      !m_hash.containsKey( anchorComponent );
    // At least one of the two must be new: if both are already managed there is no slot for either
    // to fill.
    if ( !( newIsMissing || anchorIsMissing ) )
    {
      throw new IllegalAdditionException( this );
    }
    
    // Both new: they can only form the root, so this branch requires an empty manager, e.g. a
    // manager holding one leaf from the single-argument add throws here.
    if ( newIsMissing && anchorIsMissing )
    {
      if ( !isEmpty() )
      {
        throw new ManagerNotEmptyException( this );
      }
      c1Info = new ComponentInfo( newComponent );
      c2Info = new ComponentInfo( anchorComponent );
      
      // A null parent and DIRECTION_NONE make updateParentOf put this pane straight into the host
      // panel's center.
      WASplitPane waPane = new WASplitPane( 
            this, 
            orientation, 
            newComponent, 
            anchorComponent, 
            null, 
            DIRECTION_NONE 
            );
      waPane.setDividerLocation( location );
      waPane.setResizeWeight( resizeWeight );
      updateParentOf( waPane );

      c1Info.setParentPane( waPane );
      c2Info.setParentPane( waPane);
      // The constructor placed newComponent first, so it gets the left or top side and
      // anchorComponent the right or bottom.
      if ( orientation == HORIZONTAL_SPLIT )
      {
        c1Info.setDirection( DIRECTION_LEFT );
        c2Info.setDirection( DIRECTION_RIGHT );
      }
      if ( orientation == VERTICAL_SPLIT )
      {
        c1Info.setDirection( DIRECTION_UP );
        c2Info.setDirection( DIRECTION_DOWN);
      }
      
      m_hash.put( newComponent, c1Info );
      m_hash.put( anchorComponent, c2Info );
    }
    else
    {
      // Exactly one is managed; existingInfo names it, and the new pane inherits its parent pane
      // and side so it takes that exact slot.
      if ( newIsMissing )
      {
        newInfo = new ComponentInfo( newComponent );
        anchorInfo = (ComponentInfo)m_hash.get( anchorComponent );
        existingInfo = anchorInfo;
        c1Info = newInfo;
        c2Info = anchorInfo;
      }
      else 
      {
        newInfo = (ComponentInfo)m_hash.get( newComponent );
        anchorInfo = new ComponentInfo( anchorComponent );
        existingInfo = newInfo;
        c1Info = newInfo;
        c2Info = anchorInfo;
      }
      
      // the new split pane takes the place of the component already managed
      WASplitPane waPane = new WASplitPane( 
           this, 
           orientation, 
           c1Info.getComponent(), 
           c2Info.getComponent(), 
           existingInfo.getParentPane(), 
           existingInfo.getDirection() 
           );
      waPane.setDividerLocation( location );
      waPane.setResizeWeight( resizeWeight );
      // Building the pane moved the existing component out of its old container, as AWT does on
      // add, so this step fills the emptied slot with the new pane.
      updateParentOf( waPane );
      c1Info.setParentPane( waPane );
      c2Info.setParentPane( waPane );
      if ( orientation == HORIZONTAL_SPLIT )
      {
        c1Info.setDirection( DIRECTION_LEFT );
        c2Info.setDirection( DIRECTION_RIGHT );
      }
      if ( orientation == VERTICAL_SPLIT )
      {
        c1Info.setDirection( DIRECTION_UP );
        c2Info.setDirection( DIRECTION_DOWN );
      }
      
      // Re-putting the existing component's info is harmless since it is the same object, already
      // updated with the new pane and side.
      m_hash.put( newComponent, c1Info );
      m_hash.put( anchorComponent, c2Info );
    }
  }
  
  /**
   * Removing a leaf collapses its pane: the sibling takes that pane's place, either in the
   * grandparent pane or as the root of the host panel.
   */
  public void remove( JComponent component ) throws ComponentNotFoundException
  {
    if ( !m_hash.containsKey( component ) )
    {
      throw new ComponentNotFoundException( this );
    }
    
    ComponentInfo targetCI = (ComponentInfo)m_hash.get( component );
    WASplitPane targetParent = targetCI.getParentPane();
    
    m_hash.remove( component );

    // No pane means the component was the lone root from the single-argument add, so only the
    // panel needs clearing.
    if ( targetParent == null )
    {
      m_panel.remove( component );
      m_panel.revalidate();
      m_panel.repaint();
      return;
    }
    
    // The grandparent pane, whose slot the collapsing pane currently fills.
    WASplitPane parent = targetParent.getParentPane();
    // Found by the removed component's side: a left leaf's partner is the pane's right component,
    // an up leaf's is the bottom.
    JComponent sibling = targetCI.getPartnerComponent();
    
    // target's parent's parent is null
    // the sibling becomes the only one
    if ( parent == null )
    {
      // A pane sibling keeps its whole subtree; clearing its parent link lets updateParentOf put
      // it in the host panel.
      if ( sibling instanceof WASplitPane )
      {
        WASplitPane waPane = ((WASplitPane)sibling);
        waPane.setParentPane( null );
        waPane.setPreferredSize(m_panel.getPreferredSize());
        updateParentOf(waPane);
      }
      else 
      {
        // A leaf sibling must be in the map to have its info updated; otherwise the tree and map
        // disagree and the call fails.
        if ( m_hash.containsKey( sibling ) )
        {
          ComponentInfo sci = (ComponentInfo)m_hash.get( sibling );
          sci.setParentPane( null );
          m_panel.removeAll();
          m_panel.add( sibling, BorderLayout.CENTER );
        }
        else 
        {
          // sibling is unknown
          throw new ComponentNotFoundException( this );          
        }
      }
      m_panel.revalidate();
      m_panel.repaint();
      return;
    }
    
    // if we are here, the target's parent's parent was not null
       
    int loc = parent.getDividerLocation();
    if ( sibling instanceof WASplitPane )
    {
      WASplitPane sp = ((WASplitPane)sibling);
      sp.setParentPane( parent );
      // targetParent's direction is the side it occupied in the grandparent, so the sibling lands
      // on that same side.
      switch ( targetParent.getDirection() )
      {
        case DIRECTION_UP:
          parent.setTopComponent( sibling );
          sp.setDirection( DIRECTION_UP );
          break;
        case DIRECTION_LEFT:
          parent.setLeftComponent( sibling );
          sp.setDirection( DIRECTION_LEFT );
          break;
        case DIRECTION_DOWN:
          parent.setBottomComponent( sibling );
          sp.setDirection( DIRECTION_DOWN );
          break;
        case DIRECTION_RIGHT:
          parent.setRightComponent( sibling );
          sp.setDirection( DIRECTION_RIGHT );
          break;
        default:
          break;
      }
    }
    else 
    {
      if ( m_hash.containsKey( sibling ) )
      {
        ComponentInfo sci = (ComponentInfo)m_hash.get( sibling );
        sci.setParentPane( parent );
        
        // setDirection declares a checked exception even though these constants always pass its
        // check.
        try
        {
	        switch ( targetParent.getDirection() )
	        {
	          case DIRECTION_UP:
	            parent.setTopComponent( sibling );
	            sci.setDirection( DIRECTION_UP );
	            break;
	          case DIRECTION_LEFT:
	            parent.setLeftComponent( sibling );
	            sci.setDirection( DIRECTION_LEFT );
	            break;
	          case DIRECTION_DOWN:
	            parent.setBottomComponent( sibling );
	            sci.setDirection( DIRECTION_DOWN );
	            break;
	          case DIRECTION_RIGHT:
	            parent.setRightComponent( sibling );
	            sci.setDirection( DIRECTION_RIGHT );
	            break;
	          default:
	            break;
	        }
        }
        catch ( IllegalDirectionException ex )
        {
          ex.printStackTrace();
        }
      }
      else 
      {
        // sibling is unknown
        throw new ComponentNotFoundException( this );
      }
    }
    
    parent.setDividerLocation( loc );
  }
  
  public boolean isEmpty()
  {
    return m_hash.isEmpty();
  }
  
  public boolean contains( JComponent component )
  {
    return m_hash.containsKey( component );
  }
  
  /**
   * Returns -1 when the component is the lone root with no pane; an unmanaged component throws
   * instead.
   */
  public int getParentDividerLocation( JComponent component ) throws ComponentNotFoundException
  {
    int location = -1;
    if ( contains( component ) )
    {
      WASplitPane pane = ((ComponentInfo)m_hash.get( component )).getParentPane();
      if ( pane != null )
      {
        location = pane.getDividerLocation();
      }
    }
    else
    {
      throw new ComponentNotFoundException( this );
    }
    
    return location;
  }
  
  public void setParentDividerLocation( JComponent component, int location ) throws ComponentNotFoundException
  {
    if ( contains( component ) )
    {
      WASplitPane pane = ((ComponentInfo)m_hash.get( component )).getParentPane();
      if ( pane != null )
      {
        pane.setDividerLocation( location );
      }
    }
    else
    {
      throw new ComponentNotFoundException( this );
    }
  }
  
  /**
   * Puts a pane in the slot given by its own parent link and direction; with no parent it replaces
   * the panel's contents. A non-root pane with DIRECTION_NONE is not placed anywhere.
   */
  protected void updateParentOf( WASplitPane waPane )
  {
    WASplitPane parent = (WASplitPane)waPane.getParentPane();
    
    if ( parent == null )
    {
      m_panel.removeAll();
      m_panel.add( waPane, BorderLayout.CENTER );
    }
    else 
    {
	    switch ( waPane.getDirection() )
	    {
	      case DIRECTION_UP:
	        parent.setTopComponent( waPane );
	        break;
	      case DIRECTION_LEFT:
	        parent.setLeftComponent( waPane );
	        break;
	      case DIRECTION_DOWN:
	        parent.setBottomComponent( waPane );
	        break;
	      case DIRECTION_RIGHT:
	        parent.setRightComponent( waPane );
	        break;
	      default:
	        break;
	    }
    }
    m_panel.revalidate();
    m_panel.repaint();
  }
  
  /**
   * Per-leaf record of its component, the pane holding it and its side there; getPartnerComponent
   * relies on parent and direction agreeing.
   */
  protected class ComponentInfo
  {
    private JComponent m_component = null;
    private WASplitPane m_parentPane = null;
    private int m_direction = DIRECTION_NONE;
    
    protected ComponentInfo( JComponent component )
    {
      m_component = component;
    }
    
    /**
     * Reads the opposite side of the parent pane; with DIRECTION_NONE it returns null, and with a
     * null parent and any other direction it fails.
     */
    protected JComponent getPartnerComponent()
    {
      Component comp = null;
      
      switch ( m_direction )
      {
        case DIRECTION_UP:
          comp = m_parentPane.getBottomComponent();
          break;
        case DIRECTION_LEFT:
          comp = m_parentPane.getRightComponent();
          break;
        case DIRECTION_DOWN:
          comp = m_parentPane.getTopComponent();
          break;
        case DIRECTION_RIGHT:
          comp = m_parentPane.getLeftComponent();
          break;
        default:
          break;
      }
      
      return (JComponent)comp;
    }
    
    protected void setParentPane( WASplitPane splitPane )
    {
      m_parentPane = splitPane;
    }
    
    /**
     * Rejects any value outside the five direction constants, leaving the stored direction
     * unchanged.
     */
    protected void setDirection( int direction ) throws IllegalDirectionException
    {
      if ( direction != DIRECTION_NONE 
            && direction != DIRECTION_UP
            && direction != DIRECTION_LEFT
            && direction != DIRECTION_DOWN
            && direction != DIRECTION_RIGHT )
      {
        throw new IllegalDirectionException( SplitManager.this );
      }
      m_direction = direction;
    }
    
    protected JComponent getComponent()
    {
      return m_component;
    }
    
    protected WASplitPane getParentPane()
    {
      return m_parentPane;
    }
        
    protected int getDirection()
    {
      return m_direction;
    }
  }
  
  /**
   * A JSplitPane that also knows its parent pane and side, and holds a divider location set before
   * its first paint.
   */
  protected static class WASplitPane extends JSplitPane
  {
    protected static final int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;    
    protected static final int VERTICAL_SPLIT = JSplitPane.VERTICAL_SPLIT;    
    protected static final double MIDDLE         =  0.5;

    private WASplitPane m_parentPane;
    private int m_direction;

    /**
     * hasLocation says dividerLocation holds a pending value; isPainted turns true after the first
     * paint and stays true.
     */
    boolean hasLocation = false;
    boolean isPainted = false;
    int dividerLocation = 0;

    private final SplitManager splitManager;
    
    protected WASplitPane( 
                            final SplitManager splitManager, 
                            int orientation, 
                            JComponent c1, 
                            JComponent c2, 
                            WASplitPane parent, 
                            int direction 
                          )
    {
      super( orientation, c1, c2 );
      this.splitManager = splitManager;
      hasLocation = false;
      isPainted = false;
      dividerLocation = 0;
      // Dropping the default border keeps nested panes from drawing a border inside each border.
      this.setBorder( null );
      m_parentPane = parent;
      m_direction = direction;
    }
    
    protected WASplitPane getParentPane()
    {
      return m_parentPane;
    }
    
    protected void setParentPane( WASplitPane parent )
    {
      m_parentPane = parent;
    }
    
    protected int getDirection()
    {
      return m_direction;
    }
    
    protected void setDirection( int direction )
    {
      m_direction = direction;
    }
    
    /**
     * While a pre-paint location is pending, reports that stored value rather than what JSplitPane
     * currently holds, e.g. 200 after setDividerLocation(200) on an unshown pane.
     */
    public int getDividerLocation()
    {
      int spLoc = super.getDividerLocation();

      if (hasLocation) {
        return dividerLocation;
      } else {
        return spLoc;
      }
    }
    
    /**
     * Before the first paint the value is also stored so paint can apply it again; afterwards it
     * only passes through to JSplitPane.
     */
    public void setDividerLocation(int location) {
      // remember the location until the pane has been painted once
      if (!isPainted) {
        hasLocation = true;
        dividerLocation = location;
      } else {
        hasLocation = false;
      }

      super.setDividerLocation(location);
    }
    
    /**
     * On the first paint, when the pane has its on-screen size, the stored location is applied
     * once more and then dropped.
     */
    public void paint(Graphics g) {
      super.paint(g);

      if (!isPainted) {
        if (hasLocation) {
          super.setDividerLocation(dividerLocation);
          hasLocation = false;
        }
      }

      isPainted = true;
    }
  }
  
  /**
   * Each exception class keeps a reference to the manager that raised it and carries a fixed
   * message describing the violated rule.
   */
  protected static class ManagerNotEmptyException extends Exception
  {
    private final SplitManager splitManager;

    protected ManagerNotEmptyException( final SplitManager splitManager )
    {
      super( "components not in SplitManager can only be added freely when the manager is empty" );
      this.splitManager = splitManager;
    }
  }
  
  protected static class ComponentNotFoundException extends Exception
  {
    private final SplitManager splitManager;

    protected ComponentNotFoundException( final SplitManager splitManager )
    {
      super( "unable to find component" );
      this.splitManager = splitManager;
    }
  }
  
  protected static class IllegalDirectionException extends Exception
  {
    private final SplitManager splitManager;

    protected IllegalDirectionException( final SplitManager splitManager )
    {
      super( "direction must be one of SplitManager.DIRECTION_UP, DIRECTION_LEFT, DIRECTION_DOWN, DIRECTION_RIGHT, or DIRECTION_NONE" );
      this.splitManager = splitManager;
    }
  }  
  
  protected static class IllegalAdditionException extends Exception
  {
    private final SplitManager splitManager;

    protected IllegalAdditionException( final SplitManager splitManager )
    {
      super( "violation of restrictions on add" );
      this.splitManager = splitManager;
    }
  } 
  
  protected static class IllegalOrientationException extends Exception
  {
    private final SplitManager splitManager;

    protected IllegalOrientationException( final SplitManager splitManager )
    {
      super( "orientation must be one of SplitManager.HORIZONTAL_SPLIT or SplitManager.VERTICAL_SPLIT" );
      this.splitManager = splitManager;
    }
  } 
  
  protected static class ManagerIsEmptyException extends Exception
  {
    private final SplitManager splitManager;

    protected ManagerIsEmptyException( final SplitManager splitManager )
    {
      super( "manager is empty - unable to remove items from manager" );
      this.splitManager = splitManager;
    }
  } 
}

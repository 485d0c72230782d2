package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.ComponentEvent;

/**
 * Represents the creation or deletion of a tab in a SplittableTabbedPane,
 * where a "tab" encompasses both the actual tab panel and its component.
 */
public class SplittableTabbedPaneEvent extends ComponentEvent
{
  /**
   * Every event id below must stay within FIRST..LAST.
   */
  public static final int SPLITTABLETABBEDPANE_FIRST = 300;
  public static final int SPLITTABLETABBEDPANE_LAST = 303;

  public static final int TAB_SPLIT = 300;
  public static final int TAB_CLOSED = 301;
  public static final int TAB_REJOINED = 302;
  /**
   * This type is used when the action deletes a tab created and therefore 
   * managed by this splittable tabbed pane.
   */
  public static final int SPLIT_TAB_CLOSED = 303;
  protected Component m_cmpTab;
    
  public SplittableTabbedPaneEvent( Component source, 
                                int id, 
                                Component tab )
  {
    super( source, id );
    m_cmpTab = tab;
  }

  /**
   * Get the tab identified by this event. This is the tab panel and the
   * tab's component.
   * @return the tab
   */
  public Component getTab() 
  {
    return m_cmpTab;
  }
  
  /**
   * Return a parameter string identifying this Splittable Tabbed Pane event.
   */
  public String paramString()
  {
    String typeStr = "";

    // Any id outside the four defined constants is reported as "unknown".
    switch (id) 
    {
      case TAB_SPLIT:
        typeStr = "TAB_SPLIT";
        break;
      case TAB_CLOSED:
        typeStr = "TAB_CLOSED";
        break;
      case TAB_REJOINED:
        typeStr = "TAB_REJOINED";
        break;
      case SPLIT_TAB_CLOSED:
        typeStr = "SPLIT_TAB_CLOSED";
        break;
      default:
	    typeStr = "unknown";
	    break;
    }

    // The tab is appended via string conversion, so a null tab prints as "null".
    return typeStr + ", tab=" + m_cmpTab; 
  }
}

package com.ralnoro.workspace;

import java.awt.Component;
import java.util.Vector;

/**
 *  A tab group holds a collection of tabs and their titles that are loaded
 *  by the caller.  This tab group is then passed to addTabGroup() on WAPropertyFrame.
 *  <p>
 *  Usage:
 *  Caller creates tabgroups, and adds each tab.
 *  Caller adds the tabs by calling addTabGroup() on the associated property frame. 
 *
 */
public class WAPropertyTabGroup {

    /**
     * These are parallel vectors: a tab and its title share one index, so every add and remove
     * must touch both.
     */
    protected Vector m_vTabs      = new Vector();
    protected Vector m_vTitles    = new Vector();

    public void addTab(String sTitle, WAPropertyTab pnlTab) {
        m_vTabs.addElement(pnlTab);
        m_vTitles.addElement(sTitle);
    }
    
    // Removes the tab at index; after the index, tab positions are decreased by 1.
    public void removeTabAt(int index) {
        m_vTabs.removeElementAt(index)  ;		
        m_vTitles.removeElementAt(index);
    }

    public int getIndexOfComponent(WAPropertyTab tab){
        return m_vTabs.indexOf(tab);
    }

    public void removeTab(Component component) {
        // indexOf matches by equals. An unknown component throws IllegalArgumentException, and
        // nothing is removed.
        int len = m_vTabs.indexOf(component);
        if (len == -1) {
            throw new IllegalArgumentException("tab not found");
        } else {
            removeTabAt(len);
        }
    }
    
    // Removes all the tabs from this group.
    public void removeAllTabs() {
        m_vTabs.removeAllElements();
        m_vTitles.removeAllElements();
    }
    
    // Returns the number of tabs in this group.
    public int getTabCount() {
        return m_vTabs.size();
    }
    
    public WAPropertyTab getTabAt(int index) {
        return (WAPropertyTab)m_vTabs.elementAt(index);
    }
    
    public String getTitleAt(int index){
        return (String)m_vTitles.elementAt(index);
    }
    
    public String toString() {
        String sVal = "TabGroup: ";
        for (int ii=0; ii<m_vTitles.size(); ii++)
            sVal += m_vTitles.get(ii) + ", ";
        // "TabGroup: " is 10 characters, so a longer string holds at least one title and its
        // trailing ", " is cut. Titles A and B give "TabGroup: A, B".
        if (sVal.length() > 10)
            sVal = sVal.substring(0, sVal.length()-2);
        return sVal;
    }
    
    
    
    
    
}

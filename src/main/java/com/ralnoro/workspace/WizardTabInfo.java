/*
 * Plain holder for one wizard tab: a display title, a tab name, a property tab, an image name, an
 * icon and a finish flag, each with a getter and setter; no value is checked, so any may be null.
 */
package com.ralnoro.workspace;

import javax.swing.Icon;

/** 
 * This is a convenience class to hold information
 * on a wizard tab
 *
 */
public class WizardTabInfo{
	
  protected String m_sTitle;
  protected String m_sTab;
  protected WAPropertyTab m_oTab;
  protected String m_sImage;
  protected Icon m_oImage;
  protected boolean m_bCanFinish; 
  
  public WizardTabInfo(String sName, WAPropertyTab oTab){
    // Passes sName as both title and tab name, with no image name or icon and the finish flag off.
    this(sName, sName, oTab, null, null, false);
  }
  
  public WizardTabInfo(String sLabel, String sName, WAPropertyTab oTab, String sImage, Icon oImage, boolean bCanFinish){
    m_sTitle = sLabel;
    m_sTab = sName;
    m_oTab = oTab;
    m_sImage = sImage;
    m_oImage = oImage;
    m_bCanFinish = bCanFinish;
  }
  
  public String getTitle() {
    return m_sTitle;
  }

  public void setTitle(String sLabel) {
    m_sTitle = sLabel;
  }

  public String getTabName() {
    // A null tab name falls back to the title, so after setName(null) the tab name follows later
    // setTitle calls.
    return m_sTab == null ? m_sTitle : m_sTab;
  }

  public void setName(String sName) {
    m_sTab = sName;
  }

  public WAPropertyTab getTab() {
    return m_oTab;
  }

  public void setTab(WAPropertyTab oTab) {
    m_oTab = oTab;
  }

  public String getImageName() {
    return m_sImage;
  }

  public void setImageName(String sImage) {
    m_sImage = sImage;
  }
  
  public Icon getImage() {
   return m_oImage;
  }

  public void setImage(Icon oImage){
    m_oImage = oImage;
  }
  
  public boolean canFinish(){
    return m_bCanFinish;
  }
  
  public void setCanFinish(boolean bCanFinish){
    m_bCanFinish = bCanFinish;
  }
}

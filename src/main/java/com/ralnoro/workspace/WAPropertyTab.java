package com.ralnoro.workspace;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Icon;

/**
 * A page of a property frame, property dialog or wizard. Besides the WAPanel data exchange it
 * has a title and icon, wizard callbacks (onNext, onBack, createFinishString) and the condition
 * state that a transition wizard reads to pick the next page ("NEXT" unless the page sets
 * another).
 */
public class WAPropertyTab extends WAPanel
{
    public static final String DEFAULT_CONDITION_STATE = "NEXT";

    protected String m_sTitle;
    protected Icon m_icon;
    protected String m_sConditionState = DEFAULT_CONDITION_STATE;
    protected boolean m_bHasBeenShown;

    public WAPropertyTab()
    {
        super();
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                    m_bHasBeenShown = true;
            }
        });
    }

    public String getTitle()
    {
        return m_sTitle;
    }

    public void setTitle(String sTitle)
    {
        m_sTitle = sTitle;
    }

    public Icon getIcon()
    {
        return m_icon;
    }

    public void setIcon(Icon icon)
    {
        m_icon = icon;
    }

    /**
     * True once the tab has been on screen.
     */
    public boolean hasBeenShown()
    {
        return m_bHasBeenShown;
    }

    public String getConditionState()
    {
        return m_sConditionState;
    }

    public void setConditionState(String sState)
    {
        m_sConditionState = (sState == null) ? DEFAULT_CONDITION_STATE : sState;
    }

    /**
     * Called by the wizard when the user leaves this page with Next (after validateData).
     */
    public void onNext()
    {
    }

    /**
     * Called by the wizard when the user leaves this page with Back.
     */
    public void onBack()
    {
    }

    /**
     * The page's part of the summary shown on the wizard's finish page; null for none.
     */
    public String createFinishString()
    {
        return null;
    }
}

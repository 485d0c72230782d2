/*
 * Event that carries an object and a selected flag beside its source; toString appends both values
 * to the EventObject text.
 */
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsObjectSelectionEvent extends EventObject {
    protected Object m_obj;
    protected boolean m_bSelected;

    public WsObjectSelectionEvent(Object src, Object obj, boolean bSelected) {
        super(src);
        m_obj = obj;
        m_bSelected = bSelected;
    }

    public Object getObject(){
        return m_obj;
    }

    public boolean isObjectSelected() {
        return m_bSelected;
    }

    public String toString() {
        return super.toString() + ", object=" + m_obj + ", selected=" + m_bSelected;
    }
}

/*
 * Event that carries one extra object beside its source; toString adds that object to the
 * EventObject text.
 */
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsObjectListModelEvent extends EventObject {
    protected Object m_obj;

    public WsObjectListModelEvent(Object src, Object obj) {
        super(src);
        m_obj = obj;
    }

    public Object getObject(){
        return m_obj;
    }

    public String toString() {
        return super.toString() + ", object=" + m_obj;
    }
}

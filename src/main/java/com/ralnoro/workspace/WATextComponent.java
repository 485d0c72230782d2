package com.ralnoro.workspace;

/**
 * A workspace text component whose behaviour (normal, label, never editable) WsTextComponentAdapter switches.
 */
public interface WATextComponent
{
    void setFocusable(boolean bFocusable);

    /** The look-and-feel key prefix of the component, e.g. "TextField". */
    String getPropertyPrefix();
}

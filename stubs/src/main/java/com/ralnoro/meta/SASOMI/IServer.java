// Stand-in for the metadata server's interface: server control.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface IServer {
    /** Answers "&lt;state&gt;1&lt;/state&gt;" while paused, "&lt;state&gt;0&lt;/state&gt;" while running. */
    void Status(String inXml, StringHolder outXml, String options) throws GenericError;

    void Pause(String options) throws GenericError;

    void Resume(String options) throws GenericError;

    void Refresh(String options) throws GenericError;
}

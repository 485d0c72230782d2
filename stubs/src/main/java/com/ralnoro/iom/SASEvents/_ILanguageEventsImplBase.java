// Stand-in for the application server client library: base class of a language events listener
package com.ralnoro.iom.SASEvents;

public abstract class _ILanguageEventsImplBase extends org.omg.CORBA.portable.ObjectImpl implements ILanguageEvents {
    public String[] _ids() { return new String[] { ILanguageEventsHelper.id() }; }
    public void _release() { }
}

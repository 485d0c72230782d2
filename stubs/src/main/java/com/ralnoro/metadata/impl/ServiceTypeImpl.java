// Stand-in for the metadata library's ServiceType implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ServiceTypeImpl extends RootImpl implements ServiceType {
    public Prototype getUsingPrototype() throws MdException { return (Prototype) getSingleAssoc("UsingPrototype"); }
    public void setUsingPrototype(Prototype value) { setSingleAssoc("UsingPrototype", value); }
}

// Stand-in for the metadata library's ServiceType object type (members the callers use).
package com.ralnoro.metadata;

public interface ServiceType extends Root {
    Prototype getUsingPrototype() throws MdException;
    void setUsingPrototype(Prototype value);
}

// Stand-in for the application server client library: out-parameter holding strings
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder {
    public String[] value;
    public StringSeqHolder() { }
    public StringSeqHolder(String[] v) { value = v; }
}

// Stand-in for the application server client library: out-parameter holding 32-bit numbers
package com.ralnoro.iom.SASIOMDefs;

public final class LongSeqHolder {
    public int[] value;
}

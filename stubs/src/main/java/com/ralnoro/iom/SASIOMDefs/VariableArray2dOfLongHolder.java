// Stand-in for the application server client library: out-parameter holding rows of numbers
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfLongHolder {
    public int[][] value;
}

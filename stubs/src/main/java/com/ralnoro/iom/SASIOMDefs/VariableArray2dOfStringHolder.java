// Stand-in for the application server client library: out-parameter holding rows of strings
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfStringHolder {
    public String[][] value;
}

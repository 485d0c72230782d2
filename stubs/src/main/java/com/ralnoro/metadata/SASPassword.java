// Stand-in for the metadata library's SASPassword object type (members the callers use).
package com.ralnoro.metadata;

public interface SASPassword extends Root {
    String getPassword();
    void setPassword(String value, int state);
    String getType();
}

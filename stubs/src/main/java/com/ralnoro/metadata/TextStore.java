// Stand-in for the metadata library's TextStore object type (members the callers use).
package com.ralnoro.metadata;

public interface TextStore extends Text {
    String getStoredText();
    void setStoredText(String value);
    void setStoredText(String value, int state);
}

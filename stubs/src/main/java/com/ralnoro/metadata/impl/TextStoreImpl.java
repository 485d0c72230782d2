// Stand-in for the metadata library's TextStore implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TextStoreImpl extends TextImpl implements TextStore {
    public String getStoredText() { return getAttr("StoredText"); }
    public void setStoredText(String value) { setAttr("StoredText", value); }
    public void setStoredText(String value, int state) { setAttr("StoredText", value, state); }
}

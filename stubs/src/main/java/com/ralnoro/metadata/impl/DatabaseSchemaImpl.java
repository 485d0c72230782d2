// Stand-in for the metadata library's DatabaseSchema implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class DatabaseSchemaImpl extends RelationalSchemaImpl implements DatabaseSchema {
    public String getSchemaName() { return getAttr("SchemaName"); }
    public void setSchemaName(String value, int state) { setAttr("SchemaName", value, state); }
}

// Stand-in for the metadata library's DatabaseSchema object type (members the callers use).
package com.ralnoro.metadata;

public interface DatabaseSchema extends RelationalSchema {
    String getSchemaName();
    void setSchemaName(String value, int state);
}

// Stand-in for the metadata library's ExternalTable object type (members the callers use).
package com.ralnoro.metadata;

public interface ExternalTable extends DataTable {
    File getOwningFile() throws MdException;
}

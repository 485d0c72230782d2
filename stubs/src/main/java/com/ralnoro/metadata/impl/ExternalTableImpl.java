// Stand-in for the metadata library's ExternalTable implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ExternalTableImpl extends DataTableImpl implements ExternalTable {
    public File getOwningFile() throws MdException { return (File) getSingleAssoc("OwningFile"); }
}

// Stand-in for the metadata library's Key implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class KeyImpl extends RootImpl implements Key {
    public AssociationList getKeyedColumns() throws MdException { return getAssoc("KeyedColumns"); }
}

// Stand-in for the metadata library's Identity implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class IdentityImpl extends RootImpl implements Identity {
    public AssociationList getLogins() throws MdException { return getAssoc("Logins"); }
}

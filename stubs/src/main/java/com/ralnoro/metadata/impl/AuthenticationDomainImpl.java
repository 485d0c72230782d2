// Stand-in for the metadata library's AuthenticationDomain implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class AuthenticationDomainImpl extends RootImpl implements AuthenticationDomain {
    public AssociationList getLogins() throws MdException { return getAssoc("Logins"); }
}

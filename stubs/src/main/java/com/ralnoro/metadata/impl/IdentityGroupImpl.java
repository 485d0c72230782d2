// Stand-in for the metadata library's IdentityGroup implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class IdentityGroupImpl extends IdentityImpl implements IdentityGroup {
}

// Stand-in for the metadata library's Person implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class PersonImpl extends IdentityImpl implements Person {
}

// Stand-in for the metadata library's PrototypeProperty implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class PrototypePropertyImpl extends AbstractPropertyImpl implements PrototypeProperty {
}

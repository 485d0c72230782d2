// Stand-in for the metadata library's Document implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class DocumentImpl extends RootImpl implements Document {
}

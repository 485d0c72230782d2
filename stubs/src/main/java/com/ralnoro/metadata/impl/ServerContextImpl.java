// Stand-in for the metadata library's ServerContext implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ServerContextImpl extends ServerComponentImpl implements ServerContext {
}

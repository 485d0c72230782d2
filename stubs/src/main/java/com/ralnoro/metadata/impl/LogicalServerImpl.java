// Stand-in for the metadata library's LogicalServer implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class LogicalServerImpl extends ServerComponentImpl implements LogicalServer {
}

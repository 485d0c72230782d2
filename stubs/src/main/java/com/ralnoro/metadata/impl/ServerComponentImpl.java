// Stand-in for the metadata library's ServerComponent implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ServerComponentImpl extends DeployedComponentImpl implements ServerComponent {
}

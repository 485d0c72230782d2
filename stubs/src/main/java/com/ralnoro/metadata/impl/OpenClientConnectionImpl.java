// Stand-in for the metadata library's OpenClientConnection implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class OpenClientConnectionImpl extends ConnectionImpl implements OpenClientConnection {
}

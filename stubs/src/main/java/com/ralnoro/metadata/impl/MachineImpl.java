// Stand-in for the metadata library's Machine implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class MachineImpl extends RootImpl implements Machine {
}

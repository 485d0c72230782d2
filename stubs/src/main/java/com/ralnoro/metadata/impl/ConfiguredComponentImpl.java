// Stand-in for the metadata library's ConfiguredComponent implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ConfiguredComponentImpl extends SoftwareComponentImpl implements ConfiguredComponent {
}

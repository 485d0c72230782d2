// Stand-in for the metadata library's MiningResult implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class MiningResultImpl extends RootImpl implements MiningResult {
}

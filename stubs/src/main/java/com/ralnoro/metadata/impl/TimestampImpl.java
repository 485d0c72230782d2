// Stand-in for the metadata library's Timestamp implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TimestampImpl extends RootImpl implements Timestamp {
}

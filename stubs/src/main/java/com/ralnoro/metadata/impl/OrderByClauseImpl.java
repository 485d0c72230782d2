// Stand-in for the metadata library's OrderByClause implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class OrderByClauseImpl extends AbstractTransformationImpl implements OrderByClause {
}

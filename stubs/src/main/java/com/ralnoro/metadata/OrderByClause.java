// Stand-in for the metadata library's OrderByClause object type (members the callers use).
package com.ralnoro.metadata;

public interface OrderByClause extends AbstractTransformation {
}

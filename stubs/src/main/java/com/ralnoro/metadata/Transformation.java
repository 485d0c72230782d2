// Stand-in for the metadata library's Transformation object type (members the callers use).
package com.ralnoro.metadata;

public interface Transformation extends AbstractTransformation {
}

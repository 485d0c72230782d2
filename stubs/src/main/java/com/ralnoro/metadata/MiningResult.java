// Stand-in for the metadata library's MiningResult object type (members the callers use).
package com.ralnoro.metadata;

public interface MiningResult extends Root {
}

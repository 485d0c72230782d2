// Stand-in for the metadata library's Document object type (members the callers use).
package com.ralnoro.metadata;

public interface Document extends Root {
}

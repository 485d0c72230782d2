// Stand-in for the metadata library's ServerComponent object type (members the callers use).
package com.ralnoro.metadata;

public interface ServerComponent extends DeployedComponent {
}

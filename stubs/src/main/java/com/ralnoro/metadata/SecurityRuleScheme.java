// Stand-in for the metadata library's SecurityRuleScheme object type (members the callers use).
package com.ralnoro.metadata;

public interface SecurityRuleScheme extends Root {
}

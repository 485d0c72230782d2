// Stand-in for the metadata library's SecurityRuleScheme implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SecurityRuleSchemeImpl extends RootImpl implements SecurityRuleScheme {
}

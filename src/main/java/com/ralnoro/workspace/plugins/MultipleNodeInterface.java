package com.ralnoro.workspace.plugins;

import java.util.ArrayList;

/**
 * An importer or exporter plugin that appears as several nodes in the designer's type tree, one
 * per name; each name is a dotted path whose last part is the node's label.
 */
public interface MultipleNodeInterface
{
    public ArrayList getNames();
}

// Stand-in for the maker's plug-in library: what every plug-in offers
package com.ralnoro.plugins;

import javax.swing.Icon;

public interface PluginInterface
{
    /** Called once after the loader creates the plug-in. */
    void initPlugin();

    void dispose();

    String getName();

    String getDescription();

    Icon getIcon();
}

package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.plugins.PluginInterface;

import java.util.ArrayList;

/**
 * Base contract for plugins that add property tabs. The raw ArrayList means the compiler does not
 * check element types.
 */
public interface PluginViewInterface extends PluginInterface
{
    /**
     * Returns a collection of new Property Tab Objects to be
     * displayed in the properties dialog.
     * 
     * @param metadataObject is the object if you want the tab to be
     * specific to that object
     */
    public ArrayList getPropertyTabs(CMetadata metadataObject);
}

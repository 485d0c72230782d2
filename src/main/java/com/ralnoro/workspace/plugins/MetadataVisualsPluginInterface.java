/*
 * Adds per-object menu items and an icon to the property-tab plugin view for a metadata object.
 */
package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public interface MetadataVisualsPluginInterface extends PluginViewInterface
{
    public ArrayList getMenuItems(CMetadata metadataObject);
    public ImageIcon getIcon(CMetadata metadataObject);
}

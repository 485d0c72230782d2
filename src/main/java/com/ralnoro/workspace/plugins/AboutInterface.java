package com.ralnoro.workspace.plugins;

import java.util.Vector;

import javax.swing.Icon;

/**
 * What the about dialog shows for a product or plugin. Additional information holds Strings; one
 * String is shown as text, several as a list.
 */
public interface AboutInterface
{
    public Icon getImage();

    public String getFormalName();

    public String getVersion();

    public String getCopyright();

    public String getDescription();

    public Vector getAdditionalInfo();
}

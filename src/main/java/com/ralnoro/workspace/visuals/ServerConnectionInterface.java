/*
 * Declares what a server connection handler supplies: menu and toolbar actions for a Connection, a
 * connection test, a connected flag and its parent component.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Connection;

import java.awt.Component;
import java.util.List;

public interface ServerConnectionInterface
{
   public List getContextMenuActions( Connection conn );
   public List getToolBarActions( Connection conn );

   public boolean testConnection( Connection conn ) throws ConnectionFailedException;
   public boolean isConnected();

   // set the parent component
   public void setParentComponent( Component parent );
}

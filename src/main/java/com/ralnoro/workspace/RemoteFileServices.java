package com.ralnoro.workspace;

import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;

/**
RemoteFileServices lists the methods that any client communication object 
must implement in order to let the Workspace application perform remote file
I/O.
 */
public interface RemoteFileServices {
	
	/**
	Reads the specified file on the specified logical server.
	@param ls logical server to read from
	@param dir directory containing file
	@param f file to read
	@return String containing content of file
	*/
	public String readFile(LogicalServer ls, Directory dir, File f) throws MdException;

	/**
	Writes a string to the specified file on the specified logical server.
	@param s String to write to file
	@param ls logical server to write to
	@param dir directory containing file
	@param f file to write
	@return boolean indicating that the write was successful (or not)
	*/
	public boolean writeFile(String s, LogicalServer ls, Directory dir, File f) throws MdException;

}

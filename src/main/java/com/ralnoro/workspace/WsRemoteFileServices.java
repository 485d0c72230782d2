package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;

import java.util.HashMap;
import java.util.List;

import org.omg.CORBA.StringHolder;

/**
 * WsRemoteFileServices defines the basic methods that can be used to read
 * from and write to remote file objects. 
 *
 */
public class WsRemoteFileServices implements RemoteFileServices {

	/**
	 * Reads a file from a specific directory that is defined for a server.
	 * 
	 * @param logicalServer server where the file is located
	 * @param fileDir directory where file is located
	 * @param file file to be read
	 * @return File contents of the file to be read
	 */
	public String readFile(LogicalServer logicalServer, Directory fileDir,
			File file) throws MdException {
		Workspace workspace = Workspace.getWorkspace();
		ServerContext serverContext = findServerContext(logicalServer);
		if (serverContext == null) {
			throw new MdException(new GenericError());
		}
		AppServer appServer = workspace.makeAppServer(serverContext.getId(), false);

		String fileContents;
		try {
			// Keeps the GenericError handler valid
			if (false) {
			throw new GenericError();
			}

			IWorkspace iws = appServer.makeConnection();
			String serverName = logicalServer.getName();
			String fileDirectoryPath = fileDir.getDirectoryName();
			String fileName = file.getFileName();

			StringBuffer fileTextValue = IOMWorkspaceUtil.readFromRemoteFile(
					iws.FileService(), fileName, fileDirectoryPath,
					serverName);

			fileContents = fileTextValue.toString();
		} catch (GenericError e) {
			throw new MdException(e);
		} catch (AppServerException e) {
			throw new MdException(e);
		} finally {
			// Runs on success and failure alike, so each read starts and ends its own server.
			appServer.termAppServer();
		}

		return fileContents;
	}

	/**
	 * Writes to a file located in a specific directory that is defined for a
	 * server.
	 * 
	 * @param content content to put into IFile object
	 * @param logicalServer server where the file is located
	 * @param fileDir directory where file is located
	 * @param file file to where the content is written
	 * @return true if successful write, false otherwise
	 */
	public boolean writeFile(String content, LogicalServer logicalServer,
			Directory fileDir, File file) throws MdException {
		Workspace workspace = Workspace.getWorkspace();
		// The server is made from the first ServerContext that uses the logical server.
		ServerContext serverContext = findServerContext(logicalServer);
		if (serverContext == null) {
			throw new MdException(new GenericError());
		}
		String servrId = serverContext.getId();
		AppServer appServer = workspace.makeAppServer(servrId, false);
		boolean fileSaved;
		try {
			// Keeps the GenericError handler valid
			if (false) {
				throw new GenericError();
			}

			IWorkspace iws;
			iws = appServer.makeConnection();
			String serverName = logicalServer.getName();
			String fileDirectoryPath = fileDir.getDirectoryName();
			String fileName = file.getFileName();

			fileSaved = IOMWorkspaceUtil.saveToRemoteFile(iws.FileService(),
					fileName, fileDirectoryPath, content, serverName);

		} catch (GenericError e) {
			throw new MdException(e);
		} catch (AppServerException e) {
			throw new MdException(e);
		} finally {
			appServer.termAppServer();
		}

		return fileSaved;
	}

	/**
	 * Returns the first component using the logical server that is a ServerContext, or null when
	 * there is none, including for an empty list.
	 */
	protected ServerContext findServerContext(LogicalServer logicalServer)
			throws MdException {
		AssociationList alComps = logicalServer.getUsedByComponents();
		int numOfComps = alComps.size();
		for (int i = 0; i < numOfComps; i++) {
			Object componentObject = alComps.get(i);
			if (componentObject instanceof ServerContext) {
				return (ServerContext) componentObject;
			}
		}

		return null;
	} // end findServerContext()

	/**
	 * Returns normally only when the file can be assigned a fileref and opened for reading. A
	 * GenericError from either step reaches the caller after the stream and fileref are released.
	 */
	public static void fileExists(String fileName, AppServer appServer)
			throws GenericError {
		IFileref fileref = null;
		ITextStream stream = null;
		IFileService fil_svc = null;
		boolean refdefined = false, streamopened = false;
		// A fixed fileref name is used. It is deassigned in the finally block so the next call can
		// assign it again.
		String fref = "TempRef";
		try {
			IWorkspace workspace = appServer.makeConnection();
			fil_svc = workspace.FileService();
			fileref = fil_svc.AssignFileref(fref, "DISK", fileName, "",
					new StringHolder());
			refdefined = true;
			stream = fileref.OpenTextStream(
					StreamOpenMode.StreamOpenModeForReading, 0);
			streamopened = true;
		} finally {
			// Cleanup errors are shown rather than thrown, so they never replace an exception
			// already leaving the try block.
			try {
				if (stream != null && streamopened) {
					stream.Close();
				}
				if (fileref != null && refdefined) {
					fil_svc.DeassignFileref(fref);
				}
			} catch (GenericError se) {
				MessageUtil.displayMessage(se.getLocalizedMessage(), 0);
			}
		}
	}

	/**
	 * Returns the first selected name, or null when nothing is selected. Only the file part of
	 * fileName seeds the dialog; its directory part is dropped.
	 */
	public static String promptForFilename(String title, String fileName,
			HashMap options, AppServer appServer) throws GenericError {
		IWorkspace workspace = appServer.makeConnection();
		IFileService dir = workspace.FileService();
		StringHolder dirBuffer = new StringHolder();
		StringHolder fnameBuffer = new StringHolder();

		// Without a name, fnameBuffer keeps its null value and the default stays empty.
		if ((fileName != null) && (fileName.length() > 0))
			dir.SplitName(fileName, dirBuffer, fnameBuffer);

		String defaultFileName = "";
		if (fnameBuffer.value != null) {
			defaultFileName = fnameBuffer.value;
		}

		IFileServiceSelectorPanel fileSelPanel = new IFileServiceSelectorPanel(
				defaultFileName, workspace, options, false);

		List fileNames = IFileServiceSelectorPanel.showDialog(Workspace
				.getWorkspace(), title, true, 2, defaultFileName,
				workspace, false, false, fileSelPanel);

		if (fileNames != null && fileNames.size() > 0) {
			return (String) fileNames.get(0);
		}

		return null;
	}
}

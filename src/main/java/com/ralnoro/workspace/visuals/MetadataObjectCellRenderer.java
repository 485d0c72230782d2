/*
 * Renders list cells for metadata objects. The string "None" gets localized text, and a Root gets
 * a name from getDisplayName. getDisplayName starts from the object's name and replaces it by
 * subtype: a Login shows its user ID, qualified by its domain through a format string when a
 * domain exists. A Directory, File or SASFileRef shows its directory name, file name or fileref.
 * Strings come from the bundle tied to DBMSLibnamePropertyView.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASFileRef;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MetadataObjectCellRenderer extends DefaultListCellRenderer {
	// Strings are shared with the DBMS libname property view.
	protected static final WAdminResource bundle = new WAdminResource(
			DBMSLibnamePropertyView.class);

	public Component getListCellRendererComponent(
			JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The super call sets colors, selection and default text from the value and returns this
		// renderer itself, so the setText calls below change the returned component.
		Component c = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);

		// show the localized text for "None"
		if (value instanceof String && ((String) value).toString().equals("None"))
			setText(bundle.getString("Common.None.txt"));

		if (value instanceof Root) {
			setText(getDisplayName((Root) value));
		}

		return c;
	}

	/**
	 * The subtype checks are separate ifs, not else-if, so if an object passed more than one
	 * check, the last one would decide the name.
	 */
	public static String getDisplayName(Root root) {
		String roundName = root.getName();
		if (root instanceof Login) { // Show the domain-qualified user ID
			roundName = ((Login) root).getUserID();
			try {
				AuthenticationDomain domain = ((Login) root).getDomain();
				if (domain != null) {
					roundName = bundle.messageString(
							"MetadataObjectCellRenderer.DomainQualifiedUserID.fmt.txt",
							domain.getName(), roundName);
				}
			} catch (MdException e) {
				// After a failure the name stays the plain user ID set just before the try.
				MessageUtil.displayMetadataExceptionMessage(e,
						"Accessing"); //$NON-NLS-1$
			}
		}
		if (root instanceof Directory) {
			roundName = ((Directory) root).getDirectoryName();
		}
		if (root instanceof File) {
			roundName = ((File) root).getFileName();
		}
		if (root instanceof SASFileRef) {
			roundName = ((SASFileRef) root).getFileref();
		}
		return roundName;
	}
}

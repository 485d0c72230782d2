/*
 * Wizard page where the user picks exactly one user or group from the first dependency repository.
 * doDataExchange(false) fills the list through _createListData. That method reads the
 * "Dependencies", "Connection" and "OBJECTSTORE" wizard data, creating the store on first use and
 * saving it so later loads reuse it. Identities are kept only if they are Person or IdentityGroup,
 * are not duplicates, and are sorted by name. IdentityListCellRenderer draws each one with a user
 * or group icon. validateData blocks Next on an empty list or no selection, and createFinishString
 * reports the owner stored under "IdentityForProject".
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.IdentityGroup;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Person;
import com.ralnoro.workspace.IdentityReposPair;
import com.ralnoro.workspace.ListDescriptionInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class NewReposIdentityListPanel extends ListDescriptionPanel {
	protected static final WAdminResource bundle = new WAdminResource(
			NewReposIdentityListPanel.class);

	public NewReposIdentityListPanel(ListDescriptionInterface parentWizard) {
		super(parentWizard);
		m_list.setCellRenderer(new IdentityListCellRenderer());
	}

	/**
	 * True does nothing. False reloads the list on every call, replacing earlier data, and shows a
	 * level-0 message when nothing was found.
	 */
	public boolean doDataExchange(boolean transferDir) {
		if (transferDir) {
			// doing nothing
			return true;
		}

		// load the identities into the list
		m_dataList = _createListData();
		if (m_dataList.size() <= 0)
			MessageUtil.displayMessage(
					bundle.getString("NewReposWizard.IdentityPanel.Error.txt"),
					0);
		m_list.setListData(m_dataList);
		return true;
	}

	/**
	 * An empty list fails first with a level-2 message, then a missing selection fails. Only when
	 * both checks pass is the "NEXT" condition set.
	 */
	public boolean validateData() {
		if (m_dataList.size() <= 0) {
			MessageUtil.displayMessage(bundle
					.getString("NewReposWizard.IdentityPanel.Error.txt"),
					2);
			WAWizardDialog wizard = (WAWizardDialog) this.getTopLevelAncestor();
			return false;
		}

		//have they selected one?
		if (this.getSelectedItem() == null) //just one identity is allowed
		{
			MessageUtil.displayMessage(bundle
					.getString("NewReposWizard.IdentityPanel.MustChoose.txt"),
					0);
			return false;
		}

		setConditionState("NEXT");
		return true;

	}

	protected Vector _createListData() {
		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

		// Collect the identities of the first dependency repository.

		Vector depVec = (Vector) wizard.getWizardData("Dependencies");
		IOMI omi = (IOMI) wizard.getWizardData("Connection");
		Vector ids = new Vector(0);

		MdObjectStore tmpStore =
			(MdObjectStore) wizard.getWizardData("OBJECTSTORE");
		if (tmpStore == null) {
			tmpStore =
				MdObjectFactory.createObjectStore(
					null,
					"NewReposWizard Store");
			//store the objectStore for future use
			wizard.addWizardData("OBJECTSTORE", tmpStore);
		}

		// Both get(0) and the lookup are inside the try. A missing or empty "Dependencies" vector
		// is therefore reported by the catch below, and an empty list is returned.
		try {
			Vector idVector =
				RepositoryUtil.getIdentityObjects(
					tmpStore,
					omi,
					((Repository) depVec.get(0)).getFQID());
			// only users and groups are offered, without duplicates
			for (int i = 0;i < idVector.size(); i++) {
				IdentityReposPair pair = (IdentityReposPair) idVector.get(i);
				Identity id = pair.getOwner();
				if (id instanceof IdentityGroup
					|| id instanceof Person) {
					// Duplicates are judged by IdentityReposPair.equals, so a pair equal to one
					// already added is skipped.
					if (!ids.contains(pair))
						ids.add(pair);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.displayMessage(e.toString(), 2);
		}

		//make them sorted
		Comparator comp = new IdComparator();
		// Case is ignored in the sort, so "admins" comes before "Bob".
		Collections.sort(ids, comp);
		return ids;
	}

	public String createFinishString() {

		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

		String finishString = "";
		finishString
			+= bundle.getString("NewReposWizard.ProjectCreatedFor.txt")
			+ "\n";
		finishString += "   ";
		// The pair must already be stored under this key. The text is a heading line, then the
		// owner name indented three spaces.
		IdentityReposPair pair =
			(IdentityReposPair) wizard.getWizardData("IdentityForProject");

		Identity owner = pair.getOwner();
		finishString += owner.getName();

		return finishString;
	}

	class IdComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			IdentityReposPair pair1 = (IdentityReposPair) o1;
			IdentityReposPair pair2 = (IdentityReposPair) o2;

			Identity id1 = pair1.getOwner();
			Identity id2 = pair2.getOwner();

			//compare the names
			return id1.getName().compareToIgnoreCase(id2.getName());
		}
	}

	/**
	 * A new JLabel is built for each cell. An owner that is neither Person nor IdentityGroup would
	 * get no text or icon, but _createListData adds only those two kinds.
	 */
	class IdentityListCellRenderer implements ListCellRenderer {
		WAdminResource m_bundle = bundle;

		public final ImageIcon m_userIcon =
			m_bundle.getImageIcon("Common.User.image");
		public final ImageIcon m_groupIcon =
			m_bundle.getImageIcon("Common.Group.image");

		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			JLabel label = new JLabel();

			//gimme a label for identity
			Identity id = ((IdentityReposPair) value).getOwner();
			if (id instanceof Person) {
				label.setText(((Person) id).getName());
				label.setIcon(m_userIcon);
			} else if (id instanceof IdentityGroup) {
				label.setText(((IdentityGroup) id).getName());
				label.setIcon(m_groupIcon);
			}

			// The label must be opaque, or the selection and window backgrounds set below would
			// not be painted.
			label.setOpaque(true);
			if (isSelected) {
				label.setBackground(SystemColor.textHighlight);
				label.setForeground(SystemColor.textHighlightText);
			} else {
				label.setBackground(SystemColor.window);
				label.setForeground(SystemColor.textText);
			}

			return label;
		}

	}
}

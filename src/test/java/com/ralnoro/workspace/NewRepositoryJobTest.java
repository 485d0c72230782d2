/*
 * Runs the New Repository wizard three ways on a logged-on workspace, with the clicks made on a
 * later thread while commandPerformed runs. The new repository is then found by name and checked
 * through RepositoryUtil. A Foundation repository gets its own identity groups, ACT and tree. A
 * Custom one on Foundation gets an ACT but no groups. A Custom one on a Custom parent must name
 * Foundation once in its summary. Each test waits for every message box to close so none carries
 * into the next test.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.visuals.DependencyCategoryNode;
import com.ralnoro.workspace.visuals.NewReposWizard;

import org.junit.After;
import org.junit.Test;

/** Tools > New Repository creates a foundation repository and initialises it. */
public class NewRepositoryJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void newFoundationRepositoryIsCreatedAndInitialised() throws Exception {
        ws = ToolDriver.loggedOn();
        String name = "Repo" + System.nanoTime();
        ToolDriver.later(() -> {
            NewReposWizard w = GuiDriver.waitFor(NewReposWizard.class);
            // Next raises a question, so it is clicked later and answered Yes here to go on with a
            // second foundation repository.
            ToolDriver.clickLater(w, "Next");
            ToolDriver.answer("Yes");                       // a second foundation repository
            ToolDriver.setText(w, 0, name);
            GuiDriver.click(w, "Next");
            GuiDriver.click(w, "Next");
            ToolDriver.clickLater(w, "Finish");
            ToolDriver.answer("Yes", "OK");                 // initialisation done; pause, refresh and resume
            ToolDriver.answer("Yes", "OK");                 // the server: in either order
        });
        new WorkspaceLauncher(ws).commandPerformed("_newrepository_", null);

        Repository created = null;
        // Keeps the last repository with the name, and stays null if none matches, which fails the
        // next assert.
        for (Repository r : Repository.getRepositories(ws.getCMRHandle()))
            if (r.getName().equals(name))
                created = r;
        assertNotNull(created);
        assertEquals("FOUNDATION", RepositoryUtil.getRepositoryType(ws.getCMRHandle(), created.getFQID()));
        // The id returned for the default identity groups must be the new repository's own.
        assertEquals(created.getFQID(), RepositoryUtil.defaultIdentityGroupsExist(ws.getCMRHandle(), created.getFQID()));
        assertTrue(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), created.getFQID()));
        assertTrue(RepositoryUtil.isETLStudioTreeInitialized(ws.getCMRHandle(), created.getFQID()));
        // Waits until the last message box is gone.
        ToolDriver.waitUntil(() -> ToolDriver.messageBox() == null);
    }

    /** A Custom repository on Foundation is initialised with Foundation's groups and permissions (the dependency search), no groups of its own. */
    @Test(timeout = 60000)
    public void customRepositoryOnFoundationUsesItsGroups() throws Exception {
        ws = ToolDriver.loggedOn();
        String name = "Custom" + System.nanoTime();
        ToolDriver.later(() -> {
            NewReposWizard w = GuiDriver.waitFor(NewReposWizard.class);
            GuiDriver.click(w, "Custom");
            GuiDriver.click(w, "Next");
            ToolDriver.setText(w, 0, name);
            GuiDriver.click(w, "Next");
            ToolDriver.setText(w, 0, "custom");             // the Base engine's path
            GuiDriver.click(w, "Next");
            GuiDriver.onEdt(() -> {                         // Foundation as a repository it uses
                javax.swing.JTree tree = GuiDriver.all(w, javax.swing.JTree.class).get(0);
                // Selects the row whose Repository has Foundation's FQID, so that ">" adds
                // Foundation to the used repositories.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    Object r = ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                    if (r instanceof Repository && ((Repository) r).getFQID().equals(TreeDriver.FOUNDATION))
                        tree.setSelectionRow(i);
                }
            });
            GuiDriver.click(w, ">");
            GuiDriver.click(w, "Next");
            ToolDriver.clickLater(w, "Finish");
            ToolDriver.answer("OK");                        // initialised
        });
        new WorkspaceLauncher(ws).commandPerformed("_newrepository_", null);

        String id = RepositoryUtil.getReposIdForName(ws.getCMRHandle(), name);
        assertTrue(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), id));
        // The new repository holds no IdentityGroup objects of its own.
        assertTrue(MetadataUtil.getMetadataObjects(id, "IdentityGroup", 0x100).isEmpty());
        ToolDriver.waitUntil(() -> ToolDriver.messageBox() == null);
    }

    /** A Custom repository on a Custom one that uses Foundation: the summary names each repository it depends on once. */
    @Test(timeout = 60000)
    public void parentsOfTheChosenRepositoryAreListedOnce() throws Exception {
        ws = ToolDriver.loggedOn();
        // The parent is made directly, without the wizard, as a Custom repository that depends on
        // Foundation.
        String parent = RepositoryUtil.createRepositoryWithDependencies(ws.getCMRHandle(), "Parent" + System.nanoTime(), "", "", "parent", "",
            null, "CUSTOM", 1, new java.util.Vector<>(java.util.List.of(TreeDriver.FOUNDATION)));
        String foundation = RepositoryUtil.getNameForReposId(ws.getCMRHandle(), TreeDriver.FOUNDATION);
        String[] summary = new String[1];
        int[] uses = new int[2];
        ToolDriver.later(() -> {
            NewReposWizard w = GuiDriver.waitFor(NewReposWizard.class);
            GuiDriver.click(w, "Custom");
            GuiDriver.click(w, "Next");
            ToolDriver.setText(w, 0, "Child" + System.nanoTime());
            GuiDriver.click(w, "Next");
            ToolDriver.setText(w, 0, "child");
            GuiDriver.click(w, "Next");
            GuiDriver.onEdt(() -> {                         // the parent as the repository it uses
                javax.swing.JTree tree = GuiDriver.all(w, javax.swing.JTree.class).get(0);
                for (int i = 0; i < tree.getRowCount(); i++) {
                    Object r = ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                    if (r instanceof Repository && ((Repository) r).getFQID().equals(parent))
                        tree.setSelectionRow(i);
                }
                // The selected parent's first child lists what the parent uses. It is counted
                // after a refresh to check that the refresh does not add Foundation twice.
                DependencyCategoryNode parentUses = (DependencyCategoryNode) ((javax.swing.tree.TreeNode) tree.getSelectionPath().getLastPathComponent()).getChildAt(0);
                parentUses.refresh();
                uses[0] = parentUses.getChildCount();
                uses[1] = parentUses.getRepositoryNodesList().size();
            });
            GuiDriver.click(w, ">");
            GuiDriver.click(w, "Next");
            // Joins the text of every text pane on the summary page, one per line.
            GuiDriver.onEdt(() -> summary[0] = GuiDriver.all(w, javax.swing.JTextPane.class).stream().map(javax.swing.JTextPane::getText).collect(java.util.stream.Collectors.joining("\n")));
            ToolDriver.clickLater(w, "Finish");
            ToolDriver.answer("OK");                        // initialised
        });
        new WorkspaceLauncher(ws).commandPerformed("_newrepository_", null);

        // Counts summary lines that equal Foundation's name once trimmed, which must be one even
        // though Foundation is reached through the parent.
        assertEquals(summary[0], 1, summary[0].lines().filter(l -> l.trim().equals(foundation)).count());
        assertEquals(1, uses[0]);                           // the parent uses Foundation, once after a refresh too
        assertEquals(1, uses[1]);                           // and lists its node
        ToolDriver.waitUntil(() -> ToolDriver.messageBox() == null);
    }
}

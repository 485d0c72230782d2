/*
 * Wizard page for choosing the type of a new repository: Foundation, Project or Custom. The
 * constructor loads the existing repositories over the IOMI connection, and when none are found
 * only Foundation, which starts selected, stays enabled. validateData warns when a foundation
 * repository already exists. onNext stores the chosen type under the wizard data key "Type", and
 * createFinishString reads that key back for the summary, so onNext must run before it. The page
 * must be shown inside a WAWizardDialog, because every wizard call casts the top-level ancestor to
 * one.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RepositoryTypeView extends WsDescriptionWizardTab {
    protected JRadioButton m_foundationOption;
    protected JRadioButton m_projectOption;
    protected JRadioButton m_customOption;
    protected WATextArea m_foundationText;
    protected WATextArea m_projectText;
    protected WATextArea m_customText;
    protected IOMI m_omiConnection;
    /**
     * Repositories that already exist, or null when loading failed; validateData reads it to
     * detect an existing foundation.
     */
    protected Repository[] reposArray;
    protected static final WAdminResource bundle = new WAdminResource(RepositoryTypeView.class);

    public RepositoryTypeView(IOMI o) {
        super(bundle.getString("NewReposWizard.TypeTab.Description.txt"));
        this.m_omiConnection = o;
        _initialize();
        _layoutWidgets();
    }

    /**
     * No data is exchanged here; the page passes its result through onNext, and this always
     * returns false.
     */
    public boolean doDataExchange(boolean force) {
        return false;
    }

    public boolean validateData() {
        // Only a Foundation choice is checked against the existing repositories.
        if (this.m_foundationOption.isSelected()) {
            boolean fFoundationFound = false;
            if (this.reposArray != null) {
                int size = this.reposArray.length;
                // Stops at the first repository whose type equals FOUNDATION, ignoring case; with
                // types Project, foundation, Custom it ends after the second entry.
                for (int i = 0; i < size && !fFoundationFound; i++) {
                    String t = this.reposArray[i].getType();
                    if (t.equalsIgnoreCase("FOUNDATION")) {
                        fFoundationFound = true;
                    }
                }
            }
            // When a foundation already exists, a message is shown. A response of 1 keeps the page
            // open, and any other response falls through and accepts.
            if (fFoundationFound && MessageUtil.displayMessage(bundle.getString("NewReposWizard.TypeTab.MultipleFoundations.txt"), bundle.getString("NewReposWizard.TypeTab.MultipleFoundations.Title.txt"), 2, 0) == 1) {
                return false;
            }
        }
        // The NEXT condition is set for every choice that is not refused above.
        setConditionState("NEXT");
        return true;
    }

    public void onNext() {
        WAWizardDialog wizardDialog = (WAWizardDialog) getTopLevelAncestor();
        // Custom is the fallback whenever neither Project nor Foundation is selected.
        if (this.m_projectOption.isSelected()) {
            wizardDialog.replaceWizardData("Type", "Project");
        } else if (this.m_foundationOption.isSelected()) {
            wizardDialog.replaceWizardData("Type", "Foundation");
        } else {
            wizardDialog.replaceWizardData("Type", "Custom");
        }
    }

    protected void _initialize() {
        this.reposArray = null;
        // A failed load leaves reposArray null. A message containing "no repositories registered"
        // counts as the empty case and is not shown, other messages are displayed, and an
        // exception without a message only has its stack trace printed.
        try {
            this.reposArray = Repository.getRepositories(this.m_omiConnection);
        } catch (Exception exp) {
            String errDesc = exp.getMessage();
            if (errDesc != null) {
                if (errDesc.indexOf("no repositories registered") == -1) {
                    MessageUtil.displayMessage(errDesc);
                }
            } else {
                exp.printStackTrace();
            }
        }
        this.m_foundationOption = new JRadioButton(bundle.getString("NewReposWizard.NewReposTypeTab.Foundation.txt"));
        // Foundation starts selected, so one option is chosen even when the other two are disabled
        // below.
        this.m_foundationOption.setSelected(true);
        this.m_projectOption = new JRadioButton(bundle.getString("NewReposWizard.NewReposTypeTab.Project.txt"));
        this.m_projectOption.setSelected(false);
        this.m_customOption = new JRadioButton(bundle.getString("NewReposWizard.NewReposTypeTab.Custom.txt"));
        this.m_customOption.setSelected(false);
        // The ButtonGroup makes the three options mutually exclusive.
        ButtonGroup rgTypes = new ButtonGroup();
        rgTypes.add(this.m_projectOption);
        rgTypes.add(this.m_foundationOption);
        rgTypes.add(this.m_customOption);
        this.m_foundationText = new WATextArea(bundle.getString("NewReposWizard.NewReposTypeTab.FoundationDesc.txt"));
        this.m_foundationText.setEditable(false);
        this.m_foundationText.setLineWrap(true);
        this.m_foundationText.setWrapStyleWord(true);
        this.m_foundationText.setBorder(null);
        // Each description area is read-only, word-wrapped and borderless, and takes the page
        // background so it blends with the page.
        this.m_foundationText.setBackground(getBackground());
        this.m_foundationText.setBehavior(1);
        this.m_projectText = new WATextArea(bundle.getString("NewReposWizard.NewReposTypeTab.ProjectDesc.txt"));
        this.m_projectText.setEditable(false);
        this.m_projectText.setLineWrap(true);
        this.m_projectText.setWrapStyleWord(true);
        this.m_projectText.setBorder(null);
        this.m_projectText.setBackground(getBackground());
        this.m_projectText.setBehavior(1);
        this.m_customText = new WATextArea(bundle.getString("NewReposWizard.NewReposTypeTab.CustomDesc.txt"));
        this.m_customText.setEditable(false);
        this.m_customText.setLineWrap(true);
        this.m_customText.setWrapStyleWord(true);
        this.m_customText.setBorder(null);
        this.m_customText.setBackground(getBackground());
        this.m_customText.setBehavior(1);
        // Project and Custom, with their descriptions, are disabled when no repository exists or
        // loading failed, which leaves Foundation as the only choice.
        if (this.reposArray == null || this.reposArray.length == 0) {
            this.m_customOption.setEnabled(false);
            this.m_customText.setEnabled(false);
            this.m_projectOption.setEnabled(false);
            this.m_projectText.setEnabled(false);
        }
    }

    /**
     * Lays out three rows. Each row has an option anchored north-west (18) beside its description,
     * which ends the row (gridwidth 0 is REMAINDER) and stretches horizontally (fill 2) with
     * weightx 1.0.
     */
    protected void _layoutWidgets() {
        GridBagConstraints gridBagConstraints = null;
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.insets = new Insets(5, 0, 12, 0);
        gridBagLayout.setConstraints(this.m_foundationOption, gridBagConstraints);
        add(this.m_foundationOption);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(5, 0, 12, 0);
        gridBagLayout.setConstraints(this.m_foundationText, gridBagConstraints);
        add(this.m_foundationText);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.insets = new Insets(10, 0, 12, 0);
        gridBagLayout.setConstraints(this.m_projectOption, gridBagConstraints);
        add(this.m_projectOption);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(10, 0, 12, 0);
        gridBagLayout.setConstraints(this.m_projectText, gridBagConstraints);
        add(this.m_projectText);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.insets = new Insets(10, 0, 12, 0);
        gridBagLayout.setConstraints(this.m_customOption, gridBagConstraints);
        add(this.m_customOption);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(10, 0, 12, 0);
        gridBagLayout.setConstraints(this.m_customText, gridBagConstraints);
        add(this.m_customText);
        // A filler panel in row 3 takes all extra height and width (weights 1.0, fill 1 is both),
        // so the rows above stay packed at the top.
        JPanel jFill = new JPanel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        gridBagConstraints.fill = 1;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 0;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        gridBagLayout.setConstraints(jFill, gridBagConstraints);
        add(jFill);
    }

    /**
     * Builds the summary as the localized type label, a newline, three spaces of indent, the
     * stored type and a blank line; a Project choice gives the label, a newline, "   Project",
     * then two newlines.
     */
    public String createFinishString() {
        WAWizardDialog wizardDialog = (WAWizardDialog) getTopLevelAncestor();
        StringBuffer sb = new StringBuffer("");
        String finalType = (String) wizardDialog.getWizardData("Type");
        sb.append(new StringBuffer().append(bundle.getString("NewReposWizard.Type.txt")).append("\n").append("   ").toString());
        sb.append(finalType);
        sb.append("\n\n");
        return sb.toString();
    }
}

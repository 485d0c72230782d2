package com.ralnoro.workspace;

/**
 * Page order of a wizard: which page is current and where Next and Back lead.
 */
public interface WAWizardModel
{
    public WizardTabInfo getCurrent();

    /** Moves to the next page and returns it, or null when there is none. */
    public WizardTabInfo next();

    /** Moves to the previous page and returns it, or null when there is none. */
    public WizardTabInfo prev();

    public boolean hasNext();

    public boolean hasPrev();

    public boolean canBeFinish();

    public void addPanel(WizardTabInfo panel);

    /** The pages visited so far, the current one last. */
    public WizardTabInfo[] getVisitedPanels();
}

package com.ralnoro.workspace;

import java.util.Vector;

/**
 * Supplies a ListDescriptionPanel: the list title, the items with their descriptions, and the
 * wizard data tag the selection is saved under.
 */
public interface ListDescriptionInterface
{
    String getListTitle();

    Vector getDataList();

    Vector getDescriptionList();

    String getWizardDataTag();
}

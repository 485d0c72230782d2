/*
 * Declares a WATable subtype with no members of its own, so it behaves exactly like WATable.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATable;

public class ResponsiblePartyTable extends WATable {
}

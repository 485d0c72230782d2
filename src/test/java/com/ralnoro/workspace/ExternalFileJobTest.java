/*
 * Runs the launcher's new-external-file command while a scripted thread types the path, picks a
 * format and, for delimited files, types the delimiter. define returns the text of the final OK
 * message, which the test checks for the generated infile and delimiter clauses. A delimited file
 * is defined with the Shared Data folder selected, and the resulting ExternalTable must sit in
 * that folder. A fixed-width file whose path has a space must get no delimiter clause.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Root;

import org.junit.Rule;
import org.junit.Test;

/** Tools > New External File defines a delimited or fixed-width file in the selected folder and shows its data step. */
public class ExternalFileJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    private String define(String path, String format, String delimiter) throws Exception {
        String[] step = new String[1];
        // The answers run on another thread so they can reach the prompts the launcher call
        // raises; join waits for the last answer.
        Thread answers = ToolDriver.later(() -> {
            ToolDriver.type(path);
            WizardDriver.choose(format);
            if (delimiter != null)
                ToolDriver.type(delimiter);
            step[0] = ToolDriver.answer("OK");
        });
        new WorkspaceLauncher(d.ws).commandPerformed("_externalfile_", null);
        answers.join();
        return step[0];
    }

    @Test(timeout = 60000)
    public void fileIsDefinedInTheSelectedFolderInTheChosenFormat() throws Exception {
        d.select((WsTreeNode) d.expand(TreeDriver.MEMBERS).getParent());
        String csv = define("/srv/feeds/orders.csv", "Delimited", ";");
        assertTrue(csv, csv.contains("infile '/srv/feeds/orders.csv'") && csv.contains("delimiter = ';'"));
        // The file orders.csv is expected to give a table named orders_csv, filed under the folder
        // selected above.
        Root table = WizardDriver.find(d.ws, "ExternalTable", "orders_csv").get(0);
        assertEquals("Shared Data", ((CMetadata) table.getTrees().get(0)).getName());

        // The space in the path must survive into the quoted infile clause.
        String fixed = define("/srv/feeds/region sales.txt", "Fixed width", null);
        assertTrue(fixed, fixed.contains("infile '/srv/feeds/region sales.txt'"));
        assertFalse(fixed, fixed.contains("delimiter"));
    }
}

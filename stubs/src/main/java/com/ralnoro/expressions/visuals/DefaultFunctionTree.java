// Stand-in for the expression builder library: tree model of the functions offered, by group; each leaf holds a
// Function whose template is inserted into the expression.
package com.ralnoro.expressions.visuals;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class DefaultFunctionTree extends DefaultTreeModel
{
    /** group | template | description */
    private static final String[] FUNCTIONS = {
        "Character|COMPRESS(source, characters)|Removes the given characters from a string",
        "Character|INDEX(source, excerpt)|Position of the first occurrence of excerpt in source",
        "Character|LENGTH(string)|Length of a string without trailing blanks",
        "Character|LOWCASE(string)|Converts a string to lower case",
        "Character|SCAN(string, n, delimiters)|The n-th word of a string",
        "Character|SUBSTR(string, position, length)|Part of a string",
        "Character|TRIM(string)|Removes trailing blanks",
        "Character|UPCASE(string)|Converts a string to upper case",
        "Numeric|ABS(number)|Absolute value",
        "Numeric|INT(number)|Integer part of a number",
        "Numeric|MAX(number, number)|Largest value",
        "Numeric|MIN(number, number)|Smallest value",
        "Numeric|MOD(number, divisor)|Remainder of a division",
        "Numeric|ROUND(number, unit)|Rounds to a multiple of unit",
        "Numeric|SUM(number, number)|Sum of the non-missing values",
        "Date and Time|DATEPART(datetime)|Date part of a datetime value",
        "Date and Time|MDY(month, day, year)|Date from month, day and year",
        "Date and Time|MONTH(date)|Month of a date",
        "Date and Time|TODAY()|Current date",
        "Date and Time|YEAR(date)|Year of a date",
        "Conversion|INPUT(source, informat.)|Reads a value with an informat",
        "Conversion|PUT(source, format.)|Writes a value with a format",
    };

    /** A function: its name (shown), its call template (inserted) and a description (tool tip). */
    public static class Function
    {
        public final String template, description;

        public Function(String template, String description)
        {
            this.template = template;
            this.description = description;
        }

        public String getName() { return template.substring(0, template.indexOf('(')); }
        public String toString() { return getName(); }
    }

    public DefaultFunctionTree()
    {
        super(new DefaultMutableTreeNode("Functions"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot(), group = null;
        for (String f : FUNCTIONS)
        {
            String[] part = f.split("\\|");
            if (group == null || !group.getUserObject().equals(part[0]))
                root.add(group = new DefaultMutableTreeNode(part[0]));
            group.add(new DefaultMutableTreeNode(new Function(part[1], part[2]), false));
        }
    }

    public TreeCellRenderer getJTreeCellRenderer(JTree tree) { return new DefaultTreeCellRenderer(); }
}

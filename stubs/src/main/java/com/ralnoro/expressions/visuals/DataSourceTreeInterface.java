// Stand-in for the expression builder library: tree model of the data sources (tables, columns) an expression may use.
package com.ralnoro.expressions.visuals;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public interface DataSourceTreeInterface extends TreeModel
{
    TreeCellRenderer getJTreeCellRenderer(JTree tree);
}

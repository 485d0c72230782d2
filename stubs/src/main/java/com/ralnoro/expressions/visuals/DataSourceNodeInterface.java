// Stand-in for the expression builder library: a node of the data source tree; its insert name goes into the expression.
package com.ralnoro.expressions.visuals;

public interface DataSourceNodeInterface
{
    String getName();
    String getDisplayName();
    String getDescription();
    /** Text inserted into the expression, or null when the node cannot be inserted. */
    String getInsertName();
    String getToolTip();
    DataValuesInterface getDataValuesInterface();
    DistinctValuesInterface getDistinctValuesInterface();
    FormattedValuesInterface getFormattedValuesInterface();
}

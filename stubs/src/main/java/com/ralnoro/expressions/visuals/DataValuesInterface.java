// Stand-in for the expression builder library: supplier of the data values of a source column (the callers' nodes supply none).
package com.ralnoro.expressions.visuals;

public interface DataValuesInterface
{
}

/*
 * Stores the sort settings (column indices, directions and comparators) that subclasses read when
 * sort orders a two-dimensional array of rows and returns an int array. Each setter keeps the
 * array as given, with no copy or length check, so later changes by the caller show through.
 */
package com.ralnoro.workspace;

import java.util.Comparator;

/**
 * Base support for a table sorter. The purpose is to allow 
 * <em>split column</em> support in the sort utility.
 */
public abstract
class
   WsAbstractSorter
{
   protected int[] m_aColumns;
   protected int[] m_aDirections;
   protected Comparator[] m_aComparators;

   /**
    * Direction values are the signed numbers 1 and -1; how sort applies them is left to
    * subclasses.
    */
   public static final int ASCENDING = 1;
   public static final int DESCENDING = -1;

   public
   void
      setColumns(int[] aColumns)
   {
      m_aColumns = aColumns;
   }

   public
   int[]
      getColumns()
   {
      return m_aColumns;
   }

   public
   void
      setDirections(int[] aDirections)
   {
      m_aDirections = aDirections;
   }

   public
   int[]
      getDirections()
   {
      return m_aDirections;
   }

   public
   void
      setComparators(Comparator[] aComparators)
   {
      m_aComparators = aComparators;
   }

   public
   Comparator[]
      getComparators()
   {
      return m_aComparators;
   }

   public
   abstract
   int[]
      sort(Object[][] rows);
}

/*
 * Sorts the row indices of a table of values by several columns and returns the resulting order,
 * leaving the rows themselves in place. sort stores the rows and builds two identical index
 * buffers. shuttlesort, a recursive merge sort, swaps the roles of the buffers at each level. It
 * orders rows with compareRows, which reads the column, comparator and direction arrays from the
 * superclass.
 */
package com.ralnoro.workspace;

public class WsShuttleSorter extends WsAbstractSorter {
  protected int m_nColumns;
  protected Object[][] m_aaValues;

  public int[] sort(Object[][] aaValues) {
    m_aaValues = aaValues;
    m_nColumns = m_aColumns.length;
    // The three key arrays must have the same length; for example, two columns with one comparator
    // throws.
    if (m_nColumns != m_aComparators.length || m_nColumns != m_aDirections.length)
      throw new UnsupportedOperationException("Sort arrays of different length.");

    int nRows = m_aaValues.length;
    int[] aiBuf1 = new int[nRows];
    for (int i = 0; i < nRows; ++i)
      aiBuf1[i] = i;
    int[] aiBuf2 = (int[])aiBuf1.clone();

    // shuttlesort leaves its result in its second buffer, so element k of aiBuf2 is the index of
    // the row that belongs at position k.
    shuttlesort(aiBuf1, aiBuf2, 0, nRows);
    return aiBuf2;
  }

  protected void shuttlesort(int[] aiBuf1, int[] aiBuf2, int nStart, int nEnd) {
    if (nEnd - nStart < 2)
      return;

    // Sort each half into aiBuf1
    int i;
    int p = (nStart + nEnd) / 2;
    // The halves are sorted with the buffers swapped, so the sorted halves land in aiBuf1 and are
    // merged back into aiBuf2.
    shuttlesort(aiBuf2, aiBuf1, nStart, p);
    shuttlesort(aiBuf2, aiBuf1, p, nEnd);

    // If list is already sorted, copy it and RETURN
    if (nEnd - nStart >= 4
      && compareRows(aiBuf1[p - 1], aiBuf1[p]) <= 0) {
      for (i = nStart; i < nEnd; ++i)
        aiBuf2[i] = aiBuf1[i];
      return;
    }

    // Merge into aiBuf2
    int nDest = nStart;
    int q = p;
    for (i = nStart; i < nEnd; ++i) {
      // The upper half is taken only when the lower half is used up or its head compares greater,
      // so equal rows keep their original order.
      if (q < nEnd && (nDest >= p || compareRows(aiBuf1[nDest], aiBuf1[q]) > 0))
        aiBuf2[i] = aiBuf1[q++];
      else
        aiBuf2[i] = aiBuf1[nDest++];
    }
  }

  protected int compareRows(int nRow1, int nRow2) {
    for (int i = 0; i < m_nColumns; ++i) {
      int nColumn = m_aColumns[i];
      int nResult = m_aComparators[i].compare(m_aaValues[nRow1][nColumn], m_aaValues[nRow2][nColumn]);
      if (nResult != 0)
        return m_aDirections[i] == 1 ? nResult : -nResult;
    }
    return 0;
  }
}

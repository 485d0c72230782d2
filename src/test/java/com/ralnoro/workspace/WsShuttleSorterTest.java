package com.ralnoro.workspace;

import static org.junit.Assert.assertArrayEquals;

import java.util.Comparator;

import org.junit.Test;

public class WsShuttleSorterTest {
    private static final Comparator NATURAL = Comparator.naturalOrder();

    private static WsShuttleSorter sorter(int[] columns, int[] directions) {
        WsShuttleSorter s = new WsShuttleSorter();
        s.setColumns(columns);
        s.setDirections(directions);
        Comparator[] c = new Comparator[columns.length];
        java.util.Arrays.fill(c, NATURAL);
        s.setComparators(c);
        return s;
    }

    @Test
    public void sortsBySecondColumnWhenFirstTiesAndKeepsEqualRowsInOrder() {
        Object[][] rows = {
            { "b", 1 }, { "a", 2 }, { "b", 0 }, { "a", 2 }, { "c", 5 }, { "a", 1 } };
        int[] order = sorter(new int[] { 0, 1 }, new int[] { WsAbstractSorter.ASCENDING, WsAbstractSorter.DESCENDING })
            .sort(rows);
        assertArrayEquals(new int[] { 1, 3, 5, 0, 2, 4 }, order);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void refusesArraysOfDifferentLength() {
        WsShuttleSorter s = sorter(new int[] { 0, 1 }, new int[] { 1 });
        s.sort(new Object[][] { { "a", 1 } });
    }
}

package com.ralnoro.workspace;

import java.text.Collator;
import java.util.Comparator;

/**
 * Comparators for sorting table columns by the column's class: text by the locale's collation,
 * other values of one Comparable class naturally, anything else by its text. Nulls sort first.
 */
public class WsComparatorFactory
{
    public static Comparator createComparator(Class clsColumn)
    {
        return new cComparator(clsColumn != null && String.class.isAssignableFrom(clsColumn));
    }

    protected static class cComparator implements Comparator
    {
        private final boolean m_bText;
        private final Collator m_collator = Collator.getInstance();

        cComparator(boolean bText)
        {
            m_bText = bText;
        }

        public int compare(Object o1, Object o2)
        {
            if (o1 == o2) return 0;
            if (o1 == null) return -1;
            if (o2 == null) return 1;
            if (!m_bText && o1 instanceof Comparable && o1.getClass() == o2.getClass())
                return ((Comparable)o1).compareTo(o2);
            return m_collator.compare(o1.toString(), o2.toString());
        }
    }
}

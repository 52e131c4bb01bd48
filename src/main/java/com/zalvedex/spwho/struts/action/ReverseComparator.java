/*
 * Wraps a comparator and negates each of its results, reversing the order it defines.
 */
package com.zalvedex.spwho.struts.action;

import java.util.Comparator;

public class ReverseComparator implements Comparator {
    private Comparator m_objComparator;

    public ReverseComparator(Comparator objComparator) {
		m_objComparator = objComparator;
    }
    
    public int compare(Object objValue1, Object objValue2) {
		return -m_objComparator.compare(objValue1, objValue2);
    }
}

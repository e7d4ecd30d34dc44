/*
 * Orders Segment objects by ascending startTime using startTime's own compareTo, and throws
 * NullPointerException when either segment is null instead of sorting nulls to one end.
 */
package au.com.evnelia.epanchanga.core.util;

import au.com.evnelia.epanchanga.core.model.Segment;

import java.io.Serializable;
import java.util.Comparator;

public class TupleComparator implements Comparator<Segment>, Serializable {
	@Override
	public int compare(Segment first, Segment second) {
		if (first != null && second != null) {
			return first.startTime.compareTo(second.startTime);
		} else {
			throw new NullPointerException("TC_c");
		}
	}
}

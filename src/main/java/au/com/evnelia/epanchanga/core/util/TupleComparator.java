package au.com.evnelia.epanchanga.core.util;

import au.com.evnelia.epanchanga.core.model.Segment;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders segments by start time, earliest first. A null segment throws instead of being placed
 * first or last.
 */
public class TupleComparator implements Comparator<Segment>, Serializable {
	@Override
	public int compare(Segment tuple1, Segment tuple2) {
		if (tuple1 != null && tuple2 != null) {
			Long n2 = tuple2.startTime;
			return tuple1.startTime.compareTo(n2);
		} else {
			throw new NullPointerException("TC_c");
		}
	}
}

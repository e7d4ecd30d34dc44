/*
 * Five parts of the day, each with a bracketed label that getKey returns.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;

public enum DayPartType implements Serializable {
	
	MORNING("[Morning]"),
	MIDDAY("[Midday]"),
	AFTERNOON("[Afternoon]"),
	EVENING("[Evening]"),
	MIDNIGHT("[Midnight]");
	
	/**
	 * Enum serialization writes only the constant name, so this serialVersionUID has no effect.
	 */
	static final long serialVersionUID = -77234999234L;
	private String key;
	
	private DayPartType(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}

}

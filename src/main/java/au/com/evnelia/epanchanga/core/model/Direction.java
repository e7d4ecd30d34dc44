/*
 * Eight compass directions whose text replaces underscores with spaces; asString returns an empty
 * string for null.
 */
package au.com.evnelia.epanchanga.core.model;

public enum Direction {

	West, East, North, South,
	North_West, South_West, South_East, North_East;
	
	public static String asString(Direction direction) {
		return (direction != null) ? direction.toString() : "";
	}
	
	@Override
	public String toString() {
		return this.name().replace("_", " ");
	}

}

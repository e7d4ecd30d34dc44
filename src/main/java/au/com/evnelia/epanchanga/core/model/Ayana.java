/*
 * Two half-year values with display text; flip returns the other one by moving one ordinal forward
 * and wrapping around.
 */
package au.com.evnelia.epanchanga.core.model;

public enum Ayana {
	UTTARAYANA("Uttarayana"), DAKSHINAYANA("Dakshinayana");

	private final String ayanaDisplay;

	private Ayana(String ayanaDisplay) {
		this.ayanaDisplay = ayanaDisplay;
	}
	
	public static Ayana flip(Ayana ayana) {
		Ayana[] ays = Ayana.values();
		// With two values, ordinal 0 gives (0+1)%2 = 1 and ordinal 1 gives (1+1)%2 = 0.
		int ix = (ayana.ordinal() + 1) % ays.length;
		return ays[ix];
	}

	public String getAyanaDisplay() {
		return ayanaDisplay;
	}

}

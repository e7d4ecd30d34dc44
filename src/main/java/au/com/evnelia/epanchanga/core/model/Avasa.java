package au.com.evnelia.epanchanga.core.model;

import util.StringUtil;

public enum Avasa {
	Paatala("&minus;"),
	Prithvi("&plus;"),
	Aakasha("&minus;");
	
	private final String nature;
	
	private Avasa(String nature) {
		this.nature = nature;
	}
	
	public String getNature() {
		return nature;
	}
	
	@Override
	public String toString() {
		// Returns HTML rather than plain text, e.g. "<b>Prithvi</b> <small>&plus;</small>", so it
		// must be shown where markup is rendered.
		return StringUtil.concat("<b>", this.name(), "</b> <small>", nature, "</small>");
	}
}

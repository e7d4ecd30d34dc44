/*
 * Holds a large set of fixed lookup data as one serializable bean: lists, arrays and maps, most
 * keyed by Integer, some holding Avasa, Direction, Planet or GtDayPart values. Every field starts
 * null and is filled only through its own setter. There is no constructor logic, checking or
 * derivation, so nothing keeps related fields in step. Getters return the same reference the
 * setter stored, so all code holding the instance shares, and can alter, the same collections and
 * arrays. Every field is serialized with the object, so whatever collections, arrays and elements
 * are placed in it must be serializable at runtime or writing the object fails.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Declared final, so no subclass can add fields or override these accessors; what is stored and
 * serialized is exactly the fields below.
 */
public final class ConstantsData implements Serializable {

	/**
	 * Java serialization compares this value with the one in the stream. Changing it makes earlier
	 * serialized instances fail to read with InvalidClassException, whereas adding a field keeps
	 * them readable and leaves that field null.
	 */
	private static final long serialVersionUID = -124415711034798312L;
	
	/**
	 * Integer keys map to lists of Integers; for standard Map types, get on an absent key returns
	 * null rather than an empty list, so check before iterating.
	 */
	private Map<Integer, List<Integer>> adhMap;
	
	/**
	 * Elements are boxed Doubles, so a null element throws NullPointerException when assigned to a
	 * double.
	 */
	private List<Double> amStartList;
	
	/**
	 * Reading a missing key straight into an int unboxes null and throws NullPointerException;
	 * getOrDefault or containsKey avoids that when a key may be absent.
	 */
	private Map<Integer, Integer> amrMap;
	
	private Map<Integer, List<Integer>> amrTiMap;
	
	/**
	 * Nested lists are read as get(i).get(j). An index outside a list's size throws
	 * IndexOutOfBoundsException rather than returning null, and inner lists may differ in length.
	 */
	private List<List<Integer>> anandadiLookupTable;
	
	/**
	 * A two-dimensional Java array can be ragged, so each row's length needs its own check;
	 * nothing here ties its shape to anandadiLookupTable.
	 */
	private String[][] anandadiResultTable;
	
	private Map<Integer, List<Integer>> ashuMap;
	
	/**
	 * Each list element is a separate map. Enum constants are single instances, so Avasa values
	 * taken from these lists can be compared with ==.
	 */
	private List<Map<Integer, List<Avasa>>> avasaListMap;
	
	/**
	 * For a key with no entry, get returns null, and string concatenation would then insert the
	 * text null.
	 */
	private Map<Integer, String> bvasaStatusTextMap;
	
	/**
	 * String keys match by equals, so lookups are case-sensitive and whitespace counts.
	 */
	private Map<String, String> chCodeMap;
	
	/**
	 * The list, array and map forms here and below each have their own setter, and none is derived
	 * from another, so they can differ in size or content.
	 */
	private List<String> chDList;
	
	private String[] chDListEntries;
	
	private Map<Integer, String> chDMap;
	
	/**
	 * As with the chD fields, chNList, chNListEntries and chNMap are stored independently of one
	 * another.
	 */
	private List<String> chNList;
	
	private String[] chNListEntries;
	
	private Map<Integer, String> chNMap;
	
	/**
	 * A missing key yields null. Direction.asString turns that into an empty string, whereas
	 * calling toString on it throws NullPointerException.
	 */
	private Map<Integer, Direction> cvasaMap;
	
	private Map<Integer, List<Integer>> dagMap;
	
	private Map<Integer, Integer> dagTiMap;
	
	/**
	 * Direction values print with spaces in place of underscores, so South_East reads as South
	 * East.
	 */
	private Map<Integer, Direction> dirMap;
	
	/**
	 * The map holds references to arrays of boxed Doubles. Both an array and any of its elements
	 * can be null, and writing into a returned array changes the stored data.
	 */
	private Map<Integer, Double[]> drIndexMap;
	
	/**
	 * contains on this Integer list compares with equals, so an int argument is boxed and matched
	 * by value.
	 */
	private List<Integer> dwipNaPool;
	
	private Map<String, String> gkDataMap;
	
	private List<String> gkPlanetOrder;
	
	private List<String> gkUpayaPlanetOrder;
	
	private List<String> gtDataList;
	
	private Map<GtDayPart, String> gtDayPartNameMap;
	
	private Map<Integer, Integer> guIndexMap;
	
	private Map<String, String> gwCodeMap;
	
	/**
	 * Like the chD and chN groups, gwDList, gwDListEntries and gwDMap are set and stored
	 * separately.
	 */
	private List<String> gwDList;
	
	private String[] gwDListEntries;
	
	private Map<Integer, String> gwDMap;
	
	private Map<String, String> gwSubMap;
	
	private List<String> hoList;
	
	private String[] hoListEntries;
	
	private Map<Integer, String> hoMap;
	
	private Map<Integer, Integer> huthMap;
	
	/**
	 * The list keeps insertion order, so indexOf gives a Planet's position in this order, or -1
	 * when it is absent.
	 */
	private List<Planet> hutiPlanetOrder;
	
	private Map<Integer, Integer> kanaMap;
	
	/**
	 * karanaTable[i][j] throws ArrayIndexOutOfBoundsException when i is outside the outer array or
	 * j is outside that row's own length.
	 */
	private String[][] karanaTable;
	
	private Map<Integer, Integer> krakMap;
	
	private Map<Integer, String> ksCkraStatusMap;
	
	private List<String> monthNameList;
	
	private Map<Integer, List<Integer>> mrtMap;
	
	private Map<Integer, List<Integer>> mrtNaMap;
	
	/**
	 * Comparing Integer elements with == checks identity, which only matches value inside the
	 * boxing cache of -128 to 127; equals or unboxing compares by value.
	 */
	private List<Integer> nakGandaList;
	
	private List<String> nakshatraList;
	
	private Map<Integer, List<Integer>> nashMap;
	
	/**
	 * Double.equals treats NaN as equal to itself and 0.0 as different from -0.0, unlike the ==
	 * operator on double values.
	 */
	private List<Double> pkbPosList;
	
	private Map<String, String> planetMap;
	
	private String[] pradoTypeNames;
	
	private List<String> prahDNames;
	
	private List<String> prahNNames;
	
	private List<Integer> pushTiPool;
	
	private List<Integer> pushWeekdayPool;
	
	private Map<Integer, Integer> raIndexMap;
	
	private Map<Integer, Direction> rvasaMap;
	
	private Map<Integer, Integer> samvMap;
	
	private Map<Integer, List<Integer>> sarMap;
	
	private List<String> seasonNameList;
	
	private Map<Integer, List<Integer>> shbaMap;
	
	private Map<Integer, List<Integer>> shbmMap;
	
	private Map<Integer, Direction> shnaMap;
	
	private Map<Integer, List<Integer>> shobMap;
	
	private Map<Integer, List<Integer>> shriMap;
	
	private Map<Integer, List<Integer>> sidMap;
	
	private Map<Integer, List<Integer>> sidNaMap;
	
	/**
	 * Boolean keys allow at most two non-null entries, true and false; passing a boolean to get
	 * autoboxes it to the matching key.
	 */
	private Map<Boolean, String> statusTextMap;
	
	private Map<Integer, List<Integer>> suthNaMap;
	
	private Map<Integer, List<Integer>> suthTiMap;
	
	private List<String> svasaStatusTextList;
	
	private List<Integer> tiGandaList;
	
	/**
	 * The array's length is fixed; positions run from 0 to length-1, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] tithiList;
	
	private List<Integer> tripNaPool;
	
	private Map<Integer, Integer> utpaMap;
	
	private String[] vaaraList;
	
	private Map<Integer, List<Integer>> vinaNaMap;
	
	private Map<Integer, List<Integer>> vinaTiMap;
	
	private Map<Integer, Integer> vishMap;
	
	/**
	 * Each element is an array of boxed Doubles, so reading one value needs a list index and then
	 * an array index, and either level may be null.
	 */
	private List<Double[]> vyStartList;
	
	private Map<Integer, Integer> yaIndexMap;
	
	private Map<Integer, Integer> yamMap;
	
	private List<String> yearNameList;
	
	private String[] yogaList;
	
	private List<String> zodiacEngList;
	
	private List<String> zodiacList;
	
	//Getters & setters
	
	public Map<Integer, List<Integer>> getAdhMap() {
		// Returns the stored map itself, not a copy, so changes made through the result are seen
		// by every other holder of this instance.
		return adhMap;
	}

	public List<Double> getAmStartList() {
		return amStartList;
	}

	public Map<Integer, Integer> getAmrMap() {
		return amrMap;
	}

	public Map<Integer, List<Integer>> getAmrTiMap() {
		return amrTiMap;
	}

	public List<List<Integer>> getAnandadiLookupTable() {
		return anandadiLookupTable;
	}

	public String[][] getAnandadiResultTable() {
		// The array itself is returned; clone the outer array and each row before editing if the
		// shared table must stay as it was.
		return anandadiResultTable;
	}

	public Map<Integer, List<Integer>> getAshuMap() {
		return ashuMap;
	}

	public List<Map<Integer, List<Avasa>>> getAvasaListMap() {
		// Both the outer list and each inner map are the stored objects, so edits at either level
		// change this instance.
		return avasaListMap;
	}

	public Map<Integer, String> getBvasaStatusTextMap() {
		return bvasaStatusTextMap;
	}

	public Map<String, String> getChCodeMap() {
		return chCodeMap;
	}

	public List<String> getChDList() {
		return chDList;
	}

	public String[] getChDListEntries() {
		return chDListEntries;
	}

	public Map<Integer, String> getChDMap() {
		return chDMap;
	}

	public List<String> getChNList() {
		return chNList;
	}

	public String[] getChNListEntries() {
		return chNListEntries;
	}

	public Map<Integer, String> getChNMap() {
		return chNMap;
	}

	public Map<Integer, Direction> getCvasaMap() {
		// Returns null before setCvasaMap has run, and calling get on that result then throws
		// NullPointerException.
		return cvasaMap;
	}

	public Map<Integer, List<Integer>> getDagMap() {
		return dagMap;
	}

	public Map<Integer, Integer> getDagTiMap() {
		return dagTiMap;
	}

	public Map<Integer, Direction> getDirMap() {
		return dirMap;
	}

	public Map<Integer, Double[]> getDrIndexMap() {
		// The arrays inside the map are shared as well, so sorting or overwriting one alters later
		// lookups.
		return drIndexMap;
	}

	public List<Integer> getDwipNaPool() {
		return dwipNaPool;
	}

	public Map<String, String> getGkDataMap() {
		return gkDataMap;
	}

	public List<String> getGkPlanetOrder() {
		return gkPlanetOrder;
	}

	public List<String> getGkUpayaPlanetOrder() {
		return gkUpayaPlanetOrder;
	}

	public List<String> getGtDataList() {
		return gtDataList;
	}

	public Map<GtDayPart, String> getGtDayPartNameMap() {
		return gtDayPartNameMap;
	}

	public Map<Integer, Integer> getGuIndexMap() {
		return guIndexMap;
	}

	public Map<String, String> getGwCodeMap() {
		return gwCodeMap;
	}

	public List<String> getGwDList() {
		return gwDList;
	}

	public String[] getGwDListEntries() {
		return gwDListEntries;
	}

	public Map<Integer, String> getGwDMap() {
		return gwDMap;
	}

	public Map<String, String> getGwSubMap() {
		return gwSubMap;
	}

	public List<String> getHoList() {
		return hoList;
	}

	public String[] getHoListEntries() {
		return hoListEntries;
	}

	public Map<Integer, String> getHoMap() {
		return hoMap;
	}

	public Map<Integer, Integer> getHuthMap() {
		return huthMap;
	}

	public List<Planet> getHutiPlanetOrder() {
		return hutiPlanetOrder;
	}

	public Map<Integer, Integer> getKanaMap() {
		return kanaMap;
	}

	public String[][] getKaranaTable() {
		return karanaTable;
	}

	public Map<Integer, Integer> getKrakMap() {
		return krakMap;
	}

	public Map<Integer, String> getKsCkraStatusMap() {
		return ksCkraStatusMap;
	}

	public List<String> getMonthNameList() {
		return monthNameList;
	}

	public Map<Integer, List<Integer>> getMrtMap() {
		return mrtMap;
	}

	public Map<Integer, List<Integer>> getMrtNaMap() {
		return mrtNaMap;
	}

	public List<Integer> getNakGandaList() {
		return nakGandaList;
	}

	public List<String> getNakshatraList() {
		return nakshatraList;
	}

	public Map<Integer, List<Integer>> getNashMap() {
		return nashMap;
	}

	public List<Double> getPkbPosList() {
		return pkbPosList;
	}

	public Map<String, String> getPlanetMap() {
		return planetMap;
	}

	public String[] getPradoTypeNames() {
		return pradoTypeNames;
	}

	public List<String> getPrahDNames() {
		return prahDNames;
	}

	public List<String> getPrahNNames() {
		return prahNNames;
	}

	public List<Integer> getPushTiPool() {
		return pushTiPool;
	}

	public List<Integer> getPushWeekdayPool() {
		return pushWeekdayPool;
	}

	public Map<Integer, Integer> getRaIndexMap() {
		return raIndexMap;
	}

	public Map<Integer, Direction> getRvasaMap() {
		return rvasaMap;
	}

	public Map<Integer, Integer> getSamvMap() {
		return samvMap;
	}

	public Map<Integer, List<Integer>> getSarMap() {
		return sarMap;
	}

	public List<String> getSeasonNameList() {
		return seasonNameList;
	}

	public Map<Integer, List<Integer>> getShbaMap() {
		return shbaMap;
	}

	public Map<Integer, List<Integer>> getShbmMap() {
		return shbmMap;
	}

	public Map<Integer, Direction> getShnaMap() {
		return shnaMap;
	}

	public Map<Integer, List<Integer>> getShobMap() {
		return shobMap;
	}

	public Map<Integer, List<Integer>> getShriMap() {
		return shriMap;
	}

	public Map<Integer, List<Integer>> getSidMap() {
		return sidMap;
	}

	public Map<Integer, List<Integer>> getSidNaMap() {
		return sidNaMap;
	}

	public Map<Boolean, String> getStatusTextMap() {
		// Returns null until setStatusTextMap is called, as every getter here does for its own
		// field.
		return statusTextMap;
	}

	public Map<Integer, List<Integer>> getSuthNaMap() {
		return suthNaMap;
	}

	public Map<Integer, List<Integer>> getSuthTiMap() {
		return suthTiMap;
	}

	public List<String> getSvasaStatusTextList() {
		return svasaStatusTextList;
	}

	public List<Integer> getTiGandaList() {
		return tiGandaList;
	}

	public String[] getTithiList() {
		return tithiList;
	}

	public List<Integer> getTripNaPool() {
		return tripNaPool;
	}

	public Map<Integer, Integer> getUtpaMap() {
		return utpaMap;
	}

	public String[] getVaaraList() {
		return vaaraList;
	}

	public Map<Integer, List<Integer>> getVinaNaMap() {
		return vinaNaMap;
	}

	public Map<Integer, List<Integer>> getVinaTiMap() {
		return vinaTiMap;
	}

	public Map<Integer, Integer> getVishMap() {
		return vishMap;
	}

	public List<Double[]> getVyStartList() {
		// The list and its Double arrays are shared references; copying the list alone still
		// leaves the arrays shared.
		return vyStartList;
	}

	public Map<Integer, Integer> getYaIndexMap() {
		return yaIndexMap;
	}

	public Map<Integer, Integer> getYamMap() {
		return yamMap;
	}

	public List<String> getYearNameList() {
		return yearNameList;
	}

	public String[] getYogaList() {
		return yogaList;
	}

	public List<String> getZodiacEngList() {
		return zodiacEngList;
	}

	public List<String> getZodiacList() {
		return zodiacList;
	}

	/**
	 * Stores the caller's map reference, so later changes the caller makes to that map show up
	 * here. Null is accepted and simply makes the getter return null.
	 */
	public void setAdhMap(Map<Integer, List<Integer>> adhMap) {
		this.adhMap = adhMap;
	}

	public void setAmStartList(List<Double> amStartList) {
		this.amStartList = amStartList;
	}

	public void setAmrMap(Map<Integer, Integer> amrMap) {
		this.amrMap = amrMap;
	}

	public void setAmrTiMap(Map<Integer, List<Integer>> amrTiMap) {
		this.amrTiMap = amrTiMap;
	}

	public void setAnandadiLookupTable(List<List<Integer>> anandadiLookupTable) {
		this.anandadiLookupTable = anandadiLookupTable;
	}

	/**
	 * Replaces the whole table reference; no check compares its shape with the lookup table.
	 */
	public void setAnandadiResultTable(String[][] anandadiResultTable) {
		this.anandadiResultTable = anandadiResultTable;
	}

	public void setAshuMap(Map<Integer, List<Integer>> ashuMap) {
		this.ashuMap = ashuMap;
	}

	/**
	 * No copy is taken, so an unmodifiable list passed in stays unmodifiable through the getter,
	 * and a mutable one stays shared with the caller.
	 */
	public void setAvasaListMap(List<Map<Integer, List<Avasa>>> avasaListMap) {
		this.avasaListMap = avasaListMap;
	}

	public void setBvasaStatusTextMap(Map<Integer, String> bvasaStatusTextMap) {
		this.bvasaStatusTextMap = bvasaStatusTextMap;
	}

	public void setChCodeMap(Map<String, String> chCodeMap) {
		this.chCodeMap = chCodeMap;
	}

	public void setChDList(List<String> chDList) {
		this.chDList = chDList;
	}

	public void setChDListEntries(String[] chDListEntries) {
		this.chDListEntries = chDListEntries;
	}

	public void setChDMap(Map<Integer, String> chDMap) {
		this.chDMap = chDMap;
	}

	public void setChNList(List<String> chNList) {
		this.chNList = chNList;
	}

	public void setChNListEntries(String[] chNListEntries) {
		this.chNListEntries = chNListEntries;
	}

	public void setChNMap(Map<Integer, String> chNMap) {
		this.chNMap = chNMap;
	}

	public void setCvasaMap(Map<Integer, Direction> cvasaMap) {
		this.cvasaMap = cvasaMap;
	}

	public void setDagMap(Map<Integer, List<Integer>> dagMap) {
		this.dagMap = dagMap;
	}

	public void setDagTiMap(Map<Integer, Integer> dagTiMap) {
		this.dagTiMap = dagTiMap;
	}

	public void setDirMap(Map<Integer, Direction> dirMap) {
		this.dirMap = dirMap;
	}

	/**
	 * Accepts any Map implementation; whether it is serializable only shows when the instance is
	 * written out.
	 */
	public void setDrIndexMap(Map<Integer, Double[]> drIndexMap) {
		this.drIndexMap = drIndexMap;
	}

	public void setDwipNaPool(List<Integer> dwipNaPool) {
		this.dwipNaPool = dwipNaPool;
	}

	public void setGkDataMap(Map<String, String> gkDataMap) {
		this.gkDataMap = gkDataMap;
	}

	public void setGkPlanetOrder(List<String> gkPlanetOrder) {
		this.gkPlanetOrder = gkPlanetOrder;
	}

	public void setGkUpayaPlanetOrder(List<String> gkUpayaPlanetOrder) {
		this.gkUpayaPlanetOrder = gkUpayaPlanetOrder;
	}

	public void setGtDataList(List<String> gtDataList) {
		this.gtDataList = gtDataList;
	}

	public void setGtDayPartNameMap(Map<GtDayPart, String> gtDayPartNameMap) {
		this.gtDayPartNameMap = gtDayPartNameMap;
	}

	public void setGuIndexMap(Map<Integer, Integer> guIndexMap) {
		this.guIndexMap = guIndexMap;
	}

	public void setGwCodeMap(Map<String, String> gwCodeMap) {
		this.gwCodeMap = gwCodeMap;
	}

	public void setGwDList(List<String> gwDList) {
		this.gwDList = gwDList;
	}

	public void setGwDListEntries(String[] gwDListEntries) {
		this.gwDListEntries = gwDListEntries;
	}

	public void setGwDMap(Map<Integer, String> gwDMap) {
		this.gwDMap = gwDMap;
	}

	public void setGwSubMap(Map<String, String> gwSubMap) {
		this.gwSubMap = gwSubMap;
	}

	public void setHoList(List<String> hoList) {
		this.hoList = hoList;
	}

	public void setHoListEntries(String[] hoListEntries) {
		this.hoListEntries = hoListEntries;
	}

	public void setHoMap(Map<Integer, String> hoMap) {
		this.hoMap = hoMap;
	}

	public void setHuthMap(Map<Integer, Integer> huthMap) {
		this.huthMap = huthMap;
	}

	public void setHutiPlanetOrder(List<Planet> hutiPlanetOrder) {
		this.hutiPlanetOrder = hutiPlanetOrder;
	}

	public void setKanaMap(Map<Integer, Integer> kanaMap) {
		this.kanaMap = kanaMap;
	}

	public void setKaranaTable(String[][] karanaTable) {
		this.karanaTable = karanaTable;
	}

	public void setKrakMap(Map<Integer, Integer> krakMap) {
		this.krakMap = krakMap;
	}

	public void setKsCkraStatusMap(Map<Integer, String> ksCkraStatusMap) {
		this.ksCkraStatusMap = ksCkraStatusMap;
	}

	public void setMonthNameList(List<String> monthNameList) {
		this.monthNameList = monthNameList;
	}

	public void setMrtMap(Map<Integer, List<Integer>> mrtMap) {
		this.mrtMap = mrtMap;
	}

	public void setMrtNaMap(Map<Integer, List<Integer>> mrtNaMap) {
		this.mrtNaMap = mrtNaMap;
	}

	public void setNakGandaList(List<Integer> nakGandaList) {
		this.nakGandaList = nakGandaList;
	}

	public void setNakshatraList(List<String> nakshatraList) {
		this.nakshatraList = nakshatraList;
	}

	public void setNashMap(Map<Integer, List<Integer>> nashMap) {
		this.nashMap = nashMap;
	}

	public void setPkbPosList(List<Double> pkbPosList) {
		this.pkbPosList = pkbPosList;
	}

	public void setPlanetMap(Map<String, String> planetMap) {
		this.planetMap = planetMap;
	}

	public void setPradoTypeNames(String[] pradoTypeNames) {
		this.pradoTypeNames = pradoTypeNames;
	}

	public void setPrahDNames(List<String> prahDNames) {
		this.prahDNames = prahDNames;
	}

	public void setPrahNNames(List<String> prahNNames) {
		this.prahNNames = prahNNames;
	}

	public void setPushTiPool(List<Integer> pushTiPool) {
		this.pushTiPool = pushTiPool;
	}

	public void setPushWeekdayPool(List<Integer> pushWeekdayPool) {
		this.pushWeekdayPool = pushWeekdayPool;
	}

	public void setRaIndexMap(Map<Integer, Integer> raIndexMap) {
		this.raIndexMap = raIndexMap;
	}

	public void setRvasaMap(Map<Integer, Direction> rvasaMap) {
		this.rvasaMap = rvasaMap;
	}

	public void setSamvMap(Map<Integer, Integer> samvMap) {
		this.samvMap = samvMap;
	}

	public void setSarMap(Map<Integer, List<Integer>> sarMap) {
		this.sarMap = sarMap;
	}

	public void setSeasonNameList(List<String> seasonNameList) {
		this.seasonNameList = seasonNameList;
	}

	public void setShbaMap(Map<Integer, List<Integer>> shbaMap) {
		this.shbaMap = shbaMap;
	}

	public void setShbmMap(Map<Integer, List<Integer>> shbmMap) {
		this.shbmMap = shbmMap;
	}

	public void setShnaMap(Map<Integer, Direction> shnaMap) {
		this.shnaMap = shnaMap;
	}

	public void setShobMap(Map<Integer, List<Integer>> shobMap) {
		this.shobMap = shobMap;
	}

	public void setShriMap(Map<Integer, List<Integer>> shriMap) {
		this.shriMap = shriMap;
	}

	public void setSidMap(Map<Integer, List<Integer>> sidMap) {
		this.sidMap = sidMap;
	}

	public void setSidNaMap(Map<Integer, List<Integer>> sidNaMap) {
		this.sidNaMap = sidNaMap;
	}

	/**
	 * A map holding only one of true or false leaves the other key returning null.
	 */
	public void setStatusTextMap(Map<Boolean, String> statusTextMap) {
		this.statusTextMap = statusTextMap;
	}

	public void setSuthNaMap(Map<Integer, List<Integer>> suthNaMap) {
		this.suthNaMap = suthNaMap;
	}

	public void setSuthTiMap(Map<Integer, List<Integer>> suthTiMap) {
		this.suthTiMap = suthTiMap;
	}

	public void setSvasaStatusTextList(List<String> svasaStatusTextList) {
		this.svasaStatusTextList = svasaStatusTextList;
	}

	public void setTiGandaList(List<Integer> tiGandaList) {
		this.tiGandaList = tiGandaList;
	}

	public void setTithiList(String[] tithiList) {
		this.tithiList = tithiList;
	}

	public void setTripNaPool(List<Integer> tripNaPool) {
		this.tripNaPool = tripNaPool;
	}

	public void setUtpaMap(Map<Integer, Integer> utpaMap) {
		this.utpaMap = utpaMap;
	}

	public void setVaaraList(String[] vaaraList) {
		this.vaaraList = vaaraList;
	}

	public void setVinaNaMap(Map<Integer, List<Integer>> vinaNaMap) {
		this.vinaNaMap = vinaNaMap;
	}

	public void setVinaTiMap(Map<Integer, List<Integer>> vinaTiMap) {
		this.vinaTiMap = vinaTiMap;
	}

	public void setVishMap(Map<Integer, Integer> vishMap) {
		this.vishMap = vishMap;
	}

	/**
	 * Stores the list as given, so arrays the caller adds to it later also become part of this
	 * instance.
	 */
	public void setVyStartList(List<Double[]> vyStartList) {
		this.vyStartList = vyStartList;
	}

	public void setYaIndexMap(Map<Integer, Integer> yaIndexMap) {
		this.yaIndexMap = yaIndexMap;
	}

	public void setYamMap(Map<Integer, Integer> yamMap) {
		this.yamMap = yamMap;
	}

	public void setYearNameList(List<String> yearNameList) {
		this.yearNameList = yearNameList;
	}

	public void setYogaList(String[] yogaList) {
		this.yogaList = yogaList;
	}

	public void setZodiacEngList(List<String> zodiacEngList) {
		this.zodiacEngList = zodiacEngList;
	}

	/**
	 * Like every setter here, this is a plain field write with no synchronization, so another
	 * thread may not see the new value without outside coordination.
	 */
	public void setZodiacList(List<String> zodiacList) {
		this.zodiacList = zodiacList;
	}
	
}

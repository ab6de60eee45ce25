package com.bradenia.app.bean;

/**
 * 推荐站点：a depot found by the destination search. Read by Gson.
 */
public class Tdepot {

	private String depotName;
	/**
	 * depotCode is not displayed. ListStationAdapter shows only depotName.
	 */
	private String depotCode;
	private String iststation;

	public String getDepotName() {
		return depotName;
	}

	public String getDepotCode() {
		return depotCode;
	}

	public String getIststation() {
		return iststation;
	}
}

/*
 * Serializable record of a name, a start depot code, a city name, an arrival depot code and an
 * iststation string; it is built either in one call by the five-argument constructor or empty and
 * then filled through setters, with no checks on any value.
 */
package com.bradenia.app.bean;

import java.io.Serializable;

public class History implements Serializable{
	/**
	 * Fixed at 1 so that serialized instances stay readable while the field layout stays
	 * compatible; changing it makes data written earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String startDepotCode;
	private String cityName;
	private String arrivalDepotCode;
	private String iststation;
	
	
	
	public String getIststation() {
		return iststation;
	}


	public void setIststation(String iststation) {
		this.iststation = iststation;
	}


	/**
	 * Static accessor that returns the constant above; it plays no part in serialization itself.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getStartDepotCode() {
		return startDepotCode;
	}


	public void setStartDepotCode(String startDepotCode) {
		this.startDepotCode = startDepotCode;
	}


	public String getCityName() {
		return cityName;
	}


	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	public String getArrivalDepotCode() {
		return arrivalDepotCode;
	}


	public void setArrivalDepotCode(String arrivalDepotCode) {
		this.arrivalDepotCode = arrivalDepotCode;
	}


	/**
	 * Parameters match field declaration order and all five are Strings, so two swapped arguments
	 * still compile; check positions when calling.
	 */
	public History(String name, String startDepotCode, String cityName,
			String arrivalDepotCode,String iststation) {
		super();
		this.name = name;
		this.startDepotCode = startDepotCode;
		this.cityName = cityName;
		this.arrivalDepotCode = arrivalDepotCode;
		this.iststation = iststation;
	}


	public History(){
		
	}
	
	
	@Override
	public String toString() {
		// Joins four of the five fields, leaving out iststation, with labels but no separators
		// between entries, e.g. name:AstartDepotCode:01cityNameBarrivalDepotCode:02; a null field
		// prints as null.
		return "name:"+this.name+"startDepotCode:"+this.startDepotCode+"cityName"+this.cityName+"arrivalDepotCode:"+this.arrivalDepotCode;
	}
	
}

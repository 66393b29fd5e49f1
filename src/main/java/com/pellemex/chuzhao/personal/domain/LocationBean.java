package com.pellemex.chuzhao.personal.domain;

/**
 * A province or city of the city table: provinces have fatherId 0, cities their province's _id.
 */
public class LocationBean {
	private int _id;
	private String cityName;
	/**
	 * No getter or setter here; setId writes _id, not this field.
	 */
	private int fatherId;

	public int get_id() {
		return _id;
	}
	public void setId(int id) {
		this._id = id;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}

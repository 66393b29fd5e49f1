/*
 * Pairs an int _id with a workyear text value through plain accessors; they stay 0 and null until
 * set.
 */
package com.pellemex.chuzhao.personal.domain;

public class WorkYearBean {
	 private int _id;
	 private String workyear;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getWorkyear() {
		return workyear;
	}
	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}
}

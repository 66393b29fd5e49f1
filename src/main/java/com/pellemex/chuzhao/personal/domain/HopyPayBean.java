/*
 * Pairs an int _id with a hopepay text value; they stay 0 and null until their setters run.
 */
package com.pellemex.chuzhao.personal.domain;

public class HopyPayBean {
	private int _id;
	private String hopepay;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getHopepay() {
		return hopepay;
	}
	public void setHopepay(String hopepay) {
		this.hopepay = hopepay;
	}
}

package com.pellemex.chuzhao.personal.domain;

/**
 * An advantage tag a job seeker can pick (queryAdvantage.do), kept in chuzhao.db.
 */
public class PersonalTag {
	/**
	 * Only advantage has a getter; _id is not read here.
	 */
	private int _id;
	private String advantage;

	public String getAdvantage() {
		return advantage;
	}
}

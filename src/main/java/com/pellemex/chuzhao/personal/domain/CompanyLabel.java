package com.pellemex.chuzhao.personal.domain;

/**
 * A tag a company can pick for itself (queryTags.do), kept in chuzhao.db.
 */
public class CompanyLabel {
	/**
	 * Only the tag text has a getter; _id is not read here.
	 */
	private int _id;
	private String tags;

	public String getTags() {
		return tags;
	}
}

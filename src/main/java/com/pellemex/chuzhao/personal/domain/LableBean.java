package com.pellemex.chuzhao.personal.domain;

/**
 * A company label that SelectLableAdapter shows, selected when status is true.
 */
public class LableBean {
	private String lableName;
	/**
	 * Status starts false, so a new label is unselected. The name has no setter.
	 */
	private boolean status;

	public String getLableName() {
		return lableName;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}

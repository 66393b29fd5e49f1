package com.pellemex.chuzhao.talents.domian;

/**
 * One expected job of groupByHopeJob.do with the number of resumes that name it.
 */
public class PositionScreenBean {
	private String hopeJob;
	/**
	 * This is a count of resumes, kept as a double.
	 */
	private double total;

	public String getHopeJob() {
		return hopeJob;
	}

	public double getTotal() {
		return total;
	}
}

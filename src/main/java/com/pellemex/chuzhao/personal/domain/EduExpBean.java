package com.pellemex.chuzhao.personal.domain;

/**
 * One education of the job seeker, as the server lists it in eduExps.
 */
public class EduExpBean {
	/**
	 * Getters only: no field changes once the bean is built.
	 */
	private String _id;
	private String schoolName;
	private String majorName;
	private String education;
	private String startTime;
	private String overTime;
	public String get_id() {
		return _id;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public String getMajorName() {
		return majorName;
	}
	public String getEducation() {
		return education;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getOverTime() {
		return overTime;
	}
}

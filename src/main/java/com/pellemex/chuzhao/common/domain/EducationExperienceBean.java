package com.pellemex.chuzhao.common.domain;

/**
 * One education of a resume (an item of data.eduExps).
 */
public class EducationExperienceBean {
	private String schoolName;
	private String majorName;
	private String projectUrl;
	private String education;
	private String startTime;
	private String overTime;

	public String getSchoolName() {
		return schoolName;
	}
	public String getMajorName() {
		return majorName;
	}
	public String getProjectUrl() {
		return projectUrl;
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

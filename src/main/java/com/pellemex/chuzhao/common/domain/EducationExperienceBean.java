package com.pellemex.chuzhao.common.domain;

import com.pellemex.chuzhao.personal.domain.EduExpBean;

/**
 * One education of a resume (an item of data.eduExps, the same keys as the job seeker's own).
 */
public class EducationExperienceBean extends EduExpBean {
	/**
	 * The only key added to the job seeker's EduExpBean keys; it has a getter only.
	 */
	private String projectUrl;

	public String getProjectUrl() {
		return projectUrl;
	}
}

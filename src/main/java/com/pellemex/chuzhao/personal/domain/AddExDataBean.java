/*
 * Wraps a list of AddExperienceBean work entries; the setter stores the given list itself and the
 * getter hands that same reference back.
 */
package com.pellemex.chuzhao.personal.domain;

import java.util.List;

public class AddExDataBean {
     private List<AddExperienceBean> workExps;

	public List<AddExperienceBean> getWorkExps() {
		return workExps;
	}

	public void setWorkExps(List<AddExperienceBean> workExps) {
		this.workExps = workExps;
	}

}

/*
 * Holds a list of EduExpBean education entries, which the setter stores and the getter returns as
 * the same reference.
 */
package com.pellemex.chuzhao.personal.domain;

import java.util.List;

public class AddEduDataBean {
    private List<EduExpBean> eduExps;

	public List<EduExpBean> getEduExps() {
		return eduExps;
	}

	public void setEduExps(List<EduExpBean> eduExps) {
		this.eduExps = eduExps;
	}

}

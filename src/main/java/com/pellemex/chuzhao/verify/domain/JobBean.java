package com.pellemex.chuzhao.verify.domain;

import com.pellemex.chuzhao.personal.domain.OnlinePositionBean;

/**
 * A position in CompanyAndJobInfo.publishJobs: the same record as a company's online position.
 */
public class JobBean extends OnlinePositionBean {

	/**
	 * Gives this same object, not a copy, so a change through either type shows in both.
	 */
	public OnlinePositionBean toOnlinePositionBean() {
		return this;
	}
}

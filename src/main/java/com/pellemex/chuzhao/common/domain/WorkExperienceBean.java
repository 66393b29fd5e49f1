package com.pellemex.chuzhao.common.domain;

import com.pellemex.chuzhao.personal.domain.AddExperienceBean;

/**
 * One work experience of a resume (an item of data.workExps, the same keys as the job seeker's own).
 */
public class WorkExperienceBean extends AddExperienceBean {
}

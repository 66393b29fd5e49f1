/*
 * Groups a resume's details for display: the education and work experience lists plus a
 * ResumeCommonInfo record for the person. Callers set each part separately, and no field starts
 * with a value, so every getter returns null until its setter has run.
 */
package com.pellemex.chuzhao.common.domain;

import java.util.List;

public class ResumeDetailBean {
    List<EducationExperienceBean> eduExps;//教育经历
    List<WorkExperienceBean> workExps;// 工作经历
    ResumeCommonInfo user;

    public List<EducationExperienceBean> getEduExps() {
        return eduExps;
    }

    public void setEduExps(List<EducationExperienceBean> eduExps) {
        this.eduExps = eduExps;
    }

    public List<WorkExperienceBean> getWorkExps() {
        return workExps;
    }

    public void setWorkExps(List<WorkExperienceBean> workExps) {
        this.workExps = workExps;
    }

    public ResumeCommonInfo getUser() {
        return user;
    }

    public void setUser(ResumeCommonInfo user) {
        this.user = user;
    }
}

package com.pellemex.chuzhao.common.domain;

/**
 * One resume of the home page's lists (champion, jobs) of homePage.do: the resume's id, name,
 * expected job, avatar and gender.
 */
public class HomeHeadBean extends ResumeCommonInfo {
}

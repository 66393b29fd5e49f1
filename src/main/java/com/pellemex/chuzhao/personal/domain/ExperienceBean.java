/*
 * Plain holder of four texts, each with a getter and a setter. Nothing checks or parses them, so
 * any of them is null until it is set.
 */
package com.pellemex.chuzhao.personal.domain;

/**
 * A project experience as AddProjectExperience returns it (extra "projectExp") and ExperienceAdapter shows it.
 */
public class ExperienceBean {
	private String title;
	private String desc;
	private String content;
	/**
	 * The time span is held as one text rather than as separate start and end values, and nothing
	 * here splits or checks it.
	 */
	private String interval;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}
}

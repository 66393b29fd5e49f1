/*
 * A plain public-field holder describing one video: its id, title, duration, size and file path.
 */
package com.pellemex.chuzhao.chat.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public int duration;
	public int size;
	public String filePath;
}

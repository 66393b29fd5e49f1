/*
 * Read-only holder of one resume row with getters only. The two String[] getters hand out the
 * arrays themselves, so a change a caller makes shows in the bean.
 */
package com.pellemex.chuzhao.talents.domian;

/**
 * One resume of a talent list (data.user of queryResumeByTypes.do).
 */
public class RecommendtalentsBean {
	private int _id;
	private String name;
	private int gender;
	private String headPhotoUrl;
	/**
	 * Advantages, and the expected cities below, come as arrays, unlike the single texts around
	 * them.
	 */
	private String[] advantage;
	private String hopeJob;
	private String birthday;
	private String hopePay;
	private String education;
	private String workyears;
	private String[] hopeCity;
	/**
	 * Whole fen; for example, 1990 is 19.90 yuan.
	 */
	private int price;

	public int get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public String[] getAdvantage() {
		return advantage;
	}

	public String getHopeJob() {
		return hopeJob;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHopePay() {
		return hopePay;
	}

	public String getEducation() {
		return education;
	}

	public String getWorkyears() {
		return workyears;
	}

	public String[] getHopeCity() {
		return hopeCity;
	}

	/** In fen (1/100 yuan). */
	public int getPrice() {
		return price;
	}
}

package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one user review of a merchant (array answer). Counts are text holding whole
 * numbers; RATE is text holding a decimal rating.
 */
public class UserReview_Data {

	/**
	 * Set (only on the first entry) when there is no review to list.
	 */
	@SerializedName("ERROR")
	public String ERROR;

	/**
	 * Reviewer's user id.
	 */
	@SerializedName("UID")
	public String UID;

	/**
	 * Review (opinion) id.
	 */
	@SerializedName("OPID")
	public String OPID;

	@SerializedName("UNAME")
	public String UNAME;

	/**
	 * Reviewer's picture.
	 */
	@SerializedName("UIMG")
	public String UIMG;

	@SerializedName("BADGE")
	public String BADGE;

	@SerializedName("BADGE_IMG")
	public String BADGE_IMG;

	/**
	 * Number of reviews written by the reviewer.
	 */
	@SerializedName("USEROPCNT")
	public String USEROPCNT;

	@SerializedName("FOLLOWERSCNT")
	public String FOLLOWERSCNT;

	/**
	 * "N" when the user does not follow the reviewer.
	 */
	@SerializedName("ISFOLLOWING")
	public String ISFOLLOWING;

	@SerializedName("RATE")
	public String RATE;

	/**
	 * Review text (HTML).
	 */
	@SerializedName("REVIEW")
	public String REVIEW;

	@SerializedName("CREATEDON")
	public String CREATEDON;

	@SerializedName("LOCATIONNAME")
	public String LOCATIONNAME;

	@SerializedName("IMG1")
	public String IMG1;

	@SerializedName("IMG2")
	public String IMG2;

	@SerializedName("LIKE")
	public String LIKE;

	@SerializedName("DISLIKE")
	public String DISLIKE;

}

package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one preference answer, and for a preference category (MyPreferenceData.CATEGORY
 * has the same keys QID and QUES). MyPreferences also builds headers of this type itself, setting
 * QID, QUES and Count.
 */
public class PreferenceItem {

	/**
	 * Category (question) id; ids of 1000 and above are brand categories.
	 */
	@SerializedName("QID")
	public int QID;

	@SerializedName("QUES")
	public String QUES;

	/**
	 * Number of items in a header's category; set by the app.
	 */
	@SerializedName("Count")
	public int Count;

	@SerializedName("ANSID")
	public String ANSID;

	@SerializedName("ANS")
	public String ANS;

	/**
	 * Image path, appended to the image host by the fragments.
	 */
	@SerializedName("IMG")
	public String IMG;

	/**
	 * "SELECTED" when the user already picked this answer.
	 */
	@SerializedName("STATUS")
	public String STATUS;

	/**
	 * Selection state in the app; set from STATUS and toggled by the user.
	 */
	@SerializedName("SELECTED")
	public boolean SELECTED;

	/**
	 * Row view type in the brands grid.
	 */
	@SerializedName("Type")
	public int Type;

}

package com.elranor.model;

/**
 * Gson model for one recommended deal (array answer). A recommended deal has the keys of a deal
 * list entry (IMG_URL, MER_NAME, LOCATION, DEAL_HEADING, ISCLUBM, GRAND_TOTAL, ...), so it is
 * that model under the name the recommended-deals request uses.
 */
public class Recommended_Deals_Data extends Deals_List_Data {

	private static final long serialVersionUID = 1L;

}

package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the service name suggestions of the appointment screen; status "1" when
 * services holds suggestions.
 */
public class Service_Suggestion_Data {

	@SerializedName("status")
	public String status;

	@SerializedName("services")
	public ArrayList<Services> services;

	public static class Services {

		@SerializedName("name")
		public String name;
	}
}

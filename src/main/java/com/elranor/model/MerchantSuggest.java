/*
 * Holds a merchant suggestion list; with no annotations, the JSON keys must equal the field names.
 */
package com.elranor.model;

import java.util.List;

public class MerchantSuggest {
	public class Merchant{
		public String mmid;
		public String name;
		public String catid;
		public String cityid;
		public String shorturl;
		/**
		 * Any text form of a Merchant shows only its name, or "null" when concatenated while name
		 * is unset.
		 */
		@Override
		public String toString(){
			return name;
		}
	}
	public List<Merchant> merchants;
	public String status;
}

package com.elranor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search filter: a filter key and its "|"-joined values. Travels in the "filter"
 * ParcelableArrayList of the search-with-filter request bundle, which adds it as the request
 * parameter key=value.
 */
public class FilterData implements Parcelable {

	private final String mKey;
	private final String mValue;

	public FilterData(String key, String value) {
		mKey = key;
		mValue = value;
	}

	private FilterData(Parcel in) {
		mKey = in.readString();
		mValue = in.readString();
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mKey);
		dest.writeString(mValue);
	}

	public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {
		@Override
		public FilterData createFromParcel(Parcel source) {
			return new FilterData(source);
		}

		@Override
		public FilterData[] newArray(int size) {
			return new FilterData[size];
		}
	};
}

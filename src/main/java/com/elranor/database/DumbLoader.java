package com.elranor.database;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

/**
 * CursorLoader that reads its cursor straight from ElraNorDBHelper. One flag picks which of two
 * tables it loads.
 */
public class DumbLoader extends CursorLoader{

	Context mContext;
	boolean mNoticORDeals = false;

	public DumbLoader(Context context, boolean loadNotication) {
		super(context);
		mContext =context;
		mNoticORDeals = loadNotication;
	}
	@Override
	public Cursor loadInBackground() {
		// True loads the geofence notification list; false loads recent deals, newest first.
		if(mNoticORDeals)
		return ElraNorDBHelper.getInstance(mContext).getNotificationList();
		else 
		return ElraNorDBHelper.getInstance(mContext).getRecentDealsList();
	}


}

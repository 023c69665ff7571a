package com.elranor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 
 *          Helper Class to handle the application Database use this for all
 *          database related operations
 */
public class ElraNorDBHelper extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database
	// version.
	private static ElraNorDBHelper mInstance;
	/**
	 * Any bump runs onUpgrade, which rebuilds only the notification and recent deals tables.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "elranor.db";

	/**
	 * Lazily created shared instance. The context passed on the first call is the one the helper
	 * keeps; later calls ignore their argument.
	 */
	public static ElraNorDBHelper getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new ElraNorDBHelper(context);
		}

		return mInstance;
	}

	public ElraNorDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*
	 * This class defines the table contents for the Vote(like/dislike) table
	 */

	public static class VoteColums implements BaseColumns {

		public static final String TABLE_NAME = "Vote";

		public static final String COLUMN_NAME_EVENT_ID = "eventId";

		public static final String COLUMN_NAME_USER_ID = "userId";

		public static final String COLUMN_NAME_VOTE = "vote";

	}

	/*
	 * This class defines the table contents for the Generic JSON data table.
	 */

	public static class JSONDataColums implements BaseColumns {

		public static final String TABLE_NAME = "JSON";

		public static final String DATA_ID = "data_id";

		public static final String DATE = "data_date";

		public static final String JSON_DATA = "data_json";

	}

	/*
	 * This class defines the table contents for the geofence notification table
	 */

	public static class NotificationColumn implements BaseColumns {

		public static final String TABLE_NAME = "GeoNotification";

		public static final String NOTIFICATION_ID = "notfication_id";

		public static final String LAT = "lat";

		public static final String LNG = "long";

		public static final String NOTIFICATION_TXT = "notification";

		public static final String DATA = "data";

		/**
		 * Upper bound kept by AddGeofenceNotification: at 10 rows the oldest is removed before the
		 * next insert.
		 */
		public static final int RECORD_MAX_COUNT = 10;

	}

	/*
	 * This class defines the table contents for the recent deals table
	 */

	public static class RecentDealsColumn implements BaseColumns {

		public static final String TABLE_NAME = "RecentDeals";

		public static final String EVENT_ID = "event_id";

		public static final String LAT = "lat";

		public static final String LNG = "long";

		public static final String MERCHANT_NAME = "merchant";

		public static final String IMG_URL = "img";

		public static final String LOCATION = "location";

		public static final String DEAL_DESCRIPTION = "deal_desc";

		public static final String DEAL_PRICE = "deal_price";

		public static final String DEAL_TYPE = "deal_type";

		/**
		 * Upper bound kept by AddRecentDeal in the same way as the notification table.
		 */
		public static final int RECORD_MAX_COUNT = 10;

	}

	private static final String TEXT_TYPE = " TEXT";
	private static final String DATE_TYPE = " DATE";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String PRIMARY = " PRIMARY KEY";
	private static final String OPEN_BRACKET = " (";
	private static final String AUTO_INCREMENT = " AUTOINCREMENT NOT NULL";
	private static final String CLOSE_BRACKET = ") ";
	private static final String COMMA_SEP = ", ";
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	private static final String CREATE_VOTE_TABLE = CREATE_TABLE
			+ VoteColums.TABLE_NAME + OPEN_BRACKET + VoteColums._ID
			+ INTEGER_TYPE + PRIMARY + COMMA_SEP + VoteColums.COLUMN_NAME_EVENT_ID
			+ TEXT_TYPE + COMMA_SEP + VoteColums.COLUMN_NAME_USER_ID + TEXT_TYPE
			+ COMMA_SEP + VoteColums.COLUMN_NAME_VOTE + INTEGER_TYPE + CLOSE_BRACKET;

	private static final String CREATE_JSONDATA_TABLE = CREATE_TABLE
			+ JSONDataColums.TABLE_NAME + OPEN_BRACKET + JSONDataColums._ID
			+ INTEGER_TYPE + PRIMARY + COMMA_SEP + JSONDataColums.DATA_ID
			+ TEXT_TYPE + COMMA_SEP + JSONDataColums.DATE + DATE_TYPE
			+ COMMA_SEP + JSONDataColums.JSON_DATA + TEXT_TYPE + CLOSE_BRACKET;

	/**
	 * AUTOINCREMENT keeps _id values from being reused, so the smallest _id is always the oldest
	 * row. The eviction queries and the DESC sort rely on this.
	 */
	private static final String CREATE_GB_NOTIFICATION_TABLE = CREATE_TABLE
			+ NotificationColumn.TABLE_NAME + OPEN_BRACKET + NotificationColumn._ID
			+ INTEGER_TYPE + PRIMARY + AUTO_INCREMENT + COMMA_SEP
			+ NotificationColumn.NOTIFICATION_ID + TEXT_TYPE + COMMA_SEP + NotificationColumn.LAT
			+ TEXT_TYPE + COMMA_SEP + NotificationColumn.LNG + TEXT_TYPE
			+ COMMA_SEP + NotificationColumn.NOTIFICATION_TXT + TEXT_TYPE
			+ COMMA_SEP + NotificationColumn.DATA + TEXT_TYPE + CLOSE_BRACKET;

	private static final String CREATE_RECENT_DEALS_TABLE = CREATE_TABLE
			+ RecentDealsColumn.TABLE_NAME + OPEN_BRACKET + RecentDealsColumn._ID
			+ INTEGER_TYPE + PRIMARY + AUTO_INCREMENT + COMMA_SEP
			+ RecentDealsColumn.EVENT_ID + TEXT_TYPE + COMMA_SEP + RecentDealsColumn.LAT
			+ TEXT_TYPE + COMMA_SEP + RecentDealsColumn.LNG + TEXT_TYPE
			+ COMMA_SEP + RecentDealsColumn.MERCHANT_NAME + TEXT_TYPE + COMMA_SEP
			+ RecentDealsColumn.IMG_URL + TEXT_TYPE + COMMA_SEP
			+ RecentDealsColumn.LOCATION + TEXT_TYPE + COMMA_SEP
			+ RecentDealsColumn.DEAL_DESCRIPTION + TEXT_TYPE + COMMA_SEP
			+ RecentDealsColumn.DEAL_PRICE + TEXT_TYPE + COMMA_SEP
			+ RecentDealsColumn.DEAL_TYPE + TEXT_TYPE + CLOSE_BRACKET;

	private static final String DROP_GEO_NOTIFICATION_TABLE = DROP_TABLE
			+ NotificationColumn.TABLE_NAME;

	private static final String DROP_RECENT_DEALS_TABLE = DROP_TABLE
			+ RecentDealsColumn.TABLE_NAME;

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_VOTE_TABLE);
		db.execSQL(CREATE_JSONDATA_TABLE);
		db.execSQL(CREATE_GB_NOTIFICATION_TABLE);
		db.execSQL(CREATE_RECENT_DEALS_TABLE);
	}

	/**
	 * The version numbers are ignored, so every upgrade empties the notification and recent deals
	 * tables. Vote and JSON rows are kept because their tables are neither dropped nor altered.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL(DROP_GEO_NOTIFICATION_TABLE);
		db.execSQL(CREATE_GB_NOTIFICATION_TABLE);

		db.execSQL(DROP_RECENT_DEALS_TABLE);
		db.execSQL(CREATE_RECENT_DEALS_TABLE);

	}

	/**
	 * Inserts Generic data for all the fragment into the database
	 * 
	 * @param id : Unique id of the fragment
	 * @param json : Json String to be saved in the table
	 */
	public void insertData(String id, String json) {
		// The date is stored as yyyy-MM-dd text, for example 2-digit month and day, using the
		// device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());

		ContentValues values = new ContentValues();
		values.put(JSONDataColums.DATA_ID, id);
		values.put(JSONDataColums.DATE, sdf.format(new Date()));
		values.put(JSONDataColums.JSON_DATA, json);
		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();
		// Insert the new row
		db.insert(JSONDataColums.TABLE_NAME, null, values);
		db.close();

	}

	/**
	 * 
	 * Delete specific Data from JSON table depending on the id.
	 * 
	 */
	public void deleteData(String id) {
		// LIKE with a trailing % removes every row whose id starts with the given id. For example,
		// "home" also removes "home2". Any % or _ inside the id also acts as a wildcard.
		String selection = JSONDataColums.DATA_ID + " LIKE ?";
		// Specify arguments in placeholder order.
		String[] selectionArgs = { id + "%" };
		SQLiteDatabase db = getWritableDatabase();

		// Issue SQL statement.
		db.delete(JSONDataColums.TABLE_NAME, selection, selectionArgs);
		db.close();

	}

	/**
	 * Returns every row whose id matches exactly. The caller owns the cursor and must close it.
	 */
	public Cursor queryData(String id) {
		SQLiteDatabase db = getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { JSONDataColums.DATE, JSONDataColums.JSON_DATA };

		// Filter results by the data id
		String selection = JSONDataColums.DATA_ID + " =?";
		String[] selectionArgs = { id };

		Cursor c = db.query(JSONDataColums.TABLE_NAME, projection, selection,
				selectionArgs, null, null, null);
		return c;
	}

	/**
	 * 
	 * Query for the updated date depending on the Id
	 * 
	 */
	public Cursor queryDate(String id) {
		SQLiteDatabase db = getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { JSONDataColums.DATE };

		// Query for the date depending on the id
		String selection = JSONDataColums.DATA_ID + " =?";
		String[] selectionArgs = { id };

		Cursor c = db.query(JSONDataColums.TABLE_NAME, projection, selection,
				selectionArgs, null, null, null);

		return c;
	}


	/**
	 * 
	 * Updates and insert Data only once this api used for updateing the data in
	 * the table irrespective of a specific page.
	 * 
	 **/
	public void updateOrInsertData(String id, String json) {
		// Any failure is printed and then swallowed, so callers cannot tell whether the write
		// happened.
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());

			ContentValues values = new ContentValues();
			values.put(JSONDataColums.DATA_ID, id);
			values.put(JSONDataColums.DATE, sdf.format(new Date()));
			values.put(JSONDataColums.JSON_DATA, json);
			// Gets the data repository in write mode
			SQLiteDatabase db = getWritableDatabase();

			String[] projection = { JSONDataColums.DATE, JSONDataColums.JSON_DATA };

			// Filter results WHERE data_id = id
			String selection = JSONDataColums.DATA_ID + " =?";
			String[] selectionArgs = { id };

			// This query only checks whether any row exists. When rows exist, all of them with
			// this id are overwritten by the update.
			Cursor c = db.query(JSONDataColums.TABLE_NAME, projection, selection,
					selectionArgs, null, null, null);
			if (c != null && c.getCount() > 0) {
				db.update(JSONDataColums.TABLE_NAME, values, selection, selectionArgs);

			} else {
				// Insert the new row
				db.insert(JSONDataColums.TABLE_NAME, null, values);
			}
			
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Loads all the votes stored in the table [ over heere we are just storing the eventIDs
	 * that the user has liked or disliked]
	 */
	public Cursor loadVotes() {
		SQLiteDatabase db = getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { VoteColums.COLUMN_NAME_EVENT_ID };

		Cursor c = db.query(VoteColums.TABLE_NAME, projection, null, null, null, null,
				null);

		return c;

	}

	/**
	 * Save the vote action into the Database.
	 */
	public long storeVotes(String eventId,String userId,int vote) {

		// Gets the data repository in write mode
		SQLiteDatabase db = getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put(VoteColums.COLUMN_NAME_EVENT_ID, eventId);
		values.put(VoteColums.COLUMN_NAME_USER_ID, userId);
		values.put(VoteColums.COLUMN_NAME_VOTE, vote);

		// Insert the new row, returning the primary key value of the new row
		long newRowId;
		// insert returns -1 when the row cannot be written; that value is passed through to the
		// caller.
		newRowId = db.insert(VoteColums.TABLE_NAME, null, values);
		db.close();
		return newRowId;
	}

	/*
	 * Get a list of notification from GeoFences Database
	 */
	public Cursor getNotificationList(){

		SQLiteDatabase db = getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { NotificationColumn._ID,
				NotificationColumn.NOTIFICATION_ID, NotificationColumn.LAT,
				NotificationColumn.LNG, NotificationColumn.NOTIFICATION_TXT,
				NotificationColumn.DATA };

		// No sort order is given, so the row order is not defined.
		Cursor c = db.query(NotificationColumn.TABLE_NAME, projection, null, null,
				null, null, null);

		return c;

	}

	/**
	 * Counts rows by reading every _id and taking the cursor's size. Returns 0 when the cursor is
	 * null.
	 */
	public int getGeofenceNotificationCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String countQuery = "SELECT " + NotificationColumn._ID + " FROM " + NotificationColumn.TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = 0;

		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}

		return count;
	}

	public void AddGeofenceNotification(String bizid, String lat, String lng,
			String notificationtxt, String data) {
		SQLiteDatabase db = getWritableDatabase();

		// Keep the record in Constraint to Store only RECORD_MAX_COUNT
		// number of records.
		if (getGeofenceNotificationCount() == NotificationColumn.RECORD_MAX_COUNT) {
			db.execSQL("DELETE FROM " + NotificationColumn.TABLE_NAME +
					" WHERE " + NotificationColumn._ID + " IN (SELECT " +
					NotificationColumn._ID + " FROM " + NotificationColumn.TABLE_NAME +
					" ORDER BY " + NotificationColumn._ID + " LIMIT 1)");
		}

		ContentValues values = new ContentValues();

		values.put(NotificationColumn.NOTIFICATION_ID, bizid);
		values.put(NotificationColumn.LAT, lat);
		values.put(NotificationColumn.LNG, lng);
		values.put(NotificationColumn.NOTIFICATION_TXT, notificationtxt);
		values.put(NotificationColumn.DATA, data);

		db.insert(NotificationColumn.TABLE_NAME, null, values);

	}

	public void clearGeoFenceNotifications() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(NotificationColumn.TABLE_NAME, null, null);
	}

	public Cursor getRecentDealsList(){

		SQLiteDatabase db = getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { RecentDealsColumn._ID,
				RecentDealsColumn.EVENT_ID, RecentDealsColumn.LAT,
				RecentDealsColumn.LNG, RecentDealsColumn.MERCHANT_NAME,
				RecentDealsColumn.IMG_URL, RecentDealsColumn.LOCATION,
				RecentDealsColumn.DEAL_DESCRIPTION,
				RecentDealsColumn.DEAL_PRICE,
				RecentDealsColumn.DEAL_TYPE };
		
		// Newest first, which relies on the AUTOINCREMENT _id growing with each insert.
		String sortOrder = RecentDealsColumn._ID + " DESC";

		Cursor c = db.query(RecentDealsColumn.TABLE_NAME, projection, null,
				null, null, null, sortOrder);

		return c;

	}
	
	public int getRecentDealsCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String countQuery = "SELECT " + RecentDealsColumn._ID + " FROM " + RecentDealsColumn.TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = 0;
		if(cursor != null) {
		count = cursor.getCount();
		cursor.close();
		}
		return count;
	}
	
	public void AddRecentDeal(String eventid, String lat, String lng,
			String merchant, String imgurl, String location, String dealdesc,
			String dealprice, String dealtype) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		// Keep the record in Constraint to Store only RECORD_MAX_COUNT
		// number of records.
		if (getRecentDealsCount() == RecentDealsColumn.RECORD_MAX_COUNT) {
			db.execSQL("DELETE FROM " + RecentDealsColumn.TABLE_NAME +
					" WHERE " + RecentDealsColumn._ID + " IN (SELECT " +
					RecentDealsColumn._ID + " FROM " + RecentDealsColumn.TABLE_NAME +
					" ORDER BY " + RecentDealsColumn._ID + " LIMIT 1)");
		}
		
		ContentValues values = new ContentValues();

		values.put(RecentDealsColumn.EVENT_ID, eventid);
		values.put(RecentDealsColumn.LAT, lat);
		values.put(RecentDealsColumn.LNG, lng);
		values.put(RecentDealsColumn.MERCHANT_NAME, merchant);
		values.put(RecentDealsColumn.IMG_URL, imgurl);
		values.put(RecentDealsColumn.LOCATION, location);
		values.put(RecentDealsColumn.DEAL_DESCRIPTION, dealdesc);
		values.put(RecentDealsColumn.DEAL_PRICE, dealprice);
		values.put(RecentDealsColumn.DEAL_TYPE, dealtype);

		db.insert(RecentDealsColumn.TABLE_NAME, null, values);
	}
	
	/**
	 * Returns how many recent deal rows carry this event id, and 0 when there are none.
	 */
	public int DealAlreadyExist(String eventid) {
		
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM " + RecentDealsColumn.TABLE_NAME
				+ " WHERE " + " event_id = ?", new String[] { String.valueOf(eventid) });

		int recordcount = cursor.getCount();

		cursor.close();

		return recordcount;
	}

}

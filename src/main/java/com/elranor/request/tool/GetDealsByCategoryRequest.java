/*
 * Searches deals within a category, typed as Deals_List_Data[], with all filters passed to the
 * constructor. getUrlBuilder adds a filter only when it is set, meaning non-empty strings and
 * non-negative ST and EN, while USERID is always added. getKeyForDB builds a storage key from
 * city, a saved location name, category, sort and start offset. isDatabase returns the flag that
 * the constructor sets to false.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Deals_List_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;
import com.elranor.utils.Preference_Manager;

public class GetDealsByCategoryRequest extends ElraNorRequest<Deals_List_Data[], GetDealsByCategoryRequest> {

    /**
     * Arguments are positional and some are stored under other names: CBTRACK becomes CBFLG,
     * USERID becomes mUserId, and smallV and smallAdd become mSmallV and mSmallAdd.
     */
    public GetDealsByCategoryRequest(Context context, int requestId, ElranorRequestTask.IRequestStatus<Deals_List_Data[]> statusCallback, String KG, String SL, String category, String SK, int ST, int EN, String SORT, String CITY, String test, String latitude, String longitude, String CBTRACK, String USERID, String smallV, String smallAdd) {
        super(context, requestId, statusCallback);
        this.KG = KG;
        this.SL = SL;
        this.category = category;
        this.SK = SK;
        this.ST = ST;
        this.EN = EN;
        this.SORT = SORT;
        this.CITY = CITY;
        mUserId = USERID;
        this.test = test;
        this.latitude = latitude;
        this.longitude = longitude;
        mSmallV = smallV;
        mSmallAdd = smallAdd;
        CBFLG = CBTRACK;
        // The context is kept so that getContext and getKeyForDB can read saved preferences.
        mContext = context;
        // With this flag false, isDatabase reports false for every instance unless the field is
        // changed later.
        database = false;
    }

    private String mUserId;

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getKeyForDB() {
        String key = "deal_category_";
        // The location part of the key prefers the saved LOCNAME preference. It falls back to the
        // saved CITY preference, then to "" if neither is stored.
        String locname = Preference_Manager.readString(mContext,"LOCNAME","");
        if(TextUtils.isEmpty(locname)){
            locname = Preference_Manager.readString(mContext,"CITY","");
        }
        // With CITY "12", locname "north", category "food", SORT "new" and ST 0, the key is
        // "deal_category_12_north_food_new_0". Null fields appear as "null", and EN is not part of
        // the key.
        key = key + CITY+"_"+locname+"_"+category+"_"+SORT+"_"+ST;
        return key;
    }

    @Override
    public boolean isDatabase() {
        return database;
    }

    public String KG;
    public String SL;
    public String category;
    public String SK;
    public int ST;
    public int EN;
    public String SORT;
    public String CITY;
    public String test;
    public String latitude;
    public String longitude;
    public String CBFLG;
    private String mSmallV;
    private String mSmallAdd;


    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder baseUrlBuilder = super.getUrlBuilder();
        baseUrlBuilder.appendPathElement("alliance/App/cache/searchdeals.php", false);
        if (!TextUtils.isEmpty(latitude)) {
            baseUrlBuilder.addParam(new NameValue("LAT", latitude));
        }
        if (!TextUtils.isEmpty(longitude)) {
            // Longitude is sent under the key LOG, not LONG.
            baseUrlBuilder.addParam(new NameValue("LOG", longitude));
        }
        if (!TextUtils.isEmpty(KG)) {
            baseUrlBuilder.addParam(new NameValue("KG", KG));
        }
        if (!TextUtils.isEmpty(SL)) {
            baseUrlBuilder.addParam(new NameValue("SL", SL));
        }
        if (!TextUtils.isEmpty(SK)) {
            baseUrlBuilder.addParam(new NameValue("SK", SK));
        }
        // ST and EN are sent when zero or more; pass -1 to leave either one out.
        if (ST >= 0) {
            baseUrlBuilder.addParam(new NameValue("ST", ST));
        }
        if (EN >= 0) {
            baseUrlBuilder.addParam(new NameValue("EN", EN));
        }
        if (!TextUtils.isEmpty(SORT)) {
            baseUrlBuilder.addParam(new NameValue("SORT", SORT));
        }
        if (!TextUtils.isEmpty(category)) {
            baseUrlBuilder.addParam(new NameValue("CAT", category));
        }
        if (!TextUtils.isEmpty(CITY)) {
            baseUrlBuilder.addParam(new NameValue("CITY", CITY));
        }
        if (!TextUtils.isEmpty(CBFLG)) {
            baseUrlBuilder.addParam(new NameValue("CBFLG", CBFLG));
        }
        // mSmallV is sent as lowercase v, and mSmallAdd as add.
        if (!TextUtils.isEmpty(mSmallV)) {
            baseUrlBuilder.addParam(new NameValue("v", mSmallV));
        }
        if (!TextUtils.isEmpty(mSmallAdd)) {
            baseUrlBuilder.addParam(new NameValue("add", mSmallAdd));
        }
        // Added without an emptiness check, unlike every other parameter, so it is present even
        // when mUserId is null or empty.
        baseUrlBuilder.addParam(new NameValue("USERID", mUserId));
        return baseUrlBuilder;
    }
}

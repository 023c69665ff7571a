/*
 * Fetches and caches merchant outlet locations for one merchant at a time, shared through a single
 * process-wide instance. Both getters compare a call with the previous one: merchant id, merchant
 * type, request kind and, for getLocations, the city-specific value. On a match with a non-empty
 * cached list they answer at once; otherwise they clear the cache, record the new key and send a
 * request. onOperationEnded stores the returned outlets and reports to whichever listener was
 * passed last.
 */
package com.elranor.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.OutletLocations;
import com.elranor.model.ShowLocationData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.List;

public class Locations implements IFlowUI{

    private static Locations mLocationObj;
    private Context mContext;
    List<OutletLocations> mLocationList = new ArrayList<OutletLocations>();
    LocationsListener mListener;
    private RequestFlowController mController;
    private String mMerchantId;
    MerchantType mType;
    private int mRequestType;
    private String mCitySpecific;

    private Locations(Context context) {
        mContext = context;
        mMerchantId = "";
        mController = new RequestFlowController(mContext, this);
    }

    /**
     * Created on first call; the context of that first caller is kept for every later request.
     */
    public static Locations getInstance(Context context) {
        if (mLocationObj == null)
            mLocationObj = new Locations(context);
        return mLocationObj;
    }

    public void getLocationsForReviews(String merchantId, LocationsListener listener, MerchantType type){

        // Only the latest listener is kept, so an earlier caller still waiting for a response is
        // never told about it.
        mListener = listener;

        // A cache hit needs a non-empty list, so a previous fetch that failed or came back empty
        // is always fetched again.
        if(mMerchantId!=null && mMerchantId.equals(merchantId) && mRequestType==IFlowController.GET_LOCATIONS_REVIEWS
                && mType==type && mLocationList!=null && mLocationList.size()>0){
            mListener.onLocationsReceived(mLocationList);
        } else {
            // The list can be null after a response without outlets, hence the check.
            if(mLocationList!=null)
                mLocationList.clear();
            mMerchantId = merchantId;
            mType = type;
            mRequestType = IFlowController.GET_LOCATIONS_REVIEWS;
            Bundle input = new Bundle();
            // The city comes from preferences, with the default shown when none is stored.
            input.putString("CityId", Preference_Manager.readString(mContext, "CITYID", String.valueOf(27)));
            // MerchantType.None sends neither mid nor mmid.
            if(type == MerchantType.MID)
                input.putString("mid", mMerchantId);
            else if(type == MerchantType.MMID)
                input.putString("mmid", mMerchantId);

            mController.requestFlow(IFlowController.GET_LOCATIONS_REVIEWS, input);
        }

    }

    public void getLocations(String merchantId, LocationsListener listener, MerchantType type, String mCitySpcific){

        mListener = listener;

        // TextUtils.equals treats two nulls as equal, so a null city-specific value matches a
        // previous null.
        if(mMerchantId!=null && mMerchantId.equals(merchantId) && mRequestType==IFlowController.GET_LOCATIONS
                && TextUtils.equals(mCitySpecific, mCitySpcific)
                && mType==type && mLocationList!=null && mLocationList.size()>0){
            mListener.onLocationsReceived(mLocationList);
        } else {
            if(mLocationList!=null)
                mLocationList.clear();
            mMerchantId = merchantId;
            mType = type;
            mRequestType = IFlowController.GET_LOCATIONS;
            mCitySpecific = mCitySpcific;
            Bundle input = new Bundle();
            input.putString("CityId", Preference_Manager.readString(mContext, "CITYID", String.valueOf(27)));
            input.putString("cityspecific", mCitySpcific);
            if(type == MerchantType.MID)
                input.putString("mid", mMerchantId);
            else if(type == MerchantType.MMID)
                input.putString("mmid", mMerchantId);

            mController.requestFlow(IFlowController.GET_LOCATIONS, input);
        }

    }
    @Override
    public void onOperationEnded(int operationType, RequestResult result) {
        // Both request kinds share this handler. The response's outlet list replaces the cache,
        // and any exception while reading it, such as a null list or a different response type, is
        // reported as an error.
        try {
            if(result!=null && !result.isRequestFailed()){
                // success
                ShowLocationData response = (ShowLocationData) result.getRequestResponse();
                if(response!=null){
                    mLocationList = response.merchantOutlets.Outlets;
                    if(mLocationList.size()>0)
                        mListener.onLocationsReceived(mLocationList);
                    else{
                        // Error!!!
                        mListener.onLocationsError();
                    }
                } else {
                    // Error!!!
                    mListener.onLocationsError();
                }
            } else {
                // Error!!!
                mListener.onLocationsError();
            }
        }catch (Exception e){
            e.printStackTrace();
            mListener.onLocationsError();
        }
    }

    @Override
    public void onOperationStarted(int operationType) {

    }

    @Override
    public void onRefresh() {

    }

    public interface LocationsListener {
        void onLocationsReceived(List<OutletLocations> list);
        void onLocationsError();
    }

    public enum MerchantType {
        None, MMID, MID
    }
}

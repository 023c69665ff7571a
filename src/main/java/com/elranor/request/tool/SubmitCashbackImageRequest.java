/*
 * Uploads an image with userid, imagekey and cashbackid as a multipart Volley request, outside the
 * ElraNorRequest pipeline. execute fills the builder from a Bundle, wraps it in a MultipartRequest
 * for a fixed full URL, tags it with the request code and adds it to the app-wide queue. Volley
 * then calls onResponse or onErrorResponse, which fill the RequestResult made in the constructor
 * and pass it to the listener.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elranor.AppController;
import com.elranor.model.STATUS_Data;
import com.elranor.network.MultipartRequest;
import com.elranor.request.helper.RequestResult;
import com.elranor.request.helper.RequestTracker;
import com.elranor.request.impl.ElranorRequestTask;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * This class bypasses ElraNorRequest and sends a Volley multipart upload itself, so it builds its
 * own full URL and request result.
 */
public class SubmitCashbackImageRequest implements Response.ErrorListener,Response.Listener<STATUS_Data>{
	
	Context mContext;
	int mRequestCode;
	ElranorRequestTask.IRequestStatus<STATUS_Data> mResponseListener;
	private RequestResult<STATUS_Data> mRequestResult;
	/**
	 * Created once per instance. buildMultipartEntity appends parts to it and nothing here resets
	 * it, so each execute adds to any parts already present.
	 */
	private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
	
	public SubmitCashbackImageRequest(Context context,int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener) {
		this.mContext = context;
		this.mRequestCode = requestCode;
		this.mResponseListener = listener;
		
		// Both callbacks reuse this one object, so the listener always receives the constructor's
		// request code.
		mRequestResult = new RequestResult<STATUS_Data>(requestCode);
	}

	public void execute(Bundle bundle) {
		
		buildMultipartEntity(bundle);
		
		MultipartRequest<STATUS_Data> request = new MultipartRequest<STATUS_Data>(mBuilder,"http://www.dealsite.example/alliance/App/cashback_upload.php?", this, this, bundle,STATUS_Data.class);
		request.setTag(mRequestCode);
		
		AppController.getInstance().addToRequestQueue(request);
	}
	
	private void buildMultipartEntity(Bundle bundle) {
		// The "image" entry must be a non-null path, since new File throws NullPointerException on
		// null. The file is attached as image/jpeg under its own file name.
		String mFilePath = bundle.getString("image");
		File mFile = new File(mFilePath);
		mBuilder.addBinaryBody("image",mFile, ContentType.create("image/jpeg"), mFile.getName());
		mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		mBuilder.setLaxMode().
				setBoundary("xx").setCharset(Charset.forName("UTF-8"));
		mBuilder.addTextBody("userid",bundle.getString("userid"));
		mBuilder.addTextBody("imagekey",bundle.getString("imagekey"));
		mBuilder.addTextBody("cashbackid",bundle.getString("cashbackid"));

	}
	
	@Override
	public void onErrorResponse(VolleyError error) {

		// The result is marked finished and failed before the null check. A listener therefore
		// sees a failure even when Volley passes no error object; message and error are then left
		// as they were.
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestFailed(true);
		// handle the Error.
		if(error != null) {
			mRequestResult.setErrorMessage(error.getMessage());
			mRequestResult.setError(error);
		}
	
		if(mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}

	@Override
	public void onResponse(STATUS_Data response) {

		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestResponse(response);
		mRequestResult.setRequestFailed(false);
		
		if(mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}
}

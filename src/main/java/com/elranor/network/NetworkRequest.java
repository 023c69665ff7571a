/*
 * Sends a fixed set of form fields from a Bundle, plus an optional image file, as a multipart POST
 * on a background thread, then gives one string result to a listener on the main thread.
 * doInBackground builds and sends the request, reads the whole response body and parses it as a
 * JSON object, returning its "MSG" value. Failures become short codes instead of exceptions, so
 * the listener gets a string in each case.
 */
package com.elranor.network;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.request.impl.HTTPMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NetworkRequest extends AsyncTask<Void, Void, String> {

	String mURL;
	HTTPMethod mMethod;
	PostRequestListener mListener;
	Bundle mbundle;

	public NetworkRequest(String pUrl, Bundle bundle, HTTPMethod pMethod, PostRequestListener pListener) {
		this.mURL = pUrl;
		this.mbundle =  bundle;
		this.mMethod = pMethod;
		this.mListener = pListener;
	}

	@Override
	protected String doInBackground(Void... arg0) {

		try {
			HttpClient httpclient = new DefaultHttpClient();
            HttpPost postreq = new HttpPost(mURL);

        // Each key below is sent as a text/plain part. A key missing from the bundle makes
        // building its part fail, which ends in the generic failure code.
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            entity.addPart("KG",  new StringBody(mbundle.getString("KG"),ContentType.TEXT_PLAIN));
            entity.addPart("ISAPP",  new StringBody(mbundle.getString("ISAPP"),ContentType.TEXT_PLAIN));
            entity.addPart("name",  new StringBody(mbundle.getString("name"),ContentType.TEXT_PLAIN));
            entity.addPart("c_phoneno",  new StringBody(mbundle.getString("c_phoneno"),ContentType.TEXT_PLAIN));
            entity.addPart("deal_expiry",  new StringBody(mbundle.getString("deal_expiry"),ContentType.TEXT_PLAIN));
            entity.addPart("offertype",  new StringBody(mbundle.getString("offertype"),ContentType.TEXT_PLAIN));
            entity.addPart("locationname",  new StringBody(mbundle.getString("locationname"),ContentType.TEXT_PLAIN));
            entity.addPart("b_website",  new StringBody(mbundle.getString("b_website"),ContentType.TEXT_PLAIN));
            entity.addPart("code",  new StringBody(mbundle.getString("code"),ContentType.TEXT_PLAIN));
            entity.addPart("address",  new StringBody(mbundle.getString("address"),ContentType.TEXT_PLAIN));
            entity.addPart("cityid",  new StringBody(mbundle.getString("cityid"),ContentType.TEXT_PLAIN));
            entity.addPart("city",  new StringBody(mbundle.getString("city"),ContentType.TEXT_PLAIN));
            entity.addPart("c_name",  new StringBody(mbundle.getString("c_name"),ContentType.TEXT_PLAIN));
            // The image part is added only when the bundle holds a non-empty path, and that path
            // is read as a local file.
            if(!TextUtils.isEmpty(mbundle.getString("imageMedia"))){
            File imageF = new File(mbundle.getString("imageMedia"));
            entity.addPart("imageMedia",  new FileBody(imageF));
            }
            postreq.setEntity(entity.build());

			HttpResponse responsePOST = httpclient.execute(postreq);
			ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
			// The whole response body is buffered in memory before it is decoded.
			responsePOST.getEntity().writeTo(byteArrayStream);
			byte[] receivedDataAsByteArray = byteArrayStream.toByteArray();
			// Decodes with the platform default charset, not one taken from the response headers.
			String receivedDataAsString = new String(receivedDataAsByteArray);
			JSONObject json = new JSONObject(receivedDataAsString);
			// optString returns an empty string when "MSG" is absent, while a body that is not a
			// JSON object throws and ends up as "2".
			return json.optString("MSG");
		} catch (Exception pE) {
			// "1" signals an unreachable host, "2" any other failure
			if (pE instanceof UnknownHostException) {
				return "1";
			}
			return "2";
		}
	}

	@Override
	protected void onPostExecute(String pResult) {
		super.onPostExecute(pResult);
		// Runs on the main thread. The listener must be non-null, because it is called without a
		// check.
		mListener.postRequestFinished(pResult);
	}

	public interface PostRequestListener{
		public void postRequestFinished(String pResult);
	}
}

/*
 * Sends a merchant review as a multipart POST on a background thread, then hands the server's
 * reply text, or an error code string, to a listener on the UI thread. The caller supplies the URL
 * and a Bundle holding the review fields and image file paths. doInBackground turns the Bundle
 * into form parts, executes the request and reads the whole response body. onPostExecute then
 * passes that string to the PostRequestListener.
 */
package com.elranor.request.tool;

import android.os.AsyncTask;
import android.os.Bundle;

import com.elranor.request.impl.HTTPMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class GenericMerchantReviewRequest extends AsyncTask<Void, Void, String> {

    String mURL;
    Bundle mBundle;
    HTTPMethod mMethod;
    PostRequestListener mListener;

    public GenericMerchantReviewRequest(String mURL, Bundle bundle, HTTPMethod mMethod, PostRequestListener mListener) {
        this.mURL = mURL;
        this.mBundle = bundle;
        this.mMethod = mMethod;
        this.mListener = mListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(mURL);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Each text part is read from the Bundle by key and sent as plain text. Some part
            // names differ from their Bundle keys: "rating" is sent as "crate", "outlet" as
            // "mlocName" and "name" as "mertName".
            builder.addPart("userid", new StringBody(mBundle
                    .getString("userid"), ContentType.TEXT_PLAIN));
            builder.addPart("cityid", new StringBody(mBundle
                    .getString("cityid"), ContentType.TEXT_PLAIN));
            builder.addPart("opinion", new StringBody(mBundle
                    .getString("opinion"), ContentType.TEXT_PLAIN));
            builder.addPart("crate", new StringBody(mBundle
                    .getString("rating"), ContentType.TEXT_PLAIN));
            builder.addPart("mlocName", new StringBody(mBundle
                    .getString("outlet"), ContentType.TEXT_PLAIN));
            builder.addPart("mertName", new StringBody(mBundle
                    .getString("name"), ContentType.TEXT_PLAIN));
            // "act" is a fixed part with the value "midadd", added on every request whatever the
            // Bundle holds.
            builder.addPart("act", new StringBody("midadd", ContentType.TEXT_PLAIN));
            // getInt returns 0 for a missing key, so without "number" no files are attached.
            // Otherwise paths are read from "image1" through "imageN" and sent as "imageMedia1"
            // through "imageMediaN"; for example, number 2 attaches image1 and image2 as
            // imageMedia1 and imageMedia2.
            int number = mBundle.getInt("number");
            for (int index = 1; index <= number; index++) {
                File file = new File(mBundle.getString("image" + index));
                FileBody mFileBody = new FileBody(file);
                builder.addPart("imageMedia" + index, mFileBody);
            }
            httpPost.setEntity(builder.build());
            HttpResponse httpResponce = httpClient.execute(httpPost);
            HttpEntity entity = httpResponce.getEntity();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The full body is buffered in memory and decoded with the platform default charset.
            entity.writeTo(out);
            return new String(out.toByteArray());
        } catch (Exception e) {
            if (e instanceof UnknownHostException) {
                return "1";
            } else {
                return "2";
            }

        } finally {
            // Runs after both the return and the catch, so the per-call client's connections are
            // released on success and on failure.
            httpClient.getConnectionManager().shutdown();
        }


    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Called on the UI thread with whatever doInBackground returned; mListener must be
        // non-null here.
        mListener.postRequestFinished(result);
    }

    public interface PostRequestListener {
        /**
         * result is either the server's response text or the code "1" or "2" from a failed
         * request.
         */
        public void postRequestFinished(String result);
    }
}

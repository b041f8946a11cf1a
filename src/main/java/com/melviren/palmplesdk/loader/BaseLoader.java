/*
 * Each loader collects its parameters in a map that starts with the session ticket and game id;
 * subclasses and callers then add more through put. load writes the map as a UTF-8 JSON body,
 * since setDoOutput makes HttpURLConnection send a POST. A 200 reply is parsed into the result
 * class, and any other status throws. The context, listener and progress flag are package-visible
 * for the load machinery in this package.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * POSTs its parameters as JSON, with the session ticket and game id, and parses the reply into the result class.
 * LoadManager runs it off the main thread.
 */
public class BaseLoader<T> {
	final Context mContext;
	final OnLoadListener<T> mListener;
	final boolean mShowProgress;
	/**
	 * Stays -1 until a response code is read, so -1 after a failure means no status was received.
	 */
	int mStatusCode = -1;
	private final String mUrl;
	private final Class<T> mResultClass;
	private final Map<String, Object> mParams = new HashMap<String, Object>();

	public BaseLoader(Context context, String url, Class<T> resultClass, OnLoadListener<T> listener, boolean showProgress) {
		mContext = context;
		mUrl = url;
		mResultClass = resultClass;
		mListener = listener;
		mShowProgress = showProgress;
		// Read now, not in load, so a loader built before a login sends whatever ticket was
		// current when it was built.
		put("sessionTicket", MelvirenSdkInternal.mSessionTicket);
		put("gameId", MelvirenSdkInternal.getGameId(context));
	}

	/**
	 * Returns this so calls chain; a repeated key replaces the earlier value, so a caller can
	 * override sessionTicket or gameId.
	 */
	public BaseLoader<T> put(String key, Object value) {
		mParams.put(key, value);
		return this;
	}

	public T load() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(new Gson().toJson(mParams).getBytes("UTF-8"));
			out.close();
			mStatusCode = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, throws here before the body is
			// read.
			if (mStatusCode != HttpURLConnection.HTTP_OK) {
				throw new ClientProtocolException("HTTP " + mStatusCode + " " + connection.getResponseMessage());
			}
			return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), mResultClass);
		} finally {
			// Runs on success and on every throw, so each load releases its connection.
			connection.disconnect();
		}
	}
}

/*
 * Runs a BaseLoader's load() on AsyncTask's shared thread pool and passes the outcome to the
 * loader's listener on the main thread. When the loader asks for it, the shared PProgress dialog
 * is shown around the call.
 */
package com.melviren.palmplesdk.loader;

import android.os.AsyncTask;

import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PProgress;

public class LoadManager {
	private static final String TAG = "LoadManager";

	/**
	 * Runs the loader off the main thread and reports to its listener on the main thread.
	 */
	public static <T> void startLoad(final BaseLoader<T> loader) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				if (loader.mShowProgress) PProgress.createProgressBar(loader.mContext);
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					return loader.load();
				} catch (Exception e) {
					// A thrown exception becomes the result, so the failure reaches onPostExecute
					// instead of ending the worker thread.
					return e;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// PProgress keeps one dialog for the whole app, so when two loads with progress
				// overlap, the one that finishes first dismisses it.
				if (loader.mShowProgress) PProgress.destroyProgressBar();
				if (loader.mListener == null) return;
				if (result instanceof Exception) {
					Logger.e(TAG, "startLoad() - " + result);
					// The error code is read from the loader's mStatusCode field, and the message
					// may be null.
					loader.mListener.onLoadFail(loader.mStatusCode, ((Exception) result).getMessage());
				} else {
					loader.mListener.onLoadSuccess((T) result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

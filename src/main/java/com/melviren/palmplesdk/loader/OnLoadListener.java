/*
 * Callbacks for a load; LoadManager calls exactly one of them, once, on the main thread.
 */
package com.melviren.palmplesdk.loader;

public interface OnLoadListener<T> {
	void onLoadSuccess(T result);

	void onLoadFail(int errorCode, String errorMsg);
}

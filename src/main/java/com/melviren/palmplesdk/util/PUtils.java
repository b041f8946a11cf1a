/*
 * Static, stateless helpers: storage and network checks, manifest meta-data lookup, display
 * rotation, a greeting toast, a blocking image download, and tearing down a view tree. Each works
 * only from the Context, View or String it is given.
 */
package com.melviren.palmplesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.io.InputStream;
import java.net.URL;

public class PUtils {
	private static final String TAG = "PUtils";

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNull(String str) {
		// An empty string counts as null, so both "" and null give true.
		return str == null || str.length() == 0;
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all; toString turns
			// numeric values into text, so an integer 5 comes back as "5".
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "getMetaData() - " + e.getMessage());
			// Reached only if the app's own package is not found, in which case callers get null.
			return null;
		}
	}

	/**
	 * @return the type of the connected network, -1 when there is none
	 */
	public static int getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns a ConnectivityManager type constant, such as TYPE_MOBILE (0) or TYPE_WIFI (1); a
		// network that exists but is not connected also gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static void doStrictMode() {
		// Lifts every thread-policy check on the calling thread, including network use on the main
		// thread, and the change stays in force afterwards.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public static int getDisplayRotation(Context context) {
		// A Surface rotation constant: 0, 1, 2 or 3 for 0, 90, 180 and 270 degrees.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	}

	public static void showHelloToast(Context context, String nickName) {
		// The "hello_user" string is a format pattern: with "Hi %s!" and "player1", the toast
		// reads "Hi player1!".
		PAlert.showToast(context, String.format(P.getString(context, "hello_user"), nickName));
	}

	public static Bitmap urlToBitmap(Context context, String url) {
		// The download blocks until the whole image is read, so the thread policy is relaxed first
		// for callers on the main thread.
		doStrictMode();
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream returns null for data it cannot decode, which the caller cannot
				// tell apart from a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed whether or not decoding succeeded.
				in.close();
			}
		} catch (Exception e) {
			Logger.e(TAG, "urlToBitmap() - " + e.getMessage());
			return null;
		}
	}

	public static void recursiveRecycle(View view) {
		if (view == null) return;
		// Every view in the tree, parent and child alike, loses its background, depth first.
		view.setBackgroundDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited before removeAllViews, which would otherwise leave
			// getChildCount at zero.
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children only lose their backgrounds.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}

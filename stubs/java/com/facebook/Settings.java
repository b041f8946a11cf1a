// Stand-in for the Facebook SDK 3.0 Settings: records the install report in its own preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.facebook.sdk.Settings", Context.MODE_PRIVATE);
	}

	public static void publishInstallAsync(Context context, String applicationId) {
		preferences(context).edit().putLong(applicationId + ".ping", System.currentTimeMillis()).apply();
	}

	public static boolean isInstallPublished(Context context, String applicationId) {
		return preferences(context).contains(applicationId + ".ping");
	}
}

// Stand-in for the GCM client's GCMRegistrar: hands out a random registration id and keeps it.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class GCMRegistrar {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void register(Context context, String... senderIds) {
		if (getRegistrationId(context).length() == 0) preferences(context).edit().putString("regId", UUID.randomUUID().toString()).apply();
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}
}

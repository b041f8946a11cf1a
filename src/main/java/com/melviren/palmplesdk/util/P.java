/*
 * Looks up string resources by name in the app's own package; a missing name gives id 0, which
 * getString then cannot resolve.
 */
package com.melviren.palmplesdk.util;

import android.content.Context;

public class P {
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}
}

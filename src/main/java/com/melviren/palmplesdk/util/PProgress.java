/*
 * Keeps one app-wide indeterminate progress dialog in a static field.
 */
package com.melviren.palmplesdk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class PProgress {
	private static ProgressDialog progressDialog;

	public static void createProgressBar(Context context) {
		// Dismissing first means a second create never leaves the earlier dialog on screen.
		destroyProgressBar();
		progressDialog = ProgressDialog.show(context, null, null, true);
	}

	public static void destroyProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a later destroy does
		// nothing.
		progressDialog = null;
	}
}

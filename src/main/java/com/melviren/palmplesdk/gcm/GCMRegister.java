/*
 * Registers the device with GCM under the fixed sender id, then reads the current registration id
 * and stores it both in preferences and in MelvirenSdkInternal.m_GcmRegID.
 */
package com.melviren.palmplesdk.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PreferUtil;

public class GCMRegister {
	private static final String TAG = "GCMRegister";
	private static final String SENDER_ID = "000000000000";

	public static void register(Context context) {
		GCMRegistrar.register(context, SENDER_ID);
		String regId = GCMRegistrar.getRegistrationId(context);
		Logger.d(TAG, "register() regId : " + regId);
		PreferUtil.setGCMRegID(context, regId);
		MelvirenSdkInternal.m_GcmRegID = regId;
	}
}

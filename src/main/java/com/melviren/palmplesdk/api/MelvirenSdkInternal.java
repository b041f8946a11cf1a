/*
 * Other classes write these static fields directly. loginListener fills them on login,
 * InitializeLoader sets the login type, and every BaseLoader reads the session ticket into its
 * request.
 */
package com.melviren.palmplesdk.api;

import android.content.Context;

import com.melviren.palmplesdk.loader.GetUserDetailInfoLoader;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.util.PUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * The SDK's login state and the settings read from the game's manifest meta-data.
 */
public class MelvirenSdkInternal {
	public enum Zone {
		DEV, QA, LIVE, META
	}

	/**
	 * -1 and -1L mean no logged-in user. MelvirenJoinActivity treats 0 as the guest type, and the
	 * email screens use 1.
	 */
	public static int mLoginType = -1;
	public static long mMemberNo = -1L;
	public static String mNickName;
	public static String mProfileImgUrl;
	public static String mSessionTicket;
	public static String m_GcmRegID;
	public static boolean m_isEvent;

	public static Zone getMelvirenLaunchingZone(Context context) {
		String zone = PUtils.getMetaData(context, "MELVIREN_LAUNCHING_ZONE");
		// Absent meta-data means LIVE; any value that is not exactly DEV, QA, LIVE or META makes
		// valueOf throw IllegalArgumentException.
		return zone == null ? Zone.LIVE : Zone.valueOf(zone);
	}

	public static String getFaceBookAppID(Context context) {
		return PUtils.getMetaData(context, "MELVIREN_FACEBOOK_APP_ID");
	}

	public static String getGameId(Context context) {
		return PUtils.getMetaData(context, "MELVIREN_GAME_ID");
	}

	/**
	 * Only the four profile fields are reset; the session ticket and the GCM and event fields keep
	 * their values.
	 */
	public static void clearMemory(Context context) {
		mLoginType = -1;
		mMemberNo = -1L;
		mNickName = null;
		mProfileImgUrl = null;
	}

	/**
	 * The request of GetUserDetailInfoLoader, made on the calling thread.
	 */
	public static GetUserDetailInfoResult getUserDetailInfoResult(Context context) throws ClientProtocolException, IOException {
		return new GetUserDetailInfoLoader(context, null, false).load();
	}
}

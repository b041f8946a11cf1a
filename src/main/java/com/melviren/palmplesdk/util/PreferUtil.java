/*
 * Typed getters and setters over one private preferences file. Every setter goes through put(),
 * which commits at once. Per-login-type keys have the type number appended, so each slot is
 * separate. The remaining keys hold single app-wide values, such as the last login type, the GCM
 * registration ID and the pending order.
 */
package com.melviren.palmplesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melviren.palmplesdk.model.auth.MyInfo;

/**
 * The SDK's stored settings. Member data is kept in one slot per login type (0 guest, 1 Melviren,
 * 2 Facebook, 3 Twitter).
 */
public class PreferUtil {
	/**
	 * The same file name and mode are used on every call, so all accessors share one store.
	 */
	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences("melviren_sdk", Context.MODE_PRIVATE);
	}

	/**
	 * The value's runtime type picks the editor method: a member number arrives boxed as Long, a
	 * login type as Integer. null matches no instanceof check and goes to putString(key, null),
	 * which removes the key. Any other type, such as a Float, fails the String cast.
	 */
	private static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = pref(context).edit();
		if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else editor.putString(key, (String) value);
		// commit() writes synchronously on the calling thread, and each put commits alone, so
		// setMyInfo makes three separate writes.
		editor.commit();
	}

	public static void setMyInfo(Context context, int type, MyInfo myInfo) {
		// For type 2 the keys are "member_no_2", "nick_name_2" and "auto_login_ticket_2"; a null
		// myInfo throws before anything is written.
		put(context, "member_no_" + type, myInfo.getMemberNo());
		setNickName(context, type, myInfo.getNickName());
		// A null ticket removes the stored one, so the next LoginLoader for this type sends none.
		put(context, "auto_login_ticket_" + type, myInfo.getAutoLoginTicket());
	}

	public static String getAutoLoginTicket(Context context, int type) {
		return pref(context).getString("auto_login_ticket_" + type, null);
	}

	public static boolean existGuestInfo(Context context) {
		// The guest slot 0 counts only when its ticket is non-empty; an empty string reads as
		// absent.
		return !PUtils.isNull(getAutoLoginTicket(context, 0));
	}

	public static void setNickName(Context context, int type, String nickName) {
		put(context, "nick_name_" + type, nickName);
	}

	public static String getNickName(Context context, int type) {
		return pref(context).getString("nick_name_" + type, null);
	}

	public static void setLoginFirst(Context context, int type) {
		put(context, "login_first", type);
	}

	public static int getLoginFirst(Context context) {
		// Returns -1 when never set, a value no login type uses.
		return pref(context).getInt("login_first", -1);
	}

	public static void setLatelyLoginType(Context context, int type) {
		put(context, "lately_login_type", type);
	}

	public static int getLatelyLoginType(Context context) {
		return pref(context).getInt("lately_login_type", -1);
	}

	public static void setLatelyNickName(Context context, String nickName) {
		put(context, "lately_nick_name", nickName);
	}

	public static String getLatelyNickName(Context context) {
		return pref(context).getString("lately_nick_name", null);
	}

	public static boolean getLogFileInfo(Context context) {
		return pref(context).getBoolean("log_file_info", false);
	}

	public static void setGCMRegID(Context context, String regId) {
		put(context, "gcm_reg_id", regId);
	}

	public static String getGCMRegID(Context context) {
		return pref(context).getString("gcm_reg_id", null);
	}

	public static void setInAppBillingKey(Context context, String key) {
		put(context, "in_app_billing_key", key);
	}

	public static void setRegistrationPoa(Context context, boolean registered) {
		put(context, "registration_poa", registered);
	}

	public static boolean getRegistrationPoa(Context context) {
		return pref(context).getBoolean("registration_poa", false);
	}

	/** The order that was paid for but not yet confirmed on the server, or null. */
	public static void setPendingOrder(Context context, String orderId) {
		// Passing null removes the key; HeartbeatService does this once the server confirms the
		// order.
		put(context, "pending_order", orderId);
	}

	public static String getPendingOrder(Context context) {
		return pref(context).getString("pending_order", null);
	}
}

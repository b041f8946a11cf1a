/*
 * An unbound Service driven only by start intents. One extra starts or stops a heartbeat that
 * sends a heartbeat request every minute on the main thread, but only while a session ticket
 * exists. Another extra asks the service to confirm the pending order stored in PreferUtil.
 * confirmPendingOrder is static, so callers can run the confirmation without the service. The
 * static mIsOrderConfirm flag is cleared when a confirmation ends or cannot start.
 */
package com.melviren.palmplesdk.thread;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.loader.BaseLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PreferUtil;

public class HeartbeatService extends Service {
	private static final String TAG = "HeartbeatService";
	/**
	 * 60 * 1000 ms is one minute between ticks; the first tick runs at once on start.
	 */
	private static final long HEARTBEAT_INTERVAL = 60 * 1000L;

	/**
	 * Static, so it outlives any service instance; this class only ever sets it to false.
	 */
	public static boolean mIsOrderConfirm = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mHeartbeat = new Runnable() {
		@Override
		public void run() {
			// Without a session ticket a tick sends nothing but still reschedules, so heartbeats
			// resume once a ticket appears.
			if (MelvirenSdkInternal.mSessionTicket != null) {
				// The listener is null, so the reply and any failure are dropped.
				LoadManager.startLoad(new BaseLoader<BaseResult>(HeartbeatService.this, Define.SERVER_URL_HEART_BEAT, BaseResult.class, null, false));
			}
			// Rescheduling from inside run() keeps a single chain going until removeCallbacks
			// breaks it.
			mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no command, so nothing is done.
		if (intent == null) return START_NOT_STICKY;
		if (intent.hasExtra("EXTRA:service_running")) {
			// Removing the callback first stops a repeated start from running two chains, each
			// posting its own one-minute tick.
			mHandler.removeCallbacks(mHeartbeat);
			if (intent.getBooleanExtra("EXTRA:service_running", false)) {
				Logger.d(TAG, "heartbeat start");
				// Calling run() directly sends the first heartbeat now and schedules the next one.
				mHeartbeat.run();
			} else {
				Logger.d(TAG, "heartbeat stop");
				// onDestroy then removes any tick still queued.
				stopSelf();
			}
		}
		// Independent of the heartbeat extra, so one intent may carry both.
		if (intent.getBooleanExtra("EXTRA:service_order_confirm", false)) {
			boolean started = confirmPendingOrder(this, new OnLoadListener<BaseResult>() {
				@Override
				public void onLoadSuccess(BaseResult result) {
					mIsOrderConfirm = false;
				}

				@Override
				public void onLoadFail(int errorCode, String errorMsg) {
					mIsOrderConfirm = false;
				}
			});
			// With no pending order no callback will ever come, so the flag is cleared here
			// instead.
			if (!started) mIsOrderConfirm = false;
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Without this, the main-thread handler would keep firing ticks after the service is gone.
		mHandler.removeCallbacks(mHeartbeat);
		super.onDestroy();
	}

	// Confirms the order left pending after payment; returns false when no order is pending.
	public static boolean confirmPendingOrder(final Context context, final OnLoadListener<BaseResult> listener) {
		String orderId = PreferUtil.getPendingOrder(context);
		// Null means nothing is pending, and the listener is not called in that case.
		if (orderId == null) return false;
		Logger.d(TAG, "confirmPendingOrder() orderID : " + orderId);
		LoadManager.startLoad(new BaseLoader<BaseResult>(context, Define.SERVER_URL_CONFIRM_ORDER, BaseResult.class, new OnLoadListener<BaseResult>() {
			@Override
			public void onLoadSuccess(BaseResult result) {
				// Only return code 0 removes the stored order; any other code, or a failed
				// request, keeps it, so the next call sends the same orderID again.
				if (result != null && result.getReturnCode() == 0) PreferUtil.setPendingOrder(context, null);
				if (listener != null) listener.onLoadSuccess(result);
			}

			@Override
			public void onLoadFail(int errorCode, String errorMsg) {
				if (listener != null) listener.onLoadFail(errorCode, errorMsg);
			}
		}, false).put("orderID", orderId));
		return true;
	}
}

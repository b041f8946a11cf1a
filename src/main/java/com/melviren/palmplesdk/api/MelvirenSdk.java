/*
 * Central entry point of the SDK: one shared object that picks server addresses, starts the
 * heartbeat service and runs the initialize request. It then drives login notification, profile
 * and web screens, billing lookups, purchases and Facebook feed posts. Each request method stores
 * its caller's callback in a field and starts a loader through LoadManager; the matching
 * OnLoadListener field later turns the parsed result into onSuccess or onFail on that stored
 * callback. State is shared through mContext, static fields of MelvirenSdkInternal, Define and
 * ProfilePageActivity, and saved preferences. initialize fills the Define addresses, the heartbeat
 * action and mContext, which later calls such as getIssuOrder read.
 */
package com.melviren.palmplesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.facebook.AccessTokenSource;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.activity.GooglePalyIAPActivity;
import com.melviren.palmplesdk.activity.LoginPopUpActivity;
import com.melviren.palmplesdk.activity.NoticeActivity;
import com.melviren.palmplesdk.activity.NoticeUrlActivity;
import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.activity.WebViewActivity;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.gcm.GCMRegister;
import com.melviren.palmplesdk.loader.GetItemInfoLoader;
import com.melviren.palmplesdk.loader.GetSecureSessionTicketLoader;
import com.melviren.palmplesdk.loader.InitializeLoader;
import com.melviren.palmplesdk.loader.IssuOrderLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.MelvirenFeedType;
import com.melviren.palmplesdk.model.auth.AccountInfo;
import com.melviren.palmplesdk.model.auth.GetSecureSessionTicketResult;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.IGAWorksResult;
import com.melviren.palmplesdk.model.auth.InitializeResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.NoticeMessage;
import com.melviren.palmplesdk.model.auth.UpdateMessage;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;
import com.melviren.palmplesdk.model.billing.IssueOrderResultContext;
import com.melviren.palmplesdk.model.billing.ItemInfoResult;
import com.melviren.palmplesdk.model.billing.ItemInfoResultContext;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.P;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;

public class MelvirenSdk {
	private static final String TAG = "MelvirenSdk";

	/**
	 * Created lazily by getInstance; every caller shares this one object, so a field written by
	 * one call (mContext, a callback) is what the next call sees.
	 */
	private static MelvirenSdk instance;
	private Facebook facebook; // 페이스북 연동을 위한 레퍼런스

	private Context mContext;

	/**
	 * Code from the last initialize response; it stays -1 until a response arrives, and loginNoti
	 * forwards it and the message below to login observers.
	 */
	private int initializeReturnCode = -1;
	private String initializeReturnMessage = null;
	/**
	 * Each callback field holds a single listener, so starting a second request of the same kind
	 * before the first finishes replaces the earlier listener and both results go to the newer
	 * one.
	 */
	private OnInitializeCallback onInitializeCallback = null;
	private OnSecureSessionTicketCallback onSecureSessionTicketCallback = null;
	private OnItemInfoCallback onItemInfoCallback;
	private OnIssueOrderCallback onIssuOrderCallback;

	/**
	 * Used only when postFeed opens a session from an imported account ticket.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("email", "read_friendlists", "user_about_me", "friends_about_me", "publish_stream", "photo_upload", "video_upload", "share_item", "create_note", "read_stream");

	private MelvirenSdk() {
	}

	/**
	 * synchronized so two threads calling at the same moment cannot each create their own
	 * instance.
	 */
	public static synchronized MelvirenSdk getInstance() {
		Logger.i(TAG, "getInstance()");
		if(instance == null) {
			instance = new MelvirenSdk();
		}
		return instance;
	}

	/**
	 * Start-up sequence, in order: SD card check, helper-log flag, GCM registration, zone
	 * addresses, network check, then heartbeat service and the initialize loader whose result
	 * reaches onInitializeLoadListener.
	 */
	public void initialize(Context context, OnInitializeCallback onInitializeCallback) {
		Logger.d(TAG, "initialize()");
		// With the legacy Facebook object dropped, authorizeCallback does nothing and postFeed
		// creates and authorizes a new one when it needs it.
		facebook = null;
		// mContext has to be assigned before the zone switch, because setWebSdkUrl reads the game
		// id and the display rotation through it.
		mContext = context;
		this.onInitializeCallback = onInitializeCallback;
		// Without a mounted SD card the method ends after a toast and onFail(-1, ...); no
		// addresses are set and no service or loader starts.
		if (!PUtils.isSDCardMounted()) {
			unavailableSDCard();
		} else {
			// When the saved log-file preference is on, Define.HELPER_LOG is switched on for the
			// rest of the process.
			if (PreferUtil.getLogFileInfo(context)) {
				Define.HELPER_LOG = true;
				Logger.e(TAG, "initialize() - Melviren Helper Log is ON!!");
			}

			// Registration is requested only while no GCM id is stored, so repeated initialize
			// calls do not register again.
			if (PUtils.isNull(PreferUtil.getGCMRegID(context))) {
				GCMRegister.register(context);
			}

			MelvirenSdkInternal.Zone zone = MelvirenSdkInternal.getMelvirenLaunchingZone(mContext);
			Logger.d(TAG, "zone : " + zone);
			switch (zone) {
				case DEV: {
					//Test-Dev Server
					setPoaUrl("dev-api.service.example");
					setMemberUrl("dev-member.service.example");
					setWebSdkUrl("dev-web.service.example");
					setPhotoUrl("files.service.example");
				} break;
				case QA: {
					//Test-QA Server
					setPoaUrl("qa-api.service.example");
					setMemberUrl("qa-member.service.example");
					setWebSdkUrl("qa-web.service.example");
					setPhotoUrl("files.service.example");
				} break;
				case LIVE: {
					setPoaUrl("live-api.service.example");
					setMemberUrl("live-member.service.example");
					setWebSdkUrl("live-web.service.example");
					setPhotoUrl("files.service.example");
				} break;
				case META: {
					// 매니페스트 meta-data에 지정된 주소 사용
					setPoaUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_POA_URL"));
					setMemberUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_MEMBER_URL"));
					setWebSdkUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_WEB_URL"));
					setPhotoUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_FILE_URL"));
				} break;
			}

			// A value of -1 opens the type 4 NoticeActivity screen instead; onInitializeCallback
			// is not invoked on this path.
			if (PUtils.getActiveNetworkInfo(context) == -1) {
				viewNoise();
			} else {
				// The package name becomes the service action; resume, pause, suspend and
				// reOrderConfirm reuse it, each also restricting the intent to this package with
				// setPackage.
				Define.HEARTBEAT_SERVICE = context.getPackageName();
				Logger.d(TAG, "getPackageName : " + context.getPackageName());
				mContext.startService(new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName())); //Heartbeat 서비스 실행...
				// The response arrives in onInitializeLoadListener; a started loader is the only
				// path here that can lead to onSuccess.
				LoadManager.startLoad(new InitializeLoader(mContext, onInitializeLoadListener, true));
			}
		}
	}
	/**
	 * Shows the failure as a toast and through onFail; it reads mContext and onInitializeCallback,
	 * which initialize assigns just before calling it.
	 */
	private void unavailableSDCard() {
		PAlert.showToast(mContext, P.getStringId(mContext, "unmount_sdcard"));
		onInitializeCallback.onFail(-1, P.getString(mContext, "unmount_sdcard"));
	}

	/**
	 * Turns the initialize response into stored session data plus one outcome: a notice screen, an
	 * update screen, onSuccess, or onFail with errorCode -1.
	 */
	private OnLoadListener<InitializeResult> onInitializeLoadListener = new OnLoadListener<InitializeResult>() {

		@Override
		public void onLoadSuccess(InitializeResult initializeResult) {
			// A null result counts as a failure and is reported with the plain "network_error"
			// string.
			if (initializeResult != null) {
				initializeReturnCode = initializeResult.getReturnCode();
				initializeReturnMessage = initializeResult.getReturnMessage();
				// Only return code 0 stores the session ticket, billing key and member data; any
				// other code goes to the failure branch below.
				if (initializeReturnCode == 0) {
					MelvirenSdkInternal.mSessionTicket = initializeResult.getSessionTicket(); // Initialize 응답으로 받은 Session Ticket
					String inappBillingKey = initializeResult.getInAppBillingKey();
					// A missing billing key is only logged; the null value is still written to
					// preferences, replacing any earlier key.
					if (PUtils.isNull(inappBillingKey)) {
						Logger.e(TAG, "onInitializeLoadListener onLoadSuccess() - InappBillingKey is Null!!!!");
					}
					PreferUtil.setInAppBillingKey(mContext, inappBillingKey);

					MyInfo myInfo = initializeResult.getMyInfo();
					// Member number, nickname and image URL are copied into MelvirenSdkInternal,
					// and the same data is saved under the current mLoginType so preferences match
					// memory.
					if (myInfo != null) {
						MelvirenSdkInternal.mMemberNo = myInfo.getMemberNo();
						MelvirenSdkInternal.mNickName = myInfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = myInfo.getProfileImgUrl();

						PreferUtil.setMyInfo(mContext, MelvirenSdkInternal.mLoginType, myInfo); // PreferUtil도 갱신...
					}


					NoticeMessage noticeMessage = initializeResult.getNoticeMessage();
					UpdateMessage updateMessage = initializeResult.getUpdateMessage();

					// Cleared on every successful response so only the current notice can make
					// loginNoti open the event page.
					MelvirenSdkInternal.m_isEvent = false;
					Logger.i(TAG, "MelvirenSdkInternal.m_GcmRegID : " + MelvirenSdkInternal.m_GcmRegID);
					boolean isRegistrationPoa = PreferUtil.getRegistrationPoa(mContext);
					// Once a GCM id is known the registration preference is set to true, and it is
					// written only when still false.
					if (!PUtils.isNull(MelvirenSdkInternal.m_GcmRegID) && !isRegistrationPoa) {
						PreferUtil.setRegistrationPoa(mContext, true);
					}

					// Notice code 1 opens the notice screen only; any other positive notice code
					// marks an event and then shows the update screen or calls onSuccess. Example:
					// notice 3 and update 0 give m_isEvent true and onSuccess(0, message). Paths
					// that open a screen leave onInitializeCallback uncalled in this listener.
					if (noticeMessage != null && noticeMessage.getNoticeCode() > 0) {
						Logger.d(TAG, "noticeMessage!");
						if (noticeMessage.getNoticeCode() == 1) {
							//공지_코드_(공통) 1 : 공통 팝업 뛰움
							viewNotice(mContext, noticeMessage.getNoticeCode(), noticeMessage.getNoticeTitle(), noticeMessage.getNoticeMessage(), noticeMessage.getNoticeUrl());
						} else {
							MelvirenSdkInternal.m_isEvent = true;
							if (updateMessage != null && updateMessage.getUpdateCode() > 0) {
								// 업데이트가 있으면 업데이트 화면을 뛰움
								Logger.d(TAG, "updateMessage!");
								viewUpdate(mContext, updateMessage.getUpdateCode(), updateMessage.getPackageName(), updateMessage.getUpdateVersion(), updateMessage.getUpdateUrl(), updateMessage.getNoticeUrl());
							} else {
								sendInitializeCallback(initializeReturnCode); //Initialize 콜백...
							}
						}
					} else if (updateMessage != null && updateMessage.getUpdateCode() > 0) {
						Logger.d(TAG, "updateMessage!");
						viewUpdate(mContext, updateMessage.getUpdateCode(), updateMessage.getPackageName(), updateMessage.getUpdateVersion(), updateMessage.getUpdateUrl(), updateMessage.getNoticeUrl());
					} else {
						sendInitializeCallback(initializeReturnCode); //Initialize 콜백...
					}
				} else {
					// The server code is formatted into the "network_error_" string, so code 5
					// shows that text filled with 5; the callback still gets -1 as errorCode and
					// the server code only inside the message.
					PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), initializeReturnCode));
					onInitializeCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), initializeReturnCode));
				}
			} else {
				PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
				onInitializeCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			// The toast carries the loader's errorCode, but the callback message is the
			// unformatted "network_error" string.
			PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), errorCode));
			onInitializeCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
		}
	};

	/**
	 * Completes initialize with the given code and the message stored from the last response; it
	 * needs initialize to have stored a callback first.
	 */
	public void sendInitializeCallback(int initializeReturnCode) {
		onInitializeCallback.onSuccess(initializeReturnCode, initializeReturnMessage);
	}

	/**
	 * mContext is not changed here, so the listener's toasts and messages use the context stored
	 * by an earlier call such as initialize.
	 */
	public void getSecureSessionTicket(Context context, OnSecureSessionTicketCallback onSecureSessionTicketCallback) {
		Logger.d(TAG, "getSecureSessionTicket()");
		this.onSecureSessionTicketCallback = onSecureSessionTicketCallback;
		LoadManager.startLoad(new GetSecureSessionTicketLoader(context, onGetSecureSessionTicketLoadListener, true));
	}

	private OnLoadListener<IGAWorksResult> onIGAWorksResultLoadListener = new OnLoadListener<IGAWorksResult>() {

		@Override
		public void onLoadSuccess(IGAWorksResult result) {
			Logger.i(TAG, "onIGAWorksResultLoadListener onLoadSuccess");
			if (result != null) {
				Logger.i(TAG, "onIGAWorksResultLoadListener : "+result.toString());
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			Logger.i(TAG, "onIGAWorksResultLoadListener onLoadFail errorCode : "+errorCode + " , strError : " + strError);
		}
	};

	/**
	 * Success needs both code 0 and a non-null ticket; code 0 with a null ticket is reported as
	 * failure, with a toast formatted with 0 and a plain "network_error" message.
	 */
	private OnLoadListener<GetSecureSessionTicketResult> onGetSecureSessionTicketLoadListener = new OnLoadListener<GetSecureSessionTicketResult>() {

		@Override
		public void onLoadSuccess(GetSecureSessionTicketResult result) {
			if (result != null) {
				int returnCode = result.getReturnCode();
				String returnMessage = result.getReturnMessage();
				if (returnCode == 0) {
					String secureSessionTicket = result.getSecureSessionTicket();

					if (secureSessionTicket != null) {
						onSecureSessionTicketCallback.onSuccess(returnCode, returnMessage, secureSessionTicket);
					} else {
						PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
						onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
					}
				} else {
					PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
					onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
				}
			} else {
				PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
				onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), errorCode));
			onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), errorCode));
		}
	};

	/**
	 * Unlike getSecureSessionTicket this replaces mContext, so the listener's messages and a
	 * following getIssuOrder use this context.
	 */
	public void getItemInfo(Context context, String itemId, OnItemInfoCallback onItemInfoCallback) {
		Logger.d(TAG, "getItemInfo()");
		mContext = context;
		this.onItemInfoCallback = onItemInfoCallback;
		LoadManager.startLoad(new GetItemInfoLoader(context, itemId, onItemInfoLoadListener, true));
	}

	private OnLoadListener<ItemInfoResult> onItemInfoLoadListener = new OnLoadListener<ItemInfoResult>() {

		@Override
		public void onLoadSuccess(ItemInfoResult result) {
			if (result != null) {
				int returnCode = result.getReturnCode();
				String returnMessage = result.getReturnMessage();

				if (returnCode == 0) {
					String price = null;
					int priceCash = 0;
					String itemType = null;
					String gameID = null;
					String itemID = null;
					String marketItemID = null;
					int priceTier = 0;

					// Without a context block onSuccess still fires with code 0, the string fields
					// null and priceCash and priceTier 0.
					ItemInfoResultContext context = result.getContext();
					if (context != null) {
						price = context.getPrice();
						priceCash = context.getPriceCash();
						itemType = context.getItemType();
						gameID = context.getGameID();
						itemID = context.getItemID();
						marketItemID = context.getMarketItemID();
						priceTier = context.getPriceTier();
					}

					onItemInfoCallback.onSuccess(returnCode, returnMessage, price, priceCash, itemType, gameID, itemID, marketItemID, priceTier);
				} else {
					onItemInfoCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
				}
			} else {
				onItemInfoCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			onItemInfoCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), errorCode));
		}
	};

	/**
	 * The loader is built with mContext from an earlier call; before any method has stored a
	 * context it receives null.
	 */
	public void getIssuOrder(String marketItemID, String price, OnIssueOrderCallback onIssuOrderCallback) {
		Logger.d(TAG, "getIssuOrder()");
		this.onIssuOrderCallback = onIssuOrderCallback;
		LoadManager.startLoad(new IssuOrderLoader(mContext, marketItemID, price, onIssueOrderLoadListener, true));
	}

	private OnLoadListener<IssueOrderResult> onIssueOrderLoadListener = new OnLoadListener<IssueOrderResult>() {

		@Override
		public void onLoadSuccess(IssueOrderResult result) {
			if (result != null) {
				int returnCode = result.getReturnCode();
				String returnMessage = result.getReturnMessage();

				if (returnCode == 0) {
					String orderID = null;

					// A missing context block gives onSuccess with code 0 and a null orderID.
					IssueOrderResultContext context = result.getContext();
					if (context != null) {
						orderID = context.getOrderID();
					}

					onIssuOrderCallback.onSuccess(returnCode, returnMessage, orderID);
				} else {
					onIssuOrderCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
				}
			} else {
				onIssuOrderCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			// Loader failures report the plain "network_error" string without the loader's
			// errorCode.
			onIssuOrderCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())));
		}
	};

	/**
	 * Publishes the Facebook install only when an app id is configured, then sends service_running
	 * true to the heartbeat service using the action stored by initialize.
	 */
	public void resume(Context context) {
		Logger.d(TAG, "resume()");

		if (!PUtils.isNull(MelvirenSdkInternal.getFaceBookAppID(context))) {
			Settings.publishInstallAsync(context.getApplicationContext(), MelvirenSdkInternal.getFaceBookAppID(context));
		}

		Intent intent = new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName());
		intent.putExtra("EXTRA:service_running", true);
		context.startService(intent);
	}

    /**
     * Sends the same intent as pause: service_running false to the heartbeat service.
     */
    @Deprecated
	public void suspend(Context context) {
		Logger.d(TAG, "suspend()");

		Intent intent = new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName());
		intent.putExtra("EXTRA:service_running", false);
		context.startService(intent);
	}

    /**
     * Tells the heartbeat service to stop its running state through the service_running false
     * extra; the log line reads "suspend()".
     */
    public void pause(Context context) {
        Logger.d(TAG, "suspend()");

        Intent intent = new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName());
        intent.putExtra("EXTRA:service_running", false);
        context.startService(intent);
    }

	/**
	 * 로그인된 회원이면 로그인 알림을 보내고, 아니면 로그인 화면을 띄운다.
	 * @param context
	 */
	public void login(Context context) {
		Logger.d(TAG, "login()");

	    // NoticeActivity에서 호출된 경우 기존 mContext 유지
	    if (!(context instanceof NoticeActivity)) {
	        mContext = context;
	    }
		// A member number above -1 goes straight to loginNoti; otherwise clearMemory runs with the
		// passed context before LoginPopUpActivity starts from mContext.
		if (MelvirenSdkInternal.mMemberNo > -1L) {
			loginNoti();
		} else {
			// 각 정보를 초기화한 후 로그인 화면 호출
			MelvirenSdkInternal.clearMemory(context);
			// For NoticeActivity callers this intent starts from the older stored context, not
			// from the notice screen.
			Intent intent = new Intent(mContext, LoginPopUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
		}
	}

	/**
	 * The guard is repeated because this method is public and may be called without login; with no
	 * member number nothing happens.
	 */
	public void loginNoti() {
		Logger.i(TAG, "loginNoti MelvirenSdkInternal.mMemberNo : " + MelvirenSdkInternal.mMemberNo);
		if (MelvirenSdkInternal.mMemberNo > -1L) {
			// Observers get the code and message of the last initialize response and a
			// LoginUserInfo built from the static member fields.
			LoginNotifier.notifyLoginObservers(initializeReturnCode, initializeReturnMessage, new LoginUserInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, MelvirenSdkInternal.mProfileImgUrl));
			// The event page opens only when initialize saw a notice code other than 1; the cast
			// below requires mContext to be an Activity.
			if ( MelvirenSdkInternal.m_isEvent) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("EXTRA:webview_call", true);
				intent.putExtra("EXTRA:webview_url", Define.URL_EVENT);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(mContext.getResources().getIdentifier("slide_up", "anim", mContext.getPackageName()), mContext.getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()));
			}
			// Order confirmation is requested after every successful login notification.
			reOrderConfirm();
		}
	}

	// Heartbeat 서비스에 orderConfirm 수행 요청
	private void reOrderConfirm() {
		Logger.i(TAG, "reOrderConfirm");
		// The request is passed two ways: the static HeartbeatService.mIsOrderConfirm flag is set
		// and the same request is also sent as an intent extra.
		Intent intent = new Intent(Define.HEARTBEAT_SERVICE).setPackage(mContext.getPackageName());
		HeartbeatService.mIsOrderConfirm = true;
		intent.putExtra("EXTRA:service_order_confirm", true);
		mContext.startService(intent);
	}

	/**
	 * The greeting toast uses the passed context, while the preferences are written through
	 * mContext; with no member number nothing is saved.
	 */
	public void welcomeLogin(Context context) {
		Logger.d(TAG, "welcomeLogin()");
		if (MelvirenSdkInternal.mMemberNo > -1L) {
			PUtils.showHelloToast(context, MelvirenSdkInternal.mNickName);
			PreferUtil.setLatelyLoginType(mContext, MelvirenSdkInternal.mLoginType); // 마지막으로 로그인한 loginTpye 저장
			PreferUtil.setLatelyNickName(mContext, MelvirenSdkInternal.mNickName); // 마지막으로 로그인한 NickName 저장
			// The first login type is stored only while the preference holds -1; e.g. a first
			// login with type 2 saves 2 and later logins leave it unchanged.
			if (PreferUtil.getLoginFirst(mContext) == -1) { // 신규 로그인 유저 등록!!
				PreferUtil.setLoginFirst(mContext, MelvirenSdkInternal.mLoginType);
			}
		}
	}

	//SDK WebView Launch 관련!!
	public void launchUI(String strProfileUrl, Context context) {
		Logger.d(TAG, "launcher()");
		// Stored before the lookup because getUserInfo reads mContext for its progress bar,
		// request and toasts.
		mContext = context;
		Intent intent = new Intent(context, ProfilePageActivity.class);
		if (strProfileUrl != null) {
			String strUrl = null;
			String strDisplay = null;
			// Matching is case-insensitive; faq and gamenews open ProfilePageActivity in web
			// display, profile/main and profile/setting open it with their display keys and no
			// URL.
			if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://web/faq")) {
				strUrl = Define.URL_FAQ;
				strDisplay = "EXTRA:profile_display_web";
			} else if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://web/gamenews")) {
				strUrl = Define.URL_GAMENEWS;
				strDisplay = "EXTRA:profile_display_web";
			} else if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://web/event")) {
				strUrl = Define.URL_EVENT;
				// Event and rookieguide replace the ProfilePageActivity intent with
				// WebViewActivity, carrying the URL but a null display value.
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("EXTRA:webview_call", true);
			} else if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://web/rookieguide")) {
				strUrl = Define.URL_ROOKIEGUIDE;
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("EXTRA:webview_call", true);
			} else if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://profile/main")) {
				Logger.d(TAG, "launcher() UILAUNCH_PROFILE");
				strDisplay = "EXTRA:profile_display_profile";
			} else if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://profile/setting")) {
				Logger.d(TAG, "launcher() UILAUNCH_SETTING");
				strDisplay = "EXTRA:profile_display_setting";
			}
			
			// Short-circuit order matters: event and rookieguide launch without calling
			// getUserInfo, while every other string first loads user details synchronously and
			// launches only if they arrived. An unrecognized string still goes through getUserInfo
			// and, on success, opens ProfilePageActivity with null display and URL.
			if (strProfileUrl.equalsIgnoreCase("PALMPLEUI://web/event") || strProfileUrl.equalsIgnoreCase("PALMPLEUI://web/rookieguide") || getUserInfo()) {
				// 이벤트, 루키가이드는 사용자 정보 조회 없이 실행
				Logger.d(TAG, "launcher() UILAUNCH_PROFILE : "+strDisplay);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("EXTRA:profile_display", strDisplay);
				intent.putExtra("EXTRA:webview_url", strUrl);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(context.getResources().getIdentifier("slide_up", "anim", mContext.getPackageName()), context.getResources().getIdentifier("slide_hold", "anim", context.getPackageName()));
			}
		}
	}

	public void postFeed(Activity activity, final MelvirenFeedType type, final HashMap<String, String> feedInfo, final OnPostFeedCallback postFeedCallback) {
		// All eight feed keys must be present; otherwise the callback gets -1 and nothing is
		// posted.
		if (!isValidParams(feedInfo, type)) {
			postFeedCallback.onCompleted(-1, "Invalid feedInfo ['message', 'link', 'picture', 'name', 'caption', 'description', 'propertiesTitle', 'propertiesLink]");
			return;
		}

		// An open active session posts directly; with no active session the account ticket decides
		// the path. An active session that is not open matches neither branch, so no post is made
		// and the callback is not invoked.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			publishPostToWall(session, type, feedInfo, postFeedCallback);
		} else if (session == null) {
			// Loads user details synchronously and returns the first Facebook account ticket, or
			// null.
			String ticket = getMelvirenAccountTicket();
			if (ticket == null) {
				// Without a ticket the legacy Facebook object is used; a valid existing session
				// posts immediately.
				if (facebook != null && facebook.isSessionValid()) {
					publishPostToWall(type, feedInfo, postFeedCallback);
				} else {
					// A new object is authorized for publish_stream and read_stream; only
					// onComplete posts, and error or cancel only logs, leaving the callback
					// uncalled.
					facebook = new Facebook(MelvirenSdkInternal.getFaceBookAppID(mContext));
					facebook.authorize(activity, new String[]{"publish_stream", "read_stream"}, new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {
							Logger.d(TAG, e.toString());
						}

						@Override
						public void onError(DialogError e) {
							Logger.d(TAG, "FacebookError : " + e.getErrorCode());
						}

						@Override
						public void onComplete(Bundle values) {
							publishPostToWall(type, feedInfo, postFeedCallback);
						}

						@Override
						public void onCancel() {
							Logger.d(TAG, "onCancel()");
						}
					});
				}
			} else {
				// The ticket is imported as an access token, with both its expiry and last-refresh
				// times set to the current time.
				Session customSession = new Session(mContext, MelvirenSdkInternal.getFaceBookAppID(mContext));
				Calendar calendar = Calendar.getInstance();
				customSession.openWithImportedAccessToken(ticket, calendar.getTime(), calendar.getTime(), AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, PERMISSIONS, new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// Posting happens only once the imported session reports opened; any other
						// state only logs the exception message.
						if (session.isOpened()) {
							publishPostToWall(session, type, feedInfo, postFeedCallback);
						} else {
							Logger.e(TAG, exception.getMessage());
						}
					}
				});
			}
		}
	}

	/**
	 * Only key presence is checked, so a key mapped to null passes; e.g. a map without "caption"
	 * returns false on the fifth key.
	 */
	private boolean isValidParams(HashMap<String, String> parameters, MelvirenFeedType type) {
		String[] params = {"message", "link", "picture", "name", "caption", "description", "propertiesTitle", "propertiesLink"};
		for (int i = 0; i < params.length; i++) {
			if (!parameters.containsKey(params[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 클라이언트에서 AuthCallback 결과값을 받기위해 별도로 사용되는 메소드
	 * @param requestCode : AuthCallback 요청코드
	 * @param resultCode : AuthCallback 응답코드
	 * @param data : AuthCallback Intent 정보
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// Forwards activity results only to a legacy Facebook object that postFeed created after
		// the last initialize.
		if (facebook != null) facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Posts through the Session-based Request API; the result reaches postFeedCallback
	 * asynchronously through Request.Callback.
	 */
	private void publishPostToWall(Session session, final MelvirenFeedType type, final HashMap<String, String> feedInfo, final OnPostFeedCallback postFeedCallback) {
		Bundle postParams = new Bundle();
		postParams.putString("message", feedInfo.get("message"));
		postParams.putString("name", feedInfo.get("name"));
		postParams.putString("caption", feedInfo.get("caption"));
		postParams.putString("description", feedInfo.get("description"));
		postParams.putString("link", feedInfo.get("link"));
		postParams.putString("picture", feedInfo.get("picture"));
		// Builds a single-quoted JSON-like string; propertiesTitle "More" and propertiesLink "x"
		// give {'More':{'text':'[link]','href':'x'}}.
		String properties = "{\'" + feedInfo.get("propertiesTitle") + "\':{\'text\':\'[link]\',\'href\':\'" + feedInfo.get("propertiesLink") + "\'}}";
		postParams.putString("properties", properties);
		String type_path;
		// FEED_FACEBOOK_TO_ME and any other type post to "me/feed"; FEED_FACEBOOK_TO_MELVIREN
		// posts to "DMTGF/feed".
		switch (type) {
		case FEED_FACEBOOK_TO_ME:
			type_path = "me/feed";
			break;
		case FEED_FACEBOOK_TO_MELVIREN:
			type_path = "DMTGF/feed";
			break;
		default:
			type_path = "me/feed";
		}

		// Completion maps to result codes: no error gives 0 "Success", Facebook error 200 gives
		// 39020, 341 gives 39021, any other error -1, always with the Facebook error message.
		Request request = new Request(session, type_path, postParams, HttpMethod.POST, new Request.Callback() {
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					Logger.e(TAG, "publishPostToWall onCompleted : " + response.getError().getErrorMessage());
				}
				if (response.getError() == null) {
					postFeedCallback.onCompleted(0, "Success");
				} else {
					// 페이스북 오류 코드 200, 341은 별도 결과 코드로 전달
					if (response.getError().getErrorCode() == 200) {
						postFeedCallback.onCompleted(39020, response.getError().getErrorMessage());
					} else if (response.getError().getErrorCode() == 341) {
						postFeedCallback.onCompleted(39021, response.getError().getErrorMessage());
					} else {
						postFeedCallback.onCompleted(-1, response.getError().getErrorMessage());
					}
				}
			}

		});

		// The request runs in a RequestAsyncTask, so this method returns before the callback
		// fires.
		RequestAsyncTask asyncTask = new RequestAsyncTask(request);
		asyncTask.execute();

	}

	/**
	 * Posts through the legacy Facebook object on the caller's thread; facebook must already be
	 * authorized, and the callback runs before this method returns.
	 */
	private void publishPostToWall(final MelvirenFeedType type, final HashMap<String, String> feedInfo, OnPostFeedCallback postFeedCallback) {
		Bundle postParams = new Bundle();
		postParams.putString("message", feedInfo.get("message"));
		postParams.putString("name", feedInfo.get("name"));
		postParams.putString("caption", feedInfo.get("caption"));
		postParams.putString("description", feedInfo.get("description"));
		postParams.putString("link", feedInfo.get("link"));
		postParams.putString("picture", feedInfo.get("picture"));
		String properties = "{\'" + feedInfo.get("propertiesTitle") + "\':{\'text\':\'[link]\',\'href\':\'" + feedInfo.get("propertiesLink") + "\'}}";
		postParams.putString("properties", properties);
		try {
			String type_path;
			switch (type) {
			case FEED_FACEBOOK_TO_ME:
				type_path = "me/feed";
				break;
			case FEED_FACEBOOK_TO_MELVIREN:
				type_path = "DMTGF/feed";
				break;
			default:
				type_path = "me/feed";
			}
			// Returns the raw response body, which is parsed below only to find an error code.
			String resultPost = facebook.request(type_path, postParams, "POST");
			int errorCode = -1;

			try {
				// attempt Json collection
				JSONObject json = new JSONObject(resultPost);
				if (json.has("error")) {
					errorCode = json.getJSONObject("error").optInt("code");
				}
			} catch (JSONException jerr) {
				jerr.printStackTrace();
				// not using JSON
			}

			Logger.e(TAG, "publishPostToWall : " + resultPost + " errorCode = " + errorCode);
			// 페이스북 오류 코드 200, 341은 별도 결과 코드로 전달
			if (resultPost.contains("id")) {
				postFeedCallback.onCompleted(0, "Success");
			} else if (errorCode == 200) {
				postFeedCallback.onCompleted(39020, resultPost);
			} else if (errorCode == 341) {
				postFeedCallback.onCompleted(39021, resultPost);
			} else {
				postFeedCallback.onCompleted(-1, resultPost);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			postFeedCallback.onCompleted(-1, e.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			postFeedCallback.onCompleted(-1, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			postFeedCallback.onCompleted(-1, e.getMessage());
		}
	}

	/**
	 * Loads the user's detail info synchronously, caches it in ProfilePageActivity's static fields
	 * and returns whether it arrived; a progress bar is shown for the duration.
	 */
	private boolean getUserInfo() {
		Logger.d(TAG, "getUserInfo()");
		PProgress.createProgressBar(mContext);
		GetUserDetailInfoResult profileResult;
		// Cleared first so the return value reflects only this call, not details loaded earlier.
		ProfilePageActivity.myDetailInfo = null;
		// On API levels above 8 PUtils.doStrictMode runs before the request made on this thread.
		if(android.os.Build.VERSION.SDK_INT > 8) PUtils.doStrictMode();
		try {
			profileResult = MelvirenSdkInternal.getUserDetailInfoResult(mContext);
			if (profileResult != null) {
				int returnCode = profileResult.getReturnCode();
				if (returnCode == 0 && profileResult.getMyDetailInfo() != null) {
					ProfilePageActivity.myDetailInfo = profileResult.getMyDetailInfo();
					if (ProfilePageActivity.myDetailInfo != null) {
						// The nickname and image URL in MelvirenSdkInternal are refreshed from the
						// detail info, so later login notifications use the new values.
						MelvirenSdkInternal.mNickName = ProfilePageActivity.myDetailInfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = ProfilePageActivity.myDetailInfo.getProfileImgUrl();
						//프로필 관련
						if (ProfilePageActivity.accountInfoList != null && ProfilePageActivity.accountInfoList.size() > 0) {
							ProfilePageActivity.accountInfoList.clear();
						}
						ProfilePageActivity.accountInfoList = ProfilePageActivity.myDetailInfo.getAccountInfo();
					}
				} else {
					PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
				}
			} else {
				PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
		} catch (IOException e) {
			e.printStackTrace();
			PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
		}
		PProgress.destroyProgressBar();
		// True only when detail info was stored; every failure path (null result, non-zero code,
		// missing details, exception) shows a toast and returns false.
		return ProfilePageActivity.myDetailInfo == null ? false : true;
	}

	// 페이스북 연동을 위해 사용자 상세 정보에서 Facebook 계정 티켓을 얻는 method
	private String getMelvirenAccountTicket() {
		Logger.d(TAG, "hasMelvirenAccount()");
		// The progress bar is destroyed on both return paths, since the early return skips the
		// call at the end.
		PProgress.createProgressBar(mContext);
		GetUserDetailInfoResult profileResult;
		if(android.os.Build.VERSION.SDK_INT > 8) PUtils.doStrictMode();
		try {
			profileResult = MelvirenSdkInternal.getUserDetailInfoResult(mContext);
			if (profileResult != null) {
				int returnCode = profileResult.getReturnCode();
				if (returnCode == 0 && profileResult.getMyDetailInfo() != null) {

					List<AccountInfo> accountInfos = profileResult.getMyDetailInfo().getAccountInfo();
					if (accountInfos != null) {
						for (int index = 0; index < accountInfos.size(); index++) {
							// The first account whose type equals "Facebook", ignoring case,
							// supplies the ticket; later Facebook accounts are not looked at.
							if (accountInfos.get(index).getAccountType().equalsIgnoreCase("Facebook")) {
								PProgress.destroyProgressBar();
								return accountInfos.get(index).getAccountTicket();
							}
						}
					}
				} else {
					PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
				}
			} else {
				PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PProgress.destroyProgressBar();
		return null;
    }

	/**
	 * Chooses the payment screen from the tag: "mycard" in any letter case opens
	 * PiwiBillingMainActivity, anything else opens Google Play billing.
	 */
	public void purchase(Activity activity, String tag) {
		final String MYCARD_PCID = "mycard";
		// e.g. tag "MyCard" lowercases to "mycard", so the fixed product and server codes are sent
		// with the member number as the user id.
		if (tag.toLowerCase().equals(MYCARD_PCID)) {
			Intent mycard = new Intent(activity, PiwiBillingMainActivity.class);
			mycard.putExtra("product", "DM"); //product 코드
			mycard.putExtra("userid", String.valueOf(MelvirenSdkInternal.mMemberNo)); //gameuserid
			mycard.putExtra("facextra", "server_1"); //server code
			activity.startActivity(mycard);
		} else { // 다른 pcid의 경우 구글빌링으로 처리
			// The tag itself is passed as the billing item id.
			Intent billing = new Intent(activity, GooglePalyIAPActivity.class);
			billing.putExtra("EXTRA:billing_itemid", tag);
			billing.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(billing);
		}
	}


	//////////////////////////////////interface/////////////////////////////////////////////////////////////
	public interface OnInitializeCallback {
		/**
		 * From this class onFail always receives -1 as errorCode; the detail, sometimes with a
		 * server code, is in msg.
		 */
		void onSuccess(int returnCode, String returnMessage);

		void onFail(int errorCode, String msg);
	}

	public interface OnPostFeedCallback {
		/**
		 * errorCode is 0 on success, 39020 or 39021 for Facebook errors 200 and 341, and -1 for
		 * every other failure.
		 */
		void onCompleted(int errorCode, String msg);
	}

	public interface OnSecureSessionTicketCallback {
		/**
		 * onSuccess is called only with return code 0 and a non-null ticket.
		 */
		void onSuccess(int returnCode, String returnMessage, String secureSessionTicket);

		void onFail(int errorCode, String msg);
	}

	public interface OnItemInfoCallback {
		/**
		 * Price strings and ids may be null and the two ints 0 when the response had no context
		 * block.
		 */
		void onSuccess(int returnCode, String returnMessage, String itemPrice, int priceCash, String itemType, String gameID, String itemID, String marketItemID, int priceTier);

		void onFail(int errorCode, String msg);
	}

	public interface OnIssueOrderCallback {
		/**
		 * orderID may be null when the response had no context block.
		 */
		void onSuccess(int returnCode, String returnMessage, String orderID);

		void onFail(int errorCode, String msg);
	}

	private String orderId = null;
	private String marketId = null;

	/**
	 * Closes any open progress bar, then opens NoticeUrlActivity when a non-empty URL is given,
	 * otherwise NoticeActivity, both with notice type 0.
	 */
	public void viewNotice(Context context, int noticeCode, String title, String message, String url) {
        Logger.d(TAG, "viewNotice() noticeCode = " + noticeCode + " , title = " + title + " , body = " + message + " , noticeUrl = " + url);

		PProgress.destroyProgressBar();
		Intent intent;
        if (url != null && url.length() > 0) {
            intent = new Intent(context, NoticeUrlActivity.class);
        } else {
            intent = new Intent(context, NoticeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EXTRA:notice_type", 0);
		intent.putExtra("EXTRA:notice_title", title);
		intent.putExtra("EXTRA:notice_message", message);
        intent.putExtra("EXTRA:notice_url", url);
		context.startActivity(intent);
	}

	/**
	 * Opens NoticeActivity with notice type 2 and all update details as extras; any open progress
	 * bar is closed first.
	 */
	public void viewUpdate(Context context, int code, String packagename, String version, String url, String noticeUrl) {
		Logger.d(TAG, "viewUpdate() updateCode = " + code + " , packageName = " + packagename + " , updateVersion = " + version + " , updateUrl = " + url + " , noticeUrl = " + noticeUrl);

		PProgress.destroyProgressBar();
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EXTRA:notice_type", 2);
		intent.putExtra("EXTRA:update_code", code);
		intent.putExtra("EXTRA:update_packagename", packagename);
		intent.putExtra("EXTRA:update_version", version);
		intent.putExtra("EXTRA:update_url", url);
		intent.putExtra("EXTRA:update_notice_url", noticeUrl);
		context.startActivity(intent);
	}

	/**
	 * Opens NoticeActivity with notice type 4 from mContext, which initialize sets before calling
	 * it.
	 */
	public void viewNoise() {
		Intent intent = new Intent(mContext, NoticeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EXTRA:notice_type", 4);
		mContext.startActivity(intent);
	}

	// zone별 서버 주소 설정
	private void setPoaUrl(String poaUrl) {
		Define.SERVER_URL_INITIALIZE                = setPoaHttpUrl(false, poaUrl) + "/Initialize";
		Define.SERVER_URL_HEART_BEAT                = setPoaHttpUrl(false, poaUrl) + "/Auth/HeartBeat";
		Define.SERVER_URL_LOGIN                     = setPoaHttpUrl(false, poaUrl) + "/Auth/Login";
		Define.SERVER_URL_JOIN                      = setPoaHttpUrl(false, poaUrl) + "/Auth/Join";
		Define.SERVER_URL_GET_USER_DETAIL_INFO      = setPoaHttpUrl(false, poaUrl) + "/Auth/GetUserDetailInfo";
		Define.SERVER_URL_SET_USER_INFO             = setPoaHttpUrl(false, poaUrl) + "/Auth/SetUserInfo";
		Define.SERVER_URL_LOGOUT                    = setPoaHttpUrl(false, poaUrl) + "/Auth/Logout";
		Define.SERVER_URL_REGISTER                  = setPoaHttpUrl(false, poaUrl) + "/Auth/Register";
		Define.SERVER_URL_UNREGISTER                = setPoaHttpUrl(false, poaUrl) + "/Auth/Unregister";
		Define.SERVER_URL_GET_SESSION_TICKET        = setPoaHttpUrl(false, poaUrl) + "/Auth/GetSessionTicket";
		Define.SERVER_URL_GET_SECURE_SESSION_TICKET = setPoaHttpUrl(false, poaUrl) + "/Auth/GetSecureSessionTicket";
		Define.SERVER_URL_GET_CHECK_PASSWORD        = setPoaHttpUrl(false, poaUrl) + "/Auth/CheckPassword";
		Define.SERVER_URL_GET_USER_INFO_BY_MEMBERID = setPoaHttpUrl(false, poaUrl) + "/Auth/GetUserInfoByMemberID";
		Define.SERVER_URL_ITEM_INFO                 = setPoaHttpUrl(false, poaUrl) + "/Billing/ItemInfo";
		Define.SERVER_URL_ISSUE_ORDER               = setPoaHttpUrl(false, poaUrl) + "/Billing/IssueOrder";
		Define.SERVER_URL_CONFIRM_ORDER             = setPoaHttpUrl(false, poaUrl) + "/Billing/ConfirmOrder";
	}

	private void setMemberUrl(String memberUrl) {
		// Member addresses use https with no port added.
		Define.SERVER_URL_SEND_EMAIL                = "https://" + memberUrl + "/password/forget/mail/";
		Define.SERVER_URL_PHOTO                     = "https://" + memberUrl + "/profile/image/upload";
	}

	private void setWebSdkUrl(String sdkUrl) {
		// Web pages use setHttpUrl(true, ...), giving http on port 20080.
		Define.URL_LOCATIONSERVICE                  = setHttpUrl(true, sdkUrl) + "/terms/locationService";
		Define.URL_PRIVACYPOLICY                    = setHttpUrl(true, sdkUrl) + "/terms/privacyPolicy";
		Define.URL_TERMSOFUSE                       = setHttpUrl(true, sdkUrl) + "/terms/termsOfUse";
		Define.URL_PALMPLEMANAGE                    = setHttpUrl(true, sdkUrl) + "/terms/csPolicy";
		Define.URL_GAMENEWS                         = setHttpUrl(true, sdkUrl) + "/notice/";
		Define.URL_FAQ                              = setHttpUrl(true, sdkUrl) + "/faq/";
		Define.URL_CUSTOMERQUESTION                 = setHttpUrl(true, sdkUrl) + "/inquiry/";
        // The event URL ends with the game id and an orientation letter fixed at initialize time,
        // e.g. "/event/view/<gameId>/h" when the display was landscape then.
        Define.URL_EVENT                            = setHttpUrl(true, sdkUrl) + "/event/view/" + MelvirenSdkInternal.getGameId(mContext) + "/" + setEventUrl();
        Define.URL_ROOKIEGUIDE                      = setHttpUrl(true, sdkUrl) + "/rookieguide/" + MelvirenSdkInternal.getGameId(mContext);
	}

	private void setPhotoUrl(String photoUrl) {
		// Photo addresses use plain http with no port added.
		Define.PROFILE_PHOTO_URL                    = "http://" + photoUrl;
	}

	/**
	 * true selects the live address and false the staging address.
	 */
	private void setIGAWorkUrl(boolean serviceZone) {
		if (serviceZone) {
			Define.SERVER_URL_IGAWORKS = "http://live.adbrix.igaworks.com/AdPOPcorn/2/api/Mobile/MobileService.svc/AdPopcornCPICheck";
		} else {
			Define.SERVER_URL_IGAWORKS = "http://staging.igaworks.com/AdPOPcorn/2/api/Mobile/MobileService.svc/AdPopcornCPICheck";
		}
	}

	// 화면 회전이 가로(1, 3)면 "h", 아니면 "v"
	private String setEventUrl() {
		// Any rotation other than 90 or 270 degrees, including 0 and 180, keeps "v".
		String tail = "v";
		int rotation = PUtils.getDisplayRotation(mContext);
		switch (rotation) {
			case Surface.ROTATION_90: case Surface.ROTATION_270: {
				tail = "h";
			} break;
		}

		return tail;
	}

	private String setHttpUrl(boolean isHttpMode, String url) {
		String uri = "http://" + url + ":20080";
		if (!isHttpMode)
			uri = "https://" + url + ":20443";
		return uri;
	}

	/**
	 * Same rule as setHttpUrl: true gives http on 20080, false https on 20443.
	 */
	private String setPoaHttpUrl(boolean isHttpMode, String url) {
		String uri = "http://" + url + ":20080";
		if (!isHttpMode)
			uri = "https://" + url + ":20443";
		return uri;
	}

}

/*
 * Shows a login pop-up that offers four routes: guest, Melviren account, Facebook and Twitter. The
 * Facebook and Twitter callbacks store the member id, token and profile fields in instance fields,
 * then start a LoginLoader through LoadManager. The guest route also starts a LoginLoader, but
 * only when guest info is already stored. Every loader reports to onLoginLoadListener, which reads
 * mLoginType to know which route ran. On success it saves the member info in PreferUtil and the
 * static fields of MelvirenSdkInternal, notifies LoginNotifier, starts the heartbeat service and
 * closes with RESULT_OK. On an unrecognised return code it can open InputNickNameActivity through
 * memberJoin, passing the fields that the last provider callback filled in.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.LoginLoader;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.sns.facebook.FacebookButton;
import com.melviren.palmplesdk.sns.twitter.TwitterApp;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.Arrays;

public class LoginPopUpActivity extends Activity {

	private final String TAG		   							= "LoginPopUpActivity";
	
	private Context mContext;
	
	private TwitterApp mTwitter							   		= null;
	
	private Button btClose;
	private Button btTwitter;
	/**
	 * Read from PreferUtil.getLoginFirst in checkGuestButton; it keeps -1 until then.
	 */
	private int mFirstLoginType 								= -1;
	/**
	 * Set to 2 by the Facebook callback and 3 by the Twitter callback; memberJoin adds it as an
	 * extra only when it is above -1.
	 */
	private int mJoinType 										= -1;

	/**
	 * These five fields are overwritten by whichever provider callback ran last and are read later
	 * by memberJoin and the sign-up dialog.
	 */
	private String mMemberId 									= null;
	private String mAccountName 								= null;
	private String mEmail 										= null;
	/**
	 * Holds a provider token rather than a typed password: the Facebook access token string, or
	 * the Twitter token and secret joined by "||".
	 */
	private String mPassword 									= null;
	private String mProfilePhoto 								= null;
	
	/**
	 * 0 for guest, 2 for Facebook and 3 for Twitter in this class; onLoginLoadListener stores
	 * MyInfo only when this is 0 or more.
	 */
	private int mLoginType 										= -1;
	
	private FacebookButton 										btFacebook 				= null;
	private Button 												btMelviren 				= null;
	private RelativeLayout 										btAnonymous 			= null;
	
	private TextView 											tvLoginData 			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate ()");
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.onCreate(savedInstanceState);
		// Resources are looked up by name at run time; getIdentifier returns 0 when the name is
		// not found in this package.
		setContentView(getResources().getIdentifier("activity_login_popup", "layout", this.getPackageName()));
		
		mContext = this;

		// layoutInit must run first because the next two calls use tvLoginData and btAnonymous,
		// which it looks up.
		layoutInit();
		setBeforeLoginData();
		checkGuestButton();
	}

	private void layoutInit() {
		btClose = (Button) findViewById(getResources().getIdentifier("bt_loginpopup_close", "id", this.getPackageName()));
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvLoginData = (TextView) findViewById(getResources().getIdentifier("tv_loginpopup_logindata", "id",this.getPackageName()));
		
		btFacebook = (FacebookButton) findViewById(getResources().getIdentifier("bt_loginpopup_facebook", "id",this.getPackageName()));
		btFacebook.setApplicationId(MelvirenSdkInternal.getFaceBookAppID(mContext));
		btFacebook.setPublishPermissions(Arrays.asList("email","read_friendlists","user_about_me","friends_about_me","publish_stream","photo_upload","video_upload","share_item","create_note"));
		// The button's session is cleared each time the pop-up is created, before a login callback
		// is attached.
		btFacebook.clearSession();
		btFacebook.setUserInfoChangedCallback(new FacebookButton.UserInfoChangedCallback() {
			@Override
			public void onUserInfoFetched(GraphUser user) {
				Logger.d(TAG, "onUserInfoFetched()");
				if (user != null) {
					Logger.d(TAG, "user != null");
					
					mJoinType = 2;
				    mMemberId = user.getId();
				    mPassword = btFacebook.getAccessTokenString();
				    mAccountName = user.getName();
				    
				    // Facebook may omit the email property; an empty string is stored then,
				    // whereas the Twitter route stores null.
				    if (user.getProperty("email") != null)
				    	mEmail = user.getProperty("email").toString();
				    else
				    	mEmail = "";
				    
				    // The photo URL is built from the member id with a width of 300, so id 42
				    // yields a path ending in "/42/picture?width=300".
				    mProfilePhoto = "http://graph.facebook.com/" + mMemberId + "/picture?width=300";
				    
					try {
						Logger.d(TAG, "mJoinType : " + mJoinType);
						Logger.d(TAG, "user.getId : " + mMemberId);
						Logger.d(TAG, "user.getName : " + mAccountName);
						Logger.d(TAG, "user.getEmail : " + mEmail);
						Logger.d(TAG, "user.getPicture : " + mProfilePhoto);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					// mLoginType must be set before the loader starts, because the success
					// listener reads it to choose where to save MyInfo.
					mLoginType = 2;
					LoadManager.startLoad(new LoginLoader(mContext, mLoginType, user.getId(), mPassword, true, onLoginLoadListener, true));
				} else {
					Logger.d(TAG, "user == null");
				}
			}
		});
		
		btTwitter = (Button) findViewById(getResources().getIdentifier("bt_loginpopup_twitter", "id", this.getPackageName()));
		btTwitter.setOnClickListener(onTwitterClickListener);

		mTwitter = new TwitterApp(this, "", "");
		mTwitter.setListener(mTwLoginDialogListener);
		if (mTwitter.hasAccessToken()) {
			if (mTwitter.getUsername().equals("")) {} // 정보를 불러오지 못한 경우
		} 
		
		btMelviren = (Button) findViewById(getResources().getIdentifier("bt_loginpopup_melviren", "id",this.getPackageName()));
		btMelviren.setOnClickListener(onMelvirenClickListener);

		btAnonymous = (RelativeLayout) findViewById(getResources().getIdentifier("tv_loginpopup_guest", "id",this.getPackageName()));
		btAnonymous.setOnClickListener(onAnonymousClickListener);
	}
	
	public View.OnClickListener onAnonymousClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "onAnonymousClickListener");

			// A guest with stored info logs in at once, with null id and password; a new guest
			// first picks a nickname with join_type 0.
			if (PreferUtil.existGuestInfo(getApplicationContext())) {
				mLoginType = 0;
				LoadManager.startLoad(new LoginLoader(mContext, mLoginType, null, null, true, onLoginLoadListener, true));
			} else {
				Intent in = new Intent(mContext, InputNickNameActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				in.putExtra("EXTRA:join_type", 0);
				// Request code 11 is shared by nickname entry, Melviren login and member join. Any
				// of them returning RESULT_OK closes this pop-up with RESULT_OK.
				startActivityForResult(in, 11);
			}
		}
	};
	
	public View.OnClickListener onMelvirenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "onMelvirenClickListener");
			
			Intent in = new Intent(mContext, MelvirenLoginActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(in, 11);
		}
	};
	
	public View.OnClickListener onTwitterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "onTwitterClickListener");
			
			// Any saved token is dropped before authorize, so each tap runs a fresh Twitter
			// authorization.
			if (mTwitter.hasAccessToken()) {
				mTwitter.resetAccessToken();
			}
			mTwitter.authorize();
		}
	};
	
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {	
		@Override
		public void onComplete(String value) {
			Logger.d(TAG, "mTwLoginDialogListener");
			
			mJoinType = 3;
			mMemberId = mTwitter.getUserId();
			// For example, token "abc" and secret "xyz" give the password "abc||xyz".
			mPassword = mTwitter.getAccessToken().getToken() + "||" + mTwitter.getAccessToken().getTokenSecret();
			mEmail = null;
			mAccountName = mTwitter.getUsername();
			mProfilePhoto = mTwitter.getProfileImageURL();
			
			try {
				Logger.d(TAG, "mJoinType : " + mJoinType);
				Logger.d(TAG, "mTwitter.getId : " + mMemberId);
				Logger.d(TAG, "mTwitter.getName : " + mAccountName);
				Logger.d(TAG, "user.getEmail : null");
				Logger.d(TAG, "user.getProfileImageURL : " + mProfilePhoto);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			mLoginType = 3;
			LoadManager.startLoad(new LoginLoader(mContext, mLoginType, mTwitter.getUserId(), mPassword, true, onLoginLoadListener, true));
		}
		
		@Override
		public void onError(String value) {
			// A Twitter error only shows a toast; no loader is started and the field values stay
			// as they were.
			PAlert.showToast(getApplicationContext(), value);
		}
	};
	
	/**
	 * Sets visibility from the first-login type: -1 shows the guest button and hides the
	 * recent-login text, and 0 shows both. A value of 1 or more shows the text and leaves the
	 * guest button as the layout set it. Values below -1 change neither view.
	 */
	private void checkGuestButton() {
		Logger.d(TAG, "checkGuestButton()");
		
		mFirstLoginType = PreferUtil.getLoginFirst(mContext);
		Logger.d(TAG, "mFirstLoginType = " + mFirstLoginType);
		
		if (mFirstLoginType == -1) {
			btAnonymous.setVisibility(View.VISIBLE);
			tvLoginData.setVisibility(View.GONE);
		} else if (mFirstLoginType == 0) {
			btAnonymous.setVisibility(View.VISIBLE);
			tvLoginData.setVisibility(View.VISIBLE);
			
			// The stored guest nickname is only logged here; the text view is not changed.
			String nickName = PreferUtil.getNickName(mContext, 0);
			if (nickName != null) {
				Logger.d(TAG, "nickName = " + nickName);
			}
		} else if (mFirstLoginType >= 1) {
			tvLoginData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the latest login type 0 to 3 onto a label string, then fills the recent-connect text
	 * with that label and the last nickname. Both branches format the same string, so the text is
	 * set whenever a nickname exists and the type is 0 or more. With type 2 and nickname "abc",
	 * the facebook label and "abc" go into recent_connect. Otherwise the layout's text remains.
	 */
	private void setBeforeLoginData() {
		Logger.d(TAG, "setBeforeLoginData()");
		String loginText = null;
		int loginType = PreferUtil.getLatelyLoginType(mContext);
		String beforeNickName = PreferUtil.getLatelyNickName(mContext);
		
		switch (loginType) {
		case 0:
			loginText = getString(getResources().getIdentifier("guest", "string", getPackageName()));
			break;
		case 1:
			loginText = getString(getResources().getIdentifier("melviren", "string", getPackageName()));
			break;
		case 2:
			loginText = getString(getResources().getIdentifier("facebook", "string", getPackageName()));
			break;
		case 3:
			loginText = getString(getResources().getIdentifier("twitter", "string", getPackageName()));
			break;
		default:
			break;
		}
		
		if (beforeNickName != null && loginType >= 1) {
			tvLoginData.setText(String.format(getString(getResources().getIdentifier("recent_connect", "string", getPackageName())), loginText, beforeNickName));
		} else if (beforeNickName != null && loginType >= 0) { 
			tvLoginData.setText(String.format(getString(getResources().getIdentifier("recent_connect", "string", getPackageName())), loginText, beforeNickName));
		}
	}
	
	/**
	 * Sets the static mIsOrderConfirm flag before starting the service, so the flag is already set
	 * when the service handles the start.
	 */
	private void reOrderConfirm() {
		Logger.i(TAG, "reOrderConfirm");
		
		// The service intent is action-based, so setPackage restricts it to this app, as Android
		// requires for starting services.
		Intent intent = new Intent(Define.HEARTBEAT_SERVICE).setPackage(mContext.getPackageName());
		HeartbeatService.mIsOrderConfirm = true;
		intent.putExtra("EXTRA:service_order_confirm", true);
        mContext.startService(intent);
	}
	
	private OnLoadListener<LoginResult> onLoginLoadListener = new OnLoadListener<LoginResult>() {
		@Override
		public void onLoadSuccess(LoginResult loginResult) {
			Logger.d(TAG, "onLoginLoadListener onLoadSuccess()");
			// A null result is only logged, and the pop-up stays open.
			if (loginResult != null) {
				int returnCode = loginResult.getReturnCode();
				String returnMsg = loginResult.getReturnMessage();
				
				// Only code 0 counts as success; the session ticket is stored even when MyInfo is
				// null or mLoginType is negative.
				if (returnCode == 0) {
					MyInfo myInfo = loginResult.getMyInfo();
					if (myInfo != null && mLoginType >= 0) {
						PreferUtil.setMyInfo(getApplicationContext(), mLoginType, loginResult.getMyInfo());
						
						MelvirenSdkInternal.mLoginType = mLoginType;
						MelvirenSdkInternal.mMemberNo = myInfo.getMemberNo();
						MelvirenSdkInternal.mNickName = myInfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = myInfo.getProfileImgUrl();
					}
					
					MelvirenSdkInternal.mSessionTicket = loginResult.getSessionTicket();
					
					// The observer receives whatever member fields MelvirenSdkInternal holds at
					// this point. These are the fields just set, or earlier values if MyInfo was
					// null.
					LoginNotifier.notifyLoginObservers(returnCode, returnMsg, new LoginUserInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, MelvirenSdkInternal.mProfileImgUrl));
					// The order matters: observers are notified and the heartbeat is started
					// before RESULT_OK is set and the activity closes.
					reOrderConfirm();
					setResult(Activity.RESULT_OK);
					finish();
				} else if (returnCode == 10120) {
					Intent in = new Intent(mContext, BlockLoginActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(in);
				} else if (returnCode == 10122) {
					PAlert.showToast(getApplicationContext(), mContext.getString(mContext.getResources().getIdentifier("ban_member_noti", "string", mContext.getPackageName())));  
					LoginNotifier.notifyLoginObservers(-1, mContext.getString(mContext.getResources().getIdentifier("ban_member_noti", "string", mContext.getPackageName())), null);
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					builder.setMessage(String.format(mContext.getString(mContext.getResources().getIdentifier("sns_not_join_account", "string", mContext.getPackageName())), mAccountName));
					builder.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															memberJoin();
														}
				                                	});
					builder.setNegativeButton(mContext.getString(mContext.getResources().getIdentifier("cancel", "string", mContext.getPackageName())),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
				                                	});
					builder.show();
				}
			} else {
				Log.e(TAG, "loginResult is null");
			}
		}

		@Override
		public void onLoadFail(int errCode, String errMsg) {
			// A load failure only shows the message; no login observer is notified and the pop-up
			// stays open.
			PAlert.showToast(getApplicationContext(), errMsg);
		}
	};
	
	/**
	 * Sends the provider credentials from the last callback to nickname entry; if no provider
	 * callback has run, the extras carry null values.
	 */
	public void memberJoin() {
		Logger.d(TAG, "join()");
		
		Intent join = new Intent(mContext, InputNickNameActivity.class);
		join.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (mJoinType > -1) join.putExtra("EXTRA:join_type", mJoinType);
		join.putExtra("EXTRA:member_id", mMemberId);
		join.putExtra("EXTRA:password", mPassword);
		join.putExtra("EXTRA:email", mEmail);
		join.putExtra("EXTRA:account_name", mAccountName);
		join.putExtra("EXTRA:profile_url", mProfilePhoto);
		startActivityForResult(join, 11);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult()");
		
		super.onActivityResult(requestCode, resultCode, data);
		// The result of the Facebook authorization request goes back to the button, which holds
		// the Facebook session.
		if(requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			btFacebook.onActivityResult_2(requestCode, resultCode, data);
		}else if(requestCode == 11 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} 
	}

	@Override
	protected void onResume() {
		Logger.i(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "onDestroy()");
		super.onDestroy();
		
		// Each view looked up in layoutInit is passed to PUtils.recursiveRecycle after
		// super.onDestroy has run.
		PUtils.recursiveRecycle(btClose);
		PUtils.recursiveRecycle(tvLoginData);
		PUtils.recursiveRecycle(btTwitter);
		PUtils.recursiveRecycle(btFacebook);
		PUtils.recursiveRecycle(btAnonymous);
		PUtils.recursiveRecycle(btMelviren);
	}
}

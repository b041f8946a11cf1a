/*
 * Runs a two-stage screen: a link page, where mRegisterType decides whether the confirm button or
 * the Facebook button is shown, and a game-merge page that lists the user's games once a link made
 * from a guest login succeeds. A button click or a Facebook or Twitter sign-in callback fills the
 * credential fields and calls doRegister(). That request's listener shows a dialog, and the
 * dialog, or MelvirenJoinActivity returning under request code 19, either finishes with RESULT_OK
 * or sets isLinkAccount to false and calls showLayout(). In that second stage, showLayout() loads
 * the games through getMyGameInfo() and setMyGameinfo(). layoutInit() in onCreate must find the
 * views before onResume calls showLayout(), and login state is shared through static fields on
 * MelvirenSdkInternal and on this class.
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.loader.GetUserDetailInfoLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.RegisterLoader;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.MyDetailInfo;
import com.melviren.palmplesdk.model.auth.MyGame;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.RegisterResult;
import com.melviren.palmplesdk.sns.facebook.FacebookButton;
import com.melviren.palmplesdk.sns.facebook.FacebookButton.UserInfoChangedCallback;
import com.melviren.palmplesdk.sns.twitter.TwitterApp;
import com.melviren.palmplesdk.sns.twitter.TwitterApp.TwDialogListener;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Links the current login to the account type given in "EXTRA:register_type": 1 goes through
 * MelvirenJoinActivity, 2 through the Facebook button, 3 through Twitter. When the link is made
 * from a guest, the screen switches to a game-merge page listing the user's games.
 */
public class AccountLinkInfoActivity extends Activity{
	private final String 		TAG = AccountLinkInfoActivity.class.getSimpleName();
	
	private Context				mContext = null;
	private TwitterApp 			mTwitter = null;
	private FacebookButton 		btFacebook;
	private TextView			tvUserAgree;
	private TextView			tvPrivacy;
	private TextView			tvLocation;
	private LinearLayout 		llLink;
	private LinearLayout 		llGameAdd;
	private LinearLayout 		llGames;
	private RelativeLayout 		rlUserService;
	private TextView			tvTopBarTitle;
	private TextView			tvGameAddNickname;
	private Button				btBack;
	private Button				btClose;
	private Button				btCancel;
	private Button				btLinkConfirm;
	private Button				btGameAddConfirm;
	
	/**
	 * Static, so the last loaded detail info and game list are shared by every instance and kept
	 * after it closes; onGetUserDetailInfoLoadListener replaces both on each successful load.
	 */
	public static MyDetailInfo	myDetailInfo = null;
	public static List<MyGame>	myGameList = null;
	
	/**
	 * True while the link page is shown; it becomes false only after a link made from a guest,
	 * which makes showLayout() show the game-merge page and onBackPressed() do nothing.
	 */
	private boolean				isLinkAccount = true;
	
	/**
	 * Stays -1 when the intent has no "EXTRA:register_type" extra; 1, 2 and 3 choose the link
	 * path, and the Facebook callback sets it to 2 itself.
	 */
	private int 				mRegisterType = -1;
	/**
	 * Credentials that doRegister() hands to RegisterLoader, written by the Facebook or Twitter
	 * callback right before the call; the join-screen path for type 1 never fills them here.
	 */
	private String 				mMemberId = null;
	private String 				mAccountName = null;
	private String 				mEmail = null;
	private String 				mPassword = null;
	
	/**
	 * Matches the clicked view by a resource id looked up by name at click time. Back and cancel
	 * go through onBackPressed(), and the game-merge confirm returns RESULT_OK. Link confirm opens
	 * the join screen for type 1 or starts Twitter authorization for type 3; type 2 never reaches
	 * this branch because showLayout() hides the confirm button for it.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()) 
					|| id == getResources().getIdentifier("bt_link_cancel", "id", getPackageName())){
				AccountLinkInfoActivity.this.onBackPressed();
			} else if (id == getResources().getIdentifier("bt_gameadd_confirm", "id", getPackageName())){
				AccountLinkInfoActivity.this.setResult(Activity.RESULT_OK);
				AccountLinkInfoActivity.this.finish();
			} else if (id == getResources().getIdentifier("bt_link_confirm", "id", getPackageName())){
				if (mRegisterType == 1) {
					Intent intent = new Intent(AccountLinkInfoActivity.this, MelvirenJoinActivity.class);
					intent.putExtra("EXTRA:register_type", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// onActivityResult() picks the join result out by request code 19;
					// REORDER_TO_FRONT brings a running MelvirenJoinActivity forward instead of
					// stacking a second one.
					AccountLinkInfoActivity.this.startActivityForResult(intent, 19);
				} else if (mRegisterType == 3){
					// A finished authorization comes back through
					// mTwLoginDialogListener.onComplete, which stores the credentials and
					// registers.
					mTwitter.authorize();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getResources().getIdentifier("activity_account_link_info", "layout", getPackageName()));
		
		Intent intent = this.getIntent();
		if(intent != null) {
			mRegisterType = intent.getIntExtra("EXTRA:register_type", -1);

			mContext = this;

			// The listener set here is the only route from a completed Twitter authorization to
			// doRegister().
			mTwitter = new TwitterApp(mContext, "", "");
			mTwitter.setListener(mTwLoginDialogListener);
			
			layoutInit();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back from a terms page while on the game-merge page
		// fetches the game list again.
		showLayout();
	}
	
	/**
	 * On return code 0 it stores the detail info, saves the nickname under the current login type,
	 * shows it and rebuilds the game rows. A non-zero code is ignored without any message, while a
	 * null result or a failed load shows the network error toast.
	 */
	private OnLoadListener<GetUserDetailInfoResult> onGetUserDetailInfoLoadListener = new OnLoadListener<GetUserDetailInfoResult>() {

		@Override
		public void onLoadSuccess(GetUserDetailInfoResult getUserDetailInfoResult) {
			if(getUserDetailInfoResult != null){
				if(getUserDetailInfoResult.getReturnCode() == 0){
				    myDetailInfo = getUserDetailInfoResult.getMyDetailInfo();
				    
				    PreferUtil.setNickName(mContext, MelvirenSdkInternal.mLoginType, myDetailInfo.getNickName());
				    
				    tvGameAddNickname.setText(myDetailInfo.getNickName());
				    
				    if(myGameList != null && myGameList.size() > 0){
				    	myGameList.clear();
				    }
				    myGameList = getUserDetailInfoResult.getMyGameList();
				    
				    setMyGameinfo();
				}
			} else {
				PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
			}
		}

		@Override
		public void onLoadFail(int returnCode, String errorMsg) {
			PAlert.showToast(mContext, getResources().getIdentifier("network_error", "string", getPackageName()));
		}
		
	};
	
	/**
	 * Return code 0 opens a confirmation dialog, and only that dialog's button carries out the
	 * handover and the screen change. Dismissing the dialog any other way leaves the login state
	 * and the page as they were, and codes other than 0, 10125 and 10124 end with no message.
	 */
	private OnLoadListener<RegisterResult> onRegisterLoadListener = new OnLoadListener<RegisterResult>() {
		@Override
		public void onLoadSuccess(RegisterResult registerResult) {
			if(registerResult != null){
				int returnCode = registerResult.getReturnCode();

				if (returnCode == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(mContext.getResources().getIdentifier("notification", "string", mContext.getPackageName())));
					builder.setMessage(mContext.getString(mContext.getResources().getIdentifier("linked_register_success", "string", mContext.getPackageName())));
					builder.setPositiveButton(mContext.getString(mContext.getResources().getIdentifier("confirm", "string", mContext.getPackageName())),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 게스트에서 연동한 경우 로그인 정보를 연동 계정으로 이전
								if(MelvirenSdkInternal.mLoginType == 0){
									// Marking the result here sends the check below to the
									// game-merge page instead of finishing.
									registerResult.setFromGuest(true);
									
									PreferUtil.setLoginFirst(AccountLinkInfoActivity.this.getApplicationContext(), mRegisterType);
									
									// Guest 정보 삭제
									MyInfo guestInfo = new MyInfo(MelvirenSdkInternal.mMemberNo, MelvirenSdkInternal.mNickName, 
											PreferUtil.getAutoLoginTicket(AccountLinkInfoActivity.this.getApplicationContext(), MelvirenSdkInternal.mLoginType));
									// The guest's member number, nickname and auto-login ticket
									// were read just above, while mLoginType was still 0. Clearing
									// slot 0 and then saving that data under mRegisterType moves
									// the same account to the linked type, so mLoginType must
									// change last.
									PreferUtil.setMyInfo(AccountLinkInfoActivity.this.mContext, 0, new MyInfo(-1L, null, null));
									
									// 저장 
									PreferUtil.setMyInfo(AccountLinkInfoActivity.this.getApplicationContext(), mRegisterType, guestInfo);
									MelvirenSdkInternal.mLoginType = mRegisterType;
								}
								// A guest link marked just above goes to the game-merge page; any
								// other link returns RESULT_OK and closes.
								if (registerResult.getFromGuest()) {
									isLinkAccount = false;
									showLayout();
								} else {
									AccountLinkInfoActivity.this.setResult(Activity.RESULT_OK);
									AccountLinkInfoActivity.this.finish();
								}
								
								// 마지막 사용자 프로필 저장 
								PreferUtil.setLatelyLoginType(mContext, MelvirenSdkInternal.mLoginType);
								// These saves still run when finish() was called above, because
								// finish() only schedules the close.
								PreferUtil.setLatelyNickName(mContext, MelvirenSdkInternal.mNickName);
							}
						});
					builder.show();
				} else if (returnCode == 10125 || returnCode == 10124) {
					PAlert.showToast(mContext, getResources().getIdentifier("already_user_notice",
							"string", getPackageName()));
				}
			}
		}

		@Override
		public void onLoadFail(int returnCode, String errorMsg) {
			PAlert.showToast(mContext, getString(getResources().getIdentifier("network_error", 
					"string", getPackageName())));
		}
	};
	
	/**
	 * Sends the credentials stored by the last sign-in callback: for Facebook the password is the
	 * access token, for Twitter it is the token and secret joined by two bars.
	 */
	private void doRegister(){
		Logger.d(TAG, "doRegister()");
		LoadManager.startLoad(new RegisterLoader(mContext, mRegisterType, mMemberId, mPassword, mEmail, mAccountName, onRegisterLoadListener, true));
	}
	
	/**
	 * Called by showLayout() only on the game-merge page; the result goes to
	 * onGetUserDetailInfoLoadListener.
	 */
	private void getMyGameInfo(){
		Logger.d(TAG, "getMyGameInfo()");
		LoadManager.startLoad(new GetUserDetailInfoLoader(mContext, onGetUserDetailInfoLoadListener, true));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the Facebook sign-in go straight to btFacebook instead of being handled here;
		// its user info callback then fills the fields and calls doRegister().
		if(requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE){
			btFacebook.onActivityResult_2(requestCode, resultCode, data);
		} else if (requestCode == 19 && resultCode == Activity.RESULT_OK){
			// Makes the same saves as the register dialog, since this path never reaches that
			// dialog.
			PreferUtil.setLatelyLoginType(mContext, MelvirenSdkInternal.mLoginType);
			PreferUtil.setLatelyNickName(mContext, MelvirenSdkInternal.mNickName);
			if (data.getBooleanExtra("EXTRA:from_guest", false)) {
				isLinkAccount = false;
				showLayout();
			} else {
				AccountLinkInfoActivity.this.setResult(Activity.RESULT_OK);
				AccountLinkInfoActivity.this.finish();
			}
		}
	}
	
	/**
	 * Looks up every view by resource name, so the layout must define each id. A missing id gives
	 * a null view and a NullPointerException at the first call on it, and this must run before
	 * showLayout().
	 */
	private void layoutInit(){
		tvUserAgree = (TextView) findViewById(getResources().getIdentifier("tv_link_useragree", "id", getPackageName()));
		tvPrivacy = (TextView) findViewById(getResources().getIdentifier("tv_link_aggrper_info", "id", getPackageName()));
		tvLocation = (TextView) findViewById(getResources().getIdentifier("tv_link_location", "id", getPackageName()));
		
		tvUserAgree.setOnClickListener(termsClickListener);
		tvPrivacy.setOnClickListener(termsClickListener);
		tvLocation.setOnClickListener(termsClickListener);
		
		tvTopBarTitle = (TextView) findViewById(getResources().getIdentifier("tv_tob_bar_title", "id", getPackageName()));
		llLink = (LinearLayout) findViewById(getResources().getIdentifier("ll_link", "id", getPackageName()));
		llGameAdd = (LinearLayout) findViewById(getResources().getIdentifier("ll_gameadd", "id", getPackageName()));
		llGames = (LinearLayout) findViewById(getResources().getIdentifier("ll_gameadd_games", "id", getPackageName()));
		rlUserService = (RelativeLayout) findViewById(getResources().getIdentifier("rl_link_useragree", "id", getPackageName()));
		
		tvGameAddNickname = (TextView) findViewById(getResources().getIdentifier("tv_gameadd_nickname", "id", getPackageName()));
		
		btBack = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_back", "id", getPackageName()));
		btCancel = (Button) findViewById(getResources().getIdentifier("bt_link_cancel", "id", getPackageName()));
		btLinkConfirm = (Button) findViewById(getResources().getIdentifier("bt_link_confirm", "id", getPackageName()));
		btLinkConfirm.setText(getString(getResources().getIdentifier("agree", "string", getPackageName())));
		btGameAddConfirm = (Button) findViewById(getResources().getIdentifier("bt_gameadd_confirm", "id", getPackageName()));
		
		btClose = (Button) findViewById(getResources().getIdentifier("bt_tob_bar_close", "id", getPackageName()));
		btClose.setVisibility(View.GONE);
		
		btFacebook = (FacebookButton) findViewById(getResources().getIdentifier("bt_link_facebook", "id", getPackageName()));
		btFacebook.setApplicationId(MelvirenSdkInternal.getFaceBookAppID(mContext));
		btFacebook.setPublishPermissions(Arrays.asList("email", "read_friendlists", "user_about_me", 
				"friends_about_me", "publish_stream", "photo_upload", "video_upload", "share_item", "create_note"));
		btFacebook.clearSession();
		// This callback, not a click listener, is what starts registration for type 2.
		btFacebook.setUserInfoChangedCallback(userInfoChangedCallback);
	}
	
	/**
	 * Each of the three terms texts opens WebViewActivity with its page URL in
	 * "EXTRA:webview_url".
	 */
	private OnClickListener termsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = new Intent(mContext, WebViewActivity.class);
			if (id == mContext.getResources().getIdentifier("tv_link_useragree",
					"id", mContext.getPackageName())) {
				intent.putExtra("EXTRA:webview_url", Define.URL_TERMSOFUSE); // 이용약관
			} else if (id == mContext.getResources().getIdentifier(
					"tv_link_aggrper_info", "id", mContext.getPackageName())) { // 개인정보 취급 방침
				intent.putExtra("EXTRA:webview_url", Define.URL_PRIVACYPOLICY);
			} else if (id == mContext.getResources().getIdentifier(
					"tv_link_location", "id", mContext.getPackageName())) { // 위치기반
				intent.putExtra("EXTRA:webview_url", Define.URL_LOCATIONSERVICE);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	};
	
	/**
	 * Switches pages from isLinkAccount alone and sets the listener on all four buttons again on
	 * each call, which replaces the old one. On the game-merge page the back button is hidden and
	 * the games are reloaded on every call.
	 */
	private void showLayout(){
		llLink.setVisibility(isLinkAccount ? View.VISIBLE : View.GONE);
		llGameAdd.setVisibility(isLinkAccount ? View.GONE : View.VISIBLE);
		
		btBack.setVisibility(isLinkAccount ? View.VISIBLE : View.GONE);
		
		if(isLinkAccount){
			tvTopBarTitle.setText(getString(getResources().getIdentifier("linked_info", "string", getPackageName())));
			// Types 1 and 3 use the confirm button; type 2 shows the Facebook button in its place,
			// which runs its own sign-in.
			if(mRegisterType == 1 || mRegisterType == 3){
				btLinkConfirm.setVisibility(View.VISIBLE);
				btFacebook.setVisibility(View.GONE);
			} else if(mRegisterType == 2){
				btLinkConfirm.setVisibility(View.GONE);
				btFacebook.setVisibility(View.VISIBLE);
			}
		}else{
			tvTopBarTitle.setText(getString(getResources().getIdentifier("game_merge", "string", getPackageName())));
			
			getMyGameInfo();
		}
		
		btBack.setOnClickListener(onClickListener);
		btLinkConfirm.setOnClickListener(onClickListener);
		btCancel.setOnClickListener(onClickListener);
		btGameAddConfirm.setOnClickListener(onClickListener);
	}
	
	/**
	 * Holds the game being drawn in the current setMyGameinfo() loop pass.
	 */
	private MyGame myGame = null;
	/**
	 * Keeps the inflated game rows; setMyGameinfo() adds to it and reads rows back by loop index.
	 */
	private ArrayList<RelativeLayout> mInflateView = new ArrayList<RelativeLayout>();
	
	/**
	 * Empties the container, then inflates one include_game row per game, sets its name, sets its
	 * icon bitmap when the icon URL is not empty, and adds the row. A null or empty list leaves
	 * the container empty.
	 */
	private void setMyGameinfo(){
		llGames.removeAllViews();
		
		if(myGameList != null && myGameList.size() > 0){
			for (int i = 0; i < myGameList.size(); i++) {
				mInflateView.add((RelativeLayout) LayoutInflater.from(this).inflate(getResources().getIdentifier("include_game", "layout", getPackageName()), null, true));
				ImageView iv_gameIcon = (ImageView) mInflateView.get(i).findViewById(getResources().getIdentifier("iv_gameadd_icon", "id", getPackageName()));
				TextView tv_gameName = (TextView) mInflateView.get(i).findViewById(getResources().getIdentifier("tv_gameadd_game", "id", getPackageName()));
				
				myGame = myGameList.get(i);
				if(myGame.getGameIconUrl() != null && myGame.getGameIconUrl().length() > 0){
					iv_gameIcon.setImageBitmap(PUtils.urlToBitmap(mContext, myGame.getGameIconUrl()));
				}
				
				tv_gameName.setText(myGame.getGameName());
				
				llGames.addView(mInflateView.get(i));
			}
		}
	}
	
	/**
	 * facebook
	 */
	private UserInfoChangedCallback userInfoChangedCallback = new UserInfoChangedCallback() {
		@Override
		public void onUserInfoFetched(GraphUser user) {
			Logger.d(TAG, "onUserInfoFetched()");
			
			if (user != null) {
				Logger.d(TAG, "user != null");
				mRegisterType = 2;
				mMemberId = user.getId();
				mPassword = btFacebook.getAccessTokenString();
				mAccountName = user.getName();
				mEmail = null;
				
				try {
					Logger.d(TAG, "registerType : " + mRegisterType);
					Logger.d(TAG, "user.getId : " + mMemberId);
					// Logs asterisks so the access token is never written to the log.
					Logger.d(TAG, "user.getAccessTokenString : ****");
					Logger.d(TAG, "user.getName : " + mAccountName);
					Logger.d(TAG, "user.getEmail : " + mEmail);
				} catch (Exception e) {
					e.printStackTrace();
				}
				doRegister();
			} else {
				Logger.d(TAG, "user == null");
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		if(isLinkAccount){
			super.onBackPressed();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * twitter
	 */
	private final TwDialogListener mTwLoginDialogListener = new TwDialogListener() {
		@Override
		public void onComplete(String value) {
			Logger.d(TAG, "mTwLoginDialogListener");
			mMemberId = mTwitter.getUserId();
			mPassword = mTwitter.getAccessToken().getToken() + "||"
					+ mTwitter.getAccessToken().getTokenSecret();
			mEmail = null;
			mAccountName = mTwitter.getUsername();

			try {
				Logger.d(TAG, "mJoinType : " + mRegisterType);
				Logger.d(TAG, "mTwitter.getId : " + mMemberId);
				Logger.d(TAG, "mTwitter.getAccessTokenString : ****");
				Logger.d(TAG, "mTwitter.getName : " + mAccountName);
				Logger.d(TAG, "user.getEmail : " + mEmail);
			} catch (Exception e) {
				e.printStackTrace();
			}

			doRegister();
		}

		@Override
		public void onError(String value) {
			// Shows the helper's error text as it is, and nothing is registered.
			PAlert.showToast(mContext, value);
		}
	};
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	PUtils.recursiveRecycle(tvUserAgree);
		PUtils.recursiveRecycle(tvPrivacy);
		PUtils.recursiveRecycle(tvLocation);
		PUtils.recursiveRecycle(llLink);
		PUtils.recursiveRecycle(llGameAdd);
		PUtils.recursiveRecycle(llGames);
		PUtils.recursiveRecycle(rlUserService);
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(tvGameAddNickname);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(btLinkConfirm);
		PUtils.recursiveRecycle(btCancel);
		PUtils.recursiveRecycle(btGameAddConfirm);
		PUtils.recursiveRecycle(btFacebook);
    }
}

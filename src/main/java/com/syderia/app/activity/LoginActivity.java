/*
 * Signs the user in by phone number or email, or through QQ, WeChat or Weibo, then runs a chain of
 * server calls before opening the next screen. Each login reply handler (mHandler, WXHandler,
 * WEIBOHandler) stores user_id, login time and the login flag in the "user" preferences and asks
 * for the user's app keys. mAppKeyHandler then sets the per-user region flag and either sends a
 * new user to ImproveRegisterInfo or loads the profile through mGetUserInfoHandler, which fetches
 * the bound device list in mGetDevicesInfoHandler to choose MainTabActivity or
 * ConnectDevice1Activity. The static dialog is shown when a login starts and stays open along the
 * chain; every onFailure override dismisses it. mLoginSource, the static third-party name, photo
 * and sex fields, and the new-user and mobile flags carry values from the first reply to the later
 * steps.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.network.CommonAPI;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.inWatch;
import com.syderia.cloud.register.inQQLogin;
import com.syderia.cloud.register.inWXLogin;
import com.syderia.cloud.register.inWeiboLogin;
import com.syderia.cloud.request.BleProtocol;
import com.syderia.cloud.request.Devices;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;
import com.gartenix.lib.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public EditText mNumEt, mPwdEt;
	public TextView mAreaTv, third_login;
	public Button mLoginBtn;
	/**
	 * mAreaCode holds the bare area code without "+", starting at "86"; it is shown with a "+"
	 * prefix and sent to RegisterActivity as "area_code".
	 */
	String mAreaCode, mobile;
	String mThirdUid;
	/**
	 * Stays null until login() reads the input field; the reply handlers write it to the
	 * "phone_num" preference only when it is non-null.
	 */
	String mPhoneNum = null;
	/**
	 * Set from the login reply and read later in mAppKeyHandler; isMobile is only ever set to
	 * true, so once set it stays true for this instance.
	 */
	boolean isNewUser, isMobile;
	/**
	 * Being static, this reference is shared by every instance of this activity; each new login
	 * dialog replaces it, and callbacks dismiss whichever dialog it holds at that moment.
	 */
	public static Dialog dialog = null;
	/**
	 * Both flags start true so the login button starts disabled; the two text watchers clear them
	 * as text is typed.
	 */
	boolean isNumEmpty = true, isPwdEmpty = true;
	public static String thirdname, thirdpicture;// 第三方登录的用户名与图片
	public static int thirdsex;// 0为男，1为女

	public LinearLayout line_thirdlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		initView();
	}

	private void initView() {
		// 跳转注册界面
		TextView tv_goto_register = (TextView) findViewById(R.id.goto_register);
		tv_goto_register.setOnClickListener(this);

		mLoginBtn = (Button) findViewById(R.id.btn_login);

		third_login = (TextView) findViewById(R.id.third_login);
		line_thirdlogin = (LinearLayout) findViewById(R.id.line_thirdlogin);

		mLoginBtn.setOnClickListener(this);

		// The button stays disabled until both fields hold text, as decided by mNumWatcher and
		// mPwdWatcher.
		mLoginBtn.setEnabled(false);
		mAreaTv = (TextView) findViewById(R.id.tv_area);
		mAreaCode = "86";
		mAreaTv.setOnClickListener(this);
		mAreaTv.setText("+" + mAreaCode);
		mNumEt = (EditText) findViewById(R.id.et_input_num);
		// In the Chinese setup the account field takes digits, capped at 11, and the area code and
		// third-party buttons are visible. Otherwise it takes an email of up to 40 characters and
		// those controls are hidden, which matches the two branches of checknumber().
		if (Utils.isCHI()) {
			mNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			mNumEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
			mAreaTv.setVisibility(View.VISIBLE);
			third_login.setVisibility(View.VISIBLE);
			line_thirdlogin.setVisibility(View.VISIBLE);
		} else {
			mNumEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mNumEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					40) });
			mAreaTv.setVisibility(View.GONE);
			third_login.setVisibility(View.INVISIBLE);
			line_thirdlogin.setVisibility(View.INVISIBLE);
		}
		mNumEt.addTextChangedListener(mNumWatcher);
		mNumEt.setOnFocusChangeListener(onFocusAutoClearHintListener);
		mPwdEt = (EditText) findViewById(R.id.et_input_pwd);
		mPwdEt.setOnFocusChangeListener(onFocusAutoClearHintListener);
		mPwdEt.addTextChangedListener(mPwdWatcher);

		findViewById(R.id.login_weixin_btn).setOnClickListener(this);// 微信
		findViewById(R.id.login_weibo_btn).setOnClickListener(this);// 微博
		findViewById(R.id.login_qq_btn).setOnClickListener(this);// QQ
		findViewById(R.id.tv_find_back).setOnClickListener(this);
	}

	// 获得焦点时保存提示文字并弹出软键盘
	public static android.view.View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus the hint is copied into the view's tag and the soft keyboard is
			// requested. The losing-focus branch reads that tag back, so it depends on the view
			// having gained focus at least once; a null tag would throw on toString().
			EditText textView = (EditText) v;
			String hint;
			if (hasFocus) {
				hint = textView.getHint().toString();
				textView.setTag(hint);

				InputMethodManager imm = (InputMethodManager) textView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(textView, 0);
			} else {
				hint = textView.getTag().toString();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Every clickable control registered in initView() is routed through this switch by view
		// id.
		switch (v.getId()) {
		case R.id.tv_area:
			Intent intent = new Intent(this, RegionActivity.class);
			// Request RESULT_REGION; onActivityResult matches on result code RESULT_REGION.
			startActivityForResult(intent, RegionActivity.RESULT_REGION);
			break;
		// 登陆
		case R.id.btn_login:
			login();
			break;
		// QQ
		case R.id.login_qq_btn:
			// The source is recorded before the SDK call so that mAppKeyHandler can store it on
			// the user profile once the server chain finishes.
			mLoginSource = Const.QQ;
			// The dialog opens before the SDK call. The error and cancel paths below dismiss it,
			// while onComplete leaves it open for the server steps that follow.
			dialog = ToastUtils
					.showToastDialogNoClose(
							this,
							getResources().getString(R.string.in_the_login),
							1, false);
			// QQ登录
			inQQLogin.Login(this, "YOUR_QQ_APP_ID", mHandler,
					new inQQLogin.InLoginQQListener() {

						@Override
						public void onError(UiError arg0) {
							Toast.makeText(getApplicationContext(),
									R.string.login_account_abnormal,
									Toast.LENGTH_SHORT).show();
							inQQLogin.logoutThridQQ();
							if (dialog != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void onComplete(Object arg0) {
							// QQ gender "男" maps to thirdsex 0; any other value, including a
							// missing field, maps to 1. The profile JSON is then handed to
							// inQQLogin.access.
							JSONObject json = (JSONObject) arg0;
							thirdname = json.optString("nickname");
							thirdpicture = json.optString("figureurl_qq_2");
							String sex = json.optString("gender");
							if ("男".equals(sex)) {
								thirdsex = 0;
							} else {
								thirdsex = 1;
							}
							inQQLogin.access(json);
						}

						@Override
						public void onCancel() {
							Toast.makeText(getApplicationContext(), "登录取消 ",
									Toast.LENGTH_SHORT).show();
							inQQLogin.logoutThridQQ();
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			break;
		// 微信
		case R.id.login_weixin_btn:
			mLoginSource = Const.WEIXIN;
			dialog = ToastUtils
					.showToastDialogNoClose(
							this,
							getResources().getString(R.string.in_the_login),
							1, false);
			// 是否安装微信
			if (inWXLogin.checkWeiXinInstalled(LoginActivity.this,
					"YOUR_WX_APP_ID")) {
				// 微信登录
				inWXLogin.Login(LoginActivity.this,
						"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET",
						WXHandler);
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(this, R.string.no_weixin_notice,
						Toast.LENGTH_SHORT).show();
				inWXLogin.onDestroyReceiver(LoginActivity.this);
			}
			break;
		// 微博
		case R.id.login_weibo_btn:
			// The Weibo flow reports its server reply to WEIBOHandler, while the listener below
			// covers SDK errors, cancellation and the token step.
			mLoginSource = Const.WEIBO;
			dialog = ToastUtils
					.showToastDialogNoClose(
							this,
							getResources().getString(R.string.in_the_login),
							1, false);
			// 微博登录
			inWeiboLogin.Login(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com",
					WEIBOHandler, new inWeiboLogin.InLoginWeiboListener() {
						@Override
						public void onWeiboException(WeiboException arg0) {
							Toast.makeText(getApplicationContext(),
									R.string.weibo_login_abnormal,
									Toast.LENGTH_SHORT).show();
							if (dialog != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void onComplete(Bundle arg0) {
							// 取得token
							inWeiboLogin.token(arg0,
									new inWeiboLogin.MyRequestListener() {
										@Override
										public void onWeiboException(
												WeiboException arg0) {
											inWeiboLogin.getUserInfo();
										}
									});
						}

						@Override
						public void onCancel() {
							Toast.makeText(getApplicationContext(),
									R.string.login_cancel, Toast.LENGTH_SHORT)
									.show();
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			break;
		// 注册
		case R.id.goto_register:
			// Registration is started for a result so that a Const.FINISH reply closes this screen
			// in onActivityResult; password recovery below uses startActivity and returns no
			// result.
			Intent intentRegister = new Intent(this, RegisterActivity.class);
			intentRegister.putExtra("mode", "register");
			intentRegister.putExtra("area_code", mAreaCode);
			startActivityForResult(intentRegister, 0);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 密码找回
		case R.id.tv_find_back:
			Intent intentFindback = new Intent(this, RegisterActivity.class);
			intentFindback.putExtra("mode", "findback");
			intentFindback.putExtra("area_code", mAreaCode);
			startActivity(intentFindback);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		}
	}

	/**
	 * How the user logs in: Const.PHONE set by login(), or the QQ, WeChat or Weibo source set by
	 * its button.
	 */
	int mLoginSource;

	@SuppressLint("ShowToast")
	private void login() {
		// A phone or email login needs the network; without it only a toast appears, and
		// mLoginSource and mPhoneNum keep their earlier values.
		if (NetUtil.isNetworkAvailable(this)) {
			mLoginSource = Const.PHONE;
			mPhoneNum = mNumEt.getEditableText().toString();
			String pwd = mPwdEt.getEditableText().toString();
			// checknumber returns true when the input is rejected. For example, a 10-digit number
			// in the Chinese setup fails the length check and stops here before any request is
			// sent.
			if (TextUtils.isEmpty(mPhoneNum) || checknumber(mPhoneNum)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.illegal_phone_number), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The request is sent first. Any dialog still open from an earlier attempt is then
			// dismissed, so only one login dialog is referenced at a time.
			CommonAPI.login(mPhoneNum, pwd, mHandler);
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = ToastUtils
					.showToastDialogNoClose(
							this,
							getResources().getString(R.string.in_the_login),
							1, true);
		} else {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.network_not_available),
					2000).show();
		}
	}

	/**
	 * Returns true for invalid input. In the Chinese setup only the length is checked: exactly 11
	 * characters pass and 10 fail; the input type and filter already limit the field to at most 11
	 * digits.
	 */
	private boolean checknumber(String num) {
		boolean checknumber = false;
		if (Utils.isCHI()) {
			if (num.length() != 11) {
				checknumber = true;
			}
		} else {
			// The part before @ must be at least two characters, since the repeated group needs
			// one character and a final letter or digit must follow. The separator class also
			// admits '|'. The part after the last dot must be two or more letters, so an address
			// with no dot after @ is rejected.
			String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			if (!num.matches(regex)) {
				checknumber = true;
			}
		}
		return checknumber;
	}

	/**
	 * Region picker results are recognised by resultCode RESULT_REGION, not requestCode. RegionActivity
	 * must return that code with the bare area code, without "+", in the extra "DATA". Every other
	 * result, including Const.FINISH from registration, is also passed to the Weibo SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 首先判断resultCode是否正确
		if (resultCode == RegionActivity.RESULT_REGION) {
			// Assumes the picker returned a non-null Intent carrying the "DATA" extra; the "+" is
			// added here for display only.
			Bundle bundle = data.getExtras();
			mAreaCode = bundle.getString("DATA");
			mAreaTv.setText("+" + mAreaCode);
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			// After finish() the result is still forwarded to the Weibo SDK, since Weibo
			// authorisation results arrive on this same path.
			if (resultCode == Const.FINISH) {
				finish();
			}
			inWeiboLogin.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only delegates to the superclass; no focus handling happens here.
		super.onWindowFocusChanged(hasFocus);
	}

	// 手机号码
	private TextWatcher mNumWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both watchers apply the same rule. For example, a typed number with an empty
			// password leaves isPwdEmpty true, so the button stays disabled.
			if (mNumEt.getEditableText().toString().equals("")) {
				isNumEmpty = true;
			} else {
				isNumEmpty = false;
			}
			if (isNumEmpty || isPwdEmpty) {
				mLoginBtn.setEnabled(false);
			} else {
				mLoginBtn.setEnabled(true);
			}
		}
	};
	// 密码
	private TextWatcher mPwdWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mPwdEt.getEditableText().toString().equals("")) {
				isPwdEmpty = true;
			} else {
				isPwdEmpty = false;
			}
			if (isNumEmpty || isPwdEmpty) {
				mLoginBtn.setEnabled(false);
			} else {
				mLoginBtn.setEnabled(true);
			}
		}
	};
	/**
	 * Handles the phone or email login reply. Code 0 starts the app-key request and leaves the
	 * dialog open; any other code dismisses it and shows the matching system error; a JSON parse
	 * error only dismisses it.
	 */
	JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.login_fail),
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.login_fail),
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.login_fail),
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d("login", response.toString());
			try {
				int statusCode1 = response.getInt("code");
				if (statusCode1 == 0) {
					// Clears the stored bind flag so that bind state comes only from the device
					// list fetched later in mGetDevicesInfoHandler.
					ValueStorage.put(MyWatchActivity.getBIND_LIST(), false);
					SharedPreferences sp = InWatchApp.app
							.getSharedPreferences("user",
									MODE_PRIVATE);
					// Each key gets its own edit and synchronous commit; user_id must be stored
					// before getAppKey, because mAppKeyHandler reads it back from these
					// preferences.
					sp.edit().putString("user_id", response.getString("user_id"))
							.commit();
					sp.edit().putLong("last_login_time", System.currentTimeMillis())
							.commit();
					sp.edit().putBoolean("isLogin", true).commit();
					if (mPhoneNum != null) {
						sp.edit().putString("phone_num", mPhoneNum).commit();
					}
					// A reply without "new_user" counts as an existing user.
					isNewUser = response.has("new_user")
							&& response.getBoolean("new_user");
					if (response.has("mobile")) {
						isMobile = true;
						mobile = response.getString("mobile");
					}
					CommonAPI.getAppKey(response.getString("user_id"),
							mAppKeyHandler);

				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this,
							Utils.sysError(statusCode1), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	};
	// 第三方登录获取返回user_id
	JsonHttpResponseHandler WXHandler = new JsonHttpResponseHandler() {
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.d("login", response.toString());
			try {
				int statusCode1 = response.getInt("code");
				// The third-party profile is copied from the WeChat wrapper before the code is
				// checked, so it is updated even when the server rejects the login.
				thirdname = inWXLogin.ThirdName;
				thirdpicture = inWXLogin.ThirdPicture;
				// WeChat sex 2 (woman) maps to thirdsex 1, and any other value maps to 0.
				int sex = inWXLogin.Thirdsex;
				if (sex == 2) {
					thirdsex = 1;
				} else {
					thirdsex = 0;
				}
				if (statusCode1 == 0) {
					SharedPreferences sp = InWatchApp.app
							.getSharedPreferences("user",
									MODE_PRIVATE);
					sp.edit().putString("user_id", response.getString("user_id"))
							.commit();
					sp.edit().putLong("last_login_time", System.currentTimeMillis())
							.commit();
					sp.edit().putBoolean("isLogin", true).commit();
					if (mPhoneNum != null) {
						sp.edit().putString("phone_num", mPhoneNum).commit();
					}
					isNewUser = response.has("new_user")
							&& response.getBoolean("new_user");
					if (response.has("mobile")) {
						isMobile = true;
						mobile = response.getString("mobile");
					}
					CommonAPI.getAppKey(response.getString("user_id"),
							mAppKeyHandler);

				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this,
							Utils.sysError(statusCode1), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	};
	// 第三方登录
	JsonHttpResponseHandler WEIBOHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(LoginActivity.this, R.string.weibo_login_abnormal,
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(LoginActivity.this, R.string.weibo_login_abnormal,
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.d("login", response.toString());
			try {
				int statusCode1 = response.getInt("code");
				thirdname = inWeiboLogin.ThirdName;
				thirdpicture = inWeiboLogin.ThirdPicture;
				String sex = inWeiboLogin.ThirdSex;
				if ("m".equals(sex)) {
					thirdsex = 0;
				} else {
					thirdsex = 1;
				}
				if (statusCode1 == 0) {
					SharedPreferences sp = InWatchApp.app
							.getSharedPreferences("user",
									MODE_PRIVATE);
					sp.edit().putString("user_id", response.getString("user_id"))
							.commit();
					sp.edit().putLong("last_login_time", System.currentTimeMillis())
							.commit();
					sp.edit().putBoolean("isLogin", true).commit();
					if (mPhoneNum != null) {
						sp.edit().putString("phone_num", mPhoneNum).commit();
					}
					isNewUser = response.has("new_user")
							&& response.getBoolean("new_user");
					if (response.has("mobile")) {
						isMobile = true;
						mobile = response.getString("mobile");
					}
					CommonAPI.getAppKey(response.getString("user_id"),
							mAppKeyHandler);

				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(LoginActivity.this,
							Utils.sysError(statusCode1), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, R.string.weibo_login_abnormal,
						Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	};
	/**
	 * Handles the app-key reply shared by all login routes. It reads user_id back from
	 * preferences; when none is stored, the response is ignored and the dialog is left open.
	 */
	JsonHttpResponseHandler mAppKeyHandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.d("appKey", response.toString());
			try {
				int statusCode1 = response.getInt("code");
				SharedPreferences sp = getSharedPreferences(
						"user", MODE_PRIVATE);
				String user_id = sp.getString("user_id", null);
				if (user_id != null) {
					if (statusCode1 == 0) {
						// Each entry's app_key is checked: one fixed key sets the "region"+user_id
						// flag true, an empty key sets it false, and any other key leaves it
						// unchanged; initRegion() runs once for every entry.
						JSONArray bind = response.getJSONArray("user_apps");
						for (int i = 0; i < bind.length(); i++) {
							JSONObject jo = bind.getJSONObject(i);
							String app_key = jo.getString("app_key");

							if (user_id != null) {
								if ("467024802".equals(app_key)) {
									sp.edit().putBoolean("region" + user_id, true)
											.commit();
								} else if ("".equals(app_key)) {
									sp.edit().putBoolean("region" + user_id, false)
											.commit();
								}
								InWatchApp.app.initRegion();
							}
						}
					} else {
						// A non-zero reply code sets the region flag true for this user.
						sp.edit().putBoolean("region" + user_id, true).commit();
					}

					// A new user's profile is seeded from the static third-party fields. For a
					// phone login these may be null or left over from an earlier third-party
					// attempt in the same process.
					if (isNewUser) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// parseInt throws on a non-numeric user_id; the broad catch below then
						// only dismisses the dialog.
						UserInfo.loadLoginUser(Integer.parseInt(user_id));
						UserInfo.getUserinfo().userName = thirdname;
						UserInfo.getUserinfo().userPhoto = thirdpicture;
						UserInfo.getUserinfo().userSex = thirdsex;
						UserInfo.getUserinfo().loginSource = mLoginSource;
						UserInfo.saveUser();
						Intent intent = new Intent(LoginActivity.this,
								ImproveRegisterInfo.class);
						intent.putExtra("isLogin", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					} else {
						// For an existing user, name and photo are filled only when blank, and sex
						// only when it is -1. The server mobile is applied first, and for a phone
						// login the typed number then overwrites it.
						UserInfo.loadLoginUser(Integer.parseInt(user_id));
						if (TextUtils.isEmpty(UserInfo.getUserinfo().userName)
								&& !TextUtils.isEmpty(thirdname)) {
							UserInfo.getUserinfo().userName = thirdname;
						}
						if (TextUtils.isEmpty(UserInfo.getUserinfo().userPhoto)
								&& !TextUtils.isEmpty(thirdpicture)) {
							UserInfo.getUserinfo().userPhoto = thirdpicture;
						}
						if (-1 == UserInfo.getUserinfo().userSex) {
							UserInfo.getUserinfo().userSex = thirdsex;
						}
						UserInfo.getUserinfo().loginSource = mLoginSource;
						if (isMobile) {
							UserInfo.getUserinfo().userPhone = mobile;
						}
						if (mLoginSource == Const.PHONE) {
							UserInfo.getUserinfo().userPhone = mPhoneNum;
						}
						UserInfo.saveUser();
						// The dialog stays open while mGetUserInfoHandler loads the full profile.
						HttpRequestAPI.getUserInfo(UserInfo.getUserinfo()
								.getUserId() + "", mGetUserInfoHandler);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}

	};
	/**
	 * Handles the bound-device reply. With at least one entry, the first one becomes the user's
	 * device and MainTabActivity opens; with none, the bind cache is cleared and pairing starts in
	 * ConnectDevice1Activity with the task cleared. A non-zero code changes nothing.
	 */
	JsonHttpResponseHandler mGetDevicesInfoHandler = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("code") == 0) {
					JSONArray jArr = response.getJSONArray("bind");
					if ((jArr != null) && (jArr.length() > 0)) {
						JSONObject device = jArr.getJSONObject(0);
						// Caches the whole reply under the bind-list value key so other screens
						// can read the bind list without a request.
						ValueStorage.put(MyWatchActivity.getBIND_LIST(), true);
						ValueStorage.put(
								MyWatchActivity.getBIND_LIST_VALUE(),
								response.toString());
						Log.d("本地绑定列表的值:", MyWatchActivity.getBIND_LIST());
						if (device.getString("mac_address").isEmpty()) {
							UserInfo.getUserinfo().isBindDevice = false;
						}
						UserInfo.getUserinfo().deviceAddress = device
								.getString("mac_address");
						UserInfo.getUserinfo().deviceSn = device
								.getString("sn");
						// A protocol description is cached per serial number under "ble"+sn. When
						// none is cached, it is requested asynchronously with version "1.0.0" and
						// stored by bleprotocolresponse; navigation does not wait for that
						// request.
						String ble = ValueStorage.getString("ble"
								+ device.getString("sn"));
						if (ble != null) {
							JSONObject ble_json = new JSONObject(ble);
							String version = ble_json.getString("version");
						} else {
							BleProtocol.getProtocol("1.0.0",
									Devices.getDeviceKey(UserInfo
											.getUserinfo().deviceSn),
									bleprotocolresponse);
						}
						UserInfo.getUserinfo().isBindDevice = true;
						// The Bluetooth model is looked up by the address just set, then its
						// address and serial are overwritten from the reply before saving.
						BlueToothModel blueToothModel = BlueToothModel
								.loadBlueToothModel(UserInfo.getUserinfo().deviceAddress);
						blueToothModel.deviceAddress = device
								.getString("mac_address");
						blueToothModel.snCode = device.getString("sn");
						blueToothModel.save();
						UserInfo.saveUser();
						
						Intent intent = new Intent(LoginActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						finish();
					} else {
						ValueStorage.put("isFromLogin", true);
						ValueStorage.put(MyWatchActivity.getBIND_LIST(), false);
						ValueStorage.put(
								MyWatchActivity.getBIND_LIST_VALUE(), "");
						Log.d("本地绑定列表的值:", MyWatchActivity.getBIND_LIST());
						Intent intent = new Intent(LoginActivity.this,
								ConnectDevice1Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
					// Saves the profile again after either branch; this runs after finish() has
					// only been requested, while the method is still executing.
					UserInfo.saveUser();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stores the protocol reply under "ble" plus the serial held when the reply arrives; non-zero
	 * codes and failures store nothing.
	 */
	private JsonHttpResponseHandler bleprotocolresponse = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			inWatch.printLog(response.toString());
			try {
				int statusCode1 = response.getInt("code");
				if (statusCode1 == 0) {
					ValueStorage.put("ble" + UserInfo.getUserinfo().deviceSn,
							response.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the profile reply for an existing user. Code 0 fills the profile and fetches the
	 * bind list; code 20 sends the user to ImproveRegisterInfo; any other code does nothing and
	 * leaves the dialog open.
	 */
	JsonHttpResponseHandler mGetUserInfoHandler = new JsonHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(LoginActivity.this,
					Utils.sysError(statusCode), Toast.LENGTH_SHORT)
					.show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(LoginActivity.this,
					Utils.sysError(statusCode), Toast.LENGTH_SHORT)
					.show();
			L.d(responseString.toString());
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			// The user data download starts before the reply code is checked, so it runs even when
			// the profile request reports an error.
			UserDataDownload.getInstance(LoginActivity.this).download();
			try {
				if (response.getInt("code") == 0) {
					// The birthday arrives in seconds and is stored in milliseconds; for example,
					// 1000 becomes 1000000.
					UserInfo.getUserinfo().userBirthday = response
							.getLong("birthday") * 1000;
					// Name and photo are replaced only when the server sends non-empty values;
					// weight, height and gender are always overwritten.
					if (!TextUtils.isEmpty(response.getString("user_name"))) {
						UserInfo.getUserinfo().userName = response
								.getString("user_name");
					}
					UserInfo.getUserinfo().userWeight = response
							.getInt("weight");
					UserInfo.getUserinfo().userHeight = response
							.getInt("height");
					UserInfo.getUserinfo().userSex = response.getInt("gender");
					if (!TextUtils.isEmpty(response.getString("avatar"))) {
						UserInfo.getUserinfo().userPhoto = response
								.getString("avatar");
					}
					UserInfo.saveUser();

					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					// isBindDevice here is the stored value from before the bind list is fetched;
					// the "remind" broadcast carries close=true when no device is recorded.
					if (UserInfo.getUserinfo().isBindDevice) {
						Intent it = new Intent();
						it.setAction("remind");
						sendBroadcast(it);
					} else {
						Intent itc = new Intent();
						itc.setAction("remind");
						itc.putExtra("close", true);
						sendBroadcast(itc);
					}
					Devices.getBindList(UserInfo.getUserinfo().getUserId()
							+ "", mGetDevicesInfoHandler);
				} else if (response.getInt("code") == 20) {
					// Keeps the typed phone number on the profile before the user is sent to
					// complete registration.
					if (mPhoneNum != null)
						UserInfo.getUserinfo().userPhone = mPhoneNum;
					UserInfo.saveUser();
					Intent intent = new Intent(LoginActivity.this,
							ImproveRegisterInfo.class);
					intent.putExtra("isLogin", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	};

	/**
	 * Dismisses a dialog that is still open, for example while a request chain is in flight, when
	 * this screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

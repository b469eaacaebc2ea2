/*
 * Help and settings screen: shows the installed version name and a new-version badge, and opens
 * the feedback, push settings, about and FAQ screens. A language switch stores the choice, calls
 * InWatchApp.initURL and then runs exit, which ends the session and restarts at the login screen.
 * The FAQ entry asks the server for a page address and opens it in UserWebViewActivity.
 */
package com.syderia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.AppUpdateUtil;
import com.syderia.app.utils.Const;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.register.inQQLogin;
import com.syderia.cloud.register.inWXLogin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.NetUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivNew, ivBack;
	private TextView tvPresentVersion, tvTitle,tvenglish,tvchinese;
	private LinearLayout line_language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		ivNew = (ImageView) findViewById(R.id.image_new);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvenglish = (TextView) findViewById(R.id.tv_lan_eng);
		tvchinese = (TextView) findViewById(R.id.tv_lan_chi);
		line_language = (LinearLayout) findViewById(R.id.line_language);
		tvTitle.setText(R.string.help);
		tvPresentVersion = (TextView) findViewById(R.id.tv_present_version);
		ivBack.setOnClickListener(this);
		findViewById(R.id.feed_back_btn).setOnClickListener(this);
		findViewById(R.id.update_version).setOnClickListener(this);
		findViewById(R.id.questions).setOnClickListener(this);
		findViewById(R.id.aboutus).setOnClickListener(this);
		findViewById(R.id.layout_pushsetting).setOnClickListener(this);
		tvenglish.setOnClickListener(this);
		tvchinese.setOnClickListener(this);

		// The badge is hidden again when the user taps update_version.
		if (AppUpdateUtil.isHaveNewVersion()) {
			ivNew.setVisibility(View.VISIBLE);
		} else {
			ivNew.setVisibility(View.GONE);
		}

		PackageManager mPackageManager = getPackageManager();
		try {
			// versionName comes from the installed package; if NameNotFoundException is thrown,
			// the label keeps its layout text and packInfo stays null.
			packInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
			tvPresentVersion.setText(getResources().getString(
					R.string.current_version)
					+ packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initlanguage();
	}

	PackageInfo packInfo;

	private void initlanguage(){
		// The language row is shown only when APPURL is "0"; INVISIBLE still keeps its space in
		// the layout.
		if ("0".equals(InWatchApp.APPURL)) {
			line_language.setVisibility(View.VISIBLE);
		}else{
			line_language.setVisibility(View.INVISIBLE);
		}
		// The current language is drawn white and disabled and the other black and enabled, so
		// only the other label reacts to taps.
		if ("0".equals(InWatchApp.LANGUAGEURL)) {
			tvchinese.setTextColor(Color.WHITE);
			tvenglish.setTextColor(Color.BLACK);
			tvchinese.setEnabled(false);
			tvenglish.setEnabled(true);
			
		}else{
			
			tvchinese.setTextColor(Color.BLACK);
			tvenglish.setTextColor(Color.WHITE);
			tvchinese.setEnabled(true);
			tvenglish.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.feed_back_btn: {
			Intent settingsIntent = new Intent(this, FeedbackActivity.class);
			startActivity(settingsIntent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		}
		case R.id.update_version:
			// The badge is hidden before the check; with no network only a toast appears.
			if (AppUpdateUtil.isHaveNewVersion()) {
				ivNew.setVisibility(View.GONE);
			}
			if (NetUtil.isNetworkAvailable(HelpActivity.this)) {
				updateVersion();
			} else {
				Toast.makeText(HelpActivity.this,
						getResources().getString(R.string.network_not_available),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_lan_eng:
			//英文
			if (tvenglish.isEnabled()) {
				Toast.makeText(HelpActivity.this, getResources().getString(R.string.language_change), Toast.LENGTH_SHORT).show();
				ValueStorage.put("language", "1");
				InWatchApp.initURL();
				exit(this);
			}else{
				tvenglish.setClickable(false);
			}
			
			break;
		case R.id.tv_lan_chi:
			//中文
			if (tvchinese.isEnabled()) {
				Toast.makeText(HelpActivity.this, getResources().getString(R.string.language_change), Toast.LENGTH_SHORT).show();
				ValueStorage.put("language", "0");
				InWatchApp.initURL();
				exit(this);
			}else{

				tvchinese.setClickable(false);
			}
			
			break;
		case R.id.questions:
			HttpRequestAPI.getFaq(new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// A null body opens nothing.
						if (response!=null) {
							// optInt defaults to 3 when code is absent, so only an explicit 0 uses
							// the server's faq address and any other result opens the fixed
							// fallback; a 0 code without faq throws JSONException and opens
							// nothing.
							int code = response.optInt("code",3);
							String Url ;
							if (code == 0) {
								Url = response.getString("faq");
							}else{
								Url= "help.vendor.example";
							}
							Intent intentWebView = new Intent(HelpActivity.this, UserWebViewActivity.class);
							intentWebView.putExtra("loadURL", Url);
							intentWebView.putExtra("title", getResources().getText(R.string.common_problems));
                            startActivity(intentWebView);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
			
			break;
		case R.id.layout_pushsetting: {
			Intent intentPushIntent = new Intent(this, PushActivity.class);
			startActivity(intentPushIntent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		}
		case R.id.aboutus: {
			Intent aboutusIntent = new Intent(this,
					AboutUsActivity.class);
			startActivity(aboutusIntent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		}

		}
	}

	private void updateVersion() {

		AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance(this);
		appUpdateUtil.needToast = true;
		appUpdateUtil.checkNewAppVersion();
	}

	/**
	 * Every finish, including those from the back button and exit, plays the slide-back animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}


	//更新了语言之后
	// Also the log-out of the account screen's Exit account row.
	static void exit(BaseActivity activity) {
		// 停止服务
		Intent itc = new Intent();
		itc.setAction("remind");
		itc.putExtra("close", true);
		activity.sendBroadcast(itc);
		// A caller that started this screen for a result receives Const.FINISH.
		activity.setResult(Const.FINISH);
		// 清除登录状态
		SharedPreferences loginPreferences = activity.getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		// commit writes synchronously, so the login flag is already off when LoginActivity starts.
		loginPreferences.edit().putBoolean("isLogin", false).commit();
		SharedPreferences deviceinfo = activity.getSharedPreferences("inwatch",
				Activity.MODE_PRIVATE);
		// clear() empties the whole inwatch preference file, not single keys.
		deviceinfo.edit().clear().commit();
		// 退出QQ
		inQQLogin.logoutThridQQ();
		// 移除第三方
		inWXLogin.onDestroyReceiver(activity);
		// mBleManager comes from BaseActivity; the device link is closed before the stored serial
		// and user data are wiped.
		activity.mBleManager.disconnect();

		ValueStorage.put("inwatch_sn", null);
		// 移除用户
		UserInfo.clear();
		UserInfo.saveUser();
		ValueStorage.put("is_bind_change", true);

		UserDaoMaster.resetDaoSession();

		// NEW_TASK together with CLEAR_TASK empties the task before LoginActivity starts, so Back
		// cannot return to any screen of the old session.
		Intent intent2 = new Intent(activity, LoginActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent2);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		activity.finish();
	}
}

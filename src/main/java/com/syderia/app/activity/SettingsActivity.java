/*
 * Shows the signed-in user's avatar, name and step statistics, and sends taps on its rows to the
 * account, info, device, honor, help and health screens. onCreate builds the views, binds the
 * clicks and prepares a full-screen rules popup. It then fills the statistics from a per-user JSON
 * cache in ValueStorage, or from HttpRequestAPI when that cache is missing or older than ten
 * minutes. Both paths end in resultUserStati, which copies the JSON into userStatistic and redraws
 * the text fields through setUerInfo; onResume redraws them again from the same object. The popup
 * closes on its back button, on an outside touch or on the Back key.
 */
package com.syderia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.model.UserStatistic;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.ImageUtils;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout parent;
	private View popView;
	private PopupWindow integral_rule_pop;
	private ImageButton ib_integralrules_back;
	private Context mcontext;
	private ImageView iv_head;
	private TextView tv_name, tv_daystep, tv_dayest, tv_totalstep,
			tv_myintegral;
	/**
	 * Wall-clock time in ms, taken once in onCreate and compared with lastTime to decide whether
	 * the cached statistics are still fresh.
	 */
	private long thisTime;
	private DisplayImageOptions options;
	PackageInfo packInfo;
	/**
	 * Filled only by resultUserStati; until then setUerInfo shows whatever its getters return.
	 */
	private UserStatistic userStatistic = new UserStatistic();
	/**
	 * Built in onCreate from the user id plus a fixed suffix, so each user gets a separate cache
	 * entry; being static, every instance shares the key of the most recently created one.
	 */
	private static String SETTING_DATA_KEY;
	private static String USER_LAST_LOGIN_KEY;
	/**
	 * Epoch ms of the last successful statistics fetch, read from ValueStorage with 0 as the
	 * default when nothing was stored, and updated in the success callback.
	 */
	private static long lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Both keys are derived before anything reads ValueStorage and before
		// getUserStatisticsData can store under them.
		SETTING_DATA_KEY = UserInfo.getUserinfo().getUserId() + "setting_data_key";
		USER_LAST_LOGIN_KEY = UserInfo.getUserinfo().getUserId() + "last_login_key";
		lastTime = ValueStorage.getLong(USER_LAST_LOGIN_KEY, 0);
		thisTime = System.currentTimeMillis();

		mcontext = this;
		// initView must come before bindListener, which uses tv_myintegral, and before
		// resultUserStati below, which may run synchronously and writes to the text views.
		initView();
		bindListener();
		// The popup is built up front so that the point_line click and the Back key always have an
		// instance to show or check.
		initPop();

		// If the clock was set back past the saved time, the age would be negative and the cache
		// would look fresh; resetting lastTime to 0 forces a fetch instead.
		if (thisTime < lastTime) {
			lastTime = 0;
		}
		// 10 * 60 * 1000 = 600000 ms; for example, a save 5 minutes ago gives an age of 300000 and
		// uses the cache, while a save 11 minutes ago gives 660000 and fetches again.
		if (thisTime - lastTime > 10 * 60 * 1000) {
			getUserStatisticsData();
		} else {
			try {
				// A null string means nothing was cached for this user, so the network is used;
				// malformed JSON is only logged and leaves the statistics unset.
				String userinfo = ValueStorage.getString(SETTING_DATA_KEY);
				if (userinfo != null) {
					resultUserStati(new JSONObject(userinfo));
				} else {
					getUserStatisticsData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initPop() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_integral_rules, null);
		TextView textView7 = (TextView) popView.findViewById(R.id.textView7),textView8 = (TextView) popView.findViewById(R.id.textView8);
		// When Utils.isCHI() is false, textView7 is hidden and the first '5' character in the
		// integralrules6 text is replaced with '4'.
		if (Utils.isCHI()) {
			textView7.setVisibility(View.VISIBLE);
		}else {
			textView7.setVisibility(View.GONE);
			textView8.setText(getResources().getString(R.string.integralrules6).replaceFirst("5", "4"));
		}
		ib_integralrules_back = (ImageButton) popView
				.findViewById(R.id.ib_integralrules_back);
		integral_rule_pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Touches reported as outside the popup close it and are consumed; all other touches go on
		// to the popup's own views.
		integral_rule_pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					integral_rule_pop.dismiss();
					return true;
				}
				return false;
			}
		});
		integral_rule_pop.setAnimationStyle(R.style.popwin_anim_style);
		/**
		 * 积分规则返回按钮-事件
		 */
		ib_integralrules_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				integral_rule_pop.dismiss();
			}
		});
	}

	/**
	 * Every row forwards to onClick below, which switches on the view id.
	 */
	private void bindListener() {
		findViewById(R.id.layout_account).setOnClickListener(this);
		findViewById(R.id.layout_myinfo).setOnClickListener(this);
		findViewById(R.id.layout_help).setOnClickListener(this);
		findViewById(R.id.layout_myDevice).setOnClickListener(this);
		findViewById(R.id.myhonor_line).setOnClickListener(this);
		findViewById(R.id.layout_health).setOnClickListener(this);
		findViewById(R.id.point_line).setOnClickListener(this);
		tv_myintegral.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from UserInfo and the current userStatistic each time the screen comes back, so
		// changes to UserInfo made while it was hidden appear.
		setUerInfo();

	}

	private void initView() {
		parent = (LinearLayout) findViewById(R.id.setting_parent);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_daystep = (TextView) findViewById(R.id.tv_daystep);
		tv_dayest = (TextView) findViewById(R.id.tv_dayest);
		tv_totalstep = (TextView) findViewById(R.id.tv_totalstep);
		tv_myintegral = (TextView) findViewById(R.id.tv_myintegral);
	}

	/**
	 * 获取用户运动数据
	 */
	private void getUserStatisticsData() {
		// On success the raw response is cached together with the fetch time, so any onCreate
		// within ten minutes reuses it. Both failure overrides only call super, which leaves the
		// cache, lastTime and the views unchanged, so the next onCreate tries again.
		HttpRequestAPI.getUserStatisticsData(UserInfo.getUserinfo().getUserId()
				+ "", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The time of this response becomes the origin of the ten-minute freshness check.
				lastTime = System.currentTimeMillis();
				ValueStorage.put(SETTING_DATA_KEY, response.toString());
				ValueStorage.put(USER_LAST_LOGIN_KEY, lastTime);
				resultUserStati(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, java.lang.Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					java.lang.Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}
		});
	}

	/**
	 * @param response
	 */
	protected void resultUserStati(JSONObject response) {
		// A null response is ignored and the previous values stay on screen. optInt and optLong
		// return 0 and optString returns an empty string for absent keys, so a partial response
		// still sets every field.
		if (response != null) {
			userStatistic.setDaily_max(response.optInt("daily_max"));
			userStatistic.setHealth_url(response.optString("health_url"));
			userStatistic.setInsignias(response.optInt("insignias"));
			userStatistic.setScores(response.optInt("scores"));
			userStatistic.setTotal_distance(response.optInt("total_distance"));
			userStatistic.setTotal_steps(response.optInt("total_steps"));
			userStatistic.setUpdate_time(response.optLong("update_time"));
			userStatistic.setTarget_steps(response.optInt("target_steps"));
			userStatistic.setAverage_daily_steps(response
					.optInt("average_daily_steps"));
			updataUserStatistic();
		}
	}

	protected void updataUserStatistic() {
		setUerInfo();
	}

	private void setUerInfo() {
		// The avatar is changed only when a photo path is set. A bitmap already held by
		// MainTabActivity is reused; otherwise the shared image loader loads the path and the
		// round-image listener puts the result on iv_head.
		if (UserInfo.getUserinfo().userPhoto != null
				&& !UserInfo.getUserinfo().userPhoto.equals("")) {
			if (MainTabActivity.userbitmap != null) {
				iv_head.setImageBitmap(null);
				iv_head.setImageBitmap(MainTabActivity.userbitmap);
			} else {
				MainTabActivity.imgloader.loadImage(UserInfo.getUserinfo().userPhoto, options,
						ImageUtils.getRoundimageListener(iv_head));
			}
		}
		// Each value is concatenated with an empty string because TextView.setText(int) would
		// treat an int as a string resource id.
		tv_name.setText(UserInfo.getUserinfo().userName + "");
		tv_daystep.setText(userStatistic.getAverage_daily_steps() + "");
		tv_dayest.setText(userStatistic.getDaily_max() + "");
		tv_totalstep.setText(userStatistic.getTotal_steps() + "");
		tv_myintegral.setText(userStatistic.getScores() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.questions:
			Intent intentWebView = new Intent(this, UserWebViewActivity.class);
			startActivity(intentWebView);
			break;
		case R.id.myhonor_line:
			Intent intentMyHonor = new Intent(this, MyHonorActivity.class);
			startActivity(intentMyHonor);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.point_line:
			// Shown centered over the root layout; it covers the whole screen because of the
			// MATCH_PARENT size set in initPop.
			integral_rule_pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
			break;
		case R.id.layout_myinfo:
			Intent intent_myinfo = new Intent(this, MyInfoActivity.class);
			startActivity(intent_myinfo);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.layout_myDevice:
			Intent intent_mydevice = new Intent(this, MyWatchActivity.class);
			startActivity(intent_mydevice);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.layout_health:
			Intent intentw = new Intent(this, UserWebViewActivity.class);
			// health_url comes from userStatistic, so it is whatever the last loaded response
			// held.
			intentw.putExtra("loadURL", userStatistic.getHealth_url());
			intentw.putExtra("title", this.getResources().getText(R.string.settings_healthplan));
			startActivity(intentw);
			break;
		case R.id.layout_account:
			Intent intent = new Intent(this, SettingAccountActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.layout_help:
			Intent intent_help = new Intent(this, HelpActivity.class);
			startActivity(intent_help);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open rules popup and consumes the key; only when the popup is
		// hidden does the activity finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (integral_rule_pop.isShowing()) {
				integral_rule_pop.dismiss();
				return true;
			}
			finish();
		}
		return false;
	}

	@Override
	public void finish() {
		// Applies the left-in/right-out slide on every close, whether it comes from the Back key
		// or from elsewhere.
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}

/*
 * Hosts the app's four-tab main screen and a center add button, and fetches the notice data that
 * the message tab reads back from ValueStorage. onCreate builds per-user storage keys first, then
 * sets up tabs and starts the network requests that fill those keys. healthReceiver saves pending
 * health-notify and health-report flags in static fields and in ValueStorage. onResume later acts
 * on them, either by refreshing the notice list and switching to the message tab, or by opening
 * the report page once. resultData turns the cached notice JSON into a list sorted newest first
 * for other screens.
 */
package com.syderia.app.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.syderia.app.R;
import com.syderia.app.data.model.NotifyList;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.UserSettings;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.gartenix.lib.util.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Action of the broadcast sent from onActivityResult whenever the launched add screen returns
	 * RESULT_CANCELED.
	 */
	public static final String ADD_BROADCAST_KEY = "add_broadcast_key";
	/**
	 * Notice type codes passed to getNotifyList; in this class only NOTICE_NOTICE is requested.
	 */
	public static int NOTICE_DAY_WEEK = 0;
	public static int NOTICE_DAY = 2; // 日
	public static int NOTICE_WEEK = 3; // 周
	public static int NOTICE_LIKE = 4; // 喜欢
	public static int NOTICE_NOTICE = 5;//提醒
	/**
	 * Per-user storage keys, each built in onCreate as the user id plus a fixed suffix, for
	 * example user 42 gives "42like_num_key"; they stay null until an instance of this activity
	 * has been created, and MessageActivity reads through them.
	 */
	public static String KEY_NOTICE_NOTICE;
	public static String KEY_NOTICE_LIKE_NUM;
	public static String KEY_NOTICE_HEALTHREPORT_NUM;
	public static String KEY_NOTICE_REMIND_NUM;
	private String key_User_setting;


	private ImageView iv_mainpage;
	private ImageView iv_rank;
	private ImageView iv_message;
	private ImageView iv_me;
	// 是否有顶部消息图片显示
	private ImageView ishave_notice;
	private LinearLayout mainpage, rank, me;
	private static LinearLayout message;
	private TabHost tabHost;
	private ImageView add;
	private RotateAnimation anim;
	/**
	 * Static so that healthReceiver, onResume and the static getDataNotice callback all see the
	 * same pending flags and report URL.
	 */
	private static boolean healthnotify=false,healthreport=false,updateeventlog=false;
	private static String reporturl="";
	/**
	 * Counts home-tab taps for the list animation switch in onClick; it is never reset while this
	 * instance lives.
	 */
	private int flyNUM = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);
		
		// The keys must be set before getNoticeNum and getHealthRemindNotice run, because their
		// callbacks write through them.
		KEY_NOTICE_NOTICE=UserInfo.getUserinfo().getUserId()+"health_notice_key";
		key_User_setting=UserInfo.getUserinfo().getUserId()+"key_user_setting";
		KEY_NOTICE_LIKE_NUM = UserInfo.getUserinfo().getUserId()+"like_num_key";
		KEY_NOTICE_HEALTHREPORT_NUM = UserInfo.getUserinfo().getUserId()+"healthreport_num_key";
		KEY_NOTICE_REMIND_NUM = UserInfo.getUserinfo().getUserId()+"remind_num_key";
		// Settings are fetched only until one fetch has returned code 0, which stores true under
		// this per-user key.
		boolean user_setting=ValueStorage.getBoolean(key_User_setting, false);
		if(!user_setting)
			getUserInfo();
		initView();
		getNoticeNum();
		getHealthRemindNotice();
		getUserPhoto();
		
	}


	/**
	 * Avatar loader and the rounded avatar bitmap; userbitmap is null until loading completes, and
	 * it stays null when the photo URL is empty or the load fails.
	 */
	public static  ImageLoader imgloader;
	public static  Bitmap userbitmap;
	private void getUserPhoto(){
		String userphoto=UserInfo.getUserinfo().userPhoto;
		userbitmap=null;
		imgloader = ImageLoader.getInstance();
		if(!TextUtils.isEmpty(userphoto))
		imgloader.loadImage(userphoto,new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(loadedImage!=null){
					// Radius is half the width, so a square avatar becomes a full circle with a
					// white border.
					Bitmap btm1=ImageUtil.toRoundBitmapWitchBord(loadedImage, loadedImage.getWidth()/2, Color.WHITE);
					userbitmap=btm1;
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
			
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the check to a later message on the main thread, after onResume has
		// returned.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
		
		// Set by healthReceiver; when true, getDataNotice's success callback switches to the
		// message tab and clears the flag.
		healthnotify=ValueStorage.getBoolean("hasnotify");
		if(healthnotify)
		getDataNotice(NOTICE_NOTICE,KEY_NOTICE_NOTICE);
		else{
			healthreport=ValueStorage.getBoolean("hasreport");
			reporturl=ValueStorage.getString("userreporturl");
			if(healthreport&&!TextUtils.isEmpty(reporturl)){
				Intent intent=new Intent(MainTabActivity.this,UserWebViewActivity.class);
				intent.putExtra("loadURL", reporturl);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			healthreport=false;
			// A single space rather than empty; the cleared hasreport flag is what stops the
			// report from opening again on the next resume.
			reporturl=" ";
			ValueStorage.put("hasreport", healthreport);
			ValueStorage.put("userreporturl", reporturl);
			}
			
		}
		}
		});

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void getHealthRemindNotice(){
		getDataNotice(NOTICE_NOTICE,KEY_NOTICE_NOTICE);
	}

	private void initView() {
		
		// Quarter turn about the add button's center, played over 300 ms on each tap.
		anim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		iv_mainpage = (ImageView) findViewById(R.id.iv_mainpage);
		iv_rank = (ImageView) findViewById(R.id.iv_rank);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		iv_mainpage.setBackground(getResources().getDrawable(R.drawable.ico_index_press));

		// Tag strings "1" to "4" must match the tags used in onClick and the numbers given to
		// changTabButtonStates.
		tabHost = getTabHost();
		Intent mainpageintent = new Intent(this, SlidingUppanelActivity.class);
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1").setContent(mainpageintent));
		Intent rankintent = new Intent(this, RankActivity.class);
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2").setContent(rankintent));
		Intent messageintent = new Intent(this, MessageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3").setContent(messageintent));
		Intent settingsintent=new Intent(this,SettingsActivity.class);
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4").setContent(settingsintent));
		

		// 是否有顶部消息图片显示
		ishave_notice = (ImageView) findViewById(R.id.ishave_notice);
		ishave_notice.setVisibility(View.GONE);
	
		mainpage = (LinearLayout) findViewById(R.id.mainpage);
		rank = (LinearLayout) findViewById(R.id.rank);
		add = (ImageView) findViewById(R.id.add);
		message = (LinearLayout) findViewById(R.id.message);
		me = (LinearLayout) findViewById(R.id.aboutme);

		mainpage.setOnClickListener(this);
		rank.setOnClickListener(this);
		add.setOnClickListener(this);
		message.setOnClickListener(this);
		me.setOnClickListener(this);

	}

	private void getNoticeNum() {
		// Saves the like, report and remind counts and shows the message-tab dot when the total,
		// like or report count is positive; the remind count is stored but not checked. All four
		// getInt calls run before any put, so a missing key saves nothing and leaves the dot as it
		// was.
		HttpRequestAPI.countNotifyNum(UserInfo.getUserinfo().getUserId() + "", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				int notice_num;
				try {
					notice_num = response.getInt("count");
					int like_num = response.getInt("praise");
					int health_report_num = response.getInt("report");
					int remind_num=response.getInt("remind");
					ValueStorage.put(MainTabActivity.KEY_NOTICE_LIKE_NUM, like_num);
					ValueStorage.put(MainTabActivity.KEY_NOTICE_HEALTHREPORT_NUM, health_report_num);
					ValueStorage.put(MainTabActivity.KEY_NOTICE_REMIND_NUM, remind_num);
					if (notice_num > 0 || like_num > 0 || health_report_num > 0) {
						ishave_notice.setVisibility(View.VISIBLE);
					} else {
						ishave_notice.setVisibility(View.INVISIBLE);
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
	}

	/**
	 * Static so it can run without an instance. It caches the raw notice JSON under the given key
	 * for MessageActivity, and uses the static message view to switch tabs when a health notify is
	 * pending, so an activity must already have filled that view.
	 */
	public static void getDataNotice(int type,final String notice_value_key) {
		HttpRequestAPI.getNotifylist(UserInfo.getUserinfo().getUserId() + "", type, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
					ValueStorage.put(notice_value_key, response.toString());
				
					if(healthnotify){
						message.performClick();
						healthnotify=false;
						ValueStorage.put("hasnotify", healthnotify);
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainpage:
			// From the fifth home-tab tap on, for example taps 1 to 4 do nothing extra and tap 5
			// sets the flag, SlidingUppanelActivity.isShowListAnim is switched on.
			++flyNUM;
			if(flyNUM > 4)
				SlidingUppanelActivity.isShowListAnim = true;
			tabHost.setCurrentTabByTag("1");
			changTabButtonStates(1);
			break;
		case R.id.rank:
			tabHost.setCurrentTabByTag("2");
			changTabButtonStates(2);
			break;
		case R.id.add:
			add.setAnimation(anim);
			add.startAnimation(anim);

			Intent it = new Intent(this, AddItemActivity.class);
			// Request code 0; onActivityResult reacts to the result code only, not to this request
			// code.
			startActivityForResult(it, 0);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.message:
			tabHost.setCurrentTabByTag("3");
			changTabButtonStates(3);
			// Opening the message tab hides the unread dot until getNoticeNum runs again.
			if(ishave_notice.isShown())
			ishave_notice.setVisibility(View.INVISIBLE);
			break;
		case R.id.aboutme:
			tabHost.setCurrentTabByTag("4");
			changTabButtonStates(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Each case sets the pressed icon on one tab and the normal icon on the other three; any other
	 * value leaves all icons unchanged.
	 */
	private void changTabButtonStates(int button) {
		switch (button) {
		case 1:
			iv_mainpage.setBackground(getResources().getDrawable(R.drawable.ico_index_press));
			iv_rank.setBackground(getResources().getDrawable(R.drawable.ico_ranking_nor));
			iv_message.setBackground(getResources().getDrawable(R.drawable.ico_news_nor));
			iv_me.setBackground(getResources().getDrawable(R.drawable.ico_me_nor));
			break;
		case 2:
			iv_mainpage.setBackground(getResources().getDrawable(R.drawable.ico_index_nor));
			iv_rank.setBackground(getResources().getDrawable(R.drawable.ico_ranking_press));
			iv_message.setBackground(getResources().getDrawable(R.drawable.ico_news_nor));
			iv_me.setBackground(getResources().getDrawable(R.drawable.ico_me_nor));
			break;
		case 3:
			iv_mainpage.setBackground(getResources().getDrawable(R.drawable.ico_index_nor));
			iv_rank.setBackground(getResources().getDrawable(R.drawable.ico_ranking_nor));
			iv_message.setBackground(getResources().getDrawable(R.drawable.ico_news_press));
			iv_me.setBackground(getResources().getDrawable(R.drawable.ico_me_nor));
			break;
		case 4:
			iv_mainpage.setBackground(getResources().getDrawable(R.drawable.ico_index_nor));
			iv_rank.setBackground(getResources().getDrawable(R.drawable.ico_ranking_nor));
			iv_message.setBackground(getResources().getDrawable(R.drawable.ico_news_nor));
			iv_me.setBackground(getResources().getDrawable(R.drawable.ico_me_press));
			break;
		default:
			break;
		}

	}

	/**
	 * Builds one NotifyList per element of the "detail" array, with missing fields defaulting to 0
	 * or empty text through the opt getters. Returns null when "detail" is absent or an element is
	 * not an object, so callers must null-check.
	 */
	public static List<NotifyList> resultData(JSONObject resultObject) {
		List<NotifyList> list = new ArrayList<NotifyList>();
		try {
			JSONArray listarray = resultObject.getJSONArray("detail");
			for (int i = 0; i < listarray.length(); i++) {
				NotifyList nl = new NotifyList();
				nl.setId(listarray.getJSONObject(i).optInt("id"));
				nl.setUrl(listarray.getJSONObject(i).optString("url"));
				nl.setContents(listarray.getJSONObject(i).optString("contents"));
				nl.setType(listarray.getJSONObject(i).optInt("type"));
				nl.setTitle(listarray.getJSONObject(i).optString("title"));
				nl.setReport_id(listarray.getJSONObject(i).optInt("report_id"));
				nl.setDate_time(listarray.getJSONObject(i).optLong("push_time"));
				nl.setComplete(listarray.getJSONObject(i).optInt("complete"));
				list.add(nl);
			}
			Collections.sort(list, new Comparator<NotifyList>() {
				@Override
				public int compare(NotifyList lhs, NotifyList rhs) {
					// Newest first: for push times 100 and 200, compare returns 1, so the 200
					// entry sorts ahead.
					return lhs.getDate_time()<rhs.getDate_time()?1:(lhs.getDate_time()>rhs.getDate_time()?-1:0);
				}
				
			});
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registered elsewhere; it persists each pending event through ValueStorage as well as the
	 * static fields, so onResume can still act on it after the statics are lost.
	 */
	public static class healthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("inwatch.app.healthnotify".equals(intent.getAction())){
				healthnotify=intent.getBooleanExtra("healthnotify", false);
				ValueStorage.put("hasnotify", healthnotify);
			}else if("inwatch.app.healthreport".equals(intent.getAction())){
				healthreport=intent.getBooleanExtra("healthreport", false);
				reporturl=intent.getStringExtra("loadURL");
				ValueStorage.put("hasreport", healthreport);
				ValueStorage.put("userreporturl", reporturl);
			}
			
		}
		
	}
	private void getUserInfo(){
		
		com.syderia.cloud.request.UserInfo.getUserSettings("1", UserInfo.getUserinfo().userId+"", new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				int code = response.optInt("code");
				// The flag is set only on code 0; otherwise the next onCreate asks the server
				// again.
				if (code == 0) {
					ValueStorage.put(key_User_setting, true);
				}
				
				if(response.has("setting")){
					
				JSONObject queryJson = response.optJSONObject("setting");
				UserSettings userSetting=UserSettings.loaduserSettings();
				userSetting.definedRemind = queryJson.optJSONArray("defined_remind");
				userSetting.smsRemind = queryJson.optBoolean("sms_remind");
				userSetting.telRemind = queryJson.optBoolean("tel_remind");
				userSetting.saveUserSetings();
				// The "remind" broadcast goes out only for users with a bound device, after the
				// new settings are saved.
				if (UserInfo.getUserinfo().isBindDevice)
					sendBroadcast(new Intent("remind"));
				}
			};
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any cancel from the add screen is broadcast, so listeners can refresh.
		if (resultCode == RESULT_CANCELED) {
			Intent intent = new Intent(ADD_BROADCAST_KEY);
			sendBroadcast(intent);
		}
	}
	
}

/*
 * Drives the main screen: a top page of daily summaries sits above a pull-down list of event logs
 * inside a sliding panel. A pull-to-refresh checks the network and the Bluetooth link, then asks
 * the bound watch for its version or info. Received byte packets come back as broadcasts and are
 * dispatched on their first byte to parsers for sport, sleep, UV and heart records, which are
 * stored through DataMaker; Handler messages then start a cloud download and a reload of the top
 * page. BIND_MODEL, derived from the stored serial, picks which request class talks to the watch.
 * Shared fields such as onrefresh, young_step, dataLen, isupdatesport and needupdatetop carry
 * state between callbacks so the order info, sport, sleep, download holds.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.plus.AnalysisBlueData;
import com.syderia.app.bluetooth.plus.ColorRequest;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.bluetooth.plus.PIRequest;
import com.syderia.app.bluetooth.plus.YoungRequest;
import com.syderia.app.bluetooth.plus.model.BlueDataHeartRate;
import com.syderia.app.bluetooth.plus.model.BlueDataSleep;
import com.syderia.app.bluetooth.plus.model.BlueDataSport;
import com.syderia.app.bluetooth.plus.model.BlueDataUv;
import com.syderia.app.bluetooth.plus.model.BlueDataVersion;
import com.syderia.app.bluetooth.plus.model.BlueDataWatchInfo;
import com.syderia.app.bluetooth.plus.sdk.mosaicdata.InWatch;
import com.syderia.app.data.DataMaker;
import com.syderia.app.data.DataProvider;
import com.syderia.app.data.model.SportData;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.myinterface.readBackResult;
import com.syderia.app.myinterface.sportsleepBack;
import com.syderia.app.utils.ACache;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Sport;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.PullDownListView;
import com.syderia.app.view.adapter.EvenLogAdapter;
import com.syderia.app.view.model.DailyReportModel;
import com.syderia.app.view.model.DailyReportRateModel;
import com.syderia.app.view.model.DailyReportUVModel;
import com.syderia.app.view.model.DayIndicatorInfo;
import com.syderia.app.view.plus.MainTopPageLayout;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.request.Health;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingUppanelActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Tag for the log lines written by the panel slide listener.
	 */
	private static final String TAG = "SlidingUppanelActivity";
	private SlidingUpPanelLayout mLayout;
	private ImageView btn_right_avatar;
	private TextView title;
	/**
	 * Message what codes for mHandler, which turns Bluetooth and sync progress into the pull-down
	 * list's title and timeout.
	 */
	private static final int UPDATE_TOP_PAGE = 0;
	private static final int UPDATE_PROGRESS = 1;
	private static final int UPDATE_PROGRESS_2 = 2;
	private static final int UPDATE_STATE = 3;
	private static final int UPDATE_SLEEP_MODEL = 4;
	private static final int NO_DATA = 5;

	public MainTopPageLayout mTopPage;
	private ImageView enpty_view;
	private TextView enpty_text;
	/**
	 * Sport record count of the current sync; updateSleepDatas adds the sleep count and treats a
	 * sum below 1, with no young step change, as "no data".
	 */
	private int dataLen = 0;
	/**
	 * Animation shown by the empty view; started each time the log list turns out empty.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Per-context disk cache holding the top page's report JSON for cache_time seconds.
	 */
	private ACache mCache;
	// cache lifetime in seconds
	public static final int cache_time = 10 * 60;
	/**
	 * Each cache key is followed by the user id, and for a picked day also by that day's time, so
	 * every user and day gets its own entry.
	 */
	public static final String KEY_TOP_RATE = "key_top_rate";
	public static final String KEY_TOP_UV = "key_top_uv";
	public static final String KEY_TOP_SPORT_SLEEP = "key_top_sport_sleep";

	/**
	 * Non-null while the bind dialog is up; check() reads it so repeated refreshes do not stack
	 * dialogs, and both dialog buttons set it back to null.
	 */
	private AlertDialog.Builder alert;

	private PullDownListView list_layout;
	/**
	 * Set by the first "connecting" state so that a later "connecting" state shows the reset hint
	 * instead of the connecting title.
	 */
	private boolean isRefreshConn = false;
	/**
	 * Last parsed watch info packet; its sleep state decides whether a refresh goes on to fetch
	 * records.
	 */
	private BlueDataWatchInfo watchinfo = new BlueDataWatchInfo();
	/**
	 * Step string from the young watch's info packet; it is cleared when it matches the stored
	 * value or after a sync ends, and updateSleepDatas treats empty (or null) as no new steps.
	 */
	private String young_step;
	/**
	 * Set just before a refresh asks for the version; the next info packet consumes it once, so
	 * only refresh-triggered info packets start record fetching.
	 */
	private boolean onrefresh = false;
	/**
	 * A large what code, so it cannot collide with the small UPDATE_* codes handled by the same
	 * handler.
	 */
	public static final int WHAT_SHOW_VERSION = Integer.MAX_VALUE - 1;
	/**
	 * Read once in InitSliding; when true the list rows slide in with getListAnim().
	 */
	public static boolean isShowListAnim = false;
	// watch model derived from the bound serial number via Utils.getWatchMold
	public static int  BIND_MODEL = 0;
	/**
	 * Created lazily on the first non-empty log list and then only updated.
	 */
	private EvenLogAdapter mAdapter;
	/**
	 * Used both as the request code for the day picker and as the result code that
	 * onActivityResult matches.
	 */
	public static final int RESULT_CODE_PICK_DAY = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A version packet arrived: initSend asks the watch for its info, and for every model
			// except the young one the version string goes to the ROM update check.
			case WHAT_SHOW_VERSION:
				initSend();
				final String ver = (String) msg.obj;
				Thread thread = new Thread(){
					@Override
					public void run() {
						if(Utils.getWatchMold(ValueStorage.getString("inwatch_sn"))!=Const.WATCH_MOLD_YOUNG){
							Fwupdatanew.checkRomHasNew(SlidingUppanelActivity.this,ver+"", true, false);
						}
					}
				};
				thread.run();
				break;
			case UPDATE_STATE:
				// arg1 codes: 1 connecting (sent by check), 2 connected and 0 disconnected (sent
				// by connectStateChange), 5 searching and 3 failure; connecting and searching get
				// 15 s before timing out, a made connection 10 s.
				int state = msg.arg1;
				if(state == 1&&!isRefreshConn){
					isRefreshConn = true;
					list_layout.setTitle(getString(R.string.connecting_device));
					list_layout.resetOutTime(15 * 1000);
				}else if(state == 1&&isRefreshConn){
					list_layout.setTitle(getString(R.string.try_reset_ble2));
					list_layout.resetOutTime(15 * 1000);
				}else if(state == 5){
					list_layout.setTitle(getString(R.string.searching_device));
					list_layout.resetOutTime(15 * 1000);
				}else if(state == 2){
					list_layout.resetOutTime(10 * 1000);
				}else if(state == 0){
					
				}else if(state == 3){
					list_layout.setTitle(getString(R.string.connect_device_fail_retry));
					mHandler.postDelayed(new Runnable() {
						public void run() {
						}
					}, 2* 1000);
				}
				break;
			case UPDATE_PROGRESS:
				
				// The type comes from the message bundle, not from arg1; 6, 7 and 8 choose the UV,
				// sport and sleep syncing titles.
				int type = msg.getData().getInt("type");
				int strid = 0;
				switch (type) {
				case 6:// uv
					strid = R.string.syncing_uv;
					break;
				case 7:// sport
					strid = R.string.syncing_sport;
					break;
				case 8:// sleep
					strid = R.string.syncing_sleep;
					break;

				default:
					strid = 0;
					break;
				}
				list_layout.setTitle(getResources().getString(strid));
				list_layout.resetOutTime(5000);
				break;
			case UPDATE_PROGRESS_2:
				// Senders set arg1 and arg2 on these messages, but this branch reads neither; it
				// only shows the processing title and extends the timeout by 5 s.
				list_layout.setTitle(getString(R.string.doing_with_data));
				list_layout.resetOutTime(5000);
				break;
			case UPDATE_SLEEP_MODEL:
				// The watch reports sleep mode, so no records are fetched; the hint stays for 2 s
				// before the refresh closes.
				list_layout.setTitle(getResources().getString(R.string.sleep_mode_device_tips));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						list_layout.onRefreshComplete();
					}
				}, 2 * 1000 );
				
				break;
			case NO_DATA:
				// Shown when neither sport, sleep nor young step data came back; the refresh
				// closes after 2 s.
				list_layout.setTitle(getResources().getString(R.string.no_get_data));
				new Handler().postDelayed(new Runnable() {
					public void run() {
						list_layout.onRefreshComplete();
					}
				}, 2 * 1000 );
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the cache and BIND_MODEL must exist before initTopView reads them,
		// the receiver is registered before any request so replies are not missed, and InitSliding
		// must run before InitView because InitView uses list_layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidinguppane);
		mCache = ACache.get(this);
		if(ValueStorage.getString("inwatch_sn")!=null){
			// Without a stored serial BIND_MODEL keeps its previous static value, which starts at
			// 0.
			BIND_MODEL = Utils.getWatchMold(ValueStorage.getString("inwatch_sn")); 
		}
		registerReceiver(blereceiver, InWatch.getIntentFilter());
		InitSliding();
		InitView();
		initTopView();
		// Only asks for device info when the service already reports a connection; otherwise the
		// first refresh connects.
		if(BluetoothLeService.isconnected){
			initSend();
		}
		updataEventLogList(System.currentTimeMillis());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen sets this flag when the binding changes; it is cleared here, the top page
		// switches tab and the model is recomputed from the new serial.
		if(ValueStorage.getBoolean("is_bind_change")){
			ValueStorage.put("is_bind_change", false);
			mTopPage.changeTap();
			if(ValueStorage.getString("inwatch_sn")!=null){
				BIND_MODEL = Utils.getWatchMold(ValueStorage.getString("inwatch_sn")); 
			}
		}
		if(UserInfo.getUserinfo()==null||UserInfo.getUserinfo().deviceAddress==null){
			// Reloads the user when none is loaded or it has no device address; the stored id
			// defaults to "-1", and a non-numeric stored id makes parseInt throw.
			UserInfo.loadLoginUser(Integer.parseInt(getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "-1")));
		}
	
	}
	/**
	 * Fills the top page from the cache, requesting fresh data when nothing is cached.
	 */
	private void initTopView() {
		// Today's headers: heart rate only for the young model, UV only for the Her and FusionPlus
		// models, sport and sleep for all; each comes from the cache or, when absent, from the
		// server.
		JSONArray objectRate =  mCache.getAsJSONArray(KEY_TOP_RATE+UserInfo.getUserinfo().userId);
		if(BIND_MODEL==Const.WATCH_MOLD_YOUNG){
			if(objectRate==null){
				getDailyHeath4Rate(1);
			}else{
				DailyReportRateModel dailyReportModel = new DailyReportRateModel();
				try {
					// Only the first element of the cached array is parsed; on a JSON error the
					// empty model is still passed to the top page.
					dailyReportModel = dailyReportModel.parsData(objectRate.getJSONObject(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mTopPage.updateHeaderRate(dailyReportModel);
			}
		}
		JSONArray objectUV =  mCache.getAsJSONArray(KEY_TOP_UV+UserInfo.getUserinfo().userId);
		if(BIND_MODEL==Const.WATCH_MOLD_HER||BIND_MODEL==Const.WATCH_MOLD_FUSIONPLUS){
			if(objectUV==null){
				getDailyHeath4UV(1);
			}else{
				DailyReportUVModel dailyReportModel = new DailyReportUVModel();
				try {
					dailyReportModel = dailyReportModel.parsData(objectUV.getJSONObject(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mTopPage.updateHeaderUV(dailyReportModel);
			}
		}
		JSONObject objectSPRSLE =  mCache.getAsJSONObject(KEY_TOP_SPORT_SLEEP+UserInfo.getUserinfo().userId);
		if(objectSPRSLE==null){
			getDailyHeath4SPRSLE();
		}else{
			DailyReportModel dailyReportModel = new DailyReportModel();
			dailyReportModel = dailyReportModel.parsData(objectSPRSLE);
			mTopPage.updateHeaderSP_SL(dailyReportModel);
			// Set after every sport and sleep header update, from cache or server.
			ValueStorage.put("updaterank", true);
		}
	}
	private void initTopView(long time) {
		// Same as the no-argument version but for a picked day: keys carry the time, and sport and
		// sleep are left out because onActivityResult fills them from the picker's data.
		JSONArray objectRate =  mCache.getAsJSONArray(KEY_TOP_RATE+UserInfo.getUserinfo().userId+time);
		if(BIND_MODEL==Const.WATCH_MOLD_YOUNG){
			if(objectRate==null){
				getDailyHeath4Rate(time);
			}else{
				DailyReportRateModel dailyReportModel = new DailyReportRateModel();
				try {
					dailyReportModel = dailyReportModel.parsData(objectRate.getJSONObject(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mTopPage.updateHeaderRate(dailyReportModel);
			}
		}
		JSONArray objectUV =  mCache.getAsJSONArray(KEY_TOP_UV+UserInfo.getUserinfo().userId+time);
		if(BIND_MODEL==Const.WATCH_MOLD_HER||BIND_MODEL==Const.WATCH_MOLD_FUSIONPLUS){
			if(objectUV==null){
				getDailyHeath4UV(time);
			}else{
				DailyReportUVModel dailyReportModel = new DailyReportUVModel();
				try {
					dailyReportModel = dailyReportModel.parsData(objectUV.getJSONObject(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mTopPage.updateHeaderUV(dailyReportModel);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(blereceiver);
	}
	private void initSend(){
		// Asks the watch for its info packet; models without a case here, such as PI and Fusion,
		// send nothing.
		switch (BIND_MODEL) {
		case Const.WATCH_MOLD_COLOR:
			ColorRequest.getDeviceInfo();
			break;
		case Const.WATCH_MOLD_YOUNG:
			YoungRequest.getDInfo();
			break;
		case Const.WATCH_MOLD_FUSIONPLUS:
			FusionPlusRequest.getDeviceInfo();
			break;
		case Const.WATCH_MOLD_HER:
			HerRequest.getWatchInfo();
			break;
		default:
			break;
		}
	}
	private void getDeviceVersion(){
		// Recomputes the model from the stored serial before choosing the request, so a binding
		// changed since onCreate is picked up; the reply with first byte 12 leads to
		// WHAT_SHOW_VERSION, which then calls initSend.
		BIND_MODEL = Utils.getWatchMold(ValueStorage.getString("inwatch_sn"));
		switch (BIND_MODEL) {
		case Const.WATCH_MOLD_COLOR:
			ColorRequest.getDeviceVersion();
			break;
		case Const.WATCH_MOLD_YOUNG:
			YoungRequest.getDeviceInfo();
			break;
		case Const.WATCH_MOLD_FUSIONPLUS:
			FusionPlusRequest.getDeviceVersion();
			break;
		case Const.WATCH_MOLD_HER:
			HerRequest.getDeviceInfo();
			break;
		default:
			break;
		}
	}
	
	private void InitView() {
		enpty_view = (ImageView) findViewById(R.id.enpty_view);
		enpty_view.setImageResource(R.drawable.animlist_empty);
		enpty_text = (TextView) findViewById(R.id.enpty_text);
		title =  (TextView) findViewById(R.id.tv_title);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setImageResource(R.drawable.btn_calendar);
		btn_back.setOnClickListener(this);
		btn_right_avatar = (ImageView) findViewById(R.id.iv_right);
		btn_right_avatar.setVisibility(View.GONE);
		mTopPage = (MainTopPageLayout) findViewById(R.id.mainView);
		// Refresh chain: with a network, check() both tests and, if needed, starts the connection;
		// PI and Fusion ask for records at once, other models ask for the version and set
		// onrefresh so the later info packet fetches records.
		list_layout.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				if(NetUtil.isNetworkAvailable(SlidingUppanelActivity.this)){
					if(check()&&BluetoothLeService.isconnected){
						if(BIND_MODEL==Const.WATCH_MOLD_PI||BIND_MODEL==Const.WATCH_MOLD_FUSION){
							PIRequest.getinfo();
						}else{
							onrefresh = true;
							getDeviceVersion();
						}
					}
				}else{
					Toast.makeText(SlidingUppanelActivity.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
					list_layout.onRefreshComplete();
				}
			}
			@Override
			public void onOverTime() {
				
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
	}

	/**
	 * Requests the stored records from the bound watch.
	 */
	public void getDeviceInfo() {
		switch (BIND_MODEL) {
		case Const.WATCH_MOLD_FUSIONPLUS:
			FusionPlusRequest.getinfo();
			break;
		case Const.WATCH_MOLD_COLOR:
			ColorRequest.getinfo();
			break;
		case Const.WATCH_MOLD_YOUNG:
			// The young model starts with running records (first byte 15), whose handler then asks
			// for its info.
			YoungRequest.getRunSport();
			break;
		case Const.WATCH_MOLD_HER:
			HerRequest.getinfo();
			break;
		case Const.WATCH_MOLD_PI:
		case Const.WATCH_MOLD_FUSION:
			PIRequest.getinfo();
			break;
		default:
			break;
		}
	}

	
	
	
	private void InitSliding() {
		list_layout = (PullDownListView) findViewById(R.id.listView);
		// The list animation is applied only when the static flag was set before this activity was
		// created.
		if(isShowListAnim)
		list_layout.setLayoutAnimation(getListAnim());
		// status bar height via reflection, falling back to 25dp
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height dimension by reflection; any failure
			// falls back to 25 dp.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
			statusBarHeight = Utils.dip2px(this, 25);
		}
		// Example on a 1920 px screen at density 3 using the fallback: status bar 75 px, 54 dp =
		// 162 px, so panelHeight = 1683; 250 dp = 750 px, so slidingHeight = 1683 - 750 - 140 =
		// 793 px.
		int panelHeight=getHeightPixels(SlidingUppanelActivity.this)-statusBarHeight - Utils.dip2px(this, 54);
		int slidingHeight=panelHeight- Utils.dip2px(this, 250)-140;
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mLayout.setPanelHeight(slidingHeight);
		// Hands the pull-down list's inner ListView to the panel layout.
		mLayout.setListView(list_layout.mListView);
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				findViewById(R.id.mainView).setTranslationY(slideOffset);
			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.i(TAG, "onPanelExpanded");
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.i(TAG, "onPanelCollapsed");
			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.i(TAG, "onPanelAnchored");
			}

			@Override
			public void onPanelHidden(View panel) {
				Log.i(TAG, "onPanelHidden");
			}
		});
		// The panel does not draw over the main content.
		mLayout.setOverlayed(false);
	}

	/**
	 * Reloads the event log list for the given day, showing the empty view when there are no entries.
	 * @param date_time
	 */
	public void updataEventLogList(long date_time) {
		List<EventLog> list = getEventLogs(date_time);
		// The empty view is hidden only when it was visible, and the adapter is reused once it
		// exists.
		if (list != null && list.size() >= 1) {
			int isShow = enpty_view.getVisibility();
			if (isShow == View.VISIBLE) {
				enpty_text.setVisibility(View.INVISIBLE);
				enpty_view.setVisibility(View.INVISIBLE);
			}
			if (mAdapter == null) {
				mAdapter = new EvenLogAdapter(this, list);
				list_layout.mListView.setAdapter(mAdapter);
			} else {
				mAdapter.update(list);
			}
		} else {
			// An empty list still goes to the adapter so stale rows from another day disappear.
			list = new ArrayList<EventLog>();
			if(mAdapter!=null){
				mAdapter.update(list);
			}
			enpty_text.setVisibility(View.VISIBLE);
			enpty_view.setVisibility(View.VISIBLE);
			enpty_view.setImageResource(R.drawable.animlist_empty);
			// The cast holds because the resource set just above is an animation list.
			animationDrawable = (AnimationDrawable) enpty_view.getDrawable();
			animationDrawable.start();
		}
		// Every path ends here, so any reload of the log list also closes a running pull-down
		// refresh.
		list_layout.onRefreshComplete();
	}

	private List<EventLog> getEventLogs(long date_time) {
		return DataProvider.getEventLogs(this, date_time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_CODE_PICK_DAY){
			// The picker returns the chosen day's time in "DATA" and its summary in "dayinfo"; a
			// time of 0 or less leaves the screen unchanged.
			long date_time = data.getExtras().getLong("DATA", 0);
			final DayIndicatorInfo info = (DayIndicatorInfo) data.getParcelableExtra("dayinfo");
			if(date_time>0){
				String today = Utils.getTimeFormat(this, date_time, 2);
				title.setText(today);
				title.setVisibility(View.VISIBLE);
				// Posted to the handler so the download starts after the result has been handled;
				// when it succeeds the list shows that day's logs.
				new Handler().post(new Runnable() {
					public void run() {
						UserDataDownload.getInstance(SlidingUppanelActivity.this).downloadEvent(date_time, new readBackResult() {
							@Override
							public void onSuccess() {
								updataEventLogList(date_time);
							}
						});
					}
				});
				// The sport and sleep header is filled straight from the picker's summary with no
				// server request; heart rate and UV go through initTopView(date_time).
				DailyReportModel dailyReportModel = new DailyReportModel();
				dailyReportModel.setEnergy_consume(info.getCalorie());
				dailyReportModel.setSport_completion(info.getSport_progress());
				dailyReportModel.setSleep_completion(info.getSleep_progress());
				dailyReportModel.setTotal_distance(info.getDistance());
				dailyReportModel.setStep_count(info.getSteps());
				dailyReportModel.setHalf_sleep_time(info.getSleep_shallow());
				dailyReportModel.setDeep_sleep_time(info.getSleep_deep());
				dailyReportModel.setDate_time(info.getDate_time());
				mTopPage.updateHeaderSP_SL(dailyReportModel);
				initTopView(date_time);
			}
		}else if(resultCode==0){
			// Result code 0 comes back from any started activity that is cancelled, including the
			// Bluetooth enable request from check(); the screen returns to today, schedules a
			// heart rate header reload in 5 s and uploads local data.
			Message msg = new Message();
			updataTopViewRate.sendMessageDelayed(msg, 5000);
			updataEventLogList(System.currentTimeMillis());
			UserDataUpload.getInstance(this).upload();
		}
	}
	@Override
	public void onBackPressed() {
		 // Back first collapses an expanded or anchored panel and only leaves the screen when the
		 // panel is collapsed.
		 if ((mLayout != null && (mLayout.isPanelExpanded())) || mLayout.isPanelAnchored()) {
			  mLayout.collapsePanel();
		  } else {
		    super.onBackPressed();
		  }
	}
	/**
	 * Screen height in pixels.
	 * @param context
	 * @return screen height in pixels
	 */
	public static int getHeightPixels(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Taken from the resources' display metrics, so the height reflects the current
		// orientation.
		metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
	private void updateSportsDatas(ArrayList<BlueDataSport> list){
		// Sets dataLen to this batch's count, which updateSleepDatas then adds to; an empty list
		// resets it to 0.
		dataLen=list.size();
		if(list.size()>0){
			// Stays true until the first insert callback fires, which tells updateSleepDatas
			// whether sport inserts are still pending.
			isupdatesport = true;
			for (final BlueDataSport blueDataSport : list) {
				// Record times are in seconds and are turned into milliseconds; the list size is
				// passed along with each record.
				DataMaker.insertEvenglog_Sport(SlidingUppanelActivity.this, blueDataSport.getTime()*1000l, blueDataSport.getSportType(), blueDataSport.getSteps(), blueDataSport.getCalorie(), blueDataSport.getDistance(), blueDataSport.getDuration(),false, list.size(), new sportsleepBack() {
					public void onSuccess() {
						isupdatesport = false;
					}
				});
			}
		}
	}
	private void updateSleepDatas(ArrayList<BlueDataSleep> listsleep){
		// Example: 0 sport and 0 sleep records with no young step change sends NO_DATA; 3 sport
		// and 0 sleep gives dataLen 3, so the else branch finishes the sync; any sleep records
		// reset dataLen to 0 and are inserted.
		dataLen+=listsleep.size();
		if(TextUtils.isEmpty(young_step)&&dataLen<1){
			Message msg = mHandler.obtainMessage();
			msg.what = NO_DATA;
			mHandler.sendMessage(msg);
		}else{
			if(listsleep.size()>0){
				dataLen=0;
				isupdatesleep = true;
				// While sport inserts have not reported back, the sleep inserts wait 5 s.
				if(isupdatesport){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							insterSleepData(listsleep);
						}
					}, 5 * 1000);
				}else{
					insterSleepData(listsleep);
				}
				Message msg = mHandler.obtainMessage();
				msg.what = UPDATE_PROGRESS_2;
				msg.arg2 = 8;
				mHandler.sendMessage(msg);
			}else{
				// No sleep records: the sync ends here with a download in 6 s, a sport and sleep
				// header reload in 5 s, and young_step cleared for the next refresh.
				Message msg = mHandler.obtainMessage();
				msg.what = UPDATE_PROGRESS_2;
				msg.arg2 = 8;
				msg.arg1 = 100;
				mHandler.sendMessage(msg);
				downloadHandler.sendMessageDelayed(downloadHandler.obtainMessage(), 6000);
				updataTopView.sendMessageDelayed(updataTopView.obtainMessage(), 5000);
				young_step = "";
			}
		}
		
	}
	/**
	 * The download and top page reload run on each sleep completion while needupdatetop is set.
	 */
	private void insterSleepData(final ArrayList<BlueDataSleep> listsleep) {
		// One DataMaker call per record; each completion clears isupdatesleep and, while
		// needupdatetop is set, schedules the download and the header reload.
		for (final BlueDataSleep blueDatasleep : listsleep) {
			// Start and end times are in seconds and turned into milliseconds; the list size goes
			// along with each record.
			DataMaker.updateSleepDetailLogStatWhenGetup(listsleep.size(), SlidingUppanelActivity.this, blueDatasleep.getStartTime()*1000l, blueDatasleep.getEndTime()*1000L, blueDatasleep.getDeepSleep(), blueDatasleep.getShallowSleep(),true, new sportsleepBack() {
				public void onSuccess() {
					isupdatesleep = false ;
					if(needupdatetop){
						Message msg = new Message();

						downloadHandler.sendMessageDelayed(msg, 6000);
						Message msgTop = new Message();
						updataTopView.sendMessageDelayed(msgTop, 5000);
						young_step = "";
					}else{
						needupdatetop = true;
					}
				}
			});
		}
	}
	public void updatesleeplist( final ArrayList<BlueDataSleep> listsleep){
		// Stores the whole parsed sleep list through DataMaker; an empty list is skipped.
		if(listsleep.size()>0){
			Thread thread = new Thread(){
				public void run() {
					DataMaker.updateSleepListLog(SlidingUppanelActivity.this, listsleep, new sportsleepBack() {
						@Override
						public void onSuccess() {
							
						}
					});
				};
			};
			thread.run();
		}
	}
	private void updateUvDatas(ArrayList<BlueDataUv> listuv){
		// j counts records so the UV header is requested from the server only once, after the last
		// insert.
		int j = 0;
		if(listuv.size()>0){
			for (final BlueDataUv blueDataUv : listuv) {
				j++;
				DataMaker.insertEvenglog_Uv(this, blueDataUv.getTime()*1000l, blueDataUv.getUv(),true);
				if(j==listuv.size()){
					getDailyHeath4UV(1);
				}
				Message msg = mHandler.obtainMessage();
				msg.what = UPDATE_PROGRESS_2;
				msg.arg2 = 6;
				mHandler.sendMessage(msg);
			}
		}else{
			// With no UV records the download and sport and sleep header reload start at once.
			downloadHandler.sendMessage(new Message());
			updataTopView.sendMessage(new Message());
		}
		// Sent in every case after the records are handled.
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_PROGRESS_2;
		msg.arg2 = 5;
		msg.arg1 = 100;
		mHandler.sendMessage(msg);
	}
	Handler downloadHandler = new Handler() {
		// Any message starts it; the what value is only logged. The download callback may come
		// from another thread, so the list reload goes through runOnUiThread.
		public void handleMessage(Message msg) {
			L.d("msg\u7684what:"+msg.what);
			UserDataDownload.getInstance(SlidingUppanelActivity.this).downloadEvent(new readBackResult() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						public void run() {
							updataEventLogList(System.currentTimeMillis());
						}
					});
				}
			});
		}
	};
	/**
	 * Reloads the sport and sleep header, which also reloads today's list and resets the title.
	 */
	Handler updataTopView = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getDailyHeath4SPRSLE();
		}
	};
	/**
	 * Reloads today's heart rate header; the int literal selects the today overload.
	 */
	Handler updataTopViewRate = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getDailyHeath4Rate(1);
		}
	};
	Handler upYoungTotalStep = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// msg.obj must be the young step string; it is stored as a sport log at the start of
			// today for the current user.
			String step = (String) msg.obj;
			DataMaker.insertEvenglog_Sport4Young(SlidingUppanelActivity.this,Utils.getStartTime()+"", step, UserInfo.getUserinfo().userId+"");
		};
	};
	/**
	 * Reloads today's UV header through the int overload.
	 */
	Handler updateTopUV = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getDailyHeath4UV(1);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The calendar icon on the back button opens the day list for a result matched in
		// onActivityResult.
		case R.id.btn_back:
			Intent in = new Intent(this,DailyEventsActivity.class);
			startActivityForResult(in, RESULT_CODE_PICK_DAY );
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
	/**
	 * Checks binding, Bluetooth availability and the connection, starting a connect when needed.
	 * @return true when the watch is already connected
	 */
	public boolean check() {
		// Returns true only when a device is bound, Bluetooth is on and the service is connected;
		// otherwise it may show a toast, ask to enable Bluetooth (request code 1), start a connect
		// and report "connecting", or show the bind dialog.
		boolean isConnected = false;
		if (UserInfo.getUserinfo().isBindDevice&&!TextUtils.isEmpty(ValueStorage.getString("inwatch_sn"))) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
				
			}else if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 1);
			}else if(!BluetoothLeService.isconnected){
				mBleManager.connect(UserInfo.getUserinfo().deviceAddress,this);
				Message msg2 = new Message();
				msg2.what = UPDATE_STATE;
				msg2.arg1 = 1;
				mHandler.sendMessage(msg2);
			}else{
				isConnected = true;
			}
		} else {
			// Only one bind dialog at a time.
			if (alert == null) {
				showBindAlert();
			}
		}
		return isConnected;
	}
	protected void showBindAlert() {
		// Not cancelable, so only the two buttons close it, and both end the refresh and reset
		// alert.
		alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.hint)
				.setMessage(R.string.bound_hint)
				.setPositiveButton(R.string.bound, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						list_layout.onRefreshComplete();
						alert = null;
						
						String is_have_bind = ValueStorage.getString(MyWatchActivity.getBIND_LIST_VALUE());
						// Goes to the device connect screen when the stored bind list has no
						// entries, otherwise to the watch list.
						if(!checkhasBindDevice(is_have_bind)){
							Intent intent = new Intent(SlidingUppanelActivity.this, ConnectDevice1Activity.class);
							startActivity(intent);
						}else{
							Intent intent2 = new Intent(SlidingUppanelActivity.this,MyWatchActivity.class);
							startActivity(intent2);
						}
					}}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
						 alert = null;
						 list_layout.onRefreshComplete();
					}
				})
				.setCancelable(false);
		alert.create().show();
	}
	private boolean checkhasBindDevice(String device) {
		// True only for a JSON object whose "bind" array has at least one entry; empty or
		// malformed input gives false.
		boolean isbind = false;
		if (!TextUtils.isEmpty(device)) {
			try {
				JSONObject json = new JSONObject(device);
				JSONArray json_watch = json.optJSONArray("bind");
				if (json_watch != null && json_watch.length() > 0) {
					isbind = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isbind;
	}

	@Override
	public void connectStateChange(boolean isconnet, BluetoothGatt gatt) {
		// Maps the link change to UPDATE_STATE: 2 when connected, 0 when not.
		Message msg2 = new Message();
		msg2.what = UPDATE_STATE;
		if(isconnet){
			msg2.arg1 = 2;
		}else{
			// A reconnect starts only for models above 10, while the service still reports a
			// connection and a device address is known.
			if(BIND_MODEL>10&&BluetoothLeService.isconnected&&!TextUtils.isEmpty(UserInfo.getUserinfo().deviceAddress)){
				Log.d("inCloud", "auto_reconnect");
				mBleManager.connect(UserInfo.getUserinfo().deviceAddress,this);
			}
			msg2.arg1 = 0;
		}
		mHandler.sendMessage(msg2);
	}

	@Override
	public void readRemoteRssi(int rssi) {
		super.readRemoteRssi(rssi);
	}

	@Override
	public void onDiscoverDevices(boolean found, BluetoothDevice device) {
		super.onDiscoverDevices(found, device);
	}

	/**
	 * Loads today's sport and sleep report for the top page.
	 */
	private void getDailyHeath4SPRSLE() {
			// Resets the screen to today before the request: today's list is reloaded and the
			// title set.
			updataEventLogList(System.currentTimeMillis());
			title.setText(getResources().getString(R.string.today));
			title.setVisibility(View.VISIBLE);
			// Asks for the daily report starting at today's start time for the current user and
			// solution.
			Health.GetDailyReport("1", UserInfo.getUserinfo().getUserId() + "",Utils.getStartTime() + "",UserInfo.getUserinfo().userSolutionId+"", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					L.d(response.toString());
					// The refresh is ended on success and on both failure paths, whatever the
					// response code.
					list_layout.onRefreshComplete();
					try {
						int code = response.optInt("code");
						if (code == 0) {
							// Only code 0 is used; the "detail" object is cached for cache_time
							// seconds under the today key and shown.
							JSONObject object = response.getJSONObject("detail");
							DailyReportModel dailyReportModel = new DailyReportModel();
							dailyReportModel = dailyReportModel.parsData(object);
							mCache.put(KEY_TOP_SPORT_SLEEP+UserInfo.getUserinfo().userId, object, cache_time);
							mTopPage.updateHeaderSP_SL(dailyReportModel);
							ValueStorage.put("updaterank", true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					list_layout.onRefreshComplete();
				}
				@Override
				public void onFailure(int statusCode,
						Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					list_layout.onRefreshComplete();
				}

			});
	}
	/**
	 * Loads today's UV report for the top page.
	 */
	private void getDailyHeath4UV(int type) {
		// The int overload: callers pass 1 as the type and get today's report. Java picks this one
		// for an int argument and the long overload for a long, so passing 1L would be read as a
		// timestamp.
		Health.GetDailyReportUV(Utils.getStartTime(),Utils.getEndTime(),UserInfo.getUserinfo().getUserId()+"",type,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.optInt("code");
					if (code == 0) {
						JSONArray object = response.getJSONArray("list");
						if(object!=null){
							DailyReportUVModel dailyReportModel = new DailyReportUVModel();
							// Only the first element is shown; a missing "list" or an empty array
							// throws, is caught, and leaves the header unchanged.
							dailyReportModel = dailyReportModel.parsData(object.getJSONObject(0));
							mCache.put(KEY_TOP_UV+UserInfo.getUserinfo().userId, object, cache_time);
							mTopPage.updateHeaderUV(dailyReportModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	/**
	 * Loads today's heart rate report for the top page.
	 */
	private void getDailyHeath4Rate(int type) {
		Health.GetDailyReportRate(Utils.getStartTime(),Utils.getEndTime(),UserInfo.getUserinfo().getUserId()+"",type,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.optInt("code");
					if (code == 0) {
						// optJSONArray gives null for a missing "list", so that case skips the
						// update without an exception.
						JSONArray object = response.optJSONArray("list");
						if(object!=null){
							DailyReportRateModel dailyReportModel = new DailyReportRateModel();
							dailyReportModel = dailyReportModel.parsData(object.getJSONObject(0));
							mCache.put(KEY_TOP_RATE+UserInfo.getUserinfo().userId, object, cache_time);
							mTopPage.updateHeaderRate(dailyReportModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	/**
	 * Loads the UV report of the given day for the top page.
	 */
	private void getDailyHeath4UV(long time) {
		// Day overload: the picked day's start and end times are divided by 1000 before the
		// request, and the result is cached under a key carrying the time.
		Health.GetDailyReportUV(Utils.getStartTime(time)/1000,Utils.getEndTime(time)/1000,UserInfo.getUserinfo().getUserId()+"",1,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.optInt("code");
					if (code == 0) {
						JSONArray object = response.getJSONArray("list");
						if(object!=null){
							DailyReportUVModel dailyReportModel = new DailyReportUVModel();
							dailyReportModel = dailyReportModel.parsData(object.getJSONObject(0));
							mCache.put(KEY_TOP_UV+UserInfo.getUserinfo().userId+time, object, cache_time);
							mTopPage.updateHeaderUV(dailyReportModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	/**
	 * Loads the heart rate report of the given day for the top page.
	 */
	private void getDailyHeath4Rate(long time) {
		// Same as the UV day overload but for heart rate, cached under the rate key with the time.
		Health.GetDailyReportRate(Utils.getStartTime(time)/1000,Utils.getEndTime(time)/1000,UserInfo.getUserinfo().getUserId()+"",1,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int code = response.optInt("code");
					if (code == 0) {
						JSONArray object = response.getJSONArray("list");
						if(object!=null){
							DailyReportRateModel dailyReportModel = new DailyReportRateModel();
							dailyReportModel = dailyReportModel.parsData(object.getJSONObject(0));
							mCache.put(KEY_TOP_RATE+UserInfo.getUserinfo().userId+time, object, cache_time);
							mTopPage.updateHeaderRate(dailyReportModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	@Override
	public void receiveBytes(byte[] data, String uuid) {
		// Young watch packets are sent again as the receive broadcast with isyoungdata set, so
		// blereceiver parses them on the same path as other models.
		if(BIND_MODEL == Const.WATCH_MOLD_YOUNG){
			Intent in = new Intent();
			in.setAction("plus.ble.data.receive.action");
			in.putExtra("plus.ble.data.receive.extra", data);
			in.putExtra("isyoungdata", true);
			sendBroadcast(in);
		}
		// Masked with 0xff so the first byte reads as unsigned; a version packet sends its version
		// string and power to mHandler.
		if((data[0]&0xff)==12){// device version
			BlueDataVersion info = AnalysisBlueData.getVersion(data);
			Message msg = new Message();
			msg.what = WHAT_SHOW_VERSION;
			msg.obj = info.getVersionStr();
			msg.arg1 = info.getPower();
			mHandler.sendMessage(msg);
		}
		if(BIND_MODEL ==  Const.WATCH_MOLD_YOUNG){
			if((data[0]&0xff)==18){
				// Each map from the parser holds a "heart" value and a "time" in seconds, stored
				// as a heart rate log in milliseconds.
				for (Map<String, Integer> record : AnalysisBlueData.getYoungHeartRecord(data)) {
					BlueDataHeartRate rate = new BlueDataHeartRate();
					rate.setValue(record.get("heart").byteValue());
					DataMaker.insertEvenglog_Heart_Rate(this, record.get("time") * 1000L, rate);
				}
			}
		}
	
			
	}

	@Override
	public void readBytes(byte[] data, String uuid) {
		super.readBytes(data, uuid);
	}

	@Override
	public void sendDataFailure(String uuid) {
		super.sendDataFailure(uuid);
	}

	
	/**
	 * Set while sport inserts are pending; updateSleepDatas delays sleep inserts while it is true.
	 */
	boolean isupdatesport = false;
	/**
	 * Gate read by each sleep insert completion before scheduling the download and header reload.
	 */
	boolean needupdatetop = true;
	boolean isupdatesleep = false;
	private BroadcastReceiver blereceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The switch below reads data[0] as a signed byte; every case value is below 128, so
			// it matches the unsigned value.
			if (intent.getAction().equals("plus.ble.data.receive.action")) {
				byte[] data = intent.getByteArrayExtra("plus.ble.data.receive.extra");
				boolean isyoungdata = intent.getBooleanExtra("isyoungdata", false);
				ArrayList<BlueDataSport> listYoung = new ArrayList<BlueDataSport>(); 
				switch (data[0])
				{
					// Info packet: the young model with young data compares the step string with
					// the per-user stored value; the first value is only stored, a change is
					// inserted and stored, and an equal value is cleared so it counts as no new
					// data.
					case 0:// watch info
						watchinfo = AnalysisBlueData.getWatchInfo(data);
						if(BIND_MODEL ==  Const.WATCH_MOLD_YOUNG&&isyoungdata){
							young_step = AnalysisBlueData.getYoungDevice(data);
							String oldstep = ValueStorage.getString(UserInfo.getUserinfo().getUserId()+"youngsteps");
							if(oldstep==null){
								ValueStorage.put(UserInfo.getUserinfo().getUserId()+"youngsteps", young_step);
							}else if(!young_step.equals(oldstep)){
								Message msg = new Message();
								msg.obj = young_step;
								upYoungTotalStep.sendMessage(msg);
								ValueStorage.put(UserInfo.getUserinfo().getUserId()+"youngsteps", young_step);
							}else{
								young_step = "";
							}
							// A pending refresh is consumed here: sleep state 1 shows the sleep
							// mode hint and fetches nothing, state 0 asks for the records.
							if(onrefresh){
								if(watchinfo.getSleepState()==1){
									Message msg = new Message();
									msg.what = UPDATE_SLEEP_MODEL;
									mHandler.sendMessage(msg);
								}else if(watchinfo.getSleepState()==0){
									getDeviceInfo();
								}
								onrefresh = false;
							}
							
						}else if(BIND_MODEL !=  Const.WATCH_MOLD_YOUNG){
							if(onrefresh){
								if(watchinfo.getSleepState()==1){
									Message msg = new Message();
									msg.what = UPDATE_SLEEP_MODEL;
									mHandler.sendMessage(msg);
								}else if(watchinfo.getSleepState()==0){
									getDeviceInfo();
								}
								onrefresh = false;
							}
						}
					break;
					// Sport records: young data is parsed and followed by a sleep request; other
					// models are parsed, and young packets without the young flag leave the list
					// empty.
					case 7:{// sport records
						ArrayList<BlueDataSport> list = new ArrayList<BlueDataSport>();
						if(isyoungdata){
							listYoung.addAll( AnalysisBlueData.getSportRecord(data));
							list = listYoung;
							YoungRequest.getSleepRecord();
						}else if(BIND_MODEL!=Const.WATCH_MOLD_YOUNG){
							list = AnalysisBlueData.getSportRecord(data);
						}
						updateSportsDatas(list);
						// FusionPlus, Her and Color clear sport on the watch and then ask for
						// sleep, so the sleep packet follows.
						if(BIND_MODEL== Const.WATCH_MOLD_FUSIONPLUS){
							FusionPlusRequest.clearSport();
							FusionPlusRequest.getSleepRecord();
						}
						if(BIND_MODEL== Const.WATCH_MOLD_HER){
							HerRequest.clearSport();
							HerRequest.getSleepRecord();
						}
						if(BIND_MODEL== Const.WATCH_MOLD_COLOR){
							ColorRequest.clearSport();
							ColorRequest.getSleepRecord();
						}
						
					break;
					}
					case 8:{// sleep records
						ArrayList<BlueDataSleep> listsleep;
						// The Color model inserts with its own sleep parser; every model stores
						// the generic parse through updatesleeplist.
						if(BIND_MODEL ==  Const.WATCH_MOLD_YOUNG&&isyoungdata){
							listsleep = AnalysisBlueData.getYoungSleepRecord(data);
							ArrayList<BlueDataSleep> sleeplist = AnalysisBlueData.getSleepRecord(data);
							updateSleepDatas(listsleep);
							updatesleeplist(sleeplist);
						}else if(BIND_MODEL== Const.WATCH_MOLD_COLOR){
							listsleep = AnalysisBlueData.getSleepRecordColor(data);
							ArrayList<BlueDataSleep> sleeplist = AnalysisBlueData.getSleepRecord(data);
							updateSleepDatas(listsleep);
							updatesleeplist(sleeplist);
						}else if(BIND_MODEL !=  Const.WATCH_MOLD_YOUNG){
							listsleep = AnalysisBlueData.getSleepRecord(data);
							ArrayList<BlueDataSleep> sleeplist = AnalysisBlueData.getSleepRecord(data);
							updateSleepDatas(listsleep);
							updatesleeplist(sleeplist);
						}
						// Sleep is cleared on the watch after it has been parsed and handed on.
						if(BIND_MODEL== Const.WATCH_MOLD_FUSIONPLUS){
							FusionPlusRequest.clearSleep();
						}
						if(BIND_MODEL== Const.WATCH_MOLD_HER){
							HerRequest.clearSleep();
						}
						if(BIND_MODEL== Const.WATCH_MOLD_COLOR){
							ColorRequest.clearSleep();
						}
						Message msg = new Message();
						msg.what = UPDATE_TOP_PAGE;
						msg.arg1 = 1;
						break;
					}
					case 5:
					case 6:{// UV records
						// UV packets come with first byte 5 or 6; for Her the watch is cleared and
						// sport requested, giving the order UV, sport, sleep.
						ArrayList<BlueDataUv> listuv = AnalysisBlueData.getUvRecord(data);
						updateUvDatas(listuv);
						if(BIND_MODEL== Const.WATCH_MOLD_HER){
							HerRequest.clearUv();
							HerRequest.getSportRecord();
						}
						Message msg = new Message();
						msg.what = UPDATE_TOP_PAGE;
						msg.arg1 = 2;
						break;
					}
					case 15:// running records
						// Running records are only handled for young data, and are followed by the
						// info request.
						if(isyoungdata){
							AnalysisBlueData.getYoungRunSportRecord(data);
							YoungRequest.getinfo();
						}
						break;
					case 19:
						AnalysisBlueData.getYoungSleepIncloudSDRecord(data);
						break;
					case 36:{
						// Second byte selects the PI sub packet: 153 carries the record count, 154
						// one record.
						int flag = data[1] & 0xff;
						switch (flag) {
						case 153:
							getPISportCount(data);
							break;
						case 154:
							getPISportData(data);
							break;
						default:
							break;
						}
						break;
					}
					default:
					break;
				}
			} else {
				// The progress action is ignored; a new log refreshes today's list, schedules the
				// heart rate header for young and Her, and uploads.
				if (!intent.getAction().equals("plus.ble.progress.receive.action")) {
					if(intent.getAction().equals("add_broadcast_key")){
						updataEventLogList(System.currentTimeMillis());
						if(BIND_MODEL==Const.WATCH_MOLD_YOUNG){
							Message msg = new Message();
							updataTopViewRate.sendMessageDelayed(msg, 5000);
						}
						if(BIND_MODEL==Const.WATCH_MOLD_HER){
							Message msg = new Message();
							updataTopViewRate.sendMessageDelayed(msg, 5000);
						}
						UserDataUpload.getInstance(SlidingUppanelActivity.this).upload();
					}else if(intent.getAction().equals("time_line_refresh")){
						updataEventLogList(System.currentTimeMillis());
					}
				}
			}
		}
	};
	private LayoutAnimationController getListAnim(){
		// Fade in over 300 ms and slide in from one row width to the left over 500 ms.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
		    Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f,
		    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f
		        );
		animation.setDuration(500);
		set.addAnimation(animation);
		// A delay of 0.5 starts each row half an animation's duration after the one before.
		return new LayoutAnimationController(set, 0.5f);
	}
	
	private void getPISportCount(byte[] data){
		// Big-endian count from bytes 3 and 4: 0x01 and 0x02 give 258.
		int SportCount = data[3] & 0xff;
		SportCount <<= 8;
		SportCount |= data[4]&0xff;
		SprotCountNew = SportCount;
		// Resets the received counter so getPISportData can tell when the last record has come in.
		SportCountOld = 0;
		if(SportCount>0){
			byte[] datas = new byte[]{0,0,0};
			// The first request asks for index 0; its third byte is high + 0x60 + low, which is
			// 0x60 here.
			datas[2] = (byte) (datas[0] + 0x60 + datas[1]);
			PIRequest.getSportRecord(datas);
		}
		L.d("SportCount = "+SportCount);
		
	}
	private int SportCountOld = 0;
	private int SprotCountNew = 0;
	private void getPISportData(byte[] data){
		L.d("   setp1 = "+data[5] + "   setp2 = "+data[6] +"  count = "+data[7] +"  sleepMODE = "+data[8]);
		// Bytes 5 and 6 give a big-endian step count, byte 7 the same count, byte 8 the mode.
		int dataCount = data[5]&0xff;
		dataCount <<=8;
		dataCount |=data[6]&0xff;
		
		int count = data[7]&0xff;
		
		SportCountOld ++;
		SportData sportData = new SportData();
		sportData.stepCount = dataCount;
		sportData.sameCount = count;
		
		// 0 = sport, 1 = sleep
		switch (data[8]&0xff) {
		case 0:
			sportData.dataType = 0;
			break;
		case 1:
			sportData.dataType = 1;
			break;
		default:
			sportData.dataType = 0;
			break;
		}
		// The record whose running count equals the announced total is marked last.
		if(SportCountOld == SprotCountNew){
			sportData.isLast = true;
		}
		if(SportCountOld < SprotCountNew){
			L.d("SportCountOld = "+SportCountOld +"  SprotCountNew = "+SprotCountNew);
			// Requests the next index with the same sum byte: index 300 is high 0x01, low 0x2C,
			// sum 0x01 + 0x60 + 0x2C = 0x8D; the cast keeps the low eight bits of the sum.
			byte[] sportdata = new byte[]{0,0,0};
			sportdata[0] = (byte)(SportCountOld>>8);
			sportdata[1] = (byte)SportCountOld;
			sportdata[2] = (byte) (sportdata[0] + 0x60 + sportdata[1]);
			PIRequest.getSportRecord(sportdata);
		}
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = dataCount;
		msg.obj = sportData;
		PIhandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	Handler PIhandler = new Handler(){
		ArrayList<BlueDataSleep> pisleeplist = new ArrayList<BlueDataSleep>();
		ArrayList<BlueDataSport> pisportlist = new ArrayList<BlueDataSport>();
		
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SportData sportData = (SportData)msg.obj;
				if(sportData!=null){
					if(sportData.dataType == 0){
						BlueDataSport sportpoint = new BlueDataSport();
						sportpoint.setSteps(sportData.stepCount);
						// Each sport point spans 180 seconds; type and distance are derived from
						// its steps and the user's sex and height.
						sportpoint.setDuration(180);
						sportpoint.setSportType(Sport.StepType(sportData.stepCount, 3));
						boolean sex = UserInfo.getUserinfo().userSex==Const.MALE?true:false;
						sportpoint.setDistance(Sport.Distance(sportData.stepCount, sex,UserInfo.getUserinfo ().userHeight/100));
						pisportlist.add(sportpoint);
					}else if(sportData.dataType == 1){
						BlueDataSleep sleeppoint = new BlueDataSleep();
						ArrayList<BlueDataSleep.DataSleep> listsleep = new ArrayList<BlueDataSleep.DataSleep>();
						BlueDataSleep.DataSleep sleep = new BlueDataSleep.DataSleep();
						// A sleep point holds one entry of type 1 whose action count is the
						// record's step count.
						sleep.setRecordType(1);
						sleep.setDuration(180);
						sleep.setActionCount(sportData.stepCount);
						listsleep.add(sleep);
						sleeppoint.setListSleep(listsleep);
						pisleeplist.add(sleeppoint);
					}
					
					if(sportData.isLast){
						PIRequest.clearSport();
						if(pisportlist.size()>0){
							// timestamps run backwards from now in 3 minute steps
							int currenttime = (int)(System.currentTimeMillis()/1000);
							for(int i = pisportlist.size()-1;i>=0;i--){
								BlueDataSport sp = pisportlist.get(i);
								sp.setTime(currenttime);
								pisportlist.set(i, sp);
								currenttime = currenttime - 180;
							}
							// Sport must be handed on before sleep, because updateSportsDatas sets
							// dataLen and isupdatesport, which updateSleepDatas reads.
							updateSportsDatas(pisportlist);
						}else{
							updateSportsDatas(pisportlist);
						}
						
						if(pisleeplist.size()>0){
							int currenttime = (int)(System.currentTimeMillis()/1000);
							for(int i = pisleeplist.size()-1;i>=0;i--){
								BlueDataSleep sp = pisleeplist.get(i);
								sp.setEndTime(currenttime);
								// Each sleep point covers the 180 seconds ending at its time, and
								// its entries take the same end time.
								sp.setStartTime(currenttime - 180);
								ArrayList<BlueDataSleep.DataSleep> listsleep = sp.getListSleep();
								if(listsleep.size()>0){
									for(int j = listsleep.size()-1;j>=0;j--){
										BlueDataSleep.DataSleep data = listsleep.get(j);
										data.setTime(currenttime);
										listsleep.set(j, data);
									}
									sp.setListSleep(listsleep);
								}
								pisleeplist.set(i, sp);
								currenttime = currenttime - 180;
							}
							updateSleepDatas(pisleeplist);
						}else{
							updateSleepDatas(pisleeplist);
						}
						// New lists so the next batch starts empty while the handed-off lists keep
						// their contents.
						pisportlist = new ArrayList<BlueDataSport>();
						pisleeplist = new ArrayList<BlueDataSleep>();
						
					
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	private byte[] getsleeptest() {
		byte[] b = new byte[18];
		b[0] = 0x13;
		b[2] = 0x0E;
		b[4] = (byte) 0x99;
		b[5] = (byte) 22  ;
		b[6] = (byte) 0xAB;
		b[7] = (byte) 0x56;
		b[8] =  60;
		b[12] =(byte) 0xF6;
		b[16] = (byte) 0xB9;
		b[17] =(byte) 0x46;
		return b;
	}
	public static String times(String time) {
		// Formats a millisecond time given as text with the pattern below; non-numeric text makes
		// Long.valueOf throw.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5HH\u65f6mm\u5206ss\u79d2");
		return sdr.format(new Date(Long.valueOf(time)));
	}
	
	private void upData(){
		ArrayList<BlueDataSport> list = new ArrayList<BlueDataSport>();
		for (int i = 0; i < 7; i++) {
			BlueDataSport model = new BlueDataSport();
			model.setSportType(2);
			model.setDistance(222 + i*20);
			model.setDuration(22 + i * 10);
			model.setSteps(222 + i * 21);
			model.setTime((int) (System.currentTimeMillis() / 1000));
			list.add(model);
		}
		updateSportsDatas(list);
	}
	
}

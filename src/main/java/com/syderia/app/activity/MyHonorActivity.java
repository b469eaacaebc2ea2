/*
 * Shows the signed-in user's honors in a list and opens a detail popup with share buttons when an
 * obtained honor is tapped. onCreate runs initView, getHonorData and initPopView in that order;
 * initView has to come first because getHonorData uses the dialog and list view it assigns.
 * getHonorData either rebuilds the list from a per-user cached JSON array or fetches it from the
 * server, and both paths go through resultJson. resultJson puts obtained honors first and keeps
 * the result in the honors field, which the item-click handler indexes by position to fill the
 * popup.
 */
package com.syderia.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.Honor;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.adapter.MyHonorAdapter;
import com.syderia.cloud.ValueStorage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as a click listener, but its onClick handles only the back button id, which
 * initView already wires directly.
 */
public class MyHonorActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ListView myhonor_lv;
	private TextView p_honor_encourage;
	private TextView p_honor_get;
	private TextView p_honor_lasttime;
	private TextView p_honor_name;
	private TextView p_honor_num;
	private PopupWindow honorPopupWindow;
	private View popView;
	
	private LinearLayout parent;
	private TextView title;
	private ImageView iv_back;
	private Dialog dialog;
	private MyHonorAdapter adapter;
	//分享
    private ImageView p_honor_icon,honor_share_weibo,honor_share_weixin,honor_share_friend,honor_share_qq,p_honor_cancel;
    private LinearLayout share_line;
    /**
     * Suffix for the per-user storage key holding the raw honor JSON array; the user id is
     * prepended, so each account has its own cache.
     */
    private String HONOR_DATA_KEY = "honor_data_key";
    
    /**
     * Holds the time of the last successful fetch, read from storage at the start of getHonorData
     * and compared against thisTime.
     */
    private static long lastTime;
    private long thisTime;
    /**
     * Maps an honor name to its share text; only names present here get weibo share content in the
     * popup.
     */
    private HashMap<String, String> contentmap = new HashMap<String, String>();

    
	/**
	 * Captures thisTime before loading so the cache check measures freshness from when the screen
	 * opened.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_myhonor);
		thisTime = System.currentTimeMillis();
		initView();
		getHonorData();
		initPopView();
	}

	/**
	 * Builds the full-screen detail popup once and keeps references to its views, which the
	 * item-click handler rewrites for each tapped honor.
	 */
	private void initPopView() {
	    popView = LayoutInflater.from(this).inflate( R.layout.pop_honordetail, null);
	    honorPopupWindow = new PopupWindow(popView,
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A touch outside the popup window dismisses it and consumes the event; other touches pass
        // through to the popup's own views.
        honorPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					honorPopupWindow.dismiss();
					return true;
				}
				return false;
			}	
		});
        //内容填充
        contentmap.put("运动达人", "我正在使用inHealth，运动步数达到10000步，获得了运动达人勋章！#inHealth");
        contentmap.put("爆发小宇宙", "我正在使用inHealth，运动完成度超过了100%，获得了爆发小宇宙勋章！#inHealth");
        contentmap.put("步步为营", "我正在使用inHealth，已经连续七天每天运动完成度达到100%，获得了步步为营勋章！#inHealth");
        contentmap.put("不碎之心", "我正在使用inHealth，连续1个月每天运动完成度达到100%，获得了不碎之心勋章，了不起的成绩！#inHealth");
        contentmap.put("持之以恒", "我正在使用inHealth，连续3个月每天运动完成度达到100%，获得了持之以恒勋章，天空才是你的极限！#inHealth");
        contentmap.put("马拉松", "我正在使用inHealth，运动总里程达到42公里，相当于马拉松的距离，获得了马拉松勋章！#inHealth");
        contentmap.put("千里之行", "我正在使用inHealth，千里之行，始于足下，我的运动总里程达到了1000km，获得了千里之行勋章！#inHealth");
        contentmap.put("榜上有名", "我正在使用inHealth，我成功进入排行榜top100，获得了榜上有名勋章！#inHealth");
        honorPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        p_honor_encourage = (TextView) popView.findViewById(R.id.tv_encourage);
        p_honor_get = (TextView) popView.findViewById(R.id.tv_get);
        p_honor_lasttime = (TextView) popView.findViewById(R.id.tv_lasttime);
        p_honor_name = (TextView) popView.findViewById(R.id.tv_honorname);
        p_honor_num = (TextView) popView.findViewById(R.id.tv_getnum);
        p_honor_icon = (ImageView)popView.findViewById(R.id.iv_icon);
        p_honor_cancel = (ImageView)popView.findViewById(R.id.honor_cancel);
        p_honor_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				honorPopupWindow.dismiss();
			}
		});
        //分享
        honor_share_weibo = (ImageView)popView.findViewById(R.id.share_weibo);
        honor_share_weixin = (ImageView)popView.findViewById(R.id.share_weixin);
        honor_share_friend = (ImageView)popView.findViewById(R.id.share_friend);
        honor_share_qq = (ImageView)popView.findViewById(R.id.share_qq);
        share_line = (LinearLayout)popView.findViewById(R.id.share_line);
		// When Utils.isCHI() is true the share platforms are configured and the share row shown;
		// otherwise the row is INVISIBLE, which still keeps its layout space.
		if (Utils.isCHI()) {
			// 设置分享内容
			Utils.configPlatforms(this);
			share_line.setVisibility(View.VISIBLE);
		} else {
			share_line.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取我的勋章
	 */
	private void getHonorData() {
		
		// A missing timestamp defaults to 0, so a first visit always falls through to the network
		// path.
		lastTime = ValueStorage.getLong(UserInfo.getUserinfo().getUserId()+"update_honor_time", 0);
		// The cache is used only when the last fetch was at most 10*60*1000 = 600000 ms (ten
		// minutes) before thisTime and a cached array exists for this user; e.g. a fetch 599 s
		// earlier is reused, one at 601 s is refetched.
		if((thisTime - lastTime ) <= (10*60*1000) && ValueStorage.getString(UserInfo.getUserinfo().getUserId()+HONOR_DATA_KEY) != null){
			try {
				dialog.dismiss();
				
				String data =ValueStorage.getString(UserInfo.getUserinfo().getUserId()+HONOR_DATA_KEY);
				JSONArray honDetail = new JSONArray(data);
				
				List<Honor> list = resultJson(honDetail);
				adapter = new MyHonorAdapter(MyHonorActivity.this, list);
				myhonor_lv.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
		
		// The loading dialog stays up until onSuccess or onFailure dismisses it.
		dialog.show();
		HttpRequestAPI.getHonor(UserInfo.getUserinfo().getUserId() + "",
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						// Stores the fetch time first, so the next opening within ten minutes
						// reads the cache.
						lastTime = System.currentTimeMillis();
						ValueStorage.put(UserInfo.getUserinfo().getUserId()+"update_honor_time", lastTime);
						
						dialog.dismiss();
						try {
							JSONArray honDetail = response
									.getJSONArray("detail");
							// Saves the raw "detail" array string so the cache path can parse it
							// back into the same list.
							ValueStorage.put(UserInfo.getUserinfo().getUserId()+HONOR_DATA_KEY, honDetail.toString());
							List<Honor> list = resultJson(honDetail);
							adapter = new MyHonorAdapter(MyHonorActivity.this, list);
							myhonor_lv.setAdapter(adapter);
							
							// While the list scrolls the adapter's scroll flag is false; on
							// reaching idle it is set true and the list is redrawn.
							myhonor_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
								
								@Override
								public void onScrollStateChanged(AbsListView arg0, int arg1) {
									if (arg1 == SCROLL_STATE_IDLE) {
										adapter.setScroll(true);
										adapter.notifyDataSetChanged();
									} else {
										adapter.setScroll(false);
									}
									
								}
								
								@Override
								public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
									
								}
							});
							
							
						}
						catch (JsonSyntaxException e) {
							e.printStackTrace();

							
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
						L.d(response.toString());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable error) {
						// On any request failure the dialog is closed and a short toast reports
						// the error; the list is left as it was.
						dialog.dismiss();
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.fail_get_honor),
								Toast.LENGTH_SHORT).show();
					}

				});
		}
	}
	
	Type listType = new TypeToken<List<Honor>>() {
    }.getType();
     private List<Honor> honors;
	/**
	 * Splits the array into obtained and not-obtained honors, then concatenates them, keeping
	 * server order inside each group. For example [A not obtained, B obtained, C not obtained]
	 * yields [B, A, C]. "id" is read with getInt, so an element without an id throws
	 * JSONException; the other fields fall back to opt defaults (empty string, 0, false). Replaces
	 * the honors field on every call.
	 */
	protected List<Honor> resultJson(JSONArray josn) throws JSONException {
		Honor mHonor = null;
		
		honors = new ArrayList<Honor>();
		List<Honor> True = new ArrayList<Honor>();
		List<Honor> False = new ArrayList<Honor>();
		for (int i = 0; i < josn.length(); i++) {
			// A missing or non-boolean "obtain" counts as false, placing the honor in the second
			// group.
			if (josn.getJSONObject(i).optBoolean( "obtain")) {
				mHonor = new Honor();
				mHonor.setName(josn.getJSONObject(i).optString("name"));
				mHonor.setId(josn.getJSONObject(i).getInt("id"));
				mHonor.setIco(josn.getJSONObject(i).optString("ico"));
				mHonor.setCondition(josn.getJSONObject(i).optString("condition"));
				mHonor.setObtain(josn.getJSONObject(i).optBoolean("obtain"));
				mHonor.setCount(josn.getJSONObject(i).optInt("count"));
				mHonor.setDescription(josn.getJSONObject(i).optString("description"));
				mHonor.setLast_obtain_time(josn.getJSONObject(i).optInt("last_obtain_time"));
				True.add(mHonor);
			}else{
				mHonor = new Honor();
				mHonor.setName(josn.getJSONObject(i).optString("name"));
				mHonor.setId(josn.getJSONObject(i).getInt("id"));
				mHonor.setIco(josn.getJSONObject(i).optString("ico"));
				mHonor.setCondition(josn.getJSONObject(i).optString("condition"));
				
				mHonor.setDescription(josn.getJSONObject(i).optString("description"));
				mHonor.setObtain(josn.getJSONObject(i).optBoolean("obtain"));
				mHonor.setCount(josn.getJSONObject(i).optInt("count"));
				mHonor.setLast_obtain_time(josn.getJSONObject(i).optInt("last_obtain_time"));
				False.add(mHonor);
			}
			
		}
		// The returned list is the same object kept in honors, so adapter positions line up with
		// honors.get(position) in the click handler.
		honors.addAll(True);
		honors.addAll(False);
		
		return honors;

	}

	private String getResString(int resid){
		return this.getResources().getString(resid);
	}
	/**
	 * Finds the title, back button, root layout and list, builds the loading dialog, and wires the
	 * list and back-button listeners.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(getResString(R.string.my_honor));
		iv_back = (ImageView) findViewById(R.id.btn_back);
		parent = (LinearLayout) findViewById(R.id.parent);
		dialog = ToastUtils.showToastDialog(this,
				getResources().getString(R.string.gethonor), Toast.LENGTH_LONG, true,
				null);
		myhonor_lv = (ListView) findViewById(R.id.myhonor_lv);

		// Tapping a row fills the shared popup views with that honor's data and shows the popup
		// centred over the root layout.
		myhonor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Honors not yet obtained do nothing when tapped, so the popup only ever shows
				// obtained honors.
				Honor my = honors.get(position);
				if (!my.isObtain()) {
					return;
				}
				
				// A positive last_obtain_time is formatted with Utils.transTime using a
				// year-month-day pattern; 0, the opt default, shows the "not obtained" text
				// instead.
				if (my.getLast_obtain_time() > 0) {
					p_honor_lasttime.setText(getResString(R.string.last_time)
							+Utils.transTime(my.getLast_obtain_time(),
									"yyyy年MM月dd日"));
				} else {
					p_honor_lasttime.setText(getResString(R.string.you_not_get));
				}
				p_honor_name.setText(my.getName());
				p_honor_num.setText(getResString(R.string.get_num)
						+ my.getCount() + getResString(R.string.times));
				p_honor_get.setText(my.getCondition());
				p_honor_encourage.setText(my.getDescription());
				String imgurl = my.getIco();
				// Swaps the icon's extension for "_big.png" to load the large version, e.g.
				// "icons/run.png" becomes "icons/run_big.png".
				int m = imgurl.lastIndexOf(".");
				imgurl = imgurl.substring(0, m);
				imgurl = imgurl + "_big.png";
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.user_header_photo)
						.cacheInMemory(true)
						.resetViewBeforeLoading(true)
						.cacheOnDisc(true)
						.build();
				ImageLoader.getInstance()
				.displayImage(imgurl, p_honor_icon, options);
				
				// Weibo sharing is only configured for honors that have text in contentmap; the
				// other three buttons are configured on every tap.
				if (contentmap.containsKey(my.getName())) {
					String sharecontent = contentmap.get(my.getName());
					Utils.shareMyPage(honor_share_weibo,2,"",sharecontent,
							MyHonorActivity.this, popView, share_line);
				}
				Utils.shareMyPage(honor_share_qq,1,"分享到QQ","来自inWatch", 
						MyHonorActivity.this, popView, share_line);
	      		Utils.shareMyPage(honor_share_weixin, 3,"","", 
						MyHonorActivity.this, popView, share_line);
				Utils.shareMyPage(honor_share_friend,4 ,"","", 
						MyHonorActivity.this, popView, share_line);
				// showAtLocation needs the activity's root view as its anchor for the popup's
				// window token.
				honorPopupWindow.showAtLocation(MyHonorActivity.this.parent, Gravity.CENTER, 0, 0);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}

	/**
	 * Back first closes an open popup and consumes the key; with no popup showing it finishes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (honorPopupWindow.isShowing()) {
				honorPopupWindow.dismiss();
				return true;
			}
			finish();
			
		}
		return false;

	}

	/**
	 * Only the back button id is handled here; any other id falls to the default case and is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}

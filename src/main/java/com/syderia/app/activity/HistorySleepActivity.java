/*
 * Shows a user's sleep history as a horizontal wheel of bars, with the selected entry's date and
 * its total, deep and shallow hours shown above. TYPE 1 (day) and 2 (week) each have a per-user
 * cache key. onCreate and the increase/decrease buttons load the cached JSON list, or on a miss
 * getTerndSleep fetches and caches it. changeView rebuilds the wheel and adapter from the shared
 * lists field, selects the choicetime entry or the last one, and sets the labels for TYPE, while
 * mChangedListener keeps the shown values in step with scrolling.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.HisSleepListModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.ACache;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.plus.ItemhistoryView;
import com.syderia.app.view.plus.ShareImageView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistorySleepActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageButton mButtonIncrease, mButtonDecrease;
	private WheelHorizontalView wheelhistory;

	/**
	 * 1 selects the day key, layout and labels, 2 the week ones; changeView also accepts 5 (day
	 * labels), and getTimeString and the adapter accept 3.
	 */
	private int TYPE=1;
	/**
	 * Prefixed with the user id in onCreate so each user's cached lists are kept apart.
	 */
	private String KEY_SLEEP_D, KEY_SLEEP_W;
	/**
	 * Entries in wheel order after changeView reverses them in place, so wheel item i is
	 * lists.get(i).
	 */
	private List<HisSleepListModel> lists=new ArrayList<HisSleepListModel>();
	private TextView mlabel_duration,mlabel_duration_deep,mlabel_duration_shallow;
	private TextView mDuration;
	private TextView mDeepDuration;
	private TextView mShallowDuration;
	private ACache mCache;
	private ImageView backView;
	MyviewAdapter viewAdapter;
	private ShareImageView shareBtn;
	/**
	 * date_time of the entry to select first, from the "choicetime" extra; 0 selects the last
	 * entry after reversal.
	 */
	private long choicetime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_sleep);
		initView();
		choicetime=getIntent().getLongExtra("choicetime", 0);
		KEY_SLEEP_D = UserInfo.getUserinfo().userId+"key_sleep_d";
		KEY_SLEEP_W = UserInfo.getUserinfo().userId+"key_sleep_w";
		JSONArray array=mCache.getAsJSONArray(KEY_SLEEP_D);
		if(array!=null){
			createView(array);
		}else{
			getTerndSleep();
		}

	}

	/**
	 * Parses a JSON array into lists and redraws; onCreate uses it for the cached day list.
	 */
	private void createView(JSONArray array) {
		HisSleepListModel model=new HisSleepListModel();
		lists=model.parsData(array);
		changeView();
	}

	private void initView() {
		mCache = ACache.get(this);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.sleep_history);
		title = (TextView) findViewById(R.id.title);
		mButtonIncrease = (ImageButton) findViewById(R.id.btn_increase);
		mButtonDecrease = (ImageButton) findViewById(R.id.btn_decrease);
		mButtonIncrease.setOnClickListener(this);
		mButtonDecrease.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.btn_back);
		backView.setOnClickListener(this);
		shareBtn = (ShareImageView) findViewById(R.id.iv_share);
		shareBtn.setImageResource(R.drawable.btn_share);
		// The share button is shown only when Utils.isCHI() is true; otherwise it is INVISIBLE, so
		// it still takes up its space in the layout.
		if(Utils.isCHI()){
			shareBtn.setVisibility(View.VISIBLE);
		}else{
			shareBtn.setVisibility(View.INVISIBLE);
		}		
		shareBtn.setParent(findViewById(R.id.share_view));
		mDuration = (TextView) findViewById(R.id.duration);
		mDeepDuration = (TextView) findViewById(R.id.deep_duration);
		mShallowDuration = (TextView) findViewById(R.id.shallow_duration);
		mlabel_duration=(TextView) findViewById(R.id.label_duration);
		mlabel_duration_shallow=(TextView) findViewById(R.id.label_duration_shallow);
		mlabel_duration_deep=(TextView) findViewById(R.id.label_duration_deep);		
	}

	/**
	 * Discards the old wheel and builds a new one bound to lists and TYPE. Call it only after
	 * lists holds a freshly parsed copy, because it reverses lists in place and a second call on
	 * the same list would restore the original order.
	 */
	private void changeView() {
		int index=0;
		List<Long> l=new ArrayList<Long>();
		if(wheelhistory!=null){
			wheelhistory.removeChangingListener(mChangedListener);
			((FrameLayout)findViewById(R.id.wheel_FrameLayout)).removeAllViews();
		}
		if(lists!=null&&!lists.isEmpty()){
			Collections.reverse(lists);	
			for(HisSleepListModel model:lists){
				l.add(Long.valueOf(model.getDate_time()));				
			}	
			// -1 when choicetime is absent; it is used only when contains confirms a match below.
			index=l.indexOf(choicetime);	
		}		
		wheelhistory=(WheelHorizontalView) getLayoutInflater().inflate(R.layout.history_wheel_view,null);
		((FrameLayout)findViewById(R.id.wheel_FrameLayout)).addView(wheelhistory);
		viewAdapter=new MyviewAdapter(lists,TYPE);		
		wheelhistory.setViewAdapter(viewAdapter);		
		if(lists!=null&&lists.size()>0){
			HisSleepListModel log;
			// Example: with date_times [a, b, c] after reversal and choicetime b, item 1 is
			// selected and shown. A choicetime of 0, or one not in the list, selects item 2.
			if(choicetime>0&&l.contains(choicetime)){
				log=lists.get(index);
				wheelhistory.setCurrentItem(index);
			}else{
				log=lists.get(lists.size()-1);
				wheelhistory.setCurrentItem(lists.size()-1);
			}
			updateView(log);
		}			
		// Attached after setCurrentItem, so the first selection is drawn by the direct updateView
		// call rather than by onChanged.
		if(wheelhistory!=null)wheelhistory.addChangingListener(mChangedListener);
		// Labels follow TYPE: 1 and 5 use the plain sleep names and 2 the per-day names; any other
		// TYPE leaves the labels as they were.
		if (TYPE == 1) {
			mlabel_duration.setText(R.string.health_sleep);
			mlabel_duration_shallow.setText(R.string.shallow_sleep);
			mlabel_duration_deep.setText(R.string.deep_sleep1);
		} else if (TYPE == 2) {
			mlabel_duration.setText(R.string.sleep_duration_per_day);
			mlabel_duration_shallow.setText(R.string.sleep_duration_per_day_shallow);
			mlabel_duration_deep.setText(R.string.sleep_duration_per_day_deep);
		}else if (TYPE ==5) {
			mlabel_duration.setText(R.string.health_sleep);
			mlabel_duration_shallow.setText(R.string.shallow_sleep);
			mlabel_duration_deep.setText(R.string.deep_sleep1);
		} 
	}

	/**
	 * Moves the focus highlight to the newly selected item view and shows that entry; newValue
	 * indexes lists directly because the adapter wraps the same list.
	 */
	OnWheelChangedListener mChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			ItemhistoryView  oldview=(ItemhistoryView) wheel.getView(oldValue);
			ItemhistoryView newview=(ItemhistoryView) wheel.getView(newValue);
			if(oldview!=null){
				oldview.Setfocus(false);
			}
			if(newview!=null){
				newview.Setfocus(true);
			}
			if(lists!=null){
				HisSleepListModel log=lists.get(newValue);
				updateView(log);		

			}
		}
	};

	OnWheelClickedListener mClickedListener = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(AbstractWheel wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	/**
	 * Puts the entry's date, formatted for the current TYPE, in the title, and shows its total,
	 * deep and shallow hours, each followed by the hour unit string.
	 */
	private void updateView(HisSleepListModel log) {
		mDuration.setText(0 + getResources().getString(R.string.hour));
		mDeepDuration.setText(0+ getResources().getString(R.string.hour));
		mShallowDuration.setText( 0+ getResources().getString(R.string.hour));

		String date=getTimeString(log.getDate_time()*1000L);

		title.setText(date);
		mDuration.setText(log.getTotal_sleep_hour()+getResources().getString(R.string.hour));
		mDeepDuration.setText(log.getDeep_sleep_hour()+ getResources().getString(R.string.hour));
		mShallowDuration.setText(log.getHalf_sleep_hour()+ getResources().getString(R.string.hour));
	}


	@Override
	public void onClick(View v) {
		// Increase moves from day to week and decrease from week to day, each loading its own
		// cache key or fetching on a miss. The labels are set in changeView, so during a fetch the
		// old wheel and labels stay until the list arrives.
		if (v == mButtonIncrease) {			
			if(TYPE==1) TYPE=2;
			JSONArray array=mCache.getAsJSONArray(KEY_SLEEP_W);
			if(array!=null){
				HisSleepListModel model=new HisSleepListModel();
				lists=model.parsData(array);
				changeView();
			}else{
				getTerndSleep();
			}

		} else if (v == mButtonDecrease) {		
			if(TYPE==2) TYPE=1;
			JSONArray array=mCache.getAsJSONArray(KEY_SLEEP_D);
			if(array!=null){
				HisSleepListModel model=new HisSleepListModel();
				lists=model.parsData(array);
				changeView();
			}else{
				getTerndSleep();
			}
		}else if(v == backView){
			finish();
		}
	}

	@Override
	public void finish() {		
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps TYPE 1, 2 and 3 to format codes 2, 3 and 4 for Utils.getTimeFormat; other values,
	 * including 5, return null.
	 */
	private String getTimeString(long time) {
		String result = null;
		switch (TYPE) {
		case 1:
			result = Utils.getTimeFormat(HistorySleepActivity.this, time, 2);
			break;
		case 2:
			result = Utils.getTimeFormat(HistorySleepActivity.this, time, 3);
			break;
		case 3:
			result = Utils.getTimeFormat(HistorySleepActivity.this, time, 4);
			break;
		default:
			break;
		}
		return result;
	}




	/**
	 * Fetches sleep stats from the account's create_time for the TYPE current at call time.
	 * reqType is captured so that a response arriving after the user has switched period is still
	 * cached under its own key but does not replace the list on screen.
	 */
	private void getTerndSleep() {
		final int reqType = TYPE;
		HttpRequestAPI.getSleepStatLog("1", String.valueOf(UserInfo.getUserinfo().getUserId()),UserInfo.getUserinfo().create_time+"", reqType,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {           
				super.onSuccess(statusCode, headers, response);
				// Only code 0 with a "list" array is used; optJSONArray returns null for a missing
				// list, so nothing is cached or redrawn.
				if (response.optInt("code") == 0) {
					JSONArray array = response.optJSONArray("list");
					if(array!=null){
						// Type 1 is cached under the day key and every other type under the week
						// key, each for 600 seconds.
						if (reqType == 1) {
							mCache.put(KEY_SLEEP_D,array,600);
							if (reqType == TYPE) {
								HisSleepListModel model=new HisSleepListModel();
								lists=model.parsData(array);
								changeView();
							}
						} else {
							mCache.put(KEY_SLEEP_W,array,600);
							if (reqType == TYPE) {
								HisSleepListModel model=new HisSleepListModel();
								lists=model.parsData(array);
								changeView();
							}
						}
					}
				}


			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				// Failures are only passed to the base handler; the wheel keeps its previous
				// contents.
				super.onFailure(statusCode, headers, throwable, errorResponse);			
			}	

		});
	}
	/**
	 * Wheel adapter over lists that scales each bar against the longest total sleep, found once in
	 * the constructor. New views get the layout for type, and reused views keep theirs.
	 */
	private class MyviewAdapter extends AbstractWheelAdapter{
		List<HisSleepListModel> datalist;
		int type;
		/**
		 * Floor of 1.0 hour: when no entry exceeds it, bars are scaled against one hour, so 0.5
		 * hours gives 50.
		 */
		double maxSleephour=1.0;
		public MyviewAdapter(List<HisSleepListModel>l,int t){
			datalist=l;
			type=t;
			for (int i = 0; i < l.size(); i++) {
				double sleephour=l.get(i).getTotal_sleep_hour();
				if (sleephour>maxSleephour) {
					maxSleephour=sleephour;
				}
			}
		}
		@Override
		public int getItemsCount() {
			return datalist!=null?datalist.size():0;
		}
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			ItemhistoryView view=null;
			if (convertView==null) {
				switch (type) {
				case 1:
					view=(ItemhistoryView)getLayoutInflater().inflate(R.layout.history_item_sleep_day,null);
					break;
				case 2:
					view=(ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_sleep_week,null);
					break;
				case 3:
					view=(ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_sleep_month,null);
					break;
				default:
					break;
				}
				view.setTag(type);
			}else{
				view=(ItemhistoryView ) convertView;
			}	


			String time=getTimeString(datalist.get(index).getDate_time()*1000L);
			HisSleepListModel log= datalist.get(index);
			double allsleep=log.getTotal_sleep_hour();
			double percent=0.0;  
			// bar height relative to the longest sleep in the list
			if (allsleep >0){
				  // Example: with entries of 4 and 8 hours the maximum is 8, so 4 hours gives 50
				  // and 8 gives 100. Entries of 0 or less stay at 0, and the int cast below
				  // truncates, so 66.7 becomes 66.
				  percent= 100.0*allsleep/maxSleephour;
			}
			view.setupView((int)percent, time);
			return view;
		}

	}
}

/*
 * Shows a user's heart-rate history as a horizontal wheel of daily or weekly bars. Above the wheel
 * it shows the selected entry's high and low values and a fast, normal or slow verdict. onCreate
 * and the increase/decrease buttons set TYPE to 1 (day) or 2 (week), then read the JSON list
 * cached under that type's per-user key. On a cache miss, getDailyHeath4Rate fetches the list and
 * caches it, and redraws if TYPE has not changed meanwhile. Every redraw goes through changeView,
 * which rebuilds the wheel and adapter from the shared list field, and wheel scrolls reach
 * updateView through mChangedListener.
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
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.HisRateListModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.ACache;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.plus.ItemhistoryView;
import com.syderia.app.view.plus.ShareImageView;
import com.syderia.cloud.request.Health;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryHeartRateActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton mButtonIncrease, mButtonDecrease;
	private WheelHorizontalView wheelhistory;
	/**
	 * Period shown: 1 selects the day cache key, day item layout and day labels, 2 the week ones;
	 * getTimeString and the adapter also accept 3.
	 */
	private int TYPE=1;
	/**
	 * Built with the user id in onCreate so the cached lists of different users are kept apart.
	 */
	private String KEY_RATE_DAY, KEY_RATE_WEEK;
	/**
	 * Entries in wheel order: changeView reverses the parsed list in place, so wheel item i is
	 * list.get(i).
	 */
	private List<HisRateListModel> list = new ArrayList<HisRateListModel>();
	private TextView his_rate_h, his_rate_l, his_rate_n,week_highest,week_lowest;
	private ACache mCache;
	private ImageView backView;
	private TextView title;
	MyviewAdapter viewAdapter;
	/**
	 * date_time of the entry to select first, read from the "choicetime" extra; 0 means none, and
	 * the last entry after reversal is selected.
	 */
	private long choicetime=0;
	private ShareImageView shareBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_heartrate);
		initView();
		KEY_RATE_WEEK = "key_rate_week"+UserInfo.getUserinfo().getUserId();
		KEY_RATE_DAY =  "key_rate_day"+UserInfo.getUserinfo().getUserId();
		choicetime = getIntent().getLongExtra("choicetime", 0);
		// The day view is shown first; a cached day list avoids a network request.
		JSONArray array=mCache.getAsJSONArray(KEY_RATE_DAY);
		if(array!=null){
			HisRateListModel listModel=new HisRateListModel();
			list=listModel.parseData(array);
			changeView();

		}else{
			getDailyHeath4Rate();
		}
	}

	private void initView() {
		mCache = ACache.get(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.rate_history);
		his_rate_h = (TextView) findViewById(R.id.his_rate_h);
		his_rate_l = (TextView) findViewById(R.id.his_rate_l);
		his_rate_n = (TextView) findViewById(R.id.his_rate_n);
		week_lowest = (TextView) findViewById(R.id.week_lowest);
		week_highest = (TextView) findViewById(R.id.week_highest);
		mButtonIncrease = (ImageButton) findViewById(R.id.btn_increase);
		mButtonDecrease = (ImageButton) findViewById(R.id.btn_decrease);	
		shareBtn = (ShareImageView) findViewById(R.id.iv_share);
		shareBtn.setImageResource(R.drawable.btn_share);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setParent(findViewById(R.id.share_view));
		mButtonIncrease.setOnClickListener(this);
		mButtonDecrease.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.btn_back);
		backView.setOnClickListener(this);
	}

	/**
	 * Rebuilds the wheel from scratch: the old one is detached and removed, and a new one is
	 * inflated into wheel_FrameLayout with a fresh adapter for the current list and TYPE. Call it
	 * only after list has been replaced by a freshly parsed copy, because it reverses list in
	 * place and a second call on the same list would flip the order back.
	 */
	private void changeView() {
		int index=0;
		List<Long> l=new ArrayList<Long>();		
		if(wheelhistory!=null){
			wheelhistory.removeChangingListener(mChangedListener);
			((FrameLayout)findViewById(R.id.wheel_FrameLayout)).removeAllViews();
		}

		if(list!=null&&list.size()>0){	
			Collections.reverse(list);	
			for(HisRateListModel model:list){
				l.add(Long.valueOf(model.getDate_time()));				
			}
			// indexOf gives -1 when choicetime is absent; that value is used only after the
			// contains check below.
			index=l.indexOf(choicetime);
		}		
		wheelhistory=(WheelHorizontalView) getLayoutInflater().inflate(R.layout.history_wheel_view,null);
		((FrameLayout)findViewById(R.id.wheel_FrameLayout)).addView(wheelhistory);
		viewAdapter=new MyviewAdapter(list,TYPE);		
		wheelhistory.setViewAdapter(viewAdapter);
		if(list!=null&&list.size()>0){
			HisRateListModel log;
			// Example: with date_times [d1, d2, d3] after reversal and choicetime d2, item 1 is
			// selected. A choicetime of 0, or one not in the list, selects item 2, the last one.
			if(choicetime>0&&l.contains(choicetime)){
				log=list.get(index);	
				wheelhistory.setCurrentItem(index);
			}else{
				log=list.get(list.size()-1);
				wheelhistory.setCurrentItem(list.size()-1);
			}		
			updateView(log);
		}			
		// Attached only after setCurrentItem, so the first selection is shown by the direct
		// updateView call above rather than through onChanged.
		if(wheelhistory!=null){wheelhistory.addChangingListener(mChangedListener);
		}
	}


	@Override
	public void onClick(View v) {
		// Increase switches to week (TYPE 2) and decrease back to day (TYPE 1). Each also swaps
		// the lowest/highest labels and reloads from its own cache key, or fetches when that cache
		// is empty.
		if (v == mButtonIncrease) {
			if(TYPE==1) TYPE=2;
			week_lowest.setText(this.getResources().getString(R.string.week_lowest));
			week_highest.setText(this.getResources().getString(R.string.week_highest));
			JSONArray array=mCache.getAsJSONArray(KEY_RATE_WEEK);
			if(array!=null){
				HisRateListModel model=new HisRateListModel();
				list=model.parseData(array);
				changeView();
			}else{
				getDailyHeath4Rate();
			}	
		} else if (v == mButtonDecrease) {		
			if(TYPE==2) TYPE=1;
			week_lowest.setText(this.getResources().getString(R.string.today_lowest));
			week_highest.setText(this.getResources().getString(R.string.today_highest));
			JSONArray array=mCache.getAsJSONArray(KEY_RATE_DAY);
			if(array!=null){
				HisRateListModel model=new HisRateListModel();
				list=model.parseData(array);
				changeView();
			}else{
				getDailyHeath4Rate();
			}	
		}else if(v == backView){
			finish();
		}
	}
	

	/**
	 * Moves the focus highlight from the old item view to the new one and shows the new entry;
	 * newValue indexes list directly because the adapter wraps the same list.
	 */
	OnWheelChangedListener mChangedListener=new OnWheelChangedListener() {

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
			if (list != null) {
				HisRateListModel log = list.get(newValue);				
				updateView(log);		
			}
		}
	};

	/**
	 * Resets high and low to 0, then fills them from the entry. The average picks the verdict:
	 * above 100 is fast, 61 to 100 normal, 21 to 60 slow, and anything else shows "--". For
	 * example, 60 gives slow and 61 gives normal.
	 */
	private void updateView(HisRateListModel log) {
		his_rate_h.setText("0");
		his_rate_l.setText("0");
		int rate = log.getAvg_value();
		if(log!=null){			
			his_rate_h.setText(log.getMax_value()+"");
			his_rate_l.setText(log.getMin_value()+"");
			if (rate > 100) {
				his_rate_n.setText(R.string.rate_fast);
			} else if(rate<=60&&rate>20){
				his_rate_n.setText(R.string.rate_slow);
			}else	if (rate <= 100 && rate > 60) {
					his_rate_n.setText(R.string.rate_normal);
				} else {
					his_rate_n.setText("--");
				}
			}
	}
	/**
	 * Wheel adapter over the activity's list; type picks the item layout only for newly inflated
	 * views, while reused convertViews keep the layout they were built with.
	 */
	private class MyviewAdapter extends AbstractWheelAdapter{
		List<HisRateListModel> datalist;
		int type;
		public MyviewAdapter(List<HisRateListModel> l,int t){
			datalist=l;
			type=t;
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
					view=(ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_heartrate_day,null);
					break;
				case 2:
					view=(ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_heartrate_week,null);
					break;
				case 3:
					view=(ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_heartrate_month,null);
					break;
				default:
					break;
				}				
				view.setTag(type);
			}else{
				view=(ItemhistoryView ) convertView;
			}

			// date_time is multiplied by 1000 before formatting, and the format follows the
			// activity's current TYPE.
			String time=getTimeString(datalist.get(index).getDate_time()*1000L);
			// Bar height is the average value capped at 100; for example, an average of 72 draws
			// 72 and an average of 130 draws a full bar of 100.
			int percent=0;
			if(datalist!=null&&datalist.size()!=0){					
				if (datalist.get(index).getAvg_value() ==0){
					percent=0;					
				}else {
					percent=datalist.get(index).getAvg_value();
				}
			}
			if(percent>100)percent=100;
			view.setupView(percent, time);
			return view;
		}

	}
	/**
	 * Maps TYPE 1, 2 and 3 to format codes 2, 3 and 4 for Utils.getTimeFormat; any other TYPE
	 * returns null.
	 */
	private String getTimeString(long time) {
		String result = null;
		switch (TYPE) {
		case 1:
			result = Utils.getTimeFormat(HistoryHeartRateActivity.this, time, 2);
			break;
		case 2:
			result = Utils.getTimeFormat(HistoryHeartRateActivity.this, time, 3);
			break;
		case 3:
			result = Utils.getTimeFormat(HistoryHeartRateActivity.this, time, 4);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Requests entries from the user's create_time up to Utils.getStartTime() for the current
	 * TYPE. The requested TYPE decides the cache key; the list is shown only if TYPE is unchanged.
	 */
	private void getDailyHeath4Rate() {	
		long starttime=UserInfo.getUserinfo().create_time;
		final int requestType = TYPE;
		Health.GetDailyReportRate(starttime,Utils.getStartTime(),
				String.valueOf(UserInfo.getUserinfo().getUserId()), TYPE,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Only code 0 is handled. A list is cached for 600 seconds under the
							// key of the requested TYPE.
							if (response.optInt("code") == 0) {
								// getJSONArray throws JSONException when "list" is missing; the
								// exception is only logged below, and nothing is cached or
								// redrawn.
								JSONArray object=response.getJSONArray("list");
								if(object!=null){
									if(requestType==1){
										mCache.put(KEY_RATE_DAY, object,600);
									}else if(requestType==2){
										mCache.put(KEY_RATE_WEEK, object,600);
									}
									if(requestType==TYPE){
										HisRateListModel listModel=new HisRateListModel();
										list=listModel.parseData(object);
										changeView();
									}
								}


							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures are passed to the base handler only; the screen keeps whatever
						// it showed before.
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		// Set inside finish() so the exit animation runs on every path that closes the screen, not
		// only the back button in the title bar.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

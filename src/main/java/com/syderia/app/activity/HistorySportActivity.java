/*
 * Shows a user's sport history as a horizontal wheel of day or week records, with run, walk,
 * fast-walk and total figures for the selected record. Records come from a per-user cache for the
 * current period type. When that cache entry is missing, a network request fills it for ten
 * minutes and the response is parsed into the shared list. changeView rebuilds the wheel from that
 * list and picks the starting record, and the wheel's change listener and updateView then fill the
 * text fields. The TYPE field is shared state: it picks the cache key, the item layout and the
 * date format, and the increase and decrease buttons change it.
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
import com.syderia.app.data.model.HisSportListModel;
import com.syderia.app.data.model.HisSprotListItemModel;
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

/**
 * 历史运动趋势页面
 */
public class HistorySportActivity extends BaseActivity implements View.OnClickListener {

	// 1：日，2：周
	private int TYPE = 1;
	private ImageButton mButtonIncrease, mButtonDecrease;
	private TextView title;
	private TextView mDistance_run, mCalorie_run, mDuration_run, mSteps_run;
	private TextView mDistance_walk, mCalorie_walk, mDuration_walk, mSteps_walk;
	private TextView mDistance_fastwalk, mCalorie_fastwalk, mDuration_fastwalk, mSteps_fastwalk;
	private TextView mDistance_total, mCalorie_total, mDuration_total, mSteps_total;
	private WheelHorizontalView wheelhistory;
	private ImageView backView;
	private ShareImageView shareBtn;
	private ACache mCache;
	/**
	 * Both keys are prefixed with the user id so each user's cached arrays stay apart; the D key
	 * holds day records and the W key holds week records.
	 */
	private String KEY_CACHE_D, KEY_CACHE_W;
	/**
	 * Timestamp in seconds, compared against each record's date_time; it is 0 when the intent has
	 * no "choicetime" extra, which makes changeView select the last record.
	 */
	private long choicetime = 0;
	/**
	 * Shared by changeView, the wheel listener and the network callback; changeView reverses it in
	 * place.
	 */
	private List<HisSportListModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_sport);
		initView();
		// initView must run first because it creates mCache, and the keys must exist before the
		// first cache lookup.
		KEY_CACHE_D = UserInfo.getUserinfo().getUserId() + "key_cache_sport_d";
		KEY_CACHE_W = UserInfo.getUserinfo().getUserId() + "key_cache_sport_w";
		JSONArray jsonarray = mCache.getAsJSONArray(KEY_CACHE_D);
		// Read before changeView runs, because changeView uses it to choose the initial wheel
		// position.
		choicetime = getIntent().getLongExtra("choicetime", 0);
		// A null array means nothing is cached or the entry has expired, so the data is fetched
		// instead.
		if (jsonarray != null) {
			HisSportListModel hisSportListModel = new HisSportListModel();
			list = hisSportListModel.parsData(jsonarray);
			changeView();
		} else {
			getSportTrent();
		}

	}

	private void initView() {
		mCache = ACache.get(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.sport_history);
		title = (TextView) findViewById(R.id.title);
		mButtonIncrease = (ImageButton) findViewById(R.id.btn_increase);
		mButtonDecrease = (ImageButton) findViewById(R.id.btn_decrease);
		mButtonIncrease.setOnClickListener(this);
		mButtonDecrease.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.btn_back);
		backView.setOnClickListener(this);
		shareBtn = (ShareImageView) findViewById(R.id.iv_share);
		shareBtn.setImageResource(R.drawable.btn_share);
		// The share button is shown only when Utils.isCHI() is true, but it is wired to share_view
		// either way.
		if (Utils.isCHI()) {
			shareBtn.setVisibility(View.VISIBLE);
		} else {
			shareBtn.setVisibility(View.INVISIBLE);
		}
		shareBtn.setParent(findViewById(R.id.share_view));
		mDistance_run = (TextView) findViewById(R.id.distance_run);
		mDistance_walk = (TextView) findViewById(R.id.distance_walk);
		mDistance_fastwalk = (TextView) findViewById(R.id.distance_fastwalk);
		mDistance_total = (TextView) findViewById(R.id.distance_total);
		mCalorie_run = (TextView) findViewById(R.id.calorie_run);
		mCalorie_walk = (TextView) findViewById(R.id.calorie_walk);
		mCalorie_fastwalk = (TextView) findViewById(R.id.calorie_fastwalk);
		mCalorie_total = (TextView) findViewById(R.id.calorie_total);
		mDuration_run = (TextView) findViewById(R.id.duration_run);
		mDuration_walk = (TextView) findViewById(R.id.duration_walk);
		mDuration_fastwalk = (TextView) findViewById(R.id.duration_fastwalk);
		mDuration_total = (TextView) findViewById(R.id.duration_total);
		mSteps_run = (TextView) findViewById(R.id.steps_run);
		mSteps_walk = (TextView) findViewById(R.id.steps_walk);
		mSteps_fastwalk = (TextView) findViewById(R.id.steps_fastwalk);
		mSteps_total = (TextView) findViewById(R.id.steps_total);
	}

	private void changeView() {
		// The old wheel's listener is detached before the wheel is discarded, so the orphaned view
		// cannot call updateView any more.
		if (wheelhistory != null) {
			wheelhistory.removeChangingListener(mChangedListener);
			FrameLayout wheelLayout = (FrameLayout) findViewById(R.id.wheel_FrameLayout);
			wheelLayout.removeAllViews();
		}
		FrameLayout wheelLayout = (FrameLayout) findViewById(R.id.wheel_FrameLayout);
		int choice = 0;
		java.util.ArrayList<Long> datetimes = new ArrayList<Long>();
		if (list != null && list.size() > 0) {
			// Every caller parses a fresh list from JSON right before this, so each parsed list is
			// reversed exactly once; after reversal, the default last index is the first element
			// of the parsed array.
			Collections.reverse(list);
			for (HisSportListModel listmodel : list) {
				datetimes.add(Long.valueOf(listmodel.getDate_time()));
			}
			// indexOf returns -1 when choicetime is absent, so the contains check below guards its
			// use.
			choice = datetimes.indexOf(choicetime);
		}

		wheelhistory = (WheelHorizontalView) getLayoutInflater().inflate(R.layout.history_wheel_view, null);
		wheelLayout.addView(wheelhistory);
		// The adapter takes the current TYPE so that each item inflates the layout for that
		// period.
		viewAdapter = new MyviewAdapter(list, TYPE);
		wheelhistory.setViewAdapter(viewAdapter);
		if (list != null && list.size() > 0) {
			HisSportListModel hissportlistmodel;
			// For example, if choicetime matches the date at index 3, item 3 is shown; otherwise,
			// with 10 records, item 9 is shown.
			if (choicetime > 0 && datetimes.contains(choicetime)) {
				hissportlistmodel = list.get(choice);
				wheelhistory.setCurrentItem(choice);
			} else {
				hissportlistmodel = list.get(list.size() - 1);
				wheelhistory.setCurrentItem(list.size() - 1);
			}
			updateView(hissportlistmodel);
		}

		// The listener is added after setCurrentItem, so the initial record is drawn by the
		// explicit updateView call above, not by onChanged.
		if (wheelhistory != null) {
			wheelhistory.addChangingListener(mChangedListener);
		}

	}

	OnWheelChangedListener mChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			// getView can return null for items the wheel has not built, hence the null checks
			// before moving the focus highlight from the old item to the new one.
			ItemhistoryView oldview = (ItemhistoryView) wheel.getView(oldValue);
			ItemhistoryView newview = (ItemhistoryView) wheel.getView(newValue);
			if (oldview != null)
				oldview.Setfocus(false);
			if (newview != null)
				newview.Setfocus(true);
			if (list != null) {
				HisSportListModel hissportlistmodel = list.get(newValue);
				updateView(hissportlistmodel);
			}
		}
	};

	/** 显示所选记录的运动数据 */
	private void updateView(HisSportListModel hissportlistmodel) {
		// The flags record which sport rows appeared in this record, so rows that are missing are
		// reset to "0" instead of keeping the previous record's values.
		boolean isHaveRun = false, isHavaFastWalk = false, isHavaWalk = false;
		// date_time is in seconds; the 1000L factor converts it to milliseconds in long
		// arithmetic.
		String date = getTimeString(hissportlistmodel.getDate_time() * 1000L);
		title.setText(date);
		List<HisSprotListItemModel> sportItems = hissportlistmodel.getItem();
		if (sportItems != null) {
			for (int i = 0; i < sportItems.size(); i++) {
				HisSprotListItemModel itemModel = sportItems.get(i);
				// sport_id picks the row: 1 fills the run fields, 4 fast walk and 2 walk, and any
				// other id is ignored. A repeated id overwrites the earlier values.
				if (itemModel.getSport_id() == 1) {
					isHaveRun = true;
					mDistance_run.setText(itemModel.getDistance() + "");
					mCalorie_run.setText(itemModel.getEnergy_consume() + "");
					mDuration_run.setText(itemModel.getDuration() + "");
					mSteps_run.setText(itemModel.getStep_count() + "");
				} else if (itemModel.getSport_id() == 4) {
					isHavaFastWalk = true;
					mDistance_fastwalk.setText(itemModel.getDistance() + "");
					mCalorie_fastwalk.setText(itemModel.getEnergy_consume() + "");
					mDuration_fastwalk.setText(itemModel.getDuration() + "");
					mSteps_fastwalk.setText(itemModel.getStep_count() + "");
				} else if (itemModel.getSport_id() == 2) {
					isHavaWalk = true;
					mDistance_walk.setText(itemModel.getDistance() + "");
					mCalorie_walk.setText(itemModel.getEnergy_consume() + "");
					mDuration_walk.setText(itemModel.getDuration() + "");
					mSteps_walk.setText(itemModel.getStep_count() + "");
				}
			}

			// These resets happen only when the item list is non-null; with a null list, the
			// per-sport fields keep whatever they showed before.
			if (!isHaveRun) {
				mDistance_run.setText("0");
				mCalorie_run.setText("0");
				mDuration_run.setText("0");
				mSteps_run.setText("0");
			}
			if (!isHavaFastWalk) {
				mDistance_fastwalk.setText("0");
				mCalorie_fastwalk.setText("0");
				mDuration_fastwalk.setText("0");
				mSteps_fastwalk.setText("0");
			}
			if (!isHavaWalk) {
				mDistance_walk.setText("0");
				mCalorie_walk.setText("0");
				mDuration_walk.setText("0");
				mSteps_walk.setText("0");
			}
		}
		// Totals come from the record's own fields, not from a sum of its items.
		mDistance_total.setText(hissportlistmodel.getDistance() + "");
		mCalorie_total.setText(hissportlistmodel.getEnergy_consume() + "");
		mDuration_total.setText(hissportlistmodel.getDuration() + "");
		mSteps_total.setText(hissportlistmodel.getStep_count() + "");
	}

	MyviewAdapter viewAdapter;

	@Override
	public void onClick(View v) {

		// Increase switches to week records (2) and decrease to day records (1); each then shows
		// the matching cached array or requests it.
		if (v == mButtonIncrease) {
			if (TYPE == 1)
				TYPE = 2;
			JSONArray jsonarray = mCache.getAsJSONArray(KEY_CACHE_W);
			if (jsonarray != null) {
				HisSportListModel hisSportListModel = new HisSportListModel();
				list = hisSportListModel.parsData(jsonarray);
				changeView();
			} else {
				getSportTrent();
			}
		} else if (v == mButtonDecrease) {
			if (TYPE == 2)
				TYPE = 1;
			JSONArray jsonarray = mCache.getAsJSONArray(KEY_CACHE_D);
			if (jsonarray != null) {
				HisSportListModel hisSportListModel = new HisSportListModel();
				list = hisSportListModel.parsData(jsonarray);
				changeView();
			} else {
				getSportTrent();
			}
		} else if (v == backView) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every exit, including the back button, uses this slide
		// animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getSportTrent() {
		// The request starts at the user's create_time, so it covers history from account creation
		// onward.
		long startTime = UserInfo.getUserinfo().create_time;
		// TYPE is captured because the user can switch period while the request is in flight.
		final int requestType = TYPE;
		HttpRequestAPI.getSportStatLog("1", "" + UserInfo.getUserinfo().getUserId(), startTime + "",
				TYPE, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only code 0 is handled; any other code leaves the screen unchanged.
						if (response.optInt("code") == 0) {
							JSONArray jsonarray = response.optJSONArray("detail");
							if (jsonarray != null) {
								if (requestType == 1) {
									// 60 * 10 = 600 seconds, so the fetched array stays cached for
									// ten minutes under the day or week key of the requested type.
									mCache.put(KEY_CACHE_D, jsonarray, 60 * 10);
								} else {
									mCache.put(KEY_CACHE_W, jsonarray, 60 * 10);
								}
								// The screen is redrawn only if the period has not changed since
								// the request was sent; otherwise the result is just cached.
								if (requestType == TYPE) {
									HisSportListModel hisSportListModel = new HisSportListModel();
									list = hisSportListModel.parsData(jsonarray);
									changeView();
								}
							}
						}
					}

					// Both failure callbacks only delegate to super, so the current view stays as
					// it is.
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	private class MyviewAdapter extends AbstractWheelAdapter {
		List<HisSportListModel> datalist;
		int type;
		/**
		 * Starts at 1 so the percent division never divides by zero; it stays at 1 when every step
		 * count is 0.
		 */
		int maxSteps = 1;

		public MyviewAdapter(List<HisSportListModel> l, int type) {
			datalist = l;
			this.type = type;
			for(int i = 0; i < l.size(); i++){
				int step = l.get(i).getStep_count();
				if(step > maxSteps){
					maxSteps = step;
				}
			}
		}

		@Override
		public int getItemsCount() {
			return datalist != null ? datalist.size() : 0;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			ItemhistoryView view;
			// A new view is inflated only when none is recycled; types 1, 2 and 3 each have a
			// layout, and the tag records which one was used.
			if (convertView == null) {
				switch (type) {
				case 1:
					view = (ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_sport_day, null);
					break;
				case 2:
					view = (ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_sport_week, null);
					break;
				case 3:
					view = (ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_sport_month, null);
					break;
				default:
					view = null;
					break;
				}
				view.setTag(type);
			} else {
				view = (ItemhistoryView) convertView;
			}
			String time = getTimeString(datalist.get(index).getDate_time() * 1000L);
			
			// Bar height relative to the busiest record, using integer division: 3000 steps with a
			// maximum of 12000 gives 3000*100/12000 = 25.
			int percent = datalist.get(index).getStep_count() * 100 / maxSteps;
			
			view.setupView(percent, time);
			return view;
		}

	}

	OnWheelClickedListener mClickedListener = new OnWheelClickedListener() {
		public void onItemClicked(AbstractWheel wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	/**
	 * The format code passed to Utils.getTimeFormat follows the activity's current TYPE: 1 uses 2,
	 * 2 uses 3 and 5 uses 1; any other TYPE returns null.
	 */
	private String getTimeString(long time) {
		String timestring = null;
		switch (TYPE) {
		case 1:// 日历史记录
			timestring = Utils.getTimeFormat(HistorySportActivity.this, time, 2);
			break;
		case 2:// 周历史记录
			timestring = Utils.getTimeFormat(HistorySportActivity.this, time, 3);
			break;
		case 5:
			timestring = Utils.getTimeFormat(HistorySportActivity.this, time, 1);
			break;
		}
		return timestring;
	}
}

/*
 * Shows a user's UV history on a horizontal wheel, one item per day or per week, and, for the
 * selected item, its maximum UV, a suggested SPF and a level label. onCreate and the two step
 * buttons look for a cached JSON array under a key built from the period and the user id. On a
 * miss they call getDailyHeath4UV, whose response is cached for 600 seconds. Either path goes
 * through createView, which parses the list and then calls changeView to rebuild the wheel. The
 * shared TYPE field picks the cache key, the request type, the item layout and the date format, so
 * it must be set before any of these run.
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
import com.syderia.app.data.model.HisUVListModel;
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

public class HistoryUvActivity extends BaseActivity implements View.OnClickListener {
	private TextView mUv, mSpf, mDetail;
	private TextView title;
	private ImageView backView;
	private ImageButton mButtonIncrease;
	private ImageButton mButtonDecrease;
	private ACache mCache;
	/**
	 * Period mode: onClick sets only 1 (daily) or 2 (weekly); the adapter and getTimeString also
	 * have a branch for 3.
	 */
	private int TYPE = 1;
	private String KEY_UV_D = "key_uv_d";
	private String KEY_UV_W = "key_uv_w";
	private List<HisUVListModel> list = new ArrayList<HisUVListModel>();
	private WheelHorizontalView wheelhistory;
	MyviewAdapter viewAdapter;
	/**
	 * Preselected record time in the same units as the model's date_time (seconds, since it is
	 * multiplied by 1000 for display); 0 means no preselection.
	 */
	private long choicetime = 0;
	private ShareImageView shareBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_uv);
		initView();
		choicetime=getIntent().getLongExtra("choicetime", 0);
		JSONArray array = mCache.getAsJSONArray(KEY_UV_D + UserInfo.getUserinfo().userId);
		if (array != null) {
			createView(array);
		} else {
			getDailyHeath4UV();
		}

	}

	private void createView(JSONArray array) {
		HisUVListModel model = new HisUVListModel();
		list = model.parsData(array);
		changeView();
	}

	private void initView() {
		mCache = ACache.get(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.uv_history);
		title = (TextView) findViewById(R.id.title);
		mButtonIncrease = (ImageButton) findViewById(R.id.btn_increase);
		mButtonDecrease = (ImageButton) findViewById(R.id.btn_decrease);
		mButtonIncrease.setOnClickListener(this);
		mButtonDecrease.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.btn_back);
		backView.setOnClickListener(this);
		shareBtn=(ShareImageView)findViewById(R.id.iv_share);
		shareBtn.setImageResource(R.drawable.btn_share);
		if (Utils.isCHI()) {
			shareBtn.setVisibility(View.VISIBLE);
		}else{
			shareBtn.setVisibility(View.INVISIBLE);
		}
		shareBtn.setParent(findViewById(R.id.share_view));

		mUv = (TextView) findViewById(R.id.uv);
		mSpf = (TextView) findViewById(R.id.spf);
		mDetail = (TextView) findViewById(R.id.detail);
	}

	/**
	 * Wheel indexes match list positions because the adapter is built on the same list object
	 * after it has been reversed.
	 */
	OnWheelChangedListener mChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			ItemhistoryView oldview = (ItemhistoryView) wheel.getView(oldValue);
			ItemhistoryView newview = (ItemhistoryView) wheel.getView(newValue);
			if (oldview != null) {
				oldview.Setfocus(false);
			}
			if (newview != null) {
				newview.Setfocus(true);
			}
			if (list != null) {
				HisUVListModel log = list.get(newValue);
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
	 * Builds a fresh wheel each time because the item layout depends on TYPE. The old wheel's
	 * listener is removed before its container is emptied.
	 */
	private void changeView() {
		if (wheelhistory != null) {
			wheelhistory.removeChangingListener(mChangedListener);
			FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.wheel_FrameLayout);
			mFrameLayout.removeAllViews();
		}
		int index = 0;
		ArrayList<Long>  times=new ArrayList<Long>();
		
		if (list != null && list.size() > 0) {
			// Reverses in place; createView always supplies a newly parsed list, so each parse is
			// reversed exactly once.
			Collections.reverse(list);
			for(HisUVListModel model:list){
				times.add(model.getDate_time());
			}
			// indexOf gives -1 when choicetime is absent; the contains check at the selection step
			// guards against using it.
			index = times.indexOf(choicetime);
		}

		wheelhistory = (WheelHorizontalView) getLayoutInflater().inflate(R.layout.history_wheel_view, null);
		FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.wheel_FrameLayout);
		mFrameLayout.addView(wheelhistory);
		viewAdapter = new MyviewAdapter(list, TYPE);
		wheelhistory.setViewAdapter(viewAdapter);
		if (list == null || list.size() == 0) {
		} else {
			HisUVListModel log = null;
			if(choicetime>0 && times.contains(choicetime)){
				log = list.get(index);
				wheelhistory.setCurrentItem(index);
			}else{
				// With no match, or choicetime 0, the last item is selected, which is the first
				// element of the parsed array.
				log = list.get(list.size() - 1);
				wheelhistory.setCurrentItem(list.size() - 1);
			}

			updateView(log);
		}

		// The listener is added only after setCurrentItem, so the initial selection does not fire
		// onChanged; updateView was already called directly.
		if (wheelhistory != null) {
			wheelhistory.addChangingListener(mChangedListener);
		}

	}

	/**
	 * Fills the fields from one record's maximum UV: uv 5 gives SPF "15", 9 gives "15-30" and 12
	 * gives "30". A negative value leaves the SPF empty.
	 */
	private void updateView(HisUVListModel log) {
		mUv.setText("0");
		mSpf.setText("0");
		mDetail.setText("--");
		String date = getTimeString(log.getDate_time() * 1000L);
		title.setText(date);
		int uv = log.getMax_value();
		String spf = "";
		if (uv >= 0 && uv < 8) {
			spf = "15";
		} else if (uv >= 8 && uv < 11) {
			spf = "15-30";
		} else if (uv >= 11) {
			spf = "30";
		}
		mUv.setText(uv + "");
		mSpf.setText(spf + "");
		mDetail.setText(getLevelStringId(uv));

	}

	/**
	 * Maps UV to a label: 0–2 low, 3–5 medium, 6–7 high, 8–10 high1, 11 and above high2. Negative
	 * values keep no_data2.
	 */
	private int getLevelStringId(int uv) {
		int sunid = R.string.no_data2;
		if (uv >= 0 && uv <= 2) {
			sunid = R.string.sun_unit_low;
		}

		if (uv >= 3 && uv <= 5) {
			sunid = R.string.sun_unit_medium;
		}

		if (uv >= 6 && uv <= 7) {
			sunid = R.string.sun_unit_high;
		}

		if (uv >= 8 && uv < 11) {
			sunid = R.string.sun_unit_high1;
		}

		if (uv >= 11) {
			sunid = R.string.sun_unit_high2;
		}
		return sunid;
	}

	@Override
	public void onClick(View v) {
		// Switches to weekly and reloads from the cache or the network, even when already weekly.
		if (v == mButtonIncrease) {
			if (TYPE == 1) {
				TYPE = 2;
			}

			JSONArray array = mCache.getAsJSONArray(KEY_UV_W + UserInfo.getUserinfo().userId);
			if (array != null) {
				createView(array);
			} else {
				getDailyHeath4UV();
			}
		} else if (v == mButtonDecrease) {
			// Switches back to daily, mirroring the increase branch with the daily cache key.
			if (TYPE == 2) {
				TYPE = 1;
			}

			JSONArray array = mCache.getAsJSONArray(KEY_UV_D + UserInfo.getUserinfo().userId);
			if (array != null) {
				createView(array);
			} else {
				getDailyHeath4UV();
			}
		} else if (v == backView) {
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
	 * The TYPE value selects the format code passed to Utils.getTimeFormat. Any other TYPE returns
	 * null.
	 */
	private String getTimeString(long time) {
		String result = null;
		switch (TYPE) {
		case 1:
			result = Utils.getTimeFormat(this, time, 2);
			break;
		case 2:
			result = Utils.getTimeFormat(this, time, 3);
			break;
		case 3:
			result = Utils.getTimeFormat(this, time, 4);
			break;

		}
		return result;
	}

	/**
	 * Requests records from the user's creation time to Utils.getStartTime(). requestType is
	 * captured so that a late response is cached under the key for the period it asked for.
	 */
	private void getDailyHeath4UV() {
		long startTime = UserInfo.getUserinfo().create_time;
		final int requestType = TYPE;
		Health.GetDailyReportUV(startTime, Utils.getStartTime(), UserInfo.getUserinfo().getUserId() + "", TYPE,
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.optInt("code") == 0) {
						JSONArray object = response.getJSONArray("list");
						if (object != null) {
							// cache the result for 600 seconds
							if (requestType == 1) {
								mCache.put(KEY_UV_D + UserInfo.getUserinfo().userId, object, 600);
							} else {
								mCache.put(KEY_UV_W + UserInfo.getUserinfo().userId, object, 600);
							}
							// Redraws only if the user has not switched period while the request
							// was in flight; otherwise the data is just cached.
							if (requestType == TYPE) {
								createView(object);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure nothing beyond the base handler runs, so the current wheel and fields
			// stay unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Holds the list reference and layout type fixed at construction; changeView creates a new
	 * adapter for every rebuild.
	 */
	private class MyviewAdapter extends AbstractWheelAdapter {
		List<HisUVListModel> datalist;
		int type;

		public MyviewAdapter(List<HisUVListModel> data, int type) {
			this.datalist = data;
			this.type = type;
		}

		@Override
		public int getItemsCount() {
			return datalist != null ? datalist.size() : 0;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			ItemhistoryView view = null;
			if (convertView == null) {
				switch (type) {
				case 1:
					view = (ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_uv_day, null);
				
					break;
				case 2:
					view = (ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_uv_week, null);
					break;
				case 3:
					view = (ItemhistoryView) getLayoutInflater().inflate(R.layout.history_item_uv_month, null);
					break;
				}
				// Tags new views with the type they were inflated for; reused views are not
				// re-inflated when the type differs.
				view.setTag(type);
			} else {
				view = (ItemhistoryView) convertView;
			}
			// The bar percent scales UV against 11. uv 5 gives 500/11 = 45, uv 11 gives 100, and
			// larger values exceed 100. A zero maximum stays at 0.
			String time = getTimeString(datalist.get(index).getDate_time() * 1000L);
			int percent = 0;
			if (datalist != null && datalist.get(index).getMax_value() != 0) {
				int uv = datalist.get(index).getMax_value();
				if(uv!=0){
				percent = uv*100/11;
				}else{
				percent = 0;
				}
			}
			view.setupView(percent, time);
			return view;
		}

	}
}

/*
 * Shows a day's sport event logs in a list, under a header that totals steps, calories and
 * distance. onViewCreated calls initView, which drops any old adapter. updataData then inflates a
 * fresh header, fills it through updataDataToView, and attaches the header and adapter to the
 * list. The header reports picked dates back through onDateChanged, which stores selectedTime and
 * reloads logs for that day. The two HTTP handlers pass server responses to the shared
 * UserDataDownload handlers and then call updateList, which rereads local logs for selectedTime or
 * now. updataDataToView writes into mSportLogHeaderView, so every refresh path depends on initView
 * having run first.
 */
package com.syderia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.ui.DateChangedListener;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Sport;
import com.syderia.app.view.EventLogView;
import com.syderia.app.view.SportLogHeaderView;
import com.syderia.app.view.adapter.EvenLogAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.utils.L;
import com.gartenix.lib.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SportFragment extends BaseFragment implements DateChangedListener{
	private View contentView;

	private ListView mListView;

	/**
	 * Calorie target read from index 1 of MainFragment.getTargetValue; updataDataToView converts
	 * it to a step goal.
	 */
	private int mTargetValue;
	private EvenLogAdapter mAdapter;

	private SportLogHeaderView mSportLogHeaderView;

	/**
	 * Holds the list last loaded by updataData; the date-change and updateList paths leave it
	 * untouched.
	 */
	List<EventLog> TodayLocalList;
	UserDataDownload download;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. download is fetched here because both response handlers below
		// call into it.
		contentView = inflater.inflate(R.layout.fragment_sport, null);
		download = UserDataDownload.getInstance(getActivity());
		return contentView == null ? super.onCreateView(inflater, container,
				savedInstanceState) : contentView;
	}

	/**
	 * The first call (mAdapter null) builds the header and adapter; later calls only swap the
	 * adapter's data. Both branches refresh the header totals.
	 */
	private void updataData(long time) {
		mTargetValue = MainFragment.getTargetValue(getActivity())[1];
		List<EventLog> list = EventLogView.getEventLog(getActivity(),
				System.currentTimeMillis(), 4, 5);
		TodayLocalList = list;
		try {
			if (mAdapter == null) {
				mAdapter = new EvenLogAdapter(getActivity(), list);
				// The header is inflated and given this fragment as its date listener before its
				// totals are filled, because updataDataToView writes into it.
				mSportLogHeaderView = (SportLogHeaderView) LayoutInflater.from(getActivity())
						.inflate(R.layout.item_sport_header, null);
				mSportLogHeaderView.setDateChangedListener(this);
				updataDataToView(list, time);
				// The header is added before setAdapter because ListView on older Android versions
				// rejects addHeaderView once an adapter is set.
				mListView.addHeaderView(mSportLogHeaderView);

				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.update(list);
				updataDataToView(list, time);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sums each log's JSON detail into running and walking totals. It then hands the header the
	 * indicator step count, the step goal, the walking steps and calories, the distance and the
	 * running calories, each formatted.
	 */
	private void updataDataToView(List<EventLog> list, long time) {
		try {
			float dis = 0f;
			int step = 0;
			float runenergy = 0f;
			float stepenergy = 0f;
			int step_run = 0;
			// The step goal comes from the calorie target and the user's weight, via
			// Sport.kCalToStep.
			int step_target = Sport.kCalToStep(mTargetValue, UserInfo
					.getUserinfo().userWeight);
			for (EventLog eventLog : list) {
				JSONObject json;
				try {
					// A detail that is not valid JSON is printed and skipped; the remaining logs
					// still count.
					json = new JSONObject(eventLog.getDetail());
					// CAT_RUN: running, other categories count as walking steps
					if (eventLog.getHealth_action_cat_id() == Const.CAT_RUN) {
						if (json.has("distance")) {
							// Each field is parsed in its own try, so one malformed value drops
							// only that field. For example, a non-numeric "steps" still lets
							// "energy_consume" add up.
							try {
								dis += json.getInt("distance");

							} catch (Exception e) {
							}
						}
						if (json.has("energy_consume")) {
							try {
								float _energy_consume = Float
										.parseFloat(json
												.getString("energy_consume"));
								runenergy += _energy_consume;
							} catch (Exception e) {
							}
						}

						if (json.has("steps")) {
							try {
								step_run += Integer.parseInt(json
										.getString("steps"));
							} catch (Exception e) {

							}
						}

					} else {
						if (json.has("steps")) {
							try {
								step += Integer.parseInt(json
										.getString("steps"));
							} catch (Exception e) {

							}
						}
						if (json.has("energy_consume")) {
							try {
								stepenergy += Float.parseFloat(json
										.getString("energy_consume"));
							} catch (Exception e) {
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Keeps one decimal place. A distance sum of 2500 becomes "2.5" after the division by
			// 1000, and 12.34 calories becomes "12.3".
			DecimalFormat df = new DecimalFormat("#0.0");

			MainFragment.getTargetValue(getActivity());
			// The indicator string is split on colons and its second part is taken as the step
			// count, e.g. "a:1200" gives 1200. A null string leaves 0.
			String sport = EventLogView.getSportIndicators(getActivity(), time);
			int stepCount = 0;
			if(sport != null){
				// A non-numeric part throws NumberFormatException, which is an
				// IllegalArgumentException. The outer catch then skips setupView, and the header
				// keeps its old values.
				stepCount = Integer.parseInt(sport.split(":")[1]);
			}
			mSportLogHeaderView.setupView(stepCount 
					, step_target, String.valueOf(step), df.format(stepenergy), df.format(dis/1000), df.format(runenergy));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mListView = (ListView) contentView.findViewById(R.id.listview);
		// Cleared so that updataData builds a new header and adapter for this newly created view
		// instead of reusing ones bound to an earlier ListView.
		mAdapter = null;
		updataData(System.currentTimeMillis());

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView needs contentView from onCreateView, so it runs here rather than in onCreate.
		initView();

	}

	/**
	 * Stays zero until the header reports a date; updateList treats zero as "use the current
	 * time".
	 */
	long selectedTime;
	@Override
	public void onDateChanged(long time) {
		selectedTime = time;
		// The list is emptied first. A date with no logs therefore shows an empty list, while the
		// header keeps its previous totals.
		if(mAdapter != null)mAdapter.update(new ArrayList<EventLog>());
		List<EventLog> list = EventLogView.getEventLog(getActivity(),
				time, 4, 5, 11);
		if(list.size() > 0){
			updataDataToView(list, time);
			if(mAdapter != null)mAdapter.update(list);

		}
	}
	/**
	 * Forwards a stats response to UserDataDownload's handler, then redraws from local logs. A
	 * failure only logs a non-null body and leaves the view as it is.
	 */
	public JsonHttpResponseHandler statLogResponse = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			download.statLogResponse.onSuccess(statusCode, headers, response);
			updateList();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			if (content != null) {
				L.d(content);
			}
		}
	};

	/**
	 * Same pattern as statLogResponse, for event log responses.
	 */
	public JsonHttpResponseHandler eventLogResponse = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			download.eventLogResponse.onSuccess(statusCode, headers, response);
			updateList();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			if (content != null) {
				L.d(content);
			}
		}
	};
	/**
	 * Uses selectedTime, or the current time while no date has been picked yet.
	 */
	public void updateList() {
		long time = selectedTime != 0 ? selectedTime : System.currentTimeMillis();
		List<EventLog> list = EventLogView.getEventLog(getActivity(),
				time, 4, 5);
		if(list.size() > 0){
			updataDataToView(list, time);
			if(mAdapter != null)mAdapter.update(list);

		}else{
			// With no logs the header is still refreshed: its sums drop to zero, while stepCount
			// is still read from the indicators.
			updataDataToView(new ArrayList<EventLog>(), time);
		}
	}
	/**
	 * Truncates a millisecond timestamp to the precision picked by type (1 keeps seconds, down to
	 * 6 keeping only the year) by formatting and reparsing it, and returns seconds. For example,
	 * type 4 keeps year, month and day, giving the start of that day; the division by 1000 drops
	 * the milliseconds.
	 */
	public static long getCurrentTime(long currentTime, int type) {
		String format = "";
		switch (type) {
			case 1:
				format = "yyyy-MM-dd HH:mm:ss";
				break;
			case 2:
				format = "yyyy-MM-dd HH:mm";
				break;
			case 3:
				format = "yyyy-MM-dd HH";
				break;
			case 4:
				format = "yyyy-MM-dd";
				break;
			case 5:
				format = "yyyy-MM";
				break;
			case 6:
				format = "yyyy";
				break;
	
			default:
				break;
		}
		String newDate = AppUtils.formatDateTime(currentTime, format);
		return AppUtils.parseTime(newDate, format).getTime() / 1000;
	}
}

/*
 * Lists the user's daily health reports and returns the chosen day to the caller. initData looks
 * for a JSON array cached per user in ACache. If one is found it is parsed and shown; otherwise
 * getReportList fetches the array, caches it and shows it. Both paths sort the list newest first
 * before building the adapter, which keeps list positions in line with reportlist for onItemClick.
 * A tap sends the day's time and its DayIndicatorInfo back with RESULT_CODE_PICK_DAY.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.ACache;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.adapter.DailyAdapter;
import com.syderia.app.view.model.DayIndicatorInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyEventsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView listView;

	/**
	 * Cache key built from the user id plus "reportlist_cace", so each user has a separate cached
	 * list.
	 */
	private String REPORT_LIST_CACE;

	private ACache mCache;

	/**
	 * The same list object the adapter shows; onItemClick reads it by position, so it must not be
	 * re-sorted or replaced without setting a new adapter.
	 */
	ArrayList<DayIndicatorInfo> reportlist = new ArrayList<DayIndicatorInfo>();

	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_events);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		initView();
		initData();
	}

	private void initView() {
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText(getResources().getString(R.string.daily_data));
		listView = (ListView)findViewById(R.id.listView);
		empty = (TextView)findViewById(R.id.empty);
		// Until data arrives the empty view shows the loading text; the later paths swap it for
		// the no-data text.
		empty.setText(getResources().getString(R.string.load_user_data));
		listView.setEmptyView(empty);
		((TextView)findViewById(R.id.tv_title_right)).setVisibility(View.GONE);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void initData() {
		mCache = ACache.get(this);
		REPORT_LIST_CACE=UserInfo.getUserinfo().getUserId()+"reportlist_cace";
		// A null result sends control to the network request below instead of parsing.
		JSONArray reportlistJson = mCache.getAsJSONArray(REPORT_LIST_CACE);
		// 加载用户 历史记录信息
		if (reportlistJson != null) {
			// 解析
			reportlist = parseData(reportlistJson);

			// A cached empty array parses to null, so the no-data text appears without asking the
			// server again while that entry is stored.
			if(reportlist!=null&&!reportlist.isEmpty()){
				Collections.sort(reportlist, new mycomple());
				listView.setAdapter(new DailyAdapter(this,reportlist));
			}else{
				empty.setText(getResources().getString(R.string.data_empty));
				listView.setEmptyView(empty);
			}
		} else {
			// 获取我的历史记录
			getReportList();
		}

	}

	private class mycomple implements Comparator<DayIndicatorInfo> {

		public int compare(DayIndicatorInfo lhs, DayIndicatorInfo rhs) {
			// Descending by date_time: lhs 100 against rhs 200 returns 1, placing 200 first, so
			// the newest day heads the list.
			return lhs.getDate_time() < rhs.getDate_time() ? 1 : (lhs.getDate_time() == rhs.getDate_time() ? 0 : -1);
		}

	}

	/**
	 * Builds one DayIndicatorInfo per element. A missing field gives 0 from optInt or optLong and
	 * NaN from optDouble, and an element that is not an object is skipped. An empty array returns
	 * null, not an empty list, which callers treat as no data.
	 */
	private ArrayList<DayIndicatorInfo> parseData(JSONArray reportlistJson) {
		ArrayList<DayIndicatorInfo> reportlist = new ArrayList<>();
		if(reportlistJson.length()>0){
			for(int i=0;i<reportlistJson.length();i++){
				try {
					JSONObject row = reportlistJson.getJSONObject(i);
					DayIndicatorInfo in = new DayIndicatorInfo();
					in.setCalorie(row.optInt("energy_consume"));
					in.setSport_progress(row.optDouble("sport_completion"));
					in.setSleep_progress(row.optDouble("sleep_completion"));
					in.setDistance(row.optDouble("total_distance"));
					in.setSteps(row.optInt("total_step_count"));
					in.setSleep_deep(row.optDouble("deep_sleep_time"));
					in.setSleep_shallow(row.optDouble("half_sleep_time"));
					in.setDate_time(row.optLong("date_time"));
					reportlist.add(in);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return reportlist;
		}
		return null;
	}

	private void getReportList() {
		HttpRequestAPI.getHealthReportList(UserInfo.getUserinfo()
			.getUserId()+"", Utils.getLastMonthtime(), Utils.getStartTime(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A missing code defaults to 5, so it falls into the no-data branch like any other
				// non-zero code.
				int code=response.optInt("code",5);
				if(code==0){
					JSONArray jsonarry = response.optJSONArray("infos");
					if (jsonarry == null) {
						jsonarry = new JSONArray();
					}
					// The raw array, even when empty, is cached for 600 seconds before parsing, so
					// reopening the screen within that time reads it from ACache instead of the
					// server.
					mCache.put(REPORT_LIST_CACE,jsonarry, 600);
					reportlist = parseData(jsonarry);

					if(reportlist!=null&&!reportlist.isEmpty()){
						Collections.sort(reportlist, new mycomple());
						listView.setAdapter(new DailyAdapter(DailyEventsActivity.this,reportlist));
					}else{
						empty.setText(getResources().getString(R.string.data_empty));
						listView.setEmptyView(empty);
					}
				}else{
					empty.setText(getResources().getString(R.string.data_empty));
					listView.setEmptyView(empty);
				}
			}
			//获取历史记录失败
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				empty.setText(getResources().getString(R.string.data_empty));
				listView.setEmptyView(empty);
			}

		});
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			//(右上角)返回主页
			case R.id.tv_title_right:
				intent = new Intent();
				intent.putExtra("DATA", System.currentTimeMillis());
				setResult(SlidingUppanelActivity.RESULT_CODE_PICK_DAY, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				break;
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				break;
			default:
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 历史记录查询效果
		Intent intent = new Intent();
		// date_time is multiplied by 1000 before it is returned under "DATA", e.g. 1,700,000
		// becomes 1,700,000,000; the tv_title_right branch puts System.currentTimeMillis() under
		// the same key.
		intent.putExtra("DATA", reportlist.get(position).getDate_time() * 1000l);
		intent.putExtra("dayinfo", reportlist.get(position));
		setResult(SlidingUppanelActivity.RESULT_CODE_PICK_DAY, intent);
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}
}

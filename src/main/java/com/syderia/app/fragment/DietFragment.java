/*
 * Shows a diet log for one day: a ListView of logged food events under a header that shows calorie
 * intake against a target, plus carbohydrate, fat and protein totals. Once the view exists it
 * loads today's events. When the header reports a new date, the fragment reads that day's local
 * events; if there are none, it requests the event and stat logs for that day from the server.
 * Each request's success handler passes the response to the matching UserDataDownload handler and
 * then redraws the selected day. updataData builds the adapter and header once per view and
 * afterwards only refreshes them, while setupDate recomputes the sums the header shows.
 */
package com.syderia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderia.app.R;
import com.syderia.app.data.common.model.FoodSuggestion;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.DayIndicatorsDao;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.HealthPlanDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.ui.DateChangedListener;
import com.syderia.app.utils.HealthPlanUtil;
import com.syderia.app.view.DietLogHeaderView;
import com.syderia.app.view.EvenLogAdapter;
import com.syderia.app.view.EventLogView;
import com.gartenix.lib.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.AppUtils;
import com.gartenix.lib.util.L;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietFragment extends BaseFragment implements DateChangedListener {

	private View contentView;
	private DietLogHeaderView mDietLogHeaderView;
	private DayIndicatorsDao mDayDao;
	private EvenLogAdapter mAdapter;
	private HealthPlanDao mHealthPlanDao;
	/**
	 * haveIntake is recomputed by setupDate from the shown entries and can also be set by getData;
	 * targetIntake comes from HealthPlanUtil and may be replaced by MainFragment's target values.
	 */
	private int haveIntake, targetIntake;
	/**
	 * Carbohydrate, fat and protein sums for the shown entries, reset to zero at the start of each
	 * setupDate call.
	 */
	private float CH2O;
	private float fat;
	private float protein;
	private EventLogDao mEventLogDao;
	private ListView mListView;
	UserDataDownload download;
	/**
	 * Millisecond time of the day being shown; the network handlers read it, so a late response
	 * redraws whichever day was chosen last.
	 */
	long selectedTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);   
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_diet, null);
		
		mListView = (ListView) contentView.findViewById(R.id.listview);
		// Resetting the adapter to null makes updataData treat the freshly inflated ListView as
		// new and give it its own header and adapter.
		mAdapter = null;
		
		mEventLogDao = UserDaoMaster.getDefaultDaoSessionForUser(getActivity()).getEventLogDao();
		mDayDao = UserDaoMaster.getDefaultDaoSessionForUser(getActivity()).getDayIndicatorsDao();
		mHealthPlanDao = UserDaoMaster.getDefaultDaoSessionForUser(getActivity()).getHealthPlanDao();
		download = UserDataDownload.getInstance(getActivity());
		
		return contentView != null ? contentView : super.onCreateView(inflater, container, savedInstanceState);

	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView();
	}
	
	private void updataData(long time) {
		List<EventLog> eventLog = null;
		eventLog = EventLogView.getEventLog(getActivity(), time, 1);
		

		try {
			List<EventLog> list = eventLog;
			FoodSuggestion foodSuggestion = new FoodSuggestion();			
			foodSuggestion.setContent("FoodSuggestion Test");
			foodSuggestion.setName("name");
			
			// The first call for each new view builds the adapter and the header and adds the header before
			// setAdapter. Later calls only refresh the list, so the header is never added twice.
			if (mAdapter == null) {
				mAdapter = new EvenLogAdapter(getActivity(), list);
				mDietLogHeaderView = (DietLogHeaderView) LayoutInflater.from(getActivity()).inflate(R.layout.item_diet_header, null);
				
				mDietLogHeaderView.setDateChangedListener(this);
				
				getData();
				// The HealthPlanUtil target from getData is replaced by the first value only when
				// the array has at least three elements.
				int[] value = MainFragment.getTargetValue(getActivity());
				if (value != null && value.length > 2)
					targetIntake = value[0];
				setupDate(list);
				// On this first-build path, the header's intake comes from
				// EventLogView.getDietIndicators for the current moment, not from the haveIntake
				// sum.
				int intake = EventLogView.getDietIndicators(getActivity(),System.currentTimeMillis());
				mDietLogHeaderView.setupView(intake, targetIntake);
				mListView.addHeaderView(mDietLogHeaderView);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.update(list);
				setupDate(list);

				// This compares the start of the shown day, in seconds, with
				// AppUtils.getCurrentTime(4). For any other day the header is first given a zero
				// target and then given targetIntake; for that day only the second call is made.
				if (getDayStartTime(time,4) != AppUtils.getCurrentTime(4)) {
					mDietLogHeaderView.setupView(haveIntake, 0);
                    mDietLogHeaderView.setupView(haveIntake, targetIntake);
                }else{
                    mDietLogHeaderView.setupView(haveIntake, targetIntake);
                }
			}
			// The macronutrient totals are written on both the first-build and refresh paths.
			mDietLogHeaderView.setupView(CH2O, fat, protein);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry's detail is parsed as JSON. count defaults to 1 and energy to 0 when missing or
	 * unreadable, so a count of "1.5" with energy 200 adds 300 to haveIntake. A JSONException
	 * skips the rest of that entry but keeps its already-added energy. A non-numeric nutrient
	 * string throws NumberFormatException, which escapes this loop and is caught by updataData's
	 * IllegalArgumentException handler, leaving the header partly updated.
	 */
	public void setupDate(List<EventLog> list) {
		haveIntake = 0;
		CH2O = 0;
		fat = 0;
		protein = 0;
		
		for (EventLog eventLog2 : list) {
			JSONObject js;
			try {
				js = new JSONObject(eventLog2.getDetail());

				float count = 1;
				float energy = 0;
				try {
					count = Float.parseFloat(js.getString("count"));
				} catch (Exception e) {
				}
				try {
					// getInt truncates a fractional energy, so 150.7 counts as 150.
					energy = js.getInt("energy");
				} catch (Exception e) {
				}

				haveIntake += (int) (count * energy);
				JSONArray jsonArray = js.getJSONArray("item");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject inJs = jsonArray.getJSONObject(i);
					// Each element of the entry's item array adds count times its own nutrient
					// values, so count 2 with fat "3.5" adds 7.
					float inCH2O = count * Float.valueOf(inJs.getString("carbohydrate"));
					float inFat = count * Float.valueOf(inJs.getString("fat"));
					float inProtein = count * Float.valueOf(inJs.getString("protein"));
					CH2O += inCH2O;
					fat += inFat;
					protein += inProtein;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Reads the diet value of the first DayIndicators row whose Date_time equals
	 * AppUtils.getCurrentTime(1); haveIntake is left unchanged when there is no such row.
	 * HealthPlanUtil.init runs before getConsumeTarget.
	 */
	private void getData() {
		QueryBuilder<DayIndicators> qb = mDayDao.queryBuilder();
		qb.where(DayIndicatorsDao.Properties.Date_time.eq(AppUtils.getCurrentTime(1)));
		List<DayIndicators> dayIndicators = qb.list();
		if (dayIndicators.size() > 0) {
			haveIntake = dayIndicators.get(0).getDiet();
		}
		HealthPlanUtil.init(getActivity());
		targetIntake = HealthPlanUtil.getConsumeTarget();
	}

	
	private void initView() {
		selectedTime = System.currentTimeMillis();
		updataData(selectedTime);
	}

	
	/**
	 * Formats the time with the pattern for the level and parses it back, which drops everything
	 * finer than that precision; the result is in seconds. At level 4, a time in mid-afternoon
	 * becomes the start of that day. A level outside 1 to 6 leaves the pattern empty.
	 */
	private static  long getDayStartTime(long time,int level) {
        String fmt = "";
        switch (level) {
            case 1:
                fmt = "yyyy-MM-dd HH:mm:ss";
                break;
            case 2:
                fmt = "yyyy-MM-dd HH:mm";
                break;
            case 3:
                fmt = "yyyy-MM-dd HH";
                break;
            case 4:
                fmt = "yyyy-MM-dd";
                break;
            case 5:
                fmt = "yyyy-MM";
                break;
            case 6:
                fmt = "yyyy";
                break;
        }
        String newDate = AppUtils.formatDateTime(time, fmt);
        return AppUtils.parseTime(newDate, fmt).getTime() / 1000;
    }

	@Override
	public void onDateChanged(long time) {
		selectedTime = time;
		List<EventLog> dataList = EventLogView.getEventLog(getActivity(), time, 1);
		// No local entries for the chosen day: fetch them from the server first
		if(dataList == null||dataList.size() == 0)
		{
			// Converted to milliseconds only for the log lines; the requests divide it back to
			// seconds, and the event query spans that second to 86400 seconds later.
			long startTime = getDayStartTime(time,4);
			startTime *= 1000;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
			L.d("selected date "+format.format(new Date(startTime)));
			L.d("selected date millis"+startTime/1000);
			String uid = UserInfo.getUserinfo().getUserId() + "";
			HttpRequestAPI.getEventLog(uid, "1", startTime/1000 + "", (startTime/1000 + 24 * 3600) + "", eventLogResponse);
			HttpRequestAPI.getStatLog("1", uid, startTime/1000 + "", statLogResponse);
		}
		else{
			updataData(time);
		}
		
	}
	/**
	 * On success, the stat log is first handed to the shared download handler and then the
	 * selected day is redrawn; a failure only logs the response body when there is one.
	 */
	public JsonHttpResponseHandler statLogResponse = new JsonHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            download.statLogResponse.onSuccess(statusCode, headers, response);
            updataData(selectedTime);
        }
        
        @Override
        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            if (content != null)
            {
                L.d(content);
            }

        }
    };
    /**
     * Overrides the two-argument onSuccess and forwards the response to the download handler with
     * null headers before redrawing the selected day.
     */
    public JsonHttpResponseHandler eventLogResponse = new JsonHttpResponseHandler()
    {
        
        @Override
        public void onSuccess(int statusCode, JSONObject response)
        {
            super.onSuccess(statusCode, response);
            download.eventLogResponse.onSuccess(statusCode, null, response);
            updataData(selectedTime);
           
        }
        
        @Override
        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            if (content != null)
            {
                L.d(content);
            }

        }
    };
    
}

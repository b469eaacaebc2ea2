/*
 * Shows one date's sleep logs in a ListView under a header that sums their deep and shallow sleep
 * and lets the user change the date. updataData loads the logs for a time through getEventLogs,
 * totals the two values from each log's detail JSON, and builds or refreshes the header and
 * adapter. getEventLogs queries the sleep category over one local day, moved earlier for overnight
 * schedules. The two response handlers pass responses on to UserDataDownload's handlers and share
 * downloadFlag, so the list reloads for selectedTime after every second success.
 */
package com.syderia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syderia.app.R;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.ui.DateChangedListener;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.view.SleepLogHeaderView;
import com.syderia.app.view.adapter.EvenLogAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.AppUtils;
import com.gartenix.lib.util.L;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepFragment extends BaseFragment implements DateChangedListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private View contentView;
    private ListView mListView;
    UserDataDownload download;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_sleep,null);
        mListView = (ListView)contentView.findViewById(R.id.listview);
        // A new view and list are inflated here, so clearing the adapter makes updataData add the
        // header and adapter to this list instead of refreshing the old ones.
        mAdapter = null;
        download = UserDataDownload.getInstance(getActivity());
        updataData(System.currentTimeMillis());
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    private EvenLogAdapter mAdapter;
    private UserSettings userSettings;
    public JsonHttpResponseHandler statLogResponse = new JsonHttpResponseHandler(){

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Stores the data through the download's handler first, so updataData reads it back
            // from the database.
            download.statLogResponse.onSuccess(statusCode,headers,response);
            // downloadFlag alternates: the first success of either handler sets it, and the second
            // reloads and clears it, so with one stat and one event response the reload follows
            // both.
            if(downloadFlag){
                updataData(selectedTime);
                downloadFlag = false;
            }else {
                downloadFlag = true;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            if(content!=null){
                L.d(content);
            }
        }
    };
    private SleepLogHeaderView mHeaderView;
    /**
     * Starts at the current time to match the first updataData call; onDateChanged replaces it.
     */
    long selectedTime = System.currentTimeMillis();
    @Override
    public void onDateChanged(long time) {
        selectedTime = time;
        // A date without logs leaves the list on the previous date, but selectedTime still
        // changes, so a later download reload uses the new date.
        if(getEventLogs(time).size() != 0){
            updataData(time);
        }
    }
    boolean downloadFlag = false;
    public JsonHttpResponseHandler eventLogResponse = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            download.eventLogResponse.onSuccess(statusCode,headers,response);
            if(downloadFlag){
                updataData(selectedTime);
                downloadFlag = false;
            }else {
                downloadFlag = true;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            if(content!=null){
                L.d(content);
            }
        }
    };
    private void updataData(long time){
        List<EventLog> list = getEventLogs(time);
        int low = 0;
        int deep = 0;
        // A field that fails to parse is skipped on its own, and a detail that is not JSON skips
        // the whole log. Example: details with deep_sleep "120" and "90" give deep = 210.
        for(EventLog eventLog : list){
            try {
                JSONObject json = new JSONObject(eventLog.getDetail());
                if(json.has("deep_sleep")){
                    try {
                        int value = Integer.parseInt(json.getString("deep_sleep"));
                        deep += value;
                    } catch (Exception e) {
                    }
                }
                if(json.has("shallow_sleep")){
                    try {
                        int value = Integer.parseInt(json.getString("shallow_sleep"));
                        low += value;
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if(mAdapter==null){
                mAdapter = new EvenLogAdapter(getActivity(),list);
                // The header is added before setAdapter and reports date changes back through
                // onDateChanged.
                mHeaderView = (SleepLogHeaderView) LayoutInflater.from(getActivity()).inflate(R.layout.item_sleep_header,null);
                mHeaderView.setDateChangedListener(this);
                mHeaderView.setupView(low, deep, time);
                mListView.addHeaderView(mHeaderView);
                mListView.setAdapter(mAdapter);
            }else {
                mAdapter.update(list);
                mHeaderView.setupView(low, deep, time);
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }
    private List<EventLog> getEventLogs(long time) {
        userSettings = UserSettings.loaduserSettings();
        String sleepTime = userSettings.sleep_time; // 06:00
        int hour = Integer.parseInt(sleepTime.split(":")[0]); // 6
        int minute = Integer.parseInt(sleepTime.split(":")[1]);
        int wakuHour = Integer.parseInt(userSettings.wakeup_time.split(":")[0]);
        int backTime = 0;// 00
        // /回退时间为睡眠开启之间的时间差点，比如为3小时
        if (wakuHour < hour) {
            // 回退时间为点，比如3 hour
            backTime = 24 - hour;
            // For an overnight schedule (wake hour before sleep hour) the window moves earlier by
            // the minutes from sleep time to midnight, minus (minute - 3): sleep 22:30 with wake
            // 06:00 gives (24 - 22) * 60 - (30 - 3) = 93. A same-day schedule such as 01:00 to
            // 08:00 leaves 0.
            backTime = backTime * 60;
            backTime -= (minute - 3);
        }
        QueryBuilder<EventLog> qb = UserDaoMaster.getDefaultDaoSessionForUser(getActivity()).getEventLogDao().queryBuilder();
        // Create_time is in seconds, like getDayStartTime. Both bounds are exclusive. This selects
        // CAT_SLEEP logs in the 24 hours from local midnight, shifted earlier by backTime
        // minutes, newest first.
        qb.where(qb.and(
                EventLogDao.Properties.Health_action_cat_id.eq(Const.CAT_SLEEP),
                EventLogDao.Properties.Create_time.gt(getDayStartTime(time, 4) - backTime*60),
                EventLogDao.Properties.Create_time.lt(getDayStartTime(time, 4)+86400L - backTime*60)
        )).orderDesc(EventLogDao.Properties.Create_time);
        return qb.list();
    }
    /**
     * Returns the start of the period that contains time: formatting with the pattern drops the
     * finer fields, and parsing the text back gives the first instant of that period. Level 4
     * gives local midnight of that day; levels 1 to 6 run from second to year.
     */
    private static long getDayStartTime(long time, int level) {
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
        // Integer division drops the millisecond remainder.
        return AppUtils.parseTime(newDate, fmt).getTime()/1000L;
    }
}

/*
 * Shows the home screen: a ListView with a health-target summary header, a food-suggestion header
 * when one applies, and a sleep-monitor section that follows the user settings. onCreateView
 * builds the list through initView and updataData, and onResume refreshes it in place through the
 * same method. Accelerometer readings above a threshold cause a vibration and send a SENSOR_SHAKE
 * message to the handler, which asks the user to bind a device if none is bound. A per-user
 * SharedPreferences file keeps the last suggestion day state and whether the suggestion header
 * should show; the suggestion dialog and onActivityResult change that flag and remove the header.
 */
package com.syderia.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.syderia.app.R;
import com.syderia.app.activity.AddDietRecordActivity;
import com.syderia.app.activity.ConnectDevice1Activity;
import com.syderia.app.data.common.CommonDaoMaster;
import com.syderia.app.data.common.FoodSuggestionDao;
import com.syderia.app.data.common.model.FoodSuggestion;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.HealthPlanDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDaoSession;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.data.user.model.HealthPlan;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.EventLogView;
import com.syderia.app.view.FoodSuggestionView;
import com.syderia.app.view.adapter.EvenLogAdapter;
import com.gartenix.lib.util.L;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private TextView shuimian;
    public MainFragment(SlideMenu slideMenu) {
        super(slideMenu);
	} 
    private ImageView no_connect_img;
    private View noConnectLayout = null;
    private ImageView yaoyiyao_icon_img;
    private TextView yaoyiyao_hint;
    private Vibrator vibrator;
    private SensorManager sensorManager;
    /**
     * Message code that the sensor listener sends and the handler switches on; the handler ignores
     * any other what value.
     */
    private static final int SENSOR_SHAKE = 10;
    /**
     * Non-null only while the bind prompt is open; yaoyiyao checks it so repeated shakes do not
     * stack dialogs, and both dialog buttons reset it.
     */
    private AlertDialog.Builder alert;

    private FoodSuggestionView mSuggestionView;
    /**
     * Per-user preferences opened in onCreate; getFoodSuggestion, the suggestion dialog and
     * onActivityResult read and write them.
     */
    SharedPreferences sp;
    /**
     * Chosen on the first updataData call; later refreshes redraw this same object and do not
     * query again.
     */
    private FoodSuggestion mFoodSuggestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name includes the current user id, so each user keeps a separate suggestion
        // state.
        sp = getActivity().getSharedPreferences("user_" + UserInfo.getUserinfo().getUserId(), Context.MODE_PRIVATE);
    }

    private View contentView;
    private ListView mListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	contentView = inflater.inflate(R.layout.fragment_main,null);
        mListView = (ListView)contentView.findViewById(R.id.listview);
        if (contentView != null){
        	initView();
        }else {  
            return super.onCreateView(inflater, container, savedInstanceState);  
        }  
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // sensorManager is set only in onViewCreated, which runs after onCreateView and before the
        // fragment resumes. The listener is registered here and removed in onPause, so shakes are
        // seen only while the screen is in the foreground.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // initView has already called updataData on first display, so this call goes through the
        // adapter-refresh branch.
        if(getActivity()!=null)
        {
            updataData();
        }
    }

    // 摇一摇监听
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            // 任一方向的加速度超过阈值即认为在摇晃
            int medumValue = 19;
            // Example: a phone lying flat reads about 9.8 on z, and no axis passes 19; a sharp
            // jolt that reads x = 22 triggers. Each reading past the threshold sends its own
            // message, so one shake can fire several.
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
                // 摇晃手机后播放震动并通知handler
                vibrator.vibrate(200);
                // The sensor callback hands the work to the handler, so yaoyiyao and its dialog
                // run on the handler's thread and not inside the sensor callback.
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


    /**
     * Looks up the sync and side buttons, sends their clicks to onClick, then fills the list for
     * the first time.
     */
    private void initView() {
        iv_left= (ImageView)contentView.findViewById(R.id.iv_left);
        iv_right= (ImageView)contentView.findViewById(R.id.iv_right);
        to_sync_data_img=(ImageView)contentView.findViewById(R.id.to_sync_data_img);
        to_sync_data_img_percent=(TextView)contentView.findViewById(R.id.to_sync_data_img_percent);
        to_sync_data_img.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        updataData();
    }

    /**
     * Builds or refreshes the list. When mAdapter is still null, the first call inflates the
     * target header and, if getFoodSuggestion returns one, the suggestion header, and then sets
     * the adapter. Later calls only rerun setupView on the existing headers and pass the new logs
     * to the adapter. Every call looks up and styles the sleep-monitor views.
     */
    private void updataData(){
        List<EventLog> list = getEventLogs();
        // Targets come from the user's health plan, or from the fallback values in getTargetValue.
        int[] values = getTargetValue(getActivity());
        if(mAdapter==null){
            mEventLogView = (EventLogView)LayoutInflater.from(getActivity()).inflate(R.layout.item_event_log, null);
            mEventLogView.setupView(values);
            // Headers are added before setAdapter, which older ListView versions require.
            mListView.addHeaderView(mEventLogView);
            // 建议显示
            mFoodSuggestion = getFoodSuggestion();
            if(mFoodSuggestion!=null){
                mSuggestionView = (FoodSuggestionView)LayoutInflater.from(getActivity()).inflate(R.layout.item_event_suggestion, null);
                mSuggestionView.setupView(mFoodSuggestion);
                mListView.addHeaderView(mSuggestionView);
                mSuggestionView.setOnClickListener(new MySuggestionClickListener());
            }else {
                // Stays null when no suggestion applies, so the refresh branch and the header
                // removal have nothing to update.
                mSuggestionView = null;
            }
            mAdapter = new EvenLogAdapter(getActivity(), list);
            mListView.setAdapter(mAdapter);
        }else {
            mEventLogView.setupView(values);
            if(mSuggestionView!=null){
                mSuggestionView.setupView(mFoodSuggestion);
            }
            mAdapter.update(list);
        }
        // Settings are reloaded on each call, so a change to the sleep-monitor switch shows on the
        // next resume.
        userSettings = UserSettings.loaduserSettings();
        sleepmonitor =(LinearLayout)contentView.findViewById(R.id.sleepmonitorlayout);
        shuimian_level =(TextView)contentView.findViewById(R.id.tv_shuimian_level);
        shuimian=(TextView)contentView.findViewById(R.id.tv_shuimian);
        iv_shuimian=(ImageView)contentView.findViewById(R.id.iv_shuimian);
        v_shuimian_bottom=(ImageView)contentView.findViewById(R.id.v_shuimian_bottom);
        v_shuimian_bottom1=(ImageView)contentView.findViewById(R.id.v_shuimian_bottom1);
        time_layout=(LinearLayout)contentView.findViewById(R.id.time_layout);
        // With sleep monitoring off, the placeholder layout shows and the level, time and divider
        // views are hidden, with the text dimmed to 0.3 alpha and the icon to 100 of 255. With it
        // on, the reverse applies at full opacity.
        if (!userSettings.sleepMonitor) {
            sleepmonitor.setVisibility(View.VISIBLE);
            shuimian_level.setVisibility(View.GONE);
            time_layout.setVisibility(View.GONE);
            v_shuimian_bottom.setVisibility(View.GONE);
            v_shuimian_bottom1.setVisibility(View.GONE);
            shuimian.setAlpha((float)0.3);
            iv_shuimian.setAlpha(100);
		}
		else{
            sleepmonitor.setVisibility(View.GONE);
            shuimian_level.setVisibility(View.VISIBLE);
            time_layout.setVisibility(View.VISIBLE);
            v_shuimian_bottom.setVisibility(View.VISIBLE);
            v_shuimian_bottom1.setVisibility(View.VISIBLE);
            shuimian.setAlpha(1);
            iv_shuimian.setAlpha(255);
		}
    }

    /**
     * Returns three targets, taken in order from the food_target, sport_target and sleep_target
     * keys of the detail JSON in the first health plan stored for the current user. With no plan,
     * or an empty detail, the fixed fallbacks fill all three slots. If the JSON does not parse or
     * a key is missing, a JSONException is thrown and slots not yet filled stay 0: a detail with
     * only food_target and sport_target returns those two and 0 for the third.
     */
    public static int[] getTargetValue(Context context) {
        UserDaoSession daoSession = UserDaoMaster.getDefaultDaoSessionForUser(context);
        QueryBuilder<HealthPlan> qb = daoSession.getHealthPlanDao().queryBuilder();
        // Static, so it takes a Context to reach the per-user database; it needs a signed-in
        // UserInfo for getUserId.
        qb.where(HealthPlanDao.Properties.Uid.eq(UserInfo.getUserinfo().getUserId()));
        List<HealthPlan> healthPlans = qb.list();
        int[] value = new int[3];
        if (healthPlans != null && healthPlans.size() > 0) {
            String detail = healthPlans.get(0).getDetail();
            if (!TextUtils.isEmpty(detail)) {// length >0
                try {
                    JSONObject detailJson = new JSONObject(detail);
                    value[0] = detailJson.getInt("food_target");
                    value[1] = detailJson.getInt("sport_target");
                    value[2] = detailJson.getInt("sleep_target");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                value[0] = 1921;
                value[1] = 577;
                value[2] = 7;
            }
        } else {
            value[0] = 1921;
            value[1] = 577;
            value[2] = 7;
        }
        return value;
    }
    private ImageView to_sync_data_img,v_shuimian_bottom,v_shuimian_bottom1,iv_shuimian,iv_left,iv_right;
    private LinearLayout sleepmonitor,time_layout;
    private TextView to_sync_data_img_percent,shuimian_level;
    private EventLogView mEventLogView;
    private EvenLogAdapter mAdapter;
    private UserSettings userSettings;
    private List<EventLog> getEventLogs() {
        List<EventLog> eventLogList = null;
        userSettings = UserSettings.loaduserSettings();
        String sleepTime = userSettings.sleep_time; // 06:00

        // sleep_time and wakeup_time must be "HH:mm" strings; a value with no colon or with
        // non-digits throws here.
        int hour = Integer.parseInt(sleepTime.split(":")[0]); // 6
        int minute = Integer.parseInt(sleepTime.split(":")[1]);

        int wakuHour = Integer.parseInt(userSettings.wakeup_time.split(":")[0]);
        int backTime = 0;// 00
        // /回退时间为睡眠开启之间的时间差点，比如为3小时
        if (wakuHour < hour) {
            // 回退时间为点，比如3 hour
            backTime = 24 - hour;
            backTime = backTime * 60;
            backTime -= (minute - 3);
        }
        return eventLogList;
    }

    /**
     * Returns the suggestion for the current day state, or null. It compares the new state with
     * the stored food_type (-1 when unset) before writing it. A change turns the need_show flag
     * back on, so a suggestion dismissed under one state appears again once the state changes. A
     * state of -1 gets no suggestion; any other state uses the first FoodSuggestion row whose
     * Diet_type matches, if there is one.
     */
    private FoodSuggestion getFoodSuggestion(){
        FoodSuggestion suggestion = null;
        int type = Utils.getSuggestionDayState();
        // Example: with 2 stored and current state 3, the flag is set to true; a later call still
        // at 3 leaves alone a false flag written by the dialog's cancel, so it returns null.
        if(type != sp.getInt("food_type",-1)){
            sp.edit().putBoolean("need_show_food_suggestion",true).commit();
        }
        sp.edit().putInt("food_type",type).commit();
        if(type!=-1){
            boolean needShow = sp.getBoolean("need_show_food_suggestion",true);
            if(needShow){
                List<FoodSuggestion> list = CommonDaoMaster.getDefaultDaoSession(getActivity())
                        .getFoodSuggestionDao().queryBuilder().where(FoodSuggestionDao.Properties.Diet_type.eq(type)).list();
                if(list!=null && !list.isEmpty()){
                    suggestion = list.get(0);
                }
            }
        }
        return suggestion;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the base call, fetches the sensor and vibrator services that onResume and the
        // shake listener depend on; both stay null until this runs.
        super.onViewCreated(view, savedInstanceState);

        // 获取传感器管理器
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // 获取震动
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }
    private void toDayIndexs(int indexsType)
    {
	}

    @Override
    public void onClick(View v) {
    }


    public void updateViewData(int state,int percent){
    }
    // handler接口
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the fragment detaches; with no activity the prompt in
            // yaoyiyao could not be built, so they are dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case SENSOR_SHAKE:
                    L.i("检测到摇晃，执行操作！");
                    yaoyiyao();
                    break;
            }
        }

    };

    // 计算当前已睡眠的分钟数
    private int getSleeptime() {
        // Times are compared as minutes since midnight (hour * 60 + minute).
        UserSettings userSettings = UserSettings.loaduserSettings();
        String sleepTime = userSettings.sleep_time; // 06:00
        int result = 0;// /分钟数
        int sleep_hour = Integer.parseInt(sleepTime.split(":")[0]);
        int sleep_minute = Integer.parseInt(sleepTime.split(":")[1]);

        int wake_hour = Integer.parseInt(userSettings.wakeup_time.split(":")[0]);
        int wake_minute = Integer.parseInt(userSettings.wakeup_time.split(":")[1]);
        Calendar c = Calendar.getInstance();
        int now_hour = c.get(Calendar.HOUR_OF_DAY);
        int now_minute = c.get(Calendar.MINUTE);

        // Same-day schedule: before the sleep time the result is 0, and after the wake time it is
        // the whole span, wake minus sleep.
        if (wake_hour > sleep_hour) {
            if (now_hour * 60 + now_minute < sleep_hour * 60 + sleep_minute) {
                result = 0;
            } else if (now_hour * 60 + now_minute >= sleep_hour * 60 + sleep_minute
                    && now_hour * 60 + now_minute <= wake_hour * 60 + wake_minute) {
                result = sleep_hour * 60 + sleep_minute - (now_hour * 60 + now_minute);
            } else {
                result = wake_hour * 60 + wake_minute - (sleep_hour * 60 + sleep_minute);
            }
        } else {
            // Overnight schedule, e.g. sleep 23:00 = 1380 and wake 07:00 = 420: at 23:30 the
            // result is 1410 - 1380 = 30; at 01:30 (90) it is 90 + (1440 - 1380) = 150; after
            // waking, at 12:00, it is 420 + 60 = 480, the full night.
            if (now_hour * 60 + now_minute >= sleep_hour * 60 + sleep_minute) {
                result = (now_hour * 60 + now_minute) - (sleep_hour * 60 + sleep_minute);
            } else if (now_hour * 60 + now_minute <= wake_hour * 60 + wake_minute) {
                result = (now_hour * 60 + now_minute) + (24 * 60 - (sleep_hour * 60 + sleep_minute));
            } else if (now_hour * 60 + now_minute > wake_hour * 60 + wake_minute) {
                result = (wake_hour * 60 + wake_minute)
                        + (24 * 60 - (sleep_hour * 60 + sleep_minute));
            }
        }
        return result;
    }

    /**
     * 实现摇一摇，检测设备绑定状态
     */
    private void yaoyiyao() {
        // Prompts only when no device is bound or the stored address is empty; with a bound
        // device, shaking does nothing here.
        if (!UserInfo.getUserinfo().isBindDevice
                || UserInfo.getUserinfo().deviceAddress.isEmpty()) {
            // alert is non-null while the prompt is open, so further shakes do not open a second
            // prompt.
            if (alert == null) {
                // 弹出提示框
                showBindAlert();
            }
        }
    }

    private void reConnect() {
    }

    /**
     * 弹出"去绑定设置"提示
     */
    protected void showBindAlert() {
        // Keeps the builder in alert; each button dismisses the dialog and clears alert, and the
        // bind button then opens ConnectDevice1Activity.
        alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.hint).setMessage(R.string.bound_hint)
                .setPositiveButton(R.string.bound, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        alert = null;
                        // 建立新的Intent对象以启动子Activity。
                        Intent intent = new Intent(getActivity(), ConnectDevice1Activity.class);
                        // 启动Activity
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alert = null;
            }
        })
                .setCancelable(false);
        // The dialog cannot be cancelled, so it closes only through a button, and both buttons
        // reset alert; a back press that closed it would leave alert set and block later prompts.
        alert.create().show();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null)// 取消监听器
        {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause unregistration so the listener is also released on destroy.
        if (sensorManager != null)// 取消监听器
        {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onDestroy finish in that case.
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // 接收器未注册
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("request code fragment"+requestCode);
        // 100 is the request code that the suggestion dialog's confirm button uses to open
        // AddDietRecordActivity. After a successful result the list is refreshed, the user data is
        // uploaded, and the suggestion header is removed if need_show_food_suggestion is false.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            updataData();
            UserDataUpload.getInstance(getActivity()).upload();
            if(!sp.getBoolean("need_show_food_suggestion",true)){
                mListView.removeHeaderView(mSuggestionView);
            }
        }
    }

    /**
     * Opens SuggestionDialog when the suggestion header is tapped.
     */
    private class MySuggestionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new SuggestionDialog(getActivity()).show();
        }
    }

    /**
     * Bottom-anchored dialog for the suggestion header: confirm opens the diet-record screen, and
     * cancel hides the suggestion until the day state changes.
     */
    class SuggestionDialog extends Dialog implements View.OnClickListener{

        public SuggestionDialog(Context context) {
            super(context, R.style.dialog);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.dialog_suggestion);

            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The width is set to the display width so the dialog spans the screen at the bottom.
            lp.width = display.getWidth();
            getWindow().setAttributes(lp);

            findViewById(R.id.confirm).setOnClickListener(this);
            findViewById(R.id.cancel).setOnClickListener(this);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onClick(View v) {
            cancel();
            switch (v.getId()){
                case R.id.confirm:
                    Intent intent = new Intent(getContext(),AddDietRecordActivity.class);
                    // Passes the current day state as food_type, the same value getFoodSuggestion
                    // uses to pick the suggestion.
                    intent.putExtra("food_type", Utils.getSuggestionDayState());
                    getActivity().startActivityForResult(intent,100);
                    break;
                case R.id.cancel:
                    // The false flag persists in the per-user file; getFoodSuggestion turns it
                    // back on only when the day state changes.
                    sp.edit().putBoolean("need_show_food_suggestion",false).commit();
                    mListView.removeHeaderView(mSuggestionView);
                    break;
                default:

                    break;
            }
            cancel();
        }
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		}
	};
	private Dialog dialog;
}

/*
 * Dashboard with three bottle panels for diet, sport and sleep. Each panel shows a value, a
 * percentage of its goal and a fill height. The static get*Indicators helpers query EventLog rows
 * for one day window through greenDAO, sum numbers from each row's JSON detail, and return either
 * a total or a "a:b" string. The setupView overloads pass those results, or ready-made
 * DayIndicators, to the setup*View methods. In the goal array temp, index 0 is the diet goal,
 * index 1 the sport goal, and index 2 the sleep goal in hours. initAnimation starts the frame
 * animations and reads the sleepMonitor setting to decide whether the sleep animations play.
 */
package com.syderia.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.EventLogDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.model.DayIndicators;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.fragment.SportFragment;
import com.syderia.app.utils.Sport;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.utils.Utils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogView extends LinearLayout implements
		View.OnClickListener{

	private View layout_sleep;
	private View layout_sport;
	private View layout_food;

	private View sleepBg1;
	private View sleepBg2;
	private View sportBg1;
	private View sportBg2;
	private View foodBg1;
	private View foodBg2;

	private LinearLayout mDoingView;
	private TextView mProcessingView;
	private ImageView mProcessingImgView;
	private UserSettings userSettings;
	private BroadcastReceiver mProcessingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	public EventLogView(Context context) {
		super(context);
	}

	public EventLogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventLogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		layout_sleep = (View) findViewById(R.id.layout_sleep);
		layout_sleep.setOnClickListener(this);
		layout_sport = (View) findViewById(R.id.layout_sport);
		layout_sport.setOnClickListener(this);
		layout_food = (View) findViewById(R.id.layout_food);
		layout_food.setOnClickListener(this);

		sleepBg1 = layout_sleep.findViewById(R.id.v_shuimian_bottom);
		sleepBg2 = layout_sleep.findViewById(R.id.v_shuimian_bottom1);
		sportBg1 = layout_sport.findViewById(R.id.v_yundong_bottom);
		sportBg2 = layout_sport.findViewById(R.id.v_yundong_bottom1);
		foodBg1 = layout_food.findViewById(R.id.v_yingshi_bottom);
		foodBg2 = layout_food.findViewById(R.id.v_yingshi_bottom1);

		mDoingView = (LinearLayout) findViewById(R.id.doing);
		mProcessingView = (TextView) mDoingView.findViewById(R.id.processing);
		mProcessingImgView = (ImageView) mDoingView
				.findViewById(R.id.processing_img);

		initAnimation();

		super.onFinishInflate();
	}

	/**
	 * Needs day to hold at least two entries and temp at least three; only the day array is
	 * null-checked. Sleep is the previous night's sleep plus this morning's sleep, compared
	 * against a goal converted from hours to minutes.
	 */
	public void setupView(com.syderia.app.data.user.model.DayIndicators[] day,
			int[] temp) {
		if (day != null) {
			setupFoodView(temp[0], day[1].getDiet());//1是当天，0是前一天
			setupSportView(temp[1], day[1].getSport());
			setupSleepView(temp[2] * 60, day[0].getNight_sleep()
					+ day[1].getMorning_sleep());
		}
	}

	/**
	 * Uses today's stored events. The sport and sleep panels are left unchanged when their query
	 * returns no rows, while diet falls back to 0.
	 */
	public void setupView(int[] temp) {

		setupFoodView(temp[0], getDietIndicators(getContext(),
				System.currentTimeMillis()));
		String sport = getSportIndicators(getContext(),
				System.currentTimeMillis());
		if (sport != null) {
			setupSportView(temp[1], sport);
		}
		String sleep = getSleepIndicators(getContext(),
				System.currentTimeMillis());
		if (sleep != null) {
			// The two parts are added and treated as minutes. For "300:120" the total is 420,
			// shown as 7 h 0 min; with temp[2] = 8 the goal is 480 and the panel shows 87 %.
			int sleepTime=Integer.parseInt(sleep.split(":")[0])+Integer.parseInt(sleep.split(":")[1]);
			setupSleepView(temp[2]*60, sleepTime);
		}

		// Called again so the animations restart and the sleepMonitor setting is read again.
		initAnimation();
	}

	/**
	 * Refreshes only the sport panel, and only when sport is non-null.
	 */
	public void setupViewTemp(int[] temp, String sport, String sleep) {
		if (sport != null) {
			setupSportView(temp[1], sport);
		}
	}

	/**
	 * 获取吃饭的数据
	 * 
	 * @param context
	 * @param time
	 *            (根据传过来的时间获取当天的数据)
	 * @return
	 */
	public static Integer getDietIndicators(Context context, long time) {
		// Category 1 rows.
		List<EventLog> eventLogList = getEventLog(context, time, 1);
		if (eventLogList != null && eventLogList.size() > 0) {
			int dietIndeicators = 0;
			float energy;
			float count;
			for (EventLog eventLog : eventLogList) {
				try {
					JSONObject json = new JSONObject(eventLog.getDetail());
					// Reset for each row, so a missing key counts as 0. A row without "count"
					// therefore adds nothing.
					energy = 0;
					count = 0;
					if (json.has("energy")) {
						energy = Float.parseFloat(json.getString("energy"));
					}
					if (json.has("count")) {
						count = Float.parseFloat(json.getString("count"));
					}

					// Each row is truncated to an int on its own. For example, energy "120.5"
					// times count "2" adds 241. A malformed JSON row is skipped, but a non-numeric
					// value throws NumberFormatException, which is not caught here.
					dietIndeicators += (int) (energy * count);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return dietIndeicators;
		}
		return 0;
	}

	
	/**
	 * 获取运动的数据
	 * 
	 * @param context
	 * @param time(根据传过来的时间获取当天的数据)
	 * @return
	 */
	public static String getSportIndicators(Context context, long time) {
		// Rows of category 4 or 5. The result has the form "kcal:steps", or is null when there are
		// no rows.
		List<EventLog> eventLogList = getEventLog(context, time, 4, 5);//运动和事件类型
		if (eventLogList != null && eventLogList.size() > 0) {
			int kCalIndeicators = 0;
			int stepIndeicators = 0;
			for (EventLog eventLog : eventLogList) {
				try {
					JSONObject json = new JSONObject(eventLog.getDetail());
					if (json.has("energy_consume")) {
						// Integer.parseInt rejects decimal strings with a NumberFormatException,
						// which escapes this method.
						kCalIndeicators += Integer.parseInt(json
								.getString("energy_consume"));
					}
					if (json.has("steps")) {
						stepIndeicators += Integer.parseInt(json
								.getString("steps"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return kCalIndeicators + ":" + stepIndeicators;
		}
		return null;
	}

	
	/**
	 * 获取睡觉的数据
	 * 
	 * @param context
	 * @param time(根据传过来的时间获取当天的数据)
	 * @return
	 */
	public static String getSleepIndicators(Context context, long time) {
		// Category 3 rows, summed into "shallow:deep", or null when there are no rows.
		List<EventLog> eventLogList = getEventLog(context, time, 3);
		if (eventLogList != null && eventLogList.size() > 0) {
			int shallow_sleep = 0;
			int deep_sleep = 0;
			for (EventLog eventLog : eventLogList) {
				try {
					JSONObject json = new JSONObject(eventLog.getDetail());
					if (json.has("shallow_sleep")) {
						shallow_sleep += Integer.parseInt(json
								.getString("shallow_sleep"));
					}
					if (json.has("deep_sleep")) {
						deep_sleep += Integer.parseInt(json
								.getString("deep_sleep"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return shallow_sleep + ":" + deep_sleep;
		}
		return null;
	}

	/**
	 * 获取事件记录
	 * 
	 * @param context
	 * @param time
	 *            (根据传过来的时间获取当天的数据)
	 * @return
	 */
	public static List<EventLog> getEventLog(Context context, long time,
			int... cat_id) {
		// Both settings are split on ":" as "hour:minute" strings.
		UserSettings userSettings = UserSettings.loaduserSettings();
		String sleepTime = userSettings.sleep_time;
		int hour = Integer.parseInt(sleepTime.split(":")[0]);//0-24
		int minute = Integer.parseInt(sleepTime.split(":")[1]);//分钟
		int wakuHour=Integer.parseInt(userSettings.wakeup_time.split(":")[0]);
		int backTime=0 ;
		//判断日睡眠的日期
		if(wakuHour<hour){//起床小时小于入睡小时（跨过午夜）
			backTime = (24 - hour) * 60 - (minute - 3);//所有分钟数
		}
		QueryBuilder<EventLog> qb = UserDaoMaster
				.getDefaultDaoSessionForUser(context).getEventLogDao()
				.queryBuilder();

		// Only the first two category ids are used. With no ids at all, cat_id[0] throws
		// ArrayIndexOutOfBoundsException.
		if (cat_id.length > 1) {
			// Create_time is in seconds and both bounds are exclusive. The window is 86400 seconds
			// long, starts backTime minutes before the value from
			// SportFragment.getCurrentTime(time, 4), and returns rows newest first.
			qb.where(qb.or(EventLogDao.Properties.Health_action_cat_id.eq(cat_id[0]),
					EventLogDao.Properties.Health_action_cat_id.eq(cat_id[1])),
					EventLogDao.Properties.Create_time.gt(SportFragment
							.getCurrentTime(time, 4) - backTime*60),
					EventLogDao.Properties.Create_time.lt(SportFragment
							.getCurrentTime(time, 4) + 86400L - backTime*60))
					.orderDesc(EventLogDao.Properties.Create_time);
		} else {
			qb.where(EventLogDao.Properties.Health_action_cat_id.eq(cat_id[0]),
					EventLogDao.Properties.Create_time.gt(SportFragment
							.getCurrentTime(time, 4) - backTime*60),
					EventLogDao.Properties.Create_time.lt(SportFragment
							.getCurrentTime(time, 4) + 86400L - backTime*60))
					.orderDesc(EventLogDao.Properties.Create_time);
		}

		return qb.list();
	}

	/**
	 * 设置动画中的 瓶子里面水的高度
	 */
	public void setupSleepView(int planEnergy, int energy) {
		TextView hourTextView = (TextView) layout_sleep
				.findViewById(R.id.tv_shuimian_hour);
		TextView minTextView = (TextView) layout_sleep
				.findViewById(R.id.tv_shuimian_minute);
		TextView perTextView = (TextView) layout_sleep
				.findViewById(R.id.tv_shuimian_level);

		float pre = energy * 1f / planEnergy;
		hourTextView.setText(String.valueOf(energy / 60));
		minTextView.setText(String.valueOf(energy % 60));
		perTextView.setText((int) (100 * pre) + " %");

		float dipHeight = Utils.dip2px(getContext(), 250);
		pre = pre >= 1 ? 1 : pre;
		int height = (int) (dipHeight * pre);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sleepBg1
				.getLayoutParams();
		params.height = height + 50;
		sleepBg1.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) sleepBg2
				.getLayoutParams();
		params1.height = height + 50;
		sleepBg2.setLayoutParams(params1);
	}

	 /**
	  * 设置动画中的 瓶子里面水的高度
	  * @param planEnergy 目标卡路里
	  * @param energy "卡路里:步数"
	  **/
	public void setupSportView(int planEnergy, String energy) {
		// Only the step count drives the panel: kcal is computed from steps and the user's weight,
		// while the kcal part of the string is only parsed.
		int step = Integer.parseInt(energy.split(":")[1]);//得到步数
		Integer.parseInt(energy.split(":")[0]);//得到卡路里（未使用）
		float m_energy = Sport.StepTokCal(step,//步数转成kcal 
										  UserInfo.getUserinfo().userWeight);

		TextView kaTextView = (TextView) layout_sport
				.findViewById(R.id.tv_yundong_hour);
		TextView perTextView = (TextView) layout_sport
				.findViewById(R.id.tv_yundong_per);
		float pre = m_energy * 1f / planEnergy;

		 // The number label shows steps, not kcal.
		 kaTextView.setText(String.valueOf(energy.split(":")[1]));
		perTextView.setText((int) (100 * pre) + " %");

		float dipHeight = Utils.dip2px(getContext(), 250);
		pre = pre >= 1 ? 1 : pre;
		int height = (int) (dipHeight * pre);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sportBg1
				.getLayoutParams();
		params.height = height + 50;
		sportBg1.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) sportBg2
				.getLayoutParams();
		params1.height = height + 50;
		sportBg2.setLayoutParams(params1);
	}

	/**
	 * The energy value is shown as given. The percentage is uncapped, while the fill is capped at
	 * the full 250-dp height plus 50.
	 */
	public void setupFoodView(int planEnergy, int energy) {
		TextView kaTextView = (TextView) layout_food
				.findViewById(R.id.tv_yingshi_ka);
		TextView perTextView = (TextView) layout_food
				.findViewById(R.id.tv_yingshi_per);
		float pre = energy * 1f / planEnergy;
		kaTextView.setText(String.valueOf(energy));
		perTextView.setText((int) (100 * pre) + " %");

		float dipHeight = Utils.dip2px(getContext(), 250);
		pre = pre >= 1 ? 1 : pre;
		int height = (int) (dipHeight * pre);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foodBg1
				.getLayoutParams();
		params.height = height + 50;
		foodBg1.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) foodBg2
				.getLayoutParams();
		params1.height = height + 50;
		foodBg2.setLayoutParams(params1);
	}

	/**
	 * 设置 吃饭，运动，睡眠的数据动画效果
	 */
	private void initAnimation() {
		View view = findViewById(R.id.v_yingshi_top_1);//瓶子上面的 饮食鸡动画
		view.setBackgroundResource(R.drawable.home_anim_walter_diet_1);
		AnimationDrawable dietAnim1 = (AnimationDrawable) view
				.getBackground();
		dietAnim1.start();
		view = findViewById(R.id.v_yingshi_top_2);//瓶子上面的 饮食咕咚咕咚的动画
		view.setBackgroundResource(R.drawable.home_anim_walter_diet);
		AnimationDrawable dietAnim2 = (AnimationDrawable) view
				.getBackground();
		dietAnim2.start();
		view = findViewById(R.id.v_yundong_top_1);//瓶子上面的 运动动画
		view.setBackgroundResource(R.drawable.home_anim_walter_sport_1);
		AnimationDrawable sportAnim1 = (AnimationDrawable) view
				.getBackground();
		sportAnim1.start();
		view = findViewById(R.id.v_yundong_top_2);//瓶子上面的 运动动画 呼吸小人
		view.setBackgroundResource(R.drawable.home_anim_walter_sport);
		AnimationDrawable sportAnim2 = (AnimationDrawable) view
				.getBackground();
		sportAnim2.start();
		userSettings = UserSettings.loaduserSettings();
		// With sleep monitoring off, resource 0 clears both sleep backgrounds, so no sleep
		// animation runs.
		if(userSettings.sleepMonitor){
			view = findViewById(R.id.v_shuimian_top_1);//瓶子上面的 睡觉ZZZZZZ
			view.setBackgroundResource(R.drawable.home_anim_walter_sleep_1);
			AnimationDrawable sleepAnim1 = (AnimationDrawable) view
					.getBackground();
			sleepAnim1.start();
			view = findViewById(R.id.v_shuimian_top_2);//瓶子上面的 医护人员
			view.setBackgroundResource(R.drawable.home_anim_walter_sleep);
			AnimationDrawable sleepAnim2 = (AnimationDrawable) view
					.getBackground();
			sleepAnim2.start();
		}else{
			view = findViewById(R.id.v_shuimian_top_1);//瓶子上面的 睡觉ZZZZZZ
			view.setBackgroundResource(0);
			view = findViewById(R.id.v_shuimian_top_2);//瓶子上面的 医护人员
			view.setBackgroundResource(0);
		}

	}


	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void toDayIndexs(int indexsType) {
	}

	public void updatePercent(int state, int p) {
		
	}

}

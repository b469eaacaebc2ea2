/*
 * Lets the user pick or tune daily step, food-energy and sleep targets, then saves them to the
 * user record, the server and the local plan table. For device type 3 the step target also goes to
 * a bound watch first. On creation it computes BMI for the logged-in user. It then loads the three
 * preset Solution rows from the local database, or fetches them and the user's current plan over
 * HTTP. Preset buttons, server plans and stored custom targets all end in setValueToView, which
 * fills the text and rescales the three bars. Pressing finish chains healthPlanCreate, a local
 * insert or update, and healthPlanDetailCustomTarget through three response handlers, while the
 * single dialog field is the shared wait indicator each stage replaces or dismisses.
 */
package com.syderia.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.BluetoothLeService;
import com.syderia.app.bluetooth.InWatchBlueUtils;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.HealthPlanDao;
import com.syderia.app.data.user.SolutionDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.model.HealthPlan;
import com.syderia.app.data.user.model.Solution;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Sport;
import com.gartenix.lib.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;
import com.gartenix.lib.util.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and seek-bar listener, so every button and bar wired in initView reports
 * back to this instance.
 */
public class HealthPlanActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextView mBmiTv;
	private TextView mKeepShapeTv;
	private TextView mLossWeightTv;
	private TextView mSportTv;
	private TextView mWalkStepsTv;
	private TextView mRunTimeTv;
	private TextView mCalorieTv;
	private TextView mSleepTimeTv;//睡眠
	
	private TextView mHealthLevel;
	private SeekBar mSeekBar1;
	private SeekBar mSeekBar2;
	private SeekBar mSeekBar3;
	/**
	 * Chosen preset: 1, 2 and 3 match the Solution row ids used for keep, loss and sport, and 0
	 * marks a custom plan from the bars or the server. It is copied into userSolutionId on finish.
	 */
	private int mSelectPlan;
	private AlertDialog.Builder alert;
	/**
	 * When true, the back key is swallowed, the back button stays hidden, and a successful save or
	 * the no-network alert opens MainActivity before closing.
	 */
	private boolean isFirst;
	/**
	 * Shared wait indicator: each stage that starts a request or connection dismisses the current
	 * one before showing its own, and handlers dismiss it when they end.
	 */
	private Dialog dialog = null;
	SolutionDao mSolutionDao;
	HealthPlanDao mHealthPlanDao;
	/**
	 * Replaced by the rows with ids 1, 2 and 3 whenever solutions are read from the database.
	 */
	Solution mKeepSolution = new Solution();
	Solution mLooseSolution = new Solution();
	Solution mSportSolution = new Solution();
	/**
	 * Height is divided by 100 before squaring, so the BMI formula treats it as centimetres and
	 * weight as kilograms.
	 */
	float bmi;int weight;int height;
	/**
	 * Lower bounds for the step and food bars, set by setValueToView from the smallest preset.
	 * They stay 0 until it runs, so the bars have no floor before then.
	 */
	int MinDietEnergy;int MinSportSteps;
	
	HealthPlan healthPlan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_plan);
		// Both DAOs must exist before initView, since getDataFromDatabase queries the solution
		// table right away.
		mSolutionDao = UserDaoMaster.getDefaultDaoSessionForUser(this).getSolutionDao();
		mHealthPlanDao = UserDaoMaster.getDefaultDaoSessionForUser(this).getHealthPlanDao();
		// Defaults to true when the extra is absent, so only callers that pass false get the back
		// button.
		isFirst = getIntent().getBooleanExtra("is_first", true);
		if (!isFirst) {
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		}
		initView();
	}
	/**
	 * Reads weight and height from the login user, reloading it by the id kept in shared
	 * preferences if none is in memory, then shows BMI and a weight band. Example: 70 and 175 give
	 * 70 / (1.75 * 1.75) ≈ 22.9, shown as "BMI: 22" with the normal band.
	 */
	private void getBMIData(){
		if (UserInfo.loginUser==null ) {
			UserInfo.loadLoginUser(Integer.parseInt(getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "-1")));
		}
		weight = UserInfo.loginUser.userWeight;
		height = UserInfo.loginUser.userHeight;
		// height/100f makes the arithmetic floating point; a height of 0 with a positive weight
		// gives infinity, which falls into the top band.
		bmi = weight / (height/100f * height/100f);
		
		mBmiTv.setText("BMI: " + (int)bmi);
		// Bands are tested from 18 upward; anything below 18, or NaN, reaches the final lean
		// branch.
		if (18f <= bmi && bmi <= 25f) {
			mHealthLevel.setText(R.string.normal_weight);
		}else if (25f < bmi && bmi <= 30f) {
			mHealthLevel.setText(R.string.overweight);
		}else if (30f < bmi && bmi <= 35f) {
			mHealthLevel.setText(R.string.mild_obesity);
		}else if (35f < bmi && bmi <= 40f) {
			mHealthLevel.setText(R.string.moderate_obesity);
		}else if (40f < bmi) {
			mHealthLevel.setText(R.string.severe_obesity);
		}else {
			mHealthLevel.setText(R.string.lean);
		}
	}
	/**
	 * BMI is computed before plans load because setValue and setValueToView scale every preset by
	 * the weight that getBMIData sets.
	 */
	private void initView() {
		
		mBmiTv = (TextView) findViewById(R.id.health_bmi);
		
		mKeepShapeTv = (TextView) findViewById(R.id.health_keep);
		mKeepShapeTv.setOnClickListener(this);
		mLossWeightTv = (TextView) findViewById(R.id.health_weight_loss);
		mLossWeightTv.setOnClickListener(this);
		mSportTv = (TextView) findViewById(R.id.health_sport_man);
		mSportTv.setOnClickListener(this);

		mWalkStepsTv = (TextView) findViewById(R.id.health_walk_step);
		mRunTimeTv = (TextView) findViewById(R.id.health_run_min);
		mCalorieTv = (TextView) findViewById(R.id.health_kaluli);
		mSleepTimeTv = (TextView) findViewById(R.id.health_sleep_hours);
		mHealthLevel = (TextView) findViewById(R.id.health_level);
		mSeekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		mSeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		mSeekBar3 = (SeekBar) findViewById(R.id.seekBar3);
		mSeekBar1.setOnSeekBarChangeListener(this);
		mSeekBar2.setOnSeekBarChangeListener(this);
		mSeekBar3.setOnSeekBarChangeListener(this);
		// Starting maxima for the step, food and sleep bars; setValueToView replaces them once
		// preset data is known.
		mSeekBar1.setMax(22500);
		mSeekBar2.setMax(1800);
		mSeekBar3.setMax(14);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		// The wait dialog stays up while presets and plan load; the mode methods and
		// setValueToView close it.
		dialog = ToastUtils.showToastDialog(this,
				getText(R.string.wait).toString(), 1, true, null);
		getBMIData();
		getDataFromDatabase();
	}
	/**
	 * With solutions stored, it loads presets 1 to 3 and shows the user's saved targets if a
	 * solution id is set, or else asks the server for the current plan. With none stored, it
	 * requests both the solutions and the plan. Without network in either request case it shows
	 * the blocking no-network alert.
	 */
	public void getDataFromDatabase(){
		if (mSolutionDao.loadAll().size()>0) {
			mKeepSolution = mSolutionDao.load((long)1);
			mLooseSolution = mSolutionDao.load((long)2);
			mSportSolution = mSolutionDao.load((long)3);
			// -1 means no plan has been chosen; any other value, including 0 for custom, shows the
			// targets kept on the user record.
			if (UserInfo.loginUser.userSolutionId!=-1) {
				modeSolutionCustomer();
			}else{
				if (NetUtil.isNetworkAvailable(HealthPlanActivity.this)) {
					HttpRequestAPI.getNewHealthPlan("1", "" + UserInfo.loginUser.userId, mGetHealthPlanHandler);
				}else{
					showNoNetWorkAlert();
				}
			}
		}else {
			if (NetUtil.isNetworkAvailable(HealthPlanActivity.this)) {
				// Both requests are sent at once without waiting for each other.
				HttpRequestAPI.getSolution("1", "" + UserInfo.loginUser.userId, mHandler);
				HttpRequestAPI.getNewHealthPlan("1", "" + UserInfo.loginUser.userId, mGetHealthPlanHandler);
			}else{
				showNoNetWorkAlert();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.btn_finish:
			if (NetUtil.isNetworkAvailable(HealthPlanActivity.this)) {
				// Plan window in seconds: 60 days of 86,400 seconds, so a start of 1,000,000 gives
				// an end of 6,184,000.
				long beginTime = System.currentTimeMillis()/1000;
				long endTime = beginTime+60*60*24*60;
				// Reuses the user's first stored plan row if one exists, so a later save updates
				// it rather than adding another; the row is written only after the server accepts
				// the plan.
				List<HealthPlan> list = mHealthPlanDao.queryBuilder().where(HealthPlanDao.Properties.Uid.eq(UserInfo.loginUser.userId)).list();
				if (list.size()==0) {
					healthPlan = new HealthPlan();
				}else{
					healthPlan = list.get(0);
				}
				healthPlan.setBegin_time(System.currentTimeMillis()); 
				healthPlan.setCreate_time(System.currentTimeMillis());
				healthPlan.setEnd_time(endTime);
				healthPlan.setHeight(UserInfo.loginUser.userHeight);
				healthPlan.setUid(UserInfo.loginUser.userId);
				healthPlan.setWeight(UserInfo.loginUser.userWeight);
				healthPlan.setBmi(""+(int)bmi);
				
				// Targets go onto the user record before any network call, so they are kept even
				// if a later request fails.
				UserInfo.loginUser.userSolutionId = mSelectPlan;
				UserInfo.loginUser.HealthPlan_Sport = mSeekBar1.getProgress();
				UserInfo.loginUser.HealthPlan_Diet = mSeekBar2.getProgress();
				UserInfo.loginUser.HealthPlan_Sleep = mSeekBar3.getProgress();
				UserInfo.saveUser();
				// 保存健身计划目标到手表
				if(UserInfo.loginUser.deviceType == 3){
					if(UserInfo.loginUser.isBindDevice){
						SetTargetToWatch(UserInfo.loginUser.HealthPlan_Sport);
					}else{
						HealthPlanCreate("1", "" + UserInfo.loginUser.userId, "1", "" + beginTime, "" + endTime,
								mHealthPlanHandler);
					}
				}else if(UserInfo.loginUser.deviceType == 1){
					HealthPlanCreate("1", "" + UserInfo.loginUser.userId, "1", "" + beginTime, "" + endTime,
							mHealthPlanHandler);
				}
				
			}
			else {
				Toast.makeText(HealthPlanActivity.this, getResources().getString(R.string.network_not_available), 0).show();
			}
			break;
		case R.id.health_keep:
			modeSolutionKeep();
			break;
		case R.id.health_weight_loss:
			modeSolutionLoose();
			break;
		case R.id.health_sport_man:
			modeSolutionSport();
			break;
		default:
			break;
		}
	}
	/**
	 * Replaces the wait dialog and sends the create request. The user id comes from the login user
	 * and the window from beginTime and endTime; mHealthPlanHandler takes the reply.
	 */
	private void HealthPlanCreate(String provider_id, String uid,
			String solution_id, String beginTime, String endTime,
			JsonHttpResponseHandler responseHandler){
		if (dialog!=null) {
			dialog.dismiss();
		}
		dialog = ToastUtils.showToastDialog(this,
				getText(R.string.wait).toString(), 1, true, null);
		HttpRequestAPI.healthPlanCreate("1", ""+UserInfo.loginUser.userId, "1", beginTime, endTime, mHealthPlanHandler);
	}
	
	/**
	 * Handles two messages: 100, posted 15 seconds after a reconnect attempt, and 1, which it logs
	 * as the watch target being set and follows with plan creation on the server.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Either way the connecting dialog closes; only a connection that is still missing
				// shows the timeout toast.
				if(!BluetoothLeService.isconnected){
					if(dialog != null){
						dialog.dismiss();
					}
					Toast.makeText(HealthPlanActivity.this, HealthPlanActivity.this.getResources().getString(R.string.bind_device_timeout_again_connected), 2000).show();
				}else if(BluetoothLeService.isconnected){
					if(dialog != null){
						dialog.dismiss();
					}
				}
				break;
			case 1:
				L.i("设置目标到手表成功！");
				
				// Same 60-day window in seconds as in onClick, taken at the moment the message
				// arrives.
				long beginTime = System.currentTimeMillis()/1000;
				long endTime = beginTime+60*60*24*60;
				// 设置计划到服务器，数据库
				HealthPlanCreate("1", "" + UserInfo.loginUser.userId, "1", "" + beginTime, "" + endTime,
						mHealthPlanHandler);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Closes the wait dialog, records preset 1, highlights its button and arrow, and fills the
	 * bars from the stored preset. With no solutions stored only the highlight changes.
	 */
	private void modeSolutionKeep(){
		if (dialog!=null) {
			dialog.dismiss();
		}
		mSelectPlan = 1;
		setChoosedButton(mKeepShapeTv, findViewById(R.id.health_arrow_keep));
		if (mSolutionDao.loadAll().size()>0) {
			setValue(mKeepSolution);
		}
	}
	/**
	 * Same steps as modeSolutionKeep for preset 2, which mGetHealthPlanHandler also picks for code
	 * 100010.
	 */
	private void modeSolutionLoose(){
		if (dialog!=null) {
			dialog.dismiss();
		}
		mSelectPlan = 2;
		setChoosedButton(mLossWeightTv, findViewById(R.id.health_arrow_loss));
		if (mSolutionDao.loadAll().size()>0) {
			setValue(mLooseSolution);
		}
	}
	/**
	 * Same steps as modeSolutionKeep for preset 3.
	 */
	private void modeSolutionSport(){
		if (dialog!=null) {
			dialog.dismiss();
		}
		mSelectPlan = 3;
		setChoosedButton(mSportTv, findViewById(R.id.health_arrow_sport));
		if (mSolutionDao.loadAll().size()>0) {
			setValue(mSportSolution);
		}
	}
	/**
	 * Shows the targets kept on the user record with no preset highlighted and the plan id set to
	 * 0.
	 */
	private void modeSolutionCustomer(){
		if (dialog!=null) {
			dialog.dismiss();
		}
		mSelectPlan = 0;
		setChoosedButton(null, null);
		setValueToView(UserInfo.loginUser.HealthPlan_Sport, UserInfo.loginUser.HealthPlan_Diet, UserInfo.loginUser.HealthPlan_Sleep);
	}
	/**
	 * Resets all three buttons and arrows, then marks the given pair; null for both leaves none
	 * marked, as for custom plans and bar touches.
	 */
	private void setChoosedButton(TextView text,View arrow){
		mKeepShapeTv.setBackgroundResource(R.drawable.health_plan_unchoose);
		mLossWeightTv.setBackgroundResource(R.drawable.health_plan_unchoose);
		mSportTv.setBackgroundResource(R.drawable.health_plan_unchoose);
		
		findViewById(R.id.health_arrow_loss).setVisibility(View.INVISIBLE);
		findViewById(R.id.health_arrow_keep).setVisibility(View.INVISIBLE);
		findViewById(R.id.health_arrow_sport).setVisibility(View.INVISIBLE);
		
		if(text!=null){
			text.setBackgroundResource(R.drawable.health_plan_choosed);
		}
		if (arrow!=null) {
			arrow.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Intake and consumption factors are multiplied by weight, and consumption in kcal is then
	 * converted to steps. Example: intake "30" at weight 70 gives diet 2100. Sleep is 7 hours for
	 * every preset, and a non-numeric factor throws NumberFormatException, which is not caught
	 * here.
	 */
	private void setValue(Solution solution){
		int diet = (int)(Float.parseFloat(solution.getEnergy_intake()) * weight);
		int sport = (int)(Float.parseFloat(solution.getEnergy_consume()) * weight);
		
		int sleephour = 7;

		sport = Sport.kCalToStep(sport, weight);
		setValueToView(sport, diet, sleephour);
	}
	/**
	 * Shows the given targets and rescales the bars. Each maximum is 1.5 times the largest preset
	 * value for this weight, and each floor comes from the smallest. Example: intake factors 25,
	 * 30 and 35 at weight 70 give 1750, 2100 and 2450, so the food bar max is 3675 and
	 * onProgressChanged keeps it at or above 875.
	 */
	private void setValueToView(int sport,int diet,int sleep){
		int maxdiet=0;
		int maxsport=0;
		int maxsleep = 14;
		List<Solution> allsolution = mSolutionDao.loadAll();
		for(Solution solution:allsolution){
			maxdiet = Math.max((int)(Float.parseFloat(solution.getEnergy_intake()) * weight), maxdiet);
			maxsport = Math.max((int)(Float.parseFloat(solution.getEnergy_consume()) * weight), maxsport);
		}
		// Both minimums start from the maxima so Math.min can only lower them; with no solutions
		// stored every bound stays 0 and the step and food bars get a maximum of 0.
		int minDietEnergy = maxdiet, minSportSteps = maxsport;
		for(Solution solution:allsolution){
			minDietEnergy = Math.min((int)(Float.parseFloat(solution.getEnergy_intake()) * weight), minDietEnergy);
			minSportSteps = Math.min((int)(Float.parseFloat(solution.getEnergy_consume()) * weight), minSportSteps);
		}
		MinDietEnergy = minDietEnergy;
		// Conversion to steps comes after the loops, so the min and max compare kcal values, not
		// steps.
		MinSportSteps = Sport.kCalToStep(minSportSteps, weight);
		maxsport = Sport.kCalToStep(maxsport, weight);
		
		mWalkStepsTv.setText("" + sport);
		mCalorieTv.setText("" + diet);
		mSleepTimeTv.setText("" + sleep);
		
		// Each max is set before its progress because SeekBar clamps progress to the current max;
		// setProgress also triggers onProgressChanged, which raises values below the floor.
		mSeekBar1.setMax((int)(maxsport * 1.5));
		mSeekBar1.setProgress(sport);
		mSeekBar2.setMax((int)(maxdiet * 1.5));
		mSeekBar2.setProgress(diet);
		mSeekBar3.setMax(maxsleep);
		mSeekBar3.setProgress(sleep);
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	/**
	 * Handles the solution list by storing it. Failures close the wait dialog and toast only when
	 * a dialog exists.
	 */
	JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			parseJson(response);
			// The plan may have been shown before the solutions came: show it again against them.
			if (mSolutionDao.loadAll().size()>0) {
				getDataFromDatabase();
			}
			L.d(response.toString());
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.get_fitness_fail_hint, Toast.LENGTH_SHORT).show();
				L.d(String.valueOf(errorResponse));
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.get_fitness_fail_hint, Toast.LENGTH_SHORT).show();
				L.d(content.toString());
			}
		};
	};
	/**
	 * Handles the user's current plan. Code 100010 leads to the loss preset if solutions are
	 * stored, or to a solution request if not. Code 0 copies each target of the first plan onto
	 * the user record and shows it as custom; other codes change nothing.
	 */
	JsonHttpResponseHandler mGetHealthPlanHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			L.d("get new health plan" + response.toString());
			try {
				if (response.getInt("code") == 100010) {
					if (mSolutionDao.loadAll().size()>0) {
						mKeepSolution = mSolutionDao.load((long)1);
						mLooseSolution = mSolutionDao.load((long)2);
						mSportSolution = mSolutionDao.load((long)3);
						modeSolutionLoose();
					}else{
						if (NetUtil.isNetworkAvailable(getApplicationContext())) {
							HttpRequestAPI.getSolution("1", "" + UserInfo.loginUser.userId, mHandler);
						}
					}
				}else if(response.getInt("code")==0){
					JSONObject result = response.getJSONObject("result");
					JSONArray dataList = result.getJSONArray("data");
					// Only the first plan in data is read; an empty array throws JSONException,
					// which skips the update.
					JSONObject data = dataList.getJSONObject(0);
					JSONArray detail = data.getJSONArray("detail");
					for (int i = 0; i < detail.length(); i++) {
						JSONObject json = detail.getJSONObject(i);
						int action_cat_id = json.getInt("health_action_cat_id");
						switch (action_cat_id) {
						case 1://饮食 
							// Each target is saved as it is read, so a parse error partway through
							// keeps the categories already handled.
							UserInfo.loginUser.HealthPlan_Diet = (int) json.getDouble("target_count");
							UserInfo.saveUser();
							break;
						case 2://运动，将千卡转换为步数
							float kcal = (float)json.getDouble("target_count");
							// The server sends sport in kcal; it is stored as steps, the unit of
							// the step bar.
							UserInfo.loginUser.HealthPlan_Sport = Sport.kCalToStep(kcal, UserInfo.loginUser.userWeight);
							UserInfo.saveUser();
							break;
						case 3://睡眠
							UserInfo.loginUser.HealthPlan_Sleep = (int) json.getDouble("target_count");
							UserInfo.saveUser();
							break;
						default:
							break;
						}
					}
					modeSolutionCustomer();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.get_fitness_fail_hint, Toast.LENGTH_SHORT).show();
			}
			L.d(String.valueOf(errorResponse));
		}
		@Override
		public void onFailure(Throwable error, String content) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.get_fitness_fail_hint, Toast.LENGTH_SHORT).show();
			}
			L.d(content.toString());
		}
	};
	/**
	 * Handles plan creation. On code 0 it reads the new plan id, stores the targets in the local
	 * HealthPlan row as a JSON string, then posts the per-category targets. Any other code closes
	 * the dialog with a save-failure toast.
	 */
	JsonHttpResponseHandler mHealthPlanHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			L.d("health plan create" + response.toString());
			
			try {
				if (response.getInt("code") == 0) {
					int plan_id = response.getJSONObject("result").getJSONArray("data").getJSONObject(0).getInt("id");
					String[] health_action_cat_id = new String[]{"1", "2", "3"};
					// Parallel arrays: category 1 is food from bar 2, category 2 is sport
					// converted from bar 1 steps back to kcal, and category 3 is sleep from bar 3,
					// the same ids mGetHealthPlanHandler reads back.
					String[] target_count = new String[]{"" + mSeekBar2.getProgress(), ""+Sport.StepTokCal(mSeekBar1.getProgress(), UserInfo.loginUser.userWeight), "" + mSeekBar3.getProgress()};
					
					JSONObject json = new JSONObject();
					json.put("food_target", target_count[0]);
					json.put("sport_target", target_count[1]);
					json.put("sleep_target", target_count[2]);
					
					healthPlan.setDetail(json.toString()); 
					// A null id marks the new row made in onClick; a row found by the query is
					// updated instead.
					if (healthPlan.getId()==null) {
						mHealthPlanDao.insert(healthPlan);
					}else{
						mHealthPlanDao.update(healthPlan);
					}
					HttpRequestAPI.healthPlanDetailCustomTarget("1", ""+UserInfo.loginUser.userId, health_action_cat_id, ""+plan_id, target_count, mHealthPlanDetailHandler);
				}else{
					if (dialog!=null) {
						dialog.dismiss();
						Toast.makeText(HealthPlanActivity.this, R.string.save_fitness_fail_hint, Toast.LENGTH_SHORT).show();
						L.d(response.toString());
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.save_fitness_fail_hint, Toast.LENGTH_SHORT).show();
				L.d(String.valueOf(errorResponse));
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.save_fitness_fail_hint, Toast.LENGTH_SHORT).show();
				L.d(content.toString());
			}
		};
	};
	/**
	 * Last step of the save. On code 0 it leaves the screen, opening MainActivity first on the
	 * first-run flow; otherwise it shows a save-failure toast.
	 */
	JsonHttpResponseHandler mHealthPlanDetailHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			if (dialog!=null) {
				dialog.dismiss();
			}
			
			L.d("health plan detail" + response.toString());
			try {
				if (response.getInt("code") == 0) {
					if (isFirst) {
						Intent intent = new Intent(HealthPlanActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}else {
						finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}
				}else{
					if (dialog!=null) {
						dialog.dismiss();
						Toast.makeText(HealthPlanActivity.this, R.string.save_fitness_fail_hint, Toast.LENGTH_SHORT).show();
						L.d(response.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.save_fitness_fail_hint, Toast.LENGTH_SHORT).show();
				L.d(String.valueOf(errorResponse));
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			if (dialog!=null) {
				dialog.dismiss();
				Toast.makeText(HealthPlanActivity.this, R.string.save_fitness_fail_hint, Toast.LENGTH_SHORT).show();
				L.d(content.toString());
			}
		};
	};
	/**
	 * Stores every solution in result.data under its server id, replacing rows with the same id,
	 * then reloads presets 1 to 3. A JSON error stops the loop but keeps the rows already written.
	 */
	protected void parseJson(JSONObject response){
		try {
			JSONObject result = response.getJSONObject("result");
			JSONArray dataList = result.getJSONArray("data");
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject data = dataList.getJSONObject(i);
				Solution s = new Solution();
				s.setId(data.getLong("id"));
				s.setName(data.getString("name"));
				s.setEnergy_intake(data.getString("energy_intake"));
				s.setEnergy_consume(data.getString("energy_consume"));
				s.setCreate_time(data.getLong("create_time"));
				s.setUpdate_time(data.getLong("update_time"));
				s.setProvider_id(data.getInt("provider_id"));
				mSolutionDao.insertOrReplace(s);
			}
			mKeepSolution = mSolutionDao.load((long)1);
			mLooseSolution = mSolutionDao.load((long)2);
			mSportSolution = mSolutionDao.load((long)3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first-run screen back does nothing, so the user leaves only by saving or through
		// the no-network alert.
		if (isFirst&&keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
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
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar==mSeekBar1) {
			if (progress<MinSportSteps*0.5) {
				seekBar.setProgress((int)(MinSportSteps*0.5));
			}
			((TextView)findViewById(R.id.health_walk_step)).setText(""+seekBar.getProgress());
		}else if (seekBar == mSeekBar2) {
			if (progress<MinDietEnergy*0.5) {
				seekBar.setProgress((int)(MinDietEnergy*0.5));
			}
			((TextView)findViewById(R.id.health_kaluli)).setText(""+seekBar.getProgress());
		}else if (seekBar==mSeekBar3) {
			if (progress < 3) {
				seekBar.setProgress(3);
			}
			((TextView)findViewById(R.id.health_sleep_hours)).setText(seekBar.getProgress()+"");
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		setChoosedButton(null, null);
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mSelectPlan = 0; // 自定义计划
	}
	
	/**
	 * Asks the user to bind a device; both buttons reset alert to null, which SetTargetToWatch
	 * checks so only one prompt shows at a time.
	 */
	protected void showBindAlert(){
		alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.hint).setMessage(R.string.bound_hint)
				.setPositiveButton(R.string.bound, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						alert = null;
						Intent intent = new Intent(HealthPlanActivity.this,
								ConnectDevice1Activity.class);
						startActivity(intent);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						alert = null;
					}
				}).setCancelable(false);
		alert.create().show();
	}
	/**
	 * Blocking alert whose only button leaves the screen, going to MainActivity first on the
	 * first-run flow.
	 */
	protected void showNoNetWorkAlert(){
		AlertDialog.Builder net_alert = new AlertDialog.Builder(this);
		net_alert.setTitle(R.string.hint).setMessage(R.string.network_not_available)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (isFirst) {
							Intent intent = new Intent(HealthPlanActivity.this, MainActivity.class);
							startActivity(intent);
						}
						dialogInterface.dismiss();
						finish();
					}
				}).setCancelable(false);
		net_alert.create().show();
	}
	//设置目标步数给手表
	private void SetTargetToWatch(final int steps) {

		// Needs a bound device with an address. If it is not connected, it asks to enable
		// Bluetooth or starts a reconnect that message 100 checks later. If it is connected and no
		// sync runs, it sends the step target with handler as the reply target; without a binding
		// it offers the bind alert.
		if (UserInfo.loginUser.isBindDevice && !UserInfo.loginUser.deviceAddress.isEmpty()) {
			if (!BluetoothLeService.isconnected) {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
				// Checks if Bluetooth is supported on the device.
				if (bluetoothAdapter == null) {
					Toast.makeText(HealthPlanActivity.this, R.string.error_bluetooth_not_supported,
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Ensures Bluetooth is enabled on the device. If Bluetooth
					// is not currently enabled,
					// fire an intent to display a dialog asking the user to
					// grant permission to enable it.
					if (!bluetoothAdapter.isEnabled()) {
						final Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, 1);
					} else {
						reConnect();
						handler.sendEmptyMessageDelayed(100, 15000); // 15s后执行这个
					}
				}
			}else if (!InWatchBlueUtils.isSyncDataing) {  // 设置目标
				// While a sync is running this branch sends nothing, and the tap has no further
				// effect.
				InWatchBlueUtils.setWatchTarget(this.getApplicationContext(), steps, handler);
			}
		}else{
			
			if (alert == null) {
				showBindAlert();
			}
		}
	}
	/**
	 * Replaces the wait dialog with a connecting one and connects to the stored device address;
	 * the delayed message 100 later closes that dialog.
	 */
	private void reConnect(){
		//判断连接是否成功
		if (!BluetoothLeService.isconnected) {
			if(dialog != null){
				dialog.dismiss();
			}
			dialog = ToastUtils.showToastDialog(HealthPlanActivity.this,
					getText(R.string.bluetootn_connecting_toast).toString(), 1, true, null);
			mBleManager.connect(UserInfo.loginUser.deviceAddress, this.getApplicationContext());
			
		}
	} 
}

/*
 * Lets the user pick a meal (breakfast, lunch or supper), shows a randomly chosen food combo for
 * it from the local FoodCombo table, and scales its energy by a portion factor chosen on a wheel.
 * initComboData fills mComboList for a diet type, then setupView picks mCombo from it and fills
 * the calorie text and the three item views; the wheel listener recomputes calories from mCombo.
 * Pressing finish stores the combo, energy and portion as an EventLog, clears the user's food
 * suggestion flag, starts an upload and closes. While the screen exists, each connectivity
 * broadcast starts a common-data download.
 */
package com.syderia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.common.CommonDaoMaster;
import com.syderia.app.data.common.CommonDataDownload;
import com.syderia.app.data.common.FoodComboDao;
import com.syderia.app.data.common.model.FoodCombo;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.ArrayWheelAdapter;
import com.syderia.app.view.FoodComboItemView;
import com.syderia.app.view.OnWheelChangedListener;
import com.syderia.app.view.WheelView;
import com.gartenix.lib.util.DeviceId;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDietRecordActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_lunch;
	private TextView tv_supper;
	private TextView tv_breakfast;
	
	private FoodComboItemView mItemView1;
	private FoodComboItemView mItemView2;
	private FoodComboItemView mItemView3;
	
	private TextView tv_calorie_num;
	
	private Random mRandom = new Random();
	
	/**
	 * Combos for the currently selected meal type; each initComboData call replaces it, and it can
	 * be empty when the local table has no rows for that type.
	 */
	private List<FoodCombo> mComboList;
	/**
	 * Combo currently shown; it stays null until setupView finds a non-empty list, which is why
	 * the wheel listener checks it before use.
	 */
	private FoodCombo mCombo;
	
	private WheelView wheelView;
	/**
	 * Portion multipliers shown on the wheel, from 0.5 to 2.0 in steps of 0.1, so index 5 is 1.0.
	 */
	private String[] foodNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_diet_record);
		
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	// The receiver is unregistered in onDestroy, so it lives exactly as long as the activity.
    	registerReceiver(mNetworkStateReceiver, filter);

		
		initView();
	}
	
	
	private void initView(){
		tv_lunch =(TextView) findViewById(R.id.tv_lunch);
		tv_supper = (TextView) findViewById(R.id.tv_supper);
		tv_breakfast = (TextView) findViewById(R.id.tv_breakfast);
		tv_calorie_num = (TextView) findViewById(R.id.tv_calorie_num);
		tv_lunch.setOnClickListener(this);
		tv_supper.setOnClickListener(this);
		tv_breakfast.setOnClickListener(this);
		
		mItemView1 = (FoodComboItemView) findViewById(R.id.food_combo_item_1);
		mItemView2 = (FoodComboItemView) findViewById(R.id.food_combo_item_2);
		mItemView3 = (FoodComboItemView) findViewById(R.id.food_combo_item_3);
		findViewById(R.id.change_combo).setOnClickListener(this);
		
		
		wheelView = (WheelView) findViewById(R.id.wv_food_num);
		foodNum = new String[]{"0.5", "0.6", "0.7", "0.8", "0.9", "1.0" ,"1.1", "1.2", "1.3", "1.4", "1.5", "1.6","1.7","1.8","1.9","2.0"};
		wheelView.setBackgroundColor(Color.TRANSPARENT);
		wheelView.setVisibleItems(5);
		wheelView.setItemColor(0x4C333333);
		wheelView.setSelectItemColor(0xFF000000);
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(foodNum));
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (mCombo != null) {
					// Calories are base energy times the multiplier, truncated to int: energy
					// "350" at index 7 (1.2) gives 420.
					tv_calorie_num.setText("" + (int)(Float.parseFloat(mCombo.getEnergy()) * Float.parseFloat(foodNum[wheelView.getCurrentItem()])));
				}
			}
		});
		// Selects index 5, the 1.0 multiplier, so a freshly shown combo displays its unscaled
		// energy.
		wheelView.setCurrentItem(5);
		
		
		
		
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		
		//初始化数据
		int type = Utils.getDayState();
		// Loads combos for the meal type from Utils.getDayState; setupView uses this list unless
		// the intent extra below replaces it.
		initComboData(type);
		
		// 0, 1 and 2 match the Diet_type ids used by initComboData. Such a value highlights its tab
		// and reloads the list for that meal. Any other value leaves no tab highlighted.
		int food_type = getIntent().getIntExtra("food_type", -1);
		if (food_type >= 0 && food_type <= 2) {
			initComboData(food_type);
		}
		switch (food_type) {
		case 0:	//早餐
			changeBtnStyle(tv_breakfast);
			break;
		case 1:	//午餐
			changeBtnStyle(tv_lunch);
			break;
		case 2:	//晚餐
			changeBtnStyle(tv_supper);
			break;
		default:
			break;
		}
		
		
		// Runs after the final list is chosen, so the first combo shown matches the highlighted
		// meal.
		setupView();
		
	}
	
	private void setupView(){
		if (mComboList != null && !mComboList.isEmpty()) {
			// The pick is random with repeats allowed, so pressing change_combo can show the same
			// combo again.
			mCombo = mComboList.get(mRandom.nextInt(mComboList.size()));
			
			tv_calorie_num.setText("" + (int)(Float.parseFloat(mCombo.getEnergy()) * Float.parseFloat(foodNum[wheelView.getCurrentItem()])));
			
			try {
				// detail holds a JSON array of items; only the first three are shown, and with
				// fewer than three the item views keep their previous content. A parse error is
				// only logged, leaving the calorie text already set.
				JSONArray array = new JSONArray(mCombo.detail);
				if (array.length() >= 3) {
					mItemView1.setupView(array.getJSONObject(0));
					mItemView2.setupView(array.getJSONObject(1));
					mItemView3.setupView(array.getJSONObject(2));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			// Saves only when combos were loaded; an empty list shows the network-unavailable
			// toast instead.
			if (mComboList != null && !mComboList.isEmpty()) {
				EventLog log = new EventLog();
				log.setCreate_time(System.currentTimeMillis());
				log.setHealth_action_cat_id(1);
				log.setCreate_time(System.currentTimeMillis()/1000L);
				log.setProvider_id(1);
				log.setState(1);
				log.setDevice_id(DeviceId.getIMEI(this));
				// The record's detail is a JSON object with the combo items, its base energy and
				// the multiplier string, for example count "1.2".
				JSONObject json = new JSONObject();
				try {
					json.put("item", new JSONArray(mCombo.detail));
					json.put("energy", mCombo.getEnergy());
					json.put("count", foodNum[wheelView.getCurrentItem()]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				log.setDetail(json.toString());
				UserDaoMaster.getDefaultDaoSessionForUser(this).getEventLogDao().insert(log);
				
				//更新用户的饮食推荐状态
				SharedPreferences sp = getSharedPreferences("user_" + UserInfo.getUserinfo().getUserId(), Context.MODE_PRIVATE);
				sp.edit().putBoolean("need_show_food_suggestion", false).commit();
				
				// RESULT_OK tells the caller a record was added; the upload starts before the
				// screen closes.
				setResult(RESULT_OK);
				UserDataUpload.getInstance(this).upload();
				finish();
			}else {
				Toast.makeText(this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_lunch:
			changeBtnStyle(tv_lunch);
			initComboData(1);
			setupView();
			break;
		case R.id.tv_supper:
			changeBtnStyle(tv_supper);
			initComboData(2);
			setupView();
			break;
		case R.id.tv_breakfast:
			changeBtnStyle(tv_breakfast);
			initComboData(0);
			setupView();
			break;
		case R.id.change_combo:
			// Picks another combo from the current list without querying the database again.
			setupView();
		default:
			break;
		}
	}
	
	/**
	 * Resets all three meal tabs to the unselected style, then marks only the given one as
	 * selected.
	 */
	private void changeBtnStyle(TextView v){
		tv_breakfast.setTextAppearance(this, R.style.text_unclick);
		tv_lunch.setTextAppearance(this, R.style.text_unclick);
		tv_supper.setTextAppearance(this, R.style.text_unclick);
		v.setTextAppearance(this, R.style.text_click);
	}
	
	
	/**
	 * id is the Diet_type value: the tab handlers pass 0 for breakfast, 1 for lunch and 2 for
	 * supper.
	 */
	private void initComboData(int id){
		//初始化数据
		mComboList = CommonDaoMaster.getDefaultDaoSession(this).getFoodComboDao().queryBuilder().where(FoodComboDao.Properties.Diet_type.eq(id)).list();
	}
	
	
	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens the common session before starting the download; combos already in mComboList
			// are not reloaded here.
			CommonDaoMaster.getDefaultDaoSession(AddDietRecordActivity.this);
			CommonDataDownload.getInstance(AddDietRecordActivity.this).download();
			
		}
	};
	
	
	@Override                                                          
	public void finish() {
		super.finish();
		// Applies the slide animation to every way the screen closes, including the back and
		// finish buttons.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mNetworkStateReceiver);
	}

}

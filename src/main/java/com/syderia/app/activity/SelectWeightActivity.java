/*
 * Lets the user pick a body weight from a wheel of whole numbers 30 to 200, either as one step of
 * a forward-and-back setup sequence or, when started with the "commit" extra, as a standalone
 * editor that sends the value to the server. In the sequence, Next stores the weight locally and
 * opens SelectAgeActivity for a result, and a FINISH result from it closes this screen with FINISH
 * as well, passing the close back down the chain. In commit mode the wheel starts at the stored
 * weight, and the weight is saved locally only after the server answers with code 0.
 */
package com.syderia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectWeightActivity extends BaseActivity{
	private Button btnNext;
	private Context mContext;
	private View parentView;
	private ImageView ivIcon;
	private View btnLayout;
	private View line;
	private Button btnPre;
	/**
	 * Holds the labels "30" to "200", so wheel index i stands for weight_min + i; for example,
	 * index 40 is 70.
	 */
	String[] weight;
	final int weight_min = 30;
	final int weight_max = 200;
	private Button btnCommit;
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btnPre)
			{
				// NOT_FINISH tells the caller that this step was backed out of, not completed.
				setResult(Const.NOT_FINISH);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
			else if(v == btnNext)
			{
				// Parses the label at the wheel position, so the stored number always matches what
				// the wheel shows.
				UserInfo.getUserinfo().userWeight = Integer.parseInt(weight[weightWheel.getCurrentItem()]);
				UserInfo.saveUser();
				
				L.d(weight[weightWheel.getCurrentItem()]);
				Intent intent = new Intent(SelectWeightActivity.this,
						SelectAgeActivity.class);
				// The Const.START request is answered in onActivityResult.
				startActivityForResult(intent, Const.START);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else if (v == btnCommit) {
				// With no network nothing is sent, and the stored weight is left unchanged.
				if (NetUtil.isNetworkAvailable(SelectWeightActivity.this)) {

					String uid = String.valueOf(UserInfo.getUserinfo().getUserId());
					HttpRequestAPI.updateWeight(uid, weight[weightWheel.getCurrentItem()], mRespondHandler);
				}else {

					Toast.makeText(SelectWeightActivity.this,
							getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT)
							.show();
				}
			}

				
		}
	};
	
	JsonHttpResponseHandler mRespondHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			L.d(response.toString());
			try {
				// Only code 0 counts as success. Any other code leaves the screen open with no
				// message, and a missing "code" key throws a JSONException that is only printed.
				if (response.getInt("code") == 0) {
					// Reads the wheel again when the response arrives, so a move made during the
					// request is what gets stored.
					UserInfo.getUserinfo().userWeight = Integer.parseInt(weight[weightWheel.getCurrentItem()]);
					UserInfo.saveUser();
					Toast.makeText(SelectWeightActivity.this,R.string.modified_success, Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(SelectWeightActivity.this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
			L.d(String.valueOf(errorResponse));
		};

		// Shows the raw text body of a failed response.
		public void onFailure(Throwable error, String content) {
			Toast.makeText(SelectWeightActivity.this, content, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as NOT_FINISH from going back, keeps this screen open for another
		// choice.
		if (resultCode == Const.FINISH) {
			setResult(Const.FINISH);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectweight);
		btnNext = (Button) findViewById(R.id.btn_next);
		mContext = this;
		parentView = (View) findViewById(R.id.bg);
		ivIcon = (ImageView)findViewById(R.id.iv_icon);
		btnLayout = findViewById(R.id.layout_btn);
		line = findViewById(R.id.line);
		btnPre = (Button) findViewById(R.id.btn_pre);
		// 200 - 30 + 1 = 171 entries, one per whole number in the range.
		weight = new String[weight_max-weight_min+1];
		int k=0;
		for(int i=weight_min;i<=weight_max;i++)
		{
			weight[k++] = String.valueOf(i);
		}

		weightWheel = (AbstractWheel) findViewById(R.id.wv_weight);
		ArrayWheelAdapter<String> weightAdapter = new ArrayWheelAdapter<String>(this, weight);
		weightAdapter.setItemResource(R.layout.wheel_text_centered);
		weightAdapter.setItemTextResource(R.id.text);
		weightWheel.setViewAdapter(weightAdapter);
		
		Intent data = getIntent();
		String sex = data.getStringExtra("sex");
		// A missing or unknown sex extra leaves the wheel at index 0, which is 30.
		if("male".equals(sex)){
			maleMode();
		}else if("female".equals(sex)){
			femaleMode();
		}
		if (data.getBooleanExtra("commit", false)) {
			// In commit mode the stored sex overrides the extra, and any value other than MALE
			// uses the female mode.
			if (UserInfo.getUserinfo().userSex == Const.MALE) {
				maleMode();
			}else {
				femaleMode();
			}
			
			btnCommit = (Button) findViewById(R.id.commit_btn);
			btnCommit.setOnClickListener(onClickListener);
			btnCommit.setVisibility(View.VISIBLE);
			// Hides the previous and next button group, so Commit is the only way forward in this
			// mode.
			findViewById(R.id.layout_btn).setVisibility(View.GONE);
			// Turns the stored weight into a wheel index; for example, 65 - 30 = 35.
			weightWheel.setCurrentItem(UserInfo.getUserinfo().userWeight - weight_min);
		}
		btnPre.setOnClickListener(onClickListener);
		btnNext.setOnClickListener(onClickListener);
	}
	/**
	 * 男模式
	 */
	private void maleMode(){
		parentView.setBackgroundResource(R.drawable.bg);
		ivIcon.setImageResource(R.drawable.icon_people_023);
		// 70 - 30 = 40, the index of the label "70".
		weightWheel.setCurrentItem(70-weight_min);
	}
	/**
	 * 女模式
	 */
	private void femaleMode(){
		parentView.setBackgroundResource(R.drawable.bg);
		ivIcon.setImageResource(R.drawable.icon_people_woman);
		// 50 - 30 = 20, the index of the label "50".
		weightWheel.setCurrentItem(50-weight_min);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the previous button, this sets no result code, so the caller gets Android's
			// default canceled result.
			finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Assigned in onCreate before any listener is attached, so the handlers always see a wheel.
	 */
	private AbstractWheel weightWheel;
}

/*
 * Lets the user pick a body weight from 30 to 200 on a wheel and shows the choice in a text label.
 * On confirm it records the weight locally through DataMaker and posts it to the server. initView
 * fills the wheel's string array and preselects the stored weight. The response handler writes the
 * picked value back into the shared UserInfo and saves it only when the server answers code 0; a
 * progress dialog covers the request, and either failure path closes the screen.
 */
package com.syderia.app.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.DataMaker;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.view.ArrayWheelAdapter;
import com.syderia.app.view.OnWheelChangedListener;
import com.syderia.app.view.WheelView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加体重
 *
 */
public class AddWeightRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView weightTv;
	private WheelView wheelView;
	/**
	 * Holds the labels "30" through "200". Wheel position i shows weight i + 30, so the array also
	 * maps wheel index to weight.
	 */
	private String[] weightNum;

	private ProgressDialog mProgressDialog;

	final int weight_min = 30;
	final int weight_max = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_weight_record);

		initView();
	}

	private void initView() {
		weightTv = (TextView) findViewById(R.id.tv_weight);
		wheelView = (WheelView) findViewById(R.id.wv_food_num);

		// Both bounds are inclusive, so there are 200 - 30 + 1 = 171 entries.
		int count = weight_max - weight_min + 1;

		weightNum = new String[count]; 
		
		int index = 0;
		
		for (int i = weight_min; i <= weight_max; ++i)
		{
			weightNum[index] = String.valueOf(i);
			
			index++;
		}

		wheelView.setBackgroundColor(Color.TRANSPARENT);
		wheelView.setVisibleItems(5);
		wheelView.setItemColor(0x4C333333);
		wheelView.setSelectItemColor(Color.WHITE);
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(weightNum));
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				weightTv.setText(weightNum[newValue]);
			}
		});
		index = 0;
		// Maps the stored weight to a wheel index. 65 gives 35, 250 is clamped to 170 (showing
		// "200"), and anything under 30, such as -1, stays at 0 (showing "30").
		if (UserInfo.getUserinfo().userWeight - weight_min >= 0) {
			index = Math.min(UserInfo.getUserinfo().userWeight - weight_min, weightNum.length - 1);
		}
		wheelView.setCurrentItem(index);
		// The label is set here as well as in the listener so it shows the starting weight before
		// the user scrolls.
		weightTv.setText(weightNum[index]);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.finish_btn).setOnClickListener(this);  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.finish_btn:
			
			// The local log entry is written before the network check, so it is kept even when the
			// upload is skipped or fails.
			DataMaker.insertEvenglog_Weight(AddWeightRecordActivity.this, weightNum[wheelView.getCurrentItem()]);
			
			commit(weightNum[wheelView.getCurrentItem()]);
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Without a network connection only a toast is shown; nothing is sent and the screen stays
	 * open.
	 */
	private void commit(String weight) {
		if (NetUtil.isNetworkAvailable(this)) {
			showProgressDialog(
					null,
					getResources().getString(
							R.string.wait), true);
			HttpRequestAPI.updateWeight(
					new StringBuilder(String.valueOf(UserInfo.getUserinfo().getUserId())).toString(),
					new StringBuilder(String.valueOf(weight)).toString(),
					mRespondHandler);
		} else {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.network_not_available),
					Toast.LENGTH_SHORT).show();
		}
	}

	JsonHttpResponseHandler mRespondHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			hideProgressDialog();
			L.d(response.toString());
			try {
				// Any code other than 0 only hides the dialog and leaves the screen open. A
				// missing "code" key throws and is printed.
				if (response.getInt("code") == 0) {
					// Reads the wheel again instead of the value passed to commit, so the saved
					// weight is whatever is selected when the reply arrives.
					UserInfo.getUserinfo().userWeight = Integer.parseInt(weightNum[wheelView.getCurrentItem()]);
					UserInfo.saveUser();
					Toast.makeText(AddWeightRecordActivity.this,
							R.string.success, Toast.LENGTH_SHORT).show();
					// Result code 0 is returned to the caller before the screen closes.
					setResult(0);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable e, JSONObject errorResponse) {
			hideProgressDialog();
			// Both failure overloads close the screen, which also plays the slide-out animation
			// set in finish.
			Toast.makeText(AddWeightRecordActivity.this,
					e.getMessage(), Toast.LENGTH_SHORT).show();
			AddWeightRecordActivity.this.finish();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
			hideProgressDialog();
			Toast.makeText(AddWeightRecordActivity.this,
					content, Toast.LENGTH_SHORT).show();
			AddWeightRecordActivity.this.finish();
		}
	};

	public void showProgressDialog(String title, String msg, boolean cancelable) {
		// Hides any earlier dialog first, so at most one dialog from this screen is showing at a
		// time.
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setTitle(title);
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

}

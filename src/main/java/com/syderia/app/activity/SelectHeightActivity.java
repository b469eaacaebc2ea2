/*
 * Lets the user pick a height from a wheel of 30 to 220 and, depending on the "commit" extra,
 * either continues the sign-up flow or sends the change to the server. In the flow, Next stores
 * the height in UserInfo, passes every incoming extra on to SelectWeightActivity and waits for its
 * result. A Const.FINISH result is handed back to this screen's caller and closes this screen too.
 * In edit mode the wheel starts at the stored height and the commit button sends it, saving
 * locally only after the server replies with code 0.
 */
package com.syderia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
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
 * 选择身高
 */
public class SelectHeightActivity extends BaseActivity {
	private Button btnNext;
	private Context mContext;
	private View parentView;
	private ImageView ivIcon;
	private View btnLayout;
	private View line;
	private WheelView wheelView;
	private Button btnCommit; // 个人中心修改身高

	String[] height;
	private Button btnPre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_selectheight);

		// 初始化数据
		btnNext = (Button) findViewById(R.id.btn_next);

		mContext = this;
		parentView = (View) findViewById(R.id.bg);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		wheelView = (WheelView) findViewById(R.id.wv_height);
		btnLayout = findViewById(R.id.layout_btn);
		line = findViewById(R.id.line);
		btnPre = (Button) findViewById(R.id.btn_pre);

		// 191 entries cover 30 to 220 inclusive (220 - 30 + 1); entry k holds k + 30, which is why
		// wheel positions are converted by adding or subtracting 30.
		height = new String[191];
		int i = 30;
		int index = 0;
		while (i <= 220) {
			height[index] = String.valueOf(i);
			i++;
			index++;
		}

		wheelView.setBackgroundColor(Color.TRANSPARENT);
		wheelView.setVisibleItems(5);
		wheelView.setCyclic(false);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(height));
		// The listener only logs; the chosen height is read from the wheel when a button is
		// pressed.
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				L.d("old:" + oldValue + " new:" + newValue);
			}
		});

		Intent data = getIntent();

		String sex = data.getStringExtra("sex");
		// The "sex" extra from the sex screen sets the colours and the default wheel position; any
		// other value leaves both unset.
		if ("male".equals(sex)) {
			maleMode();
		} else if ("female".equals(sex)) {
			femaleMode();
		}

		// The stored sex picks the mode first, and that mode moves the wheel to its default, so
		// the stored height must be applied after it: a height of 170 selects item 140.
		if (data.getBooleanExtra("commit", false)) {
			if (UserInfo.getUserinfo().userSex == Const.MALE) {
				maleMode();
			} else {
				femaleMode();
			}
			btnCommit = (Button) findViewById(R.id.commit_btn);
			btnCommit.setOnClickListener(onClickListener);
			btnCommit.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_btn).setVisibility(View.GONE);
			wheelView.setCurrentItem(UserInfo.getUserinfo().userHeight - 30);
		}

		// 为按钮动态添加监听器
		btnPre.setOnClickListener(onClickListener);
		btnNext.setOnClickListener(onClickListener);
	}

	public void maleMode() {
		parentView.setBackgroundResource(R.drawable.bg);
		ivIcon.setImageResource(R.drawable.icon_people_024);
		wheelView.setItemColor(0x66ffffff);
		line.setBackgroundColor(0x66ffffff);
		btnLayout.setBackgroundResource(R.drawable.btn_height_next_male_bg);
		// Item 145 holds "175" in the height array.
		wheelView.setCurrentItem(145);
	}

	public void femaleMode() {
		parentView.setBackgroundResource(R.drawable.bg);
		ivIcon.setImageResource(R.drawable.icon_people_025);
		wheelView.setItemColor(0x66ffffff);
		line.setBackgroundColor(0x66ffffff);
		btnLayout.setBackgroundResource(R.drawable.btn_height_next_female_bg);
		// Item 135 holds "165" in the height array.
		wheelView.setCurrentItem(135);
	}

	// 为按钮添加监听
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnPre) {
				setResult(Const.NOT_FINISH);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			} else if (v == btnNext) {
				// Every extra of the incoming intent, "sex" included, goes on to the weight
				// screen; the height is saved just after the start call.
				Intent intent = new Intent(mContext, SelectWeightActivity.class);
				intent.putExtras(getIntent().getExtras());
				startActivityForResult(intent, Const.START);

				UserInfo.getUserinfo().userHeight = Integer
						.parseInt(height[wheelView.getCurrentItem()]);
				UserInfo.saveUser();
				L.d(height[wheelView.getCurrentItem()]);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else if (v == btnCommit) {
				if (NetUtil.isNetworkAvailable(SelectHeightActivity.this)) {
					// The value sent is the selected string itself, such as "175".
					HttpRequestAPI.updateHeight(new StringBuilder(String
							.valueOf(UserInfo.getUserinfo().getUserId()))
							.toString(), height[wheelView.getCurrentItem()],
							mRespondHandler);
				} else {
					Toast.makeText(
							SelectHeightActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 修改的结果回调
	 */
	JsonHttpResponseHandler mRespondHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			try {
				int retcode = response.getInt("code");
				// On code 0 the wheel is read again and saved; other codes leave the screen open
				// with no message.
				if (retcode == 0) {
					UserInfo.getUserinfo().userHeight = Integer
							.parseInt(height[wheelView.getCurrentItem()]);
					UserInfo.saveUser();
					Toast.makeText(SelectHeightActivity.this,
							R.string.modified_success, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Shows the throwable's message and logs the error body, which may be null since
		// String.valueOf is used.
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Toast.makeText(SelectHeightActivity.this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
			L.d(String.valueOf(errorResponse));
		}

		public void onFailure(Throwable error, String content) {
			Toast.makeText(SelectHeightActivity.this, content,
					Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键，成回到前面的activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 销毁当前activity，按返回键有动画
			this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A Const.FINISH from the weight screen is handed back before closing, so the whole chain
		// of screens unwinds; any other result keeps this screen open.
		if (resultCode == Const.FINISH) {
			setResult(Const.FINISH);
			finish();
		}

	}
}

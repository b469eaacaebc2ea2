/*
 * Shows the failure text passed in the "error_msg" extra and offers two ways out. Skip moves on
 * into the app and closes this screen with result Const.FINISH. Rebind and the Back key both
 * reopen DevicesListActivity and close this screen. The listener compares the clicked view with
 * the stored button references, so both buttons must be looked up before any click.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Const;

/**
 * 绑定手环失败
 */
public class ConnectFailActivity extends BaseActivity {

	private TextView tv_tips;
	private Button btnSkip;
	private Button btnReBind;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnSkip) {// 跳过流程
				Intent intent;
				// A userWeight of -1 leads to SelectSexActivity. Either other branch opens
				// MainTabActivity, so userSolutionId does not change the target.
				if (UserInfo.getUserinfo().userWeight == -1) {
					intent = new Intent(ConnectFailActivity.this, SelectSexActivity.class);
				} else if (UserInfo.getUserinfo().userSolutionId == -1) {
					intent = new Intent(ConnectFailActivity.this, MainTabActivity.class);
				} else {
					intent = new Intent(ConnectFailActivity.this, MainTabActivity.class);
				}
				startActivity(intent);
				// Only the skip path sets a result, and it is set before finish() so the caller
				// receives Const.FINISH. The rebind and Back paths leave the result unset.
				setResult(Const.FINISH);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else if (v == btnReBind) {// 重新绑定，退回至手环绑定流程页面
				Intent intent = new Intent(ConnectFailActivity.this, DevicesListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connectfail);
		// The btn_pre view acts as Skip and btn_next acts as Rebind.
		btnSkip = (Button) findViewById(R.id.btn_pre);
		btnReBind = (Button) findViewById(R.id.btn_next);
		btnSkip.setOnClickListener(onClickListener);
		btnReBind.setOnClickListener(onClickListener);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		String errorMsg = getIntent().getStringExtra("error_msg");
		tv_tips.setText(errorMsg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ConnectFailActivity.this, DevicesListActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			// Returning true consumes Back, so the default handling does not also run. All other
			// keys go to the superclass.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}

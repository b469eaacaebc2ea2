/*
 * Lets the user choose male or female with two radio buttons and then opens the height screen.
 * Clicking a radio button only restyles the screen. The checked state is read when Next is
 * pressed, stored in UserInfo as Const.MALE or Const.FEMAIL and passed on as the "sex" extra. A
 * Const.FINISH result from the next screen closes this one as well.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Const;

public class SelectSexActivity extends BaseActivity {
	private Button btnNext;
	private View parentView;
	private RadioButton rbMale;
	private RadioButton rbFemale;
	/**
	 * Holds the chosen constant as text between picking it and parsing it into UserInfo.
	 */
	String sex = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_selectsex);

		// 初始化数据
		btnNext = (Button) findViewById(R.id.btn_next);
		parentView = (View) findViewById(R.id.bg);
		rbMale = (RadioButton) findViewById(R.id.rb_male);
		rbMale.setOnClickListener(onClickListener);
		rbFemale = (RadioButton) findViewById(R.id.rb_female);
		rbFemale.setOnClickListener(onClickListener);

		// 为按钮动态添加监听器
		btnNext.setOnClickListener(onClickListener);

		// An unset sex, stored as -1, starts in male mode just like Const.MALE; any other value
		// shows female.
		if (UserInfo.getUserinfo().userSex == -1) {
			maleMode();
		} else if (UserInfo.getUserinfo().userSex == Const.MALE) {
			maleMode();
		} else {
			femaleMode();
		}
	}

	// 为按钮添加监听
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnNext) {
				// The local sex is the "male"/"female" word sent as the extra, while the field of
				// the same name receives the numeric constant as text.
				String sex = setSex();
				if ("female".equals(sex)) {
					SelectSexActivity.this.sex = String.valueOf(Const.FEMAIL);
				} else {
					SelectSexActivity.this.sex = String.valueOf(Const.MALE);
				}
				UserInfo.getUserinfo().userSex = Integer
						.parseInt(SelectSexActivity.this.sex);
				UserInfo.saveUser();

				Intent intent = new Intent(SelectSexActivity.this,
						SelectHeightActivity.class);
				intent.putExtra("sex", sex);
				SelectSexActivity.this.startActivityForResult(intent,
						Const.START);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else if (v == rbMale) {
				maleMode();
			} else if (v == rbFemale) {
				femaleMode();
			}
		}
	};

	public void maleMode() {
		parentView.setBackgroundResource(R.drawable.bg_man_blue);
		rbMale.setButtonDrawable(R.drawable.icon_man_checked);
		rbFemale.setButtonDrawable(R.drawable.icon_woman_uncheck);
		// Both buttons are set explicitly so only one shows as checked, which setSex depends on.
		rbMale.setChecked(true);
		rbFemale.setChecked(false);
	}

	public void femaleMode() {
		parentView.setBackgroundResource(R.drawable.bg_woman_red);
		rbMale.setButtonDrawable(R.drawable.icon_man_uncheck);
		rbFemale.setButtonDrawable(R.drawable.icon_woman_checked);
		rbFemale.setChecked(true);
		rbMale.setChecked(false);
	}

	/**
	 * Reads only rbMale, so any other state, including neither button checked, yields "female".
	 */
	private String setSex() {
		String s = null;
		if (rbMale.isChecked()) {
			s = "male";
		} else {
			s = "female";
		}
		return s;
	}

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
		// Other results, such as Const.NOT_FINISH from the height screen's Pre button, leave this
		// screen open for a new choice.
		if (resultCode == Const.FINISH) {
			finish();
		}
	}

}

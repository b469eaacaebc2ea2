package com.syderia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.request.Passport;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registration, or password recovery when the extra "mode" is "findback". A check code is sent to
 * the phone number (Chinese mode) or to the email. Registration then creates the account, signs it
 * in and goes on to ImproveRegisterInfo, telling LoginActivity to close with Const.FINISH. Recovery
 * verifies the code and sets the new password.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/** Area code sent with a phone number: the one picked on the login screen. */
	private String mAreaCode;
	private EditText mNumEt, mCodeEt, mPwdEt, mPwdAgainEt;
	private boolean isRegister;
	private String mAccount, mPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Any mode other than "findback", including a missing one, means registration.
		isRegister = !"findback".equals(getIntent().getStringExtra("mode"));
		// Null when the extra is missing; it is passed on as is to the phone check-code and
		// recovery requests.
		mAreaCode = getIntent().getStringExtra("area_code");
		((TextView) findViewById(R.id.tv_title))
				.setText(isRegister ? R.string.register : R.string.back_password);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_resend).setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.btn_sumbit);
		submit.setText(isRegister ? R.string.register : R.string.reset_password);
		submit.setOnClickListener(this);
		mNumEt = (EditText) findViewById(R.id.et_input_num);
		mCodeEt = (EditText) findViewById(R.id.et_input_verifycode);
		mPwdEt = (EditText) findViewById(R.id.et_input_pwd);
		mPwdAgainEt = (EditText) findViewById(R.id.et_input_pwd_again);
		// Same rule as the login screen: a phone number in Chinese mode, an email otherwise.
		if (Utils.isCHI()) {
			mNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			mNumEt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_resend:
			if (readAccount()) {
				if (Utils.isCHI()) {
					// Chinese mode sends the phone number with its area code; otherwise the
					// account is an email and goes alone.
					Passport.Checkcode(mAccount, mAreaCode, mCodeHandler);
				} else {
					Passport.Checkcode(mAccount, mCodeHandler);
				}
			}
			break;
		case R.id.btn_sumbit:
			submit();
			break;
		}
	}

	/** Reads the phone number or email into mAccount; false, with a toast, when it is not one. */
	private boolean readAccount() {
		mAccount = mNumEt.getText().toString().trim();
		// The check follows the mode, matching the input type set in onCreate.
		boolean valid = Utils.isCHI() ? Passport.isMobile(mAccount) : Passport.isEmail(mAccount);
		if (!valid) {
			Toast.makeText(this, R.string.illegal_phone_number, Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	private void submit() {
		if (!readAccount()) {
			return;
		}
		String code = mCodeEt.getText().toString().trim();
		// Not trimmed, unlike the account and code, so leading and trailing spaces are part of the
		// password and must match the repeat.
		mPwd = mPwdEt.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.register_input_verifycode, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPwd)) {
			Toast.makeText(this, R.string.register_input_pwd, Toast.LENGTH_SHORT).show();
		} else if (!mPwd.equals(mPwdAgainEt.getText().toString())) {
			Toast.makeText(this, R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
		} else if (isRegister) {
			Passport.register(mAccount, mPwd, code, mRegisterHandler);
		} else {
			// Recovery checks the code first; mVerifyHandler changes the password only after that
			// passes.
			Passport.Checkcodeexist(code, mAreaCode, mVerifyHandler);
		}
	}

	/** Stores the new account as the signed-in user, as LoginActivity does after a login. */
	private void enter(String userId) {
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// commit() writes at once, so the login state is on disk before ImproveRegisterInfo
		// starts.
		sp.edit().putString("user_id", userId)
				.putLong("last_login_time", System.currentTimeMillis())
				.putBoolean("isLogin", true).putString("phone_num", mAccount).commit();
		// A new account starts from an empty profile, not from the user held before.
		UserInfo.clear();
		// Throws NumberFormatException when the reply had no decimal "user_id"; optString yields
		// "" for a missing one.
		UserInfo.loadLoginUser(Integer.parseInt(userId));
		UserInfo.getUserinfo().loginSource = Const.PHONE;
		UserInfo.getUserinfo().userPhone = mAccount;
		UserInfo.saveUser();
		Toast.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, ImproveRegisterInfo.class);
		intent.putExtra("isLogin", true);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Set before finish() so LoginActivity receives it; Const.FINISH makes it close too.
		setResult(Const.FINISH);
		finish();
	}

	/**
	 * A reply with code 0 goes to done(); another code goes to refused(), which shows that code's
	 * text; a failed request shows failText. The account, feedback and profile screens share it.
	 */
	static abstract class Reply extends JsonHttpResponseHandler {
		final Context context;
		private final int failText;

		Reply(Context context, int failText) {
			this.context = context;
			this.failText = failText;
		}

		abstract void done(JSONObject response);

		void refused(int code) {
			Toast.makeText(context, Utils.sysError(code), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// A reply without "code" reads as -1 and goes to refused().
			int code = response.optInt("code", -1);
			if (code == 0) {
				done(response);
			} else {
				refused(code);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			// A failed request with a JSON body and one with a text body both show failText.
			Toast.makeText(context, failText, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			Toast.makeText(context, failText, Toast.LENGTH_SHORT).show();
		}
	}

	private final Reply mCodeHandler = new Reply(this, R.string.request_fail) {
		@Override
		void done(JSONObject response) {
			Toast.makeText(RegisterActivity.this, R.string.sent_verification_code_success,
					Toast.LENGTH_SHORT).show();
		}
	};

	private final Reply mRegisterHandler = new Reply(this, R.string.request_fail) {
		@Override
		void done(JSONObject response) {
			enter(response.optString("user_id"));
		}
	};

	/** Checkcodeexist answers code 0 with "result" false for a code it does not know. */
	private final Reply mVerifyHandler = new Reply(this, R.string.request_fail) {
		@Override
		void done(JSONObject response) {
			// Defaults to true: a reply without "result" counts as a valid code.
			if (response.optBoolean("result", true)) {
				// The new password goes as both password and repeat, which submit() already found
				// equal.
				Passport.ResetPassword(mAccount, mPwd, mPwd, mAreaCode, mResetHandler);
			} else {
				Toast.makeText(RegisterActivity.this, R.string.verification_code_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private final Reply mResetHandler = new Reply(this, R.string.request_fail) {
		@Override
		void done(JSONObject response) {
			Toast.makeText(RegisterActivity.this, R.string.reset_password_success,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the ones after registration and reset, plays the back-slide
		// animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

/*
 * Handles every click in one onClick, including the button inside the password dialog, which
 * showModifyPwd wires to this same listener. Adding or changing the login name runs through chains
 * of AlertDialogs built by ask. Each Answer validates its texts and sends a CommonAPI request, and
 * the RegisterActivity.Reply handling it acts only on code 0. mAccount carries the account typed
 * in the first dialog through the check-code step to savePhone, which stores it and refreshes the
 * label. Whether an empty stored userPhone exists decides between the add path and the change
 * path.
 */
package com.syderia.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.CommonAPI;
import com.syderia.cloud.request.Passport;

import org.json.JSONObject;

/**
 * Account settings, from Settings: the phone number or email the account logs in with (added with
 * a password when the account has none, e.g. after a QQ login; otherwise changed with a check code
 * sent to the new one), the password (activity_modify_pwd), the linked QQ, WeChat and Weibo
 * accounts (Setting3LoginActivity), and Exit account, which logs out as HelpActivity.exit does.
 */
public class SettingAccountActivity extends BaseActivity implements View.OnClickListener {
	/** Area code sent with a phone number, as on the other account screens. */
	private static final String AREA_CODE = "86";
	/**
	 * Shows the stored login name or the unbound text; showPhone refreshes it.
	 */
	private TextView tvPhoneNum;
	/**
	 * Rebuilt by each showModifyPwd; modifyPwd and its reply read the most recent one.
	 */
	private Dialog pwdDialog;
	/**
	 * Set by readAccount before validation; askCode's request and savePhone later read it.
	 */
	private String mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_account);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_edit_account);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.modify_cell_phone).setOnClickListener(this);
		findViewById(R.id.layout_modify_pwd).setOnClickListener(this);
		findViewById(R.id.layout_3_login).setOnClickListener(this);
		findViewById(R.id.exit_btn).setOnClickListener(this);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		showPhone();
	}

	private void showPhone() {
		String phone = UserInfo.getUserinfo().userPhone;
		// Null and empty both show the unbound text.
		if (TextUtils.isEmpty(phone)) {
			tvPhoneNum.setText(R.string.unbound_phone);
		} else {
			tvPhoneNum.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.modify_cell_phone:
			// Uses the same empty test as showPhone, so the label and the chosen path agree.
			if (TextUtils.isEmpty(UserInfo.getUserinfo().userPhone)) {
				addPhone();
			} else {
				changePhone();
			}
			break;
		case R.id.layout_modify_pwd:
			showModifyPwd();
			break;
		case R.id.layout_3_login:
			startActivity(new Intent(this, Setting3LoginActivity.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// This button is in the password dialog, not in the activity layout, and reaches here
		// because showModifyPwd registers this listener on it.
		case R.id.btn_nextstep:
			modifyPwd();
			break;
		case R.id.exit_btn:
			new AlertDialog.Builder(this).setMessage(R.string.is_exit_account)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HelpActivity.exit(SettingAccountActivity.this);
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;
		default:
			break;
		}
	}

	private void showModifyPwd() {
		// A new dialog each time, so the fields open empty.
		pwdDialog = new Dialog(this);
		pwdDialog.setTitle(R.string.settings_modify_pwd);
		pwdDialog.setContentView(R.layout.activity_modify_pwd);
		pwdDialog.findViewById(R.id.btn_nextstep).setOnClickListener(this);
		pwdDialog.show();
	}

	private void modifyPwd() {
		// Not trimmed, unlike the fields in ask, so leading and trailing spaces count as part of
		// the password.
		String old = text(pwdDialog, R.id.et_input_pwd_old);
		String pwd = text(pwdDialog, R.id.et_input_pwd);
		if (TextUtils.isEmpty(old)) {
			Toast.makeText(this, R.string.importation_old_passwords, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, R.string.importation_new_passwords, Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(text(pwdDialog, R.id.et_input_pwd_again))) {
			Toast.makeText(this, R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
		} else {
			// The new password is passed twice because the match was already checked here; on a
			// refusal the dialog stays open so the user can retry.
			CommonAPI.resetPwd(UserInfo.getUserinfo().getUserId() + "", pwd, pwd, old, new RegisterActivity.Reply(SettingAccountActivity.this, R.string.request_fail) {
				@Override
				void done(JSONObject response) {
					Toast.makeText(SettingAccountActivity.this, R.string.change_password_success,
							Toast.LENGTH_SHORT).show();
					pwdDialog.dismiss();
				}
			});
		}
	}

	/** An account without a login name gets one, with a password to log in by. */
	private void addPhone() {
		// Three fields; the two password hints make ask mask those fields.
		ask(R.string.completion_phone_number, new int[] { R.string.phoneormail, R.string.register_input_pwd,
				R.string.register_input_pwd_again }, new Answer() {
			@Override
			public void answered(String[] texts) {
				// An invalid account stops here, after the dialog has closed, so the user has to
				// start again.
				if (!readAccount(texts[0])) {
					return;
				}
				if (TextUtils.isEmpty(texts[1])) {
					Toast.makeText(SettingAccountActivity.this, R.string.register_input_pwd, Toast.LENGTH_SHORT).show();
				} else if (!texts[1].equals(texts[2])) {
					Toast.makeText(SettingAccountActivity.this, R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
				} else {
					// At this point texts[1] and texts[2] are equal and not empty.
					CommonAPI.addPhoneNum(UserInfo.getUserinfo().getUserId() + "", mAccount, texts[1], texts[2],
							new RegisterActivity.Reply(SettingAccountActivity.this, R.string.request_fail) {
								@Override
								void done(JSONObject response) {
									// The local name is changed only once the server has accepted
									// it.
									savePhone(R.string.completion_phone_number_success);
								}
							});
				}
			}
		});
	}

	/** The new phone number or email gets a check code; the change is made with it. */
	private void changePhone() {
		ask(R.string.modify_phone_number, new int[] { R.string.new_phone_number }, new Answer() {
			@Override
			public void answered(String[] texts) {
				if (!readAccount(texts[0])) {
					return;
				}
				// The code dialog opens only after the server confirms the code was sent.
				RegisterActivity.Reply codeSent = new RegisterActivity.Reply(SettingAccountActivity.this, R.string.request_fail) {
					@Override
					void done(JSONObject response) {
						Toast.makeText(SettingAccountActivity.this, R.string.sent_verification_code_success,
								Toast.LENGTH_SHORT).show();
						askCode();
					}
				};
				// An email uses the overload without an area code, and anything else is sent as a
				// phone number with AREA_CODE.
				if (Passport.isEmail(mAccount)) {
					CommonAPI.getCheckCode(mAccount, codeSent);
				} else {
					CommonAPI.getCheckCode(mAccount, AREA_CODE, codeSent);
				}
			}
		});
	}

	private void askCode() {
		ask(R.string.verification_code, new int[] { R.string.register_input_verifycode }, new Answer() {
			@Override
			public void answered(String[] texts) {
				// The server judges the code; a refusal shows the text for the returned code and
				// leaves the stored name unchanged.
				CommonAPI.modifyCellphone(UserInfo.getUserinfo().getUserId() + "", mAccount, texts[0], new RegisterActivity.Reply(SettingAccountActivity.this, R.string.request_fail) {
					@Override
					void done(JSONObject response) {
						savePhone(R.string.modify_phone_number_success);
					}
				});
			}
		});
	}

	/** Reads a phone number or email into mAccount; false, with a toast, when it is neither. */
	private boolean readAccount(String account) {
		// Assigned before the check, so mAccount holds even an invalid input until the next call.
		mAccount = account;
		// Accepts either form whatever the language mode, unlike the registration screen, which
		// picks one by Utils.isCHI.
		if (Passport.isMobile(account) || Passport.isEmail(account)) {
			return true;
		}
		Toast.makeText(this, R.string.illegal_phone_number, Toast.LENGTH_SHORT).show();
		return false;
	}

	private void savePhone(int message) {
		// An email accepted by readAccount is stored in userPhone as well.
		UserInfo.getUserinfo().userPhone = mAccount;
		UserInfo.saveUser();
		showPhone();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Receives the trimmed texts in the same order as the hints.
	 */
	private interface Answer {
		void answered(String[] texts);
	}

	/** A dialog with one field per hint (the password ones hide their text); OK hands the texts on. */
	private void ask(int title, final int[] hints, final Answer answer) {
		LinearLayout fields = new LinearLayout(this);
		fields.setOrientation(LinearLayout.VERTICAL);
		// Kept final so the OK listener can read the fields once the user confirms.
		final EditText[] edits = new EditText[hints.length];
		for (int i = 0; i < hints.length; i++) {
			edits[i] = new EditText(this);
			edits[i].setHint(hints[i]);
			// Masking depends on the hint resource id, so any other hint gives a plain text field.
			if (hints[i] == R.string.register_input_pwd || hints[i] == R.string.register_input_pwd_again) {
				edits[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			fields.addView(edits[i]);
		}
		new AlertDialog.Builder(this).setTitle(title).setView(fields)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] texts = new String[edits.length];
						for (int i = 0; i < edits.length; i++) {
							// Every field is trimmed here, password fields included.
							texts[i] = edits[i].getText().toString().trim();
						}
						// Cancel has a null listener, so answered runs only on OK.
						answer.answered(texts);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private static String text(Dialog dialog, int id) {
		// Expects the id to be an EditText inside the dialog.
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse slide after every finish, including the one from the back button.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

/*
 * Lets the user pick a birth date on a date wheel, shows the age in whole years and sends the date
 * to the server in one of two modes. Without the "commit" extra, Next first saves the date into
 * the shared UserInfo. It then uploads the whole profile with any picked photo and, on success,
 * fetches the profile back, stores it and moves on to ConnectDevice1Activity. With "commit" true,
 * the picker starts at the saved birthday and the commit button sends only the new date; the local
 * profile changes only after the server answers with code 0. The static dialog is shared by the
 * upload handlers, entryFailed and onDestroy, and each of them dismisses it.
 */
package com.syderia.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.app.widget.DatePicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;
import com.gartenix.lib.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择年龄界面
 */
public class SelectAgeActivity extends BaseActivity {
	private Button btnNext;
	private Context mContext;
	private TextView tvAgeNum;
	private DatePicker datePicker;
	private Button btnCommit;
	private Button btnPre;
	/**
	 * Static so every upload handler can reach it; it is never reset to null after dismissal, so
	 * each closer checks only for null before calling dismiss.
	 */
	public static Dialog dialog = null;
	String[] age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_selectage);

		// 初始化数据
		btnNext = (Button) findViewById(R.id.btn_next);

		mContext = this;
		tvAgeNum = (TextView) findViewById(R.id.tv_age_num);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		Calendar c = Calendar.getInstance();
		// Default picker date when no saved birthday is loaded; Calendar months are zero-based, so
		// 5 is June.
		c.set(Calendar.YEAR, 1988);
		c.set(Calendar.MONTH, 5);
		c.set(Calendar.DAY_OF_MONTH, 1);
		datePicker.setCalendar(c);
		// Every wheel change recomputes the label, and the Next and commit checks read that label
		// text rather than the picker.
		datePicker.setOnValueChangedListener(new DatePicker.onValueChangedListener() {

			@Override
			public void onValueChanged() {
				updateTvAge();
			}
		});
		btnPre = (Button) findViewById(R.id.btn_pre);
		// 为按钮动态添加监听器
		btnPre.setOnClickListener(onClickListener);
		btnNext.setOnClickListener(onClickListener);

		// Edit mode hides the Next/Pre row and moves the picker to the stored birthday, which Date
		// reads as milliseconds since the epoch.
		if (getIntent().getBooleanExtra("commit", false)) {
			btnCommit = (Button) findViewById(R.id.commit_btn);
			btnCommit.setOnClickListener(onClickListener);
			btnCommit.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_btn).setVisibility(View.GONE);
			Calendar ca = Calendar.getInstance();
			Date date = new Date(UserInfo.getUserinfo().userBirthday);
			ca.setTime(date);
			datePicker.setCalendar(ca);
		}

		// Run once after the picker has its final date, so the label is filled before any change
		// event fires.
		updateTvAge();
	}

	/**
	 * Age is the elapsed milliseconds cut into 365-day blocks and truncated: a birth date 10,000
	 * days ago gives 864,000,000,000 ms, which is 10,000 days, and 10000 / 365 = 27. A future date
	 * is clamped to 0 so the label never goes negative.
	 */
	private void updateTvAge() {
		long dateBirth = datePicker.getTimeStamp().getTime();
		long now = System.currentTimeMillis();
		long diff = now - dateBirth;
		if (diff < 0)
			diff = 0;
		tvAgeNum.setText(String.valueOf(diff / 1000 / 60 / 60 / 24 / 365));
	}

	// 为按钮添加监听
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnPre) {
				// Const.NOT_FINISH is not the Const.FINISH value that the height and sex screens
				// check in onActivityResult, so a caller of that kind stays open.
				setResult(Const.NOT_FINISH);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			} else if (v == btnNext) {
				// An age under one year, including a future date clamped to 0, is refused before
				// anything is saved.
				if (Integer.parseInt(tvAgeNum.getText().toString()) < 1) {
					Toast.makeText(SelectAgeActivity.this,
							R.string.illegal_birthday, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The birthday is stored locally before the network check, so it persists even
					// when the upload is then skipped.
					UserInfo.getUserinfo().userBirthday = datePicker
							.getTimeStamp().getTime();
					L.d(new StringBuilder(String
							.valueOf(datePicker.getTimeStamp().getTime()))
							.toString());
					UserInfo.saveUser();

					if (NetUtil.isNetworkAvailable(SelectAgeActivity.this)) {
						// A default avatar URL is stored only when there is neither a saved photo
						// URL nor a picked bitmap. Sex Const.MALE gets the male image and any other value
						// gets the female one.
						if (TextUtils.isEmpty(UserInfo.getUserinfo().userPhoto)
								&& Const.USER_PHOTO == null) {
							if (UserInfo.getUserinfo().userSex == Const.MALE) {
								UserInfo.getUserinfo().userPhoto = "http://static.vendor.example/usermodule/male.png";
								UserInfo.saveUser();
							} else {
								UserInfo.getUserinfo().userPhoto = "http://static.vendor.example/usermodule/female.png";
								UserInfo.saveUser();
							}
						}

						InputStream inputStream = null;
						// A picked bitmap is sent as a full-quality JPEG held in memory; with
						// none, a null stream is passed to the upload.
						if (Const.USER_PHOTO != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							Const.USER_PHOTO.compress(
									Bitmap.CompressFormat.JPEG, 100, baos);
							inputStream = new ByteArrayInputStream(
									baos.toByteArray());
						}
						// The dialog is shown before the request and is closed by whichever
						// handler ends the upload-then-fetch chain.
						dialog = ToastUtils
								.showToastDialogNoClose(
										SelectAgeActivity.this,
										getResources().getString(
												R.string.upload_user_info),
										1, true);
						// The birthday is sent in seconds, so the stored milliseconds are divided
						// by 1000; the reply goes to mHandler.
						HttpRequestAPI.uploadUserInfo(
								inputStream,
								UserInfo.getUserinfo().userName,
								new StringBuilder(String.valueOf(UserInfo
										.getUserinfo().getUserId())).toString(),
								new StringBuilder(String.valueOf(UserInfo
										.getUserinfo().userSex)).toString(),
								new StringBuilder(String.valueOf(UserInfo
										.getUserinfo().userWeight)).toString(),
								new StringBuilder(String.valueOf(UserInfo
										.getUserinfo().userHeight)).toString(),
								new StringBuilder(String.valueOf(UserInfo
										.getUserinfo().userBirthday / 1000))
										.toString(), mHandler);
					} else {
						Toast.makeText(
								SelectAgeActivity.this,
								getResources().getString(
										R.string.network_not_available),
								Toast.LENGTH_SHORT).show();
					}

				}
			} else if (v == btnCommit) {
				// Edit mode repeats the one-year check but leaves UserInfo untouched until
				// mRespondHandler sees success.
				if (Integer.parseInt(tvAgeNum.getText().toString()) < 1) {
					Toast.makeText(SelectAgeActivity.this,
							R.string.illegal_birthday, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (NetUtil.isNetworkAvailable(SelectAgeActivity.this)) {
						// Only the user id and the picked date in seconds are sent.
						HttpRequestAPI.updateAge(new StringBuilder(String
								.valueOf(UserInfo.getUserinfo().getUserId()))
								.toString(), new StringBuilder(
								String.valueOf(datePicker.getTimeStamp()
										.getTime() / 1000)).toString(),
								mRespondHandler);
					} else {
						Toast.makeText(
								SelectAgeActivity.this,
								getResources().getString(
										R.string.network_not_available),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/** Closes the upload dialog and tells the user the entry failed. */
	private void entryFailed() {
		// Needed because dialog is only assigned once an upload has started.
		if (dialog != null) {
			dialog.dismiss();
		}
		Toast.makeText(SelectAgeActivity.this,
				R.string.user_data_entry_fail, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 上传用户信息后的回调处理
	 */
	JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d("上传用户信息数据" + response.toString());
			try {
				// Success needs both code 0 and a true "result"; only then is the profile fetched
				// back, and the dialog stays open through that second request.
				int retcode = response.getInt("code");
				if (retcode == 0 && response.getBoolean("result")) {
					// 获取用户信息
					HttpRequestAPI.getUserInfo(new StringBuilder(String
							.valueOf(UserInfo.getUserinfo().getUserId()))
							.toString(), new getUserInfoHandler());
				} else {
					entryFailed();
				}

			} catch (JSONException e) {
				// A missing or mistyped field in the reply counts as a failed entry, like a
				// non-zero code.
				e.printStackTrace();
				entryFailed();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			Toast.makeText(SelectAgeActivity.this,
					R.string.user_data_entry_fail, Toast.LENGTH_SHORT).show();
			L.d(responseString);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(SelectAgeActivity.this,
					R.string.user_data_entry_fail, Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	};

	/**
	 * 获取用户数据信息成功后的回调处理
	 */
	class getUserInfoHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.d("获取用户数据", response.toString());
			try {
				int retcode = response.getInt("code");
				// On code 0 the server's copy replaces the local fields; the birthday arrives in
				// seconds and is multiplied by 1000, e.g. 576000000 becomes 576000000000 ms.
				if (retcode == 0) {
					// 获取用户数据并且保存
					UserInfo.getUserinfo().userBirthday = response
							.getLong("birthday") * 1000;
					// Name and avatar overwrite local values only when the server sends a
					// non-empty string, while weight, height and gender are taken straight from
					// the response.
					if (!TextUtils.isEmpty(response.getString("user_name"))) {
						UserInfo.getUserinfo().userName = response
								.getString("user_name");
					}
					UserInfo.getUserinfo().userWeight = response
							.getInt("weight");
					UserInfo.getUserinfo().userHeight = response
							.getInt("height");
					UserInfo.getUserinfo().userSex = response.getInt("gender");
					if (!TextUtils.isEmpty(response.getString("avatar"))) {
						UserInfo.getUserinfo().userPhoto = response
								.getString("avatar");
						// With a server avatar URL saved, the in-memory bitmap is dropped, so a
						// later upload sends no photo and skips the default-avatar branch because
						// userPhoto is set.
						Const.USER_PHOTO = null;

					}
					UserInfo.saveUser();
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(SelectAgeActivity.this,
							R.string.user_data_entry_success,
							Toast.LENGTH_SHORT).show();

					// The flow moves on and closes this screen only after the fetched profile has
					// been saved.
					Intent intent = new Intent(mContext,
							ConnectDevice1Activity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					startActivity(intent);
					finish();
				} else {
					entryFailed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				entryFailed();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed fetch runs the library's default handling and then only closes the dialog;
			// this method itself shows no message.
			super.onFailure(statusCode, headers, responseString, throwable);
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);

			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}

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
				// Only code 0 updates, saves and closes; the date is read from the picker again,
				// so it is whatever the wheel shows when the answer arrives. Other codes leave the
				// screen open without a message.
				if (retcode == 0) {
					UserInfo.getUserinfo().userBirthday = datePicker
							.getTimeStamp().getTime();
					UserInfo.saveUser();
					Toast.makeText(SelectAgeActivity.this,
							R.string.modified_success, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(SelectAgeActivity.this, Utils.sysError(statusCode),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(SelectAgeActivity.this, responseString,
					Toast.LENGTH_SHORT).show();
			L.d(responseString.toString());
		}

	};

	/**
	 * Back closes the screen with the reverse slide and consumes the key; unlike btnPre it sets no
	 * result.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
		// The static dialog can outlive this activity, so it is dismissed when the screen is
		// destroyed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

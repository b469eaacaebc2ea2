/*
 * Shows the logged-in user's profile from the shared UserInfo singleton and lets the user edit it.
 * onCreate binds the views and one click listener. onResume refills every field each time the
 * screen comes back, so values changed in the age, height, weight and name screens show on return.
 * Gender is changed on this screen: a tap sends updateGender, and mRespondHandler writes the new
 * value into UserInfo, saves it and recolours the two gender labels through InitSex. On a key
 * press or on finish, height, weight and sex are packed into three bytes and passed to
 * YoungRequest.setUserInfo.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.YoungRequest;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.ImageUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tvAge;
	private TextView tvHeight;
	private TextView tvWeight;
	private TextView tvSexMan;
	private TextView tvSexWoman;
	private TextView tvNickName;
	private String sex;
	private ImageView my_pic;
	private ImageView user_login_type_img;
	private DisplayImageOptions options;
	/**
	 * One listener is shared by every clickable view and dispatches on the view id.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.nickname_layout:
			// The name row and the photo both open ImproveRegisterInfo with isLogin set to false.
			case R.id.my_pic:
				Intent in = new Intent(MyInfoActivity.this, ImproveRegisterInfo.class);
				in.putExtra("isLogin", false);
				startActivity(in);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			case R.id.birthday_layout:
				Intent intent = new Intent(MyInfoActivity.this, SelectAgeActivity.class);
				// Each picker screen gets commit=true and saves its own value. This screen does
				// not read a result back; onResume reads the new value from UserInfo.
				intent.putExtra("commit", true);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			case R.id.height_layout:
				Intent intent1 = new Intent(MyInfoActivity.this, SelectHeightActivity.class);
				intent1.putExtra("commit", true);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			case R.id.weight_layout:
				Intent intent2 = new Intent(MyInfoActivity.this, SelectWeightActivity.class);
				intent2.putExtra("commit", true);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			case R.id.tv_sex_man:
				// InitSex leaves only the gender that is not stored enabled, so a tap on the
				// enabled label asks for a real change.
				if (tvSexMan.isEnabled()) {
					// sex holds the requested value as a string until the response arrives. On
					// success, mRespondHandler parses it back with Integer.parseInt.
					sex = String.valueOf(Const.MALE);
					if (NetUtil.isNetworkAvailable(MyInfoActivity.this)) {
						// The label stops being clickable while the request is in flight, which
						// blocks repeated taps. Every callback of mRespondHandler makes both
						// labels clickable again.
						tvSexMan.setClickable(false);
						HttpRequestAPI.updateGender(UserInfo.getUserinfo().getUserId() + "", sex, mRespondHandler);
					} else {
						Toast.makeText(MyInfoActivity.this,
								getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					tvSexMan.setClickable(false);
				}
				break;
			case R.id.tv_sex_woman:
				if (tvSexWoman.isEnabled()) {
					sex = String.valueOf(Const.FEMAIL);
					if (NetUtil.isNetworkAvailable(MyInfoActivity.this)) {
						tvSexWoman.setClickable(false);
						HttpRequestAPI.updateGender(UserInfo.getUserinfo().getUserId() + "", sex, mRespondHandler);
					} else {
						Toast.makeText(MyInfoActivity.this,
								getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					tvSexWoman.setClickable(false);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Handles the updateGender response. It reads the field sex, which the click that started the
	 * request set.
	 */
	JsonHttpResponseHandler mRespondHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			L.d(response.toString());
			// Both labels are unlocked before the code is checked, so success, a non-zero code and
			// a JSON error all leave them tappable.
			tvSexMan.setClickable(true);
			tvSexWoman.setClickable(true);
			try {
				int code = response.getInt("code");
				// Only code 0 commits the change. Any other code leaves UserInfo and the labels
				// unchanged and shows no toast.
				if (code == 0) {
					UserInfo.getUserinfo().userSex = Integer.parseInt(sex);
					UserInfo.saveUser();
					Toast.makeText(MyInfoActivity.this, R.string.modified_success, Toast.LENGTH_SHORT).show();
					// Swaps the colours and enabled states to match the value just saved.
					InitSex();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// The two onFailure overloads cover error bodies that parsed as JSON and those that
			// did not. Both show the failure toast and unlock the labels.
			Toast.makeText(MyInfoActivity.this, R.string.modified_fail, Toast.LENGTH_SHORT).show();
			tvSexMan.setClickable(true);
			tvSexWoman.setClickable(true);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
			Toast.makeText(MyInfoActivity.this, R.string.modified_fail, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
			tvSexMan.setClickable(true);
			tvSexWoman.setClickable(true);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// These fields are filled in onResume rather than onCreate, so edits made in the picker
		// screens appear when the user returns.
		tvHeight.setText(UserInfo.getUserinfo().userHeight + "cm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// userBirthday is taken as epoch milliseconds. For example, 0 is shown as 1970-01-01 in a
		// UTC time zone.
		Date date = new Date(UserInfo.getUserinfo().userBirthday);
		tvAge.setText(sdf.format(date));
		tvWeight.setText(UserInfo.getUserinfo().userWeight + "kg");
		InitSex();
		tvNickName.setText(UserInfo.getUserinfo().userName);
		// new Handler() binds to the main thread's looper here, so the photo is set on the UI
		// thread 20 ms after onResume.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (UserInfo.getUserinfo().userPhoto != null
						&& !UserInfo.getUserinfo().userPhoto.equals("")) {
					// If MainTabActivity.userbitmap is already set, it is reused. Otherwise
					// ImageLoader fetches the URL and the round-image listener draws it into
					// my_pic. A null or empty userPhoto leaves my_pic unchanged.
					if (MainTabActivity.userbitmap != null)
						my_pic.setImageBitmap(MainTabActivity.userbitmap);
					else
						ImageLoader.getInstance().loadImage(UserInfo.getUserinfo().userPhoto, options,
								ImageUtils.getRoundimageListener(my_pic));
				}

			}
		}, 20);
		// Phone logins hide the badge, while QQ and Weibo logins get their own small icon.
		if (UserInfo.getUserinfo().loginSource == Const.PHONE) {
			user_login_type_img.setVisibility(View.INVISIBLE);
		} else if (UserInfo.getUserinfo().loginSource == Const.QQ) {
			user_login_type_img.setImageResource(R.drawable.login_qq_small);
		} else if (UserInfo.getUserinfo().loginSource == Const.WEIBO) {
			user_login_type_img.setImageResource(R.drawable.login_weibo_small);
		}
		user_login_type_img.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.myinfo);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivBack.setOnClickListener(clickListener);
		my_pic = (ImageView) findViewById(R.id.my_pic);
		my_pic.setOnClickListener(clickListener);
		user_login_type_img = (ImageView) findViewById(R.id.user_login_type_img);
		// If the URI is empty, the image falls back to ic_launcher. Images are cached in memory
		// and on disk and fade in over 100 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(100)).build();

		tvAge = (TextView) findViewById(R.id.tv_birthday);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tvSexMan = (TextView) findViewById(R.id.tv_sex_man);
		tvSexWoman = (TextView) findViewById(R.id.tv_sex_woman);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		findViewById(R.id.tv_sex_man).setOnClickListener(clickListener);
		findViewById(R.id.tv_sex_woman).setOnClickListener(clickListener);
		findViewById(R.id.height_layout).setOnClickListener(clickListener);
		findViewById(R.id.birthday_layout).setOnClickListener(clickListener);
		findViewById(R.id.weight_layout).setOnClickListener(clickListener);
		findViewById(R.id.nickname_layout).setOnClickListener(clickListener);
	}

	/**
	 * The stored gender gets white text and is disabled, and the other gets black text and is
	 * enabled. Any userSex other than Const.MALE is shown as female.
	 */
	private void InitSex() {
		if (UserInfo.getUserinfo().userSex == Const.MALE) {
			tvSexMan.setTextColor(Color.WHITE);
			tvSexWoman.setTextColor(Color.BLACK);
			tvSexMan.setEnabled(false);
			tvSexWoman.setEnabled(true);
		} else {
			tvSexMan.setTextColor(Color.BLACK);
			tvSexWoman.setTextColor(Color.WHITE);
			tvSexMan.setEnabled(true);
			tvSexWoman.setEnabled(false);
		}
	}

	/**
	 * Three-byte packet: height, then weight, then a sex flag. Each value keeps only its low 8
	 * bits, so height 175 becomes byte 0xAF and 300 wraps to 44. The flag inverts the stored
	 * value: userSex Const.MALE gives 1, and any other value gives 0.
	 */
	private byte[] getByte4Watch() {
		byte[] mb = new byte[3];
		mb[0] = (byte) (UserInfo.getUserinfo().userHeight & 0xff);
		mb[1] = (byte) (UserInfo.getUserinfo().userWeight & 0xff);
		if (UserInfo.getUserinfo().userSex == Const.MALE)
			mb[2] = 1;
		else
			mb[2] = 0;
		return mb;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press, not only Back, sends the packed profile before the normal key handling
		// runs.
		YoungRequest.setUserInfo(getByte4Watch());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Sends the packed profile whenever the activity finishes, including through the back
		// arrow in clickListener. It then plays the reverse slide animation.
		YoungRequest.setUserInfo(getByte4Watch());
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

/*
 * Lets the user set a nickname and a square avatar in one of two modes, fixed by the "isLogin"
 * extra in onCreate. The photo is chosen through an ACTION_GET_CONTENT pick that returns to
 * onActivityResult and is cut to PHOTO_SIZE. In sign-up mode the name is saved locally and the
 * photo is left in Const.USER_PHOTO before moving on. In edit mode the name and the JPEG photo go
 * to the server, and NameHandler and PhotoHandler change the stored UserInfo only when the reply
 * carries code 0.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Nickname and photo. With the extra "isLogin" true (a new account) both are kept for the profile
 * upload at the end of the sex, height, weight and birthday steps, and the user goes on to
 * SelectSexActivity. From My info ("isLogin" false) they are saved to the cloud at once.
 */
public class ImproveRegisterInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult, so results from any other request are ignored.
	 */
	private static final int PICK_PHOTO = 1;
	/** Side of the square photo kept and uploaded. */
	private static final int PHOTO_SIZE = 200;
	private EditText mNameEt;
	private ImageView mHeadImg;
	/**
	 * Read once in onCreate; onClick and onActivityResult both branch on it to choose between
	 * local staging and a server save.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicheng_photo);

		// Defaults to false when the extra is absent, so such an intent takes the edit path.
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.improve_register_info);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mHeadImg = (ImageView) findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		mNameEt = (EditText) findViewById(R.id.user_name_edit);
		// Prefilled with the stored name, so submitting without editing sends the current name
		// again.
		mNameEt.setText(UserInfo.getUserinfo().userName);
		Button next = (Button) findViewById(R.id.btn_next);
		next.setText(isLogin ? R.string.next_step : R.string.submit);
		next.setOnClickListener(this);
		// Sign-up mode shows a photo staged on an earlier visit, edit mode shows the cached
		// avatar, and otherwise the layout's default image stays.
		if (isLogin && Const.USER_PHOTO != null) {
			mHeadImg.setImageBitmap(Const.USER_PHOTO);
		} else if (!isLogin && MainTabActivity.userbitmap != null) {
			mHeadImg.setImageBitmap(MainTabActivity.userbitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.head_img:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_next:
			// Trimmed, so a name made only of spaces counts as empty and gets the toast.
			String name = mNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.register_input_nickname, Toast.LENGTH_SHORT).show();
			} else if (isLogin) {
				// Sign-up mode writes the name locally at once, with no server call from this
				// screen.
				UserInfo.getUserinfo().userName = name;
				UserInfo.saveUser();
				startActivity(new Intent(this, SelectSexActivity.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				// The stored name is left alone here; NameHandler.done changes it only after the
				// server accepts.
				HttpRequestAPI.updateNickName(String.valueOf(UserInfo.getUserinfo().getUserId()),
						name, new NameHandler(name));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a null result or another request code leaves the current picture in
		// place.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		// Any failure while opening or decoding leaves photo null, which the check below reports
		// with a toast.
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			photo = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (photo == null) {
			Toast.makeText(this, R.string.picture_error_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		// Scales so the shorter side fits, then keeps the centre; for example, 1200x800 becomes
		// 300x200 and its middle 200x200.
		photo = ThumbnailUtils.extractThumbnail(photo, PHOTO_SIZE, PHOTO_SIZE);
		mHeadImg.setImageBitmap(photo);
		if (isLogin) {
			// SelectAgeActivity sends it with the profile.
			Const.USER_PHOTO = photo;
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 100 JPEG, held in memory and wrapped as a stream for the upload.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// Fully qualified because the app's own UserInfo model is imported under the same
			// simple name.
			com.syderia.cloud.request.UserInfo.uploadUserHead(
					new ByteArrayInputStream(out.toByteArray()),
					String.valueOf(UserInfo.getUserinfo().getUserId()), new PhotoHandler(photo));
		}
	}

	/** The local name changes only when the cloud took it. */
	private class NameHandler extends RegisterActivity.Reply {
		/**
		 * Captured at click time, so edits made to the field while the request runs do not change
		 * what gets saved.
		 */
		private final String name;

		NameHandler(String name) {
			super(ImproveRegisterInfo.this, R.string.modified_fail);
			this.name = name;
		}

		@Override
		void done(JSONObject response) {
			// Runs only for a code-0 reply, which Reply checks before calling done.
			UserInfo.getUserinfo().userName = name;
			UserInfo.saveUser();
			Toast.makeText(ImproveRegisterInfo.this, R.string.modified_success,
					Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		void refused(int code) {
			Toast.makeText(ImproveRegisterInfo.this, R.string.modified_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** Keeps the new avatar URL, and the picture for the screens that show the cached one. */
	private class PhotoHandler extends RegisterActivity.Reply {
		private final Bitmap photo;

		PhotoHandler(Bitmap photo) {
			super(ImproveRegisterInfo.this, R.string.head_modified_fail);
			this.photo = photo;
		}

		@Override
		void done(JSONObject response) {
			UserInfo.getUserinfo().userPhoto = response.optString("avatar");
			UserInfo.saveUser();
			// Replaces the cached bitmap that edit mode reads in onCreate, so the next visit shows
			// the new picture.
			MainTabActivity.userbitmap = photo;
			Toast.makeText(ImproveRegisterInfo.this, R.string.head_modified_success,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Unlike NameHandler, neither outcome finishes the screen.
		 */
		@Override
		void refused(int code) {
			Toast.makeText(ImproveRegisterInfo.this, R.string.head_modified_fail,
					Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows the installed version under the title; a tap on the terms row asks the cloud for the terms
 * page address and opens it in a web screen. Back closes the screen with a slide to the right.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.cloud.request.Apps;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * About us, from Help: the installed version, and the service terms, a page whose address the
 * cloud gives (/app/about), opened in UserWebViewActivity.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_about_us);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		TextView tvVersion = (TextView) findViewById(R.id.tv_app_version);
		// versionName comes from the package manager; if the package is not found, the version
		// line keeps its layout text and only the stack trace is printed.
		try {
			tvVersion.setText(getString(R.string.current_version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.privacy:
			Apps.about(new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					String url = response.optString("url");
					// Both tests must pass: code 0 and a non-empty url. For example,
					// {"code":0,"url":""} opens nothing, and a reply without code reads as -1, so
					// nothing opens either.
					if (response.optInt("code", -1) == 0 && url.length() > 0) {
						Intent intent = new Intent(AboutUsActivity.this, UserWebViewActivity.class);
						intent.putExtra("loadURL", url);
						intent.putExtra("title", getString(R.string.service_protocol));
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Every finish plays the slide-out pair, the reverse of the push_right_in used when the terms
	 * page opens.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

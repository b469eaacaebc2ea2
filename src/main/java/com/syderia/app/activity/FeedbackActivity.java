/*
 * Takes feedback text and an optional contact and refuses to send empty text. It sends both with
 * the signed-in user's id, then on the reply shows a success toast and closes with a slide-out.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.cloud.request.Apps;

import org.json.JSONObject;

/**
 * Feedback from Help: the text and an optional way to reach the user go to the cloud
 * (/app/feedback); the screen closes once they are taken.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText edFeedback, edNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_feed_back);
		findViewById(R.id.btn_back).setOnClickListener(this);
		edFeedback = (EditText) findViewById(R.id.ed_feedback);
		edNumber = (EditText) findViewById(R.id.ed_number);
		findViewById(R.id.btn_sumbit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sumbit:
			// The text is trimmed first, so text of only spaces counts as empty: it shows
			// content_empty and sends no request.
			String content = edFeedback.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, R.string.content_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// The user id becomes a string through + "", the third argument is always "-1", and
			// the contact may be an empty string.
			Apps.feedBack(UserInfo.getUserinfo().getUserId() + "", content, "-1",
					edNumber.getText().toString().trim(), feedbackHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * One handler serves every submit. It is built with this screen and the send_failed text, and
	 * its done shows send_success and closes the screen.
	 */
	private final RegisterActivity.Reply feedbackHandler = new RegisterActivity.Reply(this, R.string.send_failed) {
		@Override
		void done(JSONObject response) {
			Toast.makeText(FeedbackActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

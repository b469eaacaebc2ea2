/*
 * Loads a page named by the launching intent into a WebView. The view stays hidden, with a loading
 * dialog up, until a page finishes. The activity and its WebViewClient share that dialog. It is
 * dismissed when there is no network, on a load error or SSL error, when a page finishes, or when
 * a timer started at each page start fires while progress is still below 100. Links load inside
 * the same WebView, and the back key steps back through its history before it leaves the activity.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;
import com.gartenix.lib.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UserWebViewActivity extends BaseActivity {
	private WebView noticesWebView = null;
	private String loadURL = "";
	private TextView titleTextview;
	private RelativeLayout titlebar;
	private Dialog dialog = null;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Milliseconds after a page start before the loading dialog is dropped.
	 */
	private long timeout = 10000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_notices);
		initView();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		titlebar = (RelativeLayout)findViewById(R.id.titlebar);
		noticesWebView = (WebView) findViewById(R.id.notices_webview);
		// Kept hidden until onPageFinished, which also hides the notice layout.
		noticesWebView.setVisibility(View.GONE);
		noticesWebView.getSettings().setJavaScriptEnabled(true);
		noticesWebView.setWebViewClient(new NoticesWebViewClient());
		titleTextview = (TextView)findViewById(R.id.tv_title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick(v);
			}
		});
		if (dialog != null)
			dialog.dismiss();
		// The dialog must exist before initData runs, because that method dismisses it when the
		// network is down.
		dialog = ToastUtils.showToastDialogNoClose(this,getResources().getString(R.string.loading), 1,true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
		}
		if(timer != null){
			timer.cancel();
			timer.purge();
		}
	}
	
	private void initData() {
		Intent in = getIntent();
		String title = in.getStringExtra("title");
		String _loadURL = in.getStringExtra("loadURL");
		if (!TextUtils.isEmpty(title)){
			// Titles that start with either of these two prefixes are shown blank.
			if (title.startsWith("设置健康计划")  || title.startsWith("Set Health Plan")){
				title = "";
			}
		}
		// An absent or empty loadURL extra falls back to a fixed default address.
		if (TextUtils.isEmpty(_loadURL)) {
			loadURL = "https://cloud.vendor.example";
		} else {
			loadURL = _loadURL;
		}
		// With no network nothing is loaded, so the WebView stays hidden and only the toast is
		// left.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			dialog.dismiss();
			Toast.makeText(this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
		} else {
			noticesWebView.post(new Runnable() {

				@Override
				public void run() {
					noticesWebView.loadUrl(loadURL);
				}

			});

		}
		titleTextview.setText(title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void onBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	class NoticesWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			dialog.dismiss();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			dialog.dismiss();
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			L.d("");
			try {
				// Returning true tells the WebView the app has handled the navigation. The posted
				// loadUrl then opens the link in this same view.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.loadUrl(url);
					}
				});
			} catch (Exception e) {
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A new Timer is made on each page start and replaces the field, so onPageFinished and
			// onDestroy can cancel only the latest one.
			timer = new Timer();
			timerTask = new TimerTask(){
				@Override
				public void run() {
					// A TimerTask runs on the timer's own thread, so the dialog is touched only
					// through the UI thread. If 10000 ms pass with progress under 100, the dialog
					// closes but the WebView stays hidden until a page finishes.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if(noticesWebView.getProgress()<100){
								dialog.dismiss();
							}
						}
					});
					if(timer != null){
						timer.cancel();
						timer.purge();
					}
				}
				
			};
			timer.schedule(timerTask, timeout);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			findViewById(R.id.notice_layout).setVisibility(View.GONE);
			noticesWebView.setVisibility(View.VISIBLE);
			dialog.dismiss();
			super.onPageFinished(view, url);
			if(timer != null){
				timer.cancel();
				timer.purge();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			L.d("");
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
				view.goBack();
				return true;
			}
			return super.shouldOverrideKeyEvent(view, event);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first walks back through the WebView history; only when there is none does
		// it fall through to the normal back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && noticesWebView.canGoBack()) {
			noticesWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

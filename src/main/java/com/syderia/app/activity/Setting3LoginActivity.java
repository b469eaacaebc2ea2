/*
 * Shows which third-party accounts are bound to the current user as on/off switch images, and lets
 * each switch bind or unbind that account through CommonAPI. On start, initView requests the bind
 * list, and mBindListHandler sets the flags and images. A tap on an unbound switch starts the
 * provider's login (a callback for QQ and SINA, a broadcast for WX); that step fills thirdUid,
 * thirdname and source. Then mHaveBoundHandler asks the server whether that third-party id is
 * taken and, if it is not, calls bindThird with mBindHandler. A tap on a bound switch calls
 * removeBindThird after recording reMoveSource, so mRemoveBindHandler knows which switch to turn
 * off.
 */
package com.syderia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.WeCatRegister;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.CommonAPI;
import com.syderia.app.utils.Const;
import com.syderia.cloud.register.inQQLogin;
import com.syderia.cloud.register.inThirdBindRespones;
import com.syderia.cloud.register.BaseWXEntryActivity;
import com.syderia.cloud.register.inWXLogin;
import com.syderia.cloud.register.inWeiboLogin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting3LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The flags start false and are set only by server responses. They decide whether a tap binds
	 * or unbinds, and ableToUnbind counts them.
	 */
	boolean mIsQQBind = false;
	boolean mIsWeiboBind = false;
	boolean mIsWeixinBind = false;
	/**
	 * Holds the Const source code of the pending unbind request, because mRemoveBindHandler
	 * receives only the response and must pick the matching flag and switch from this field.
	 */
	int reMoveSource;
	ImageView mQQButton;
	ImageView mWeiboButton;
	ImageView mWeixinButton;
	
	/**
	 * thirdname, thirdUid and source describe the account being bound. A provider callback or the
	 * receiver writes them, and mHaveBoundHandler reads them later when it calls bindThird. source
	 * is the provider code as a string: "3" on the QQ path, "2" on the SINA path, Const.WEIXIN on
	 * the WX path.
	 */
	public static String thirdname;
	String thirdUid;
	String source = "2";
	
	enum SHARE_MEDIA {
		QQ(), SINA(), WX();
	}

	/**
	 * Set in onClick before any bind starts; mBindHandler reads it on success to choose which flag
	 * and switch to turn on.
	 */
	SHARE_MEDIA currentLoingMedia;

	/**
	 * A new receiver is created and registered on each WX bind attempt; it unregisters itself
	 * after its first broadcast.
	 */
	private WeixinMyBroadcasReceiver myBroadcasReceiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		inWeiboLogin.authorizeCallBack(requestCode, resultCode, data);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting3_login);
		
		initView();
	}
	
	/**
	 * Wires the back button and the three switches, then loads the current bindings. With no
	 * network only a toast is shown, so every flag stays false and every tap tries to bind.
	 */
	private void initView(){
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(R.string.settings_binding_account);
		
		
		View back = findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		
		mQQButton = (ImageView)findViewById(R.id.bind_qq);
		mQQButton.setOnClickListener(this);
		
		
		mWeiboButton = (ImageView)findViewById(R.id.bind_sina);
		mWeiboButton.setOnClickListener(this);
		
		mWeixinButton = (ImageView)findViewById(R.id.bind_weixin);	
		mWeixinButton.setOnClickListener(this);
		
		if (NetUtil.isNetworkAvailable(Setting3LoginActivity.this)) {
			
			CommonAPI.getBindList(String.valueOf(UserInfo.getUserinfo().getUserId()), mBindListHandler);
		}else {
			Toast.makeText(Setting3LoginActivity.this,
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bind_sina:
			currentLoingMedia = SHARE_MEDIA.SINA;
			bind_sina();
			break;
		case R.id.bind_qq:
			currentLoingMedia = SHARE_MEDIA.QQ;
			bind_qq();
			break;
		case R.id.bind_weixin:
			currentLoingMedia = SHARE_MEDIA.WX;
			bind_weixin();
			break;
		default:
			break;
		}

	}

	// 绑定新浪微博
	private void bind_sina() {
		if (!mIsWeiboBind) {
			loginWithThird(SHARE_MEDIA.SINA);
		}else if(!ableToUnbind()){
			Toast.makeText(Setting3LoginActivity.this,
					R.string.unbundling_account_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		else {
			reMoveSource = Const.WEIBO;
			String source = String.valueOf(Const.WEIBO);
			String uid = String.valueOf(UserInfo.getUserinfo().getUserId());
			CommonAPI.removeBindThird(source, uid, mRemoveBindHandler);
		}
	}
	
	/**
	 * Same three-way choice as bind_sina, using the QQ flag and Const.QQ.
	 */
	private void bind_qq() {
		if (!mIsQQBind) {
			loginWithThird(SHARE_MEDIA.QQ);
		}else if(!ableToUnbind()){
			Toast.makeText(Setting3LoginActivity.this,
					R.string.unbundling_account_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		else {
			reMoveSource = Const.QQ;
			String source = String.valueOf(Const.QQ);
			String uid = String.valueOf(UserInfo.getUserinfo().getUserId());
			CommonAPI.removeBindThird(source, uid, mRemoveBindHandler);
		}
	}
	
	/**
	 * Counts the user's ways to sign in: a non-empty phone number plus each bound provider.
	 * Example: no phone and only QQ bound gives i = 1, so the unbind is refused; phone set and QQ
	 * bound gives i = 2, so it is allowed.
	 */
	private boolean ableToUnbind(){
		int i = 0;
		if (!TextUtils.isEmpty(UserInfo.getUserinfo().userPhone))
			i = i+1;
		if (mIsWeiboBind){
			i = i+1;
		}
		if (mIsQQBind) 
			i = i+1;
		if (mIsWeixinBind) {
			i = i+1;
		}
		if(i <=1){
			return false;
		}else {
			return true;
		}
	}

	// 绑定微信
	private void bind_weixin() {
		if(!inWXLogin.checkWeiXinInstalled(this, "YOUR_WX_APP_ID"))		//检查是否有微信客户端
		{
			Toast.makeText(Setting3LoginActivity.this,
					R.string.no_weixin_notice,
					Toast.LENGTH_SHORT).show();
			inWXLogin.onDestroyReceiver(this);
		}
		//如果没有绑定微信就进行绑定
		if (!mIsWeixinBind) {
		
			myBroadcasReceiver = new WeixinMyBroadcasReceiver();  
		    IntentFilter intentFilter = new IntentFilter();  
		    intentFilter.addAction("cn.abel.action.broadcast");  
		    registerReceiver(myBroadcasReceiver, intentFilter); 
			
			WeCatRegister.getWeChatBind(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");		//微信绑定
			
		}
		//如果绑定了微信就解绑
		else {
			if(!ableToUnbind()){
				Toast.makeText(Setting3LoginActivity.this,
						R.string.unbundling_account_hint,
						Toast.LENGTH_SHORT).show();
				return;
			}
			reMoveSource = Const.WEIXIN;
			String source = String.valueOf(Const.WEIXIN);
			String uid = String.valueOf(UserInfo.getUserinfo().getUserId());
			CommonAPI.removeBindThird(source, uid, mRemoveBindHandler);
		}
	}
	
	//第三方绑定
	private void loginWithThird(SHARE_MEDIA shareMedia){
		if (shareMedia.equals(SHARE_MEDIA.QQ)) {
			
			//QQ绑定实现
			String appId = "YOUR_QQ_APP_ID";
			inQQLogin.Bind(this, appId, new inThirdBindRespones() {
				@Override
				public void onSuccess() {
					
					thirdUid = inQQLogin.ThirdUid;
					thirdname = inQQLogin.ThirdName;
					source  = "3";
					
					CommonAPI.haveBoundThird(thirdUid, source, mHaveBoundHandler);
				}
			});
			
		} else if (shareMedia.equals(SHARE_MEDIA.SINA)) {
			//sina微博绑定实现
			String APP_KEY = "YOUR_SINA_APP_KEY";
			String REDIRECT_URL = "http://sns.whalecloud.com";
			inWeiboLogin.Bind(this, APP_KEY, REDIRECT_URL, new inThirdBindRespones() {
				
				@Override
				public void onSuccess() {
					
					thirdUid = inWeiboLogin.ThirdUid;
					thirdname = inWeiboLogin.ThirdName;
					source  = "2";
					
					CommonAPI.haveBoundThird(thirdUid, source, mHaveBoundHandler);
				}
			});
			

		} 
		
	}
	
	
	//判断是否绑定的第三方账号回调
	JsonHttpResponseHandler mHaveBoundHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("code") == 0) {
					if(response.getBoolean("result")){
						
						Toast.makeText(Setting3LoginActivity.this,
								R.string.binding_third_party_account_fail, Toast.LENGTH_SHORT)
								.show();
						
					}else {
						
						// 绑定
						CommonAPI.bindThird(thirdUid,
								source , String.valueOf(UserInfo.getUserinfo().getUserId()),
								thirdname ,mBindHandler);
					}
					
				} else {
					Toast.makeText(Setting3LoginActivity.this,
							"\u68c0\u67e5\u7ed1\u5b9a\u5931\u8d25", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable e, JSONObject errorResponse) {
			
			Toast.makeText(Setting3LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
			
			Toast.makeText(Setting3LoginActivity.this, content, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}
	};


	// 获取所有绑定的第三方账户回调
	JsonHttpResponseHandler mBindListHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("code") == 0) {
					JSONArray messageArray = response.getJSONArray("bind");
					// An empty array leaves every switch in its layout default.
					for (int i = 0; i < messageArray.length(); i++) {

			
						if (messageArray.getJSONObject(i).getInt("source") == Const.WEIBO) {
							mIsWeiboBind = true;
							mWeiboButton.setImageResource(R.drawable.on);
						} else if (messageArray.getJSONObject(i).getInt("source") == Const.QQ) {
							mIsQQBind = true;
							mQQButton.setImageResource(R.drawable.on);
						} else if (messageArray.getJSONObject(i).getInt("source") == Const.WEIXIN) {
							mIsWeixinBind = true;
							mWeixinButton.setImageResource(R.drawable.on);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable e, JSONObject errorResponse) {
			
			Toast.makeText(Setting3LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
			
			Toast.makeText(Setting3LoginActivity.this, content, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}
	};

	// 绑定第三方账户回调
	JsonHttpResponseHandler mBindHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("code") == 0 && response.getBoolean("result")) {
					Toast.makeText(Setting3LoginActivity.this, R.string.bind_success, Toast.LENGTH_SHORT)
					.show();
					if (currentLoingMedia.equals(SHARE_MEDIA.SINA)) {
						mIsWeiboBind = true;
						mWeiboButton.setImageResource(R.drawable.on);
					} else if (currentLoingMedia.equals(SHARE_MEDIA.QQ)) {
						mIsQQBind = true;
						mQQButton.setImageResource(R.drawable.on);
					}else if (currentLoingMedia.equals(SHARE_MEDIA.WX)) {
						mIsWeixinBind = true;
						mWeixinButton.setImageResource(R.drawable.on);
					}

				} else {

					Toast.makeText(Setting3LoginActivity.this, getResources().getString(R.string.bind_fail) + ","+ response.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable e, JSONObject errorResponse) {
			
			Toast.makeText(Setting3LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
			.show();
			L.d(String.valueOf(errorResponse));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
		
			Toast.makeText(Setting3LoginActivity.this, content, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}
		
	};

	// 解除绑定第三方账户回调
	JsonHttpResponseHandler mRemoveBindHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("code") == 0 && response.getBoolean("result")) {
					if (reMoveSource == Const.WEIBO) {
						mIsWeiboBind = false;
						mWeiboButton.setImageResource(R.drawable.off);
					} else if (reMoveSource == Const.QQ) {
						mIsQQBind = false;
						mQQButton.setImageResource(R.drawable.off);
					}else if (reMoveSource == Const.WEIXIN) {
						mIsWeixinBind = false;
						mWeixinButton.setImageResource(R.drawable.off);
					}
					Toast.makeText(Setting3LoginActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT)
					.show();

				} else {
					Toast.makeText(Setting3LoginActivity.this, R.string.unbind_fail, Toast.LENGTH_SHORT)
					.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable e, JSONObject errorResponse) {
			
			Toast.makeText(Setting3LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
			.show();
			L.d(String.valueOf(errorResponse));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
				
			Toast.makeText(Setting3LoginActivity.this, content, Toast.LENGTH_SHORT).show();
			L.d(content.toString());
		}
	};

	/**
	 * Receives the WX profile after getWeChatBind. The JSON's openid becomes thirdUid and its
	 * nickname becomes thirdname, and then the already-bound check starts, as on the other
	 * providers' path.
	 */
	private class WeixinMyBroadcasReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {			
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				String userInfo = intent.getStringExtra("userInfo");
				// Only the profile that WXEntryActivity fetched for this bind is taken.
				if (userInfo == null || !userInfo.equals(BaseWXEntryActivity.receivedUserInfo)) {
					return;
				}
				try {
					// 解析用户信息
					JSONObject  request = new JSONObject(userInfo);
					thirdUid = request.getString("openid");
					thirdname = request.getString("nickname");
					source = String.valueOf(Const.WEIXIN);
					
					CommonAPI.haveBoundThird(thirdUid, String.valueOf(Const.WEIXIN), mHaveBoundHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Unregisters after handling, so each registration serves one bind.
			// IllegalArgumentException is caught for a receiver that is no longer registered.
			if(myBroadcasReceiver != null){
				try {			
					unregisterReceiver(myBroadcasReceiver);
				}catch (IllegalArgumentException e) {
					L.e( e.toString());
				}
			}
		}	
	}
	
	/**
	 * Applies the slide transition on every finish, both from the back button and from any other
	 * caller.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}

/*
 * Handles WeChat SDK callbacks by response type. For login it dismisses the login screen's shared
 * dialog on failure or cancel and hands a successful response to confirn; for sharing it shows a
 * toast and calls Utils.clearscreen. The activity finishes after either branch, while responses of
 * any other type leave it open.
 */
package com.syderia.app.wxapi;

import android.widget.Toast;

import com.syderia.app.R;
import com.syderia.app.activity.LoginActivity;
import com.syderia.app.utils.Utils;
import com.syderia.cloud.register.BaseWXEntryActivity;
import com.syderia.cloud.register.inWXLogin;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXEntryActivity extends BaseWXEntryActivity{
	@Override
	public void onResp(BaseResp resp) {
				
		int type = resp.getType();
		// 1: login authorization, 2: share message
		if (type == 1) {
			switch (resp.errCode) {

			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (LoginActivity.dialog != null) {
					LoginActivity.dialog.dismiss();
				}
				// Only the denied case calls onDestroyReceiver; cancel and other errors just close
				// the dialog.
				inWXLogin.onDestroyReceiver(this);
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (LoginActivity.dialog != null) {
					LoginActivity.dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.login_cancel, Toast.LENGTH_SHORT).show();
				break;

			case BaseResp.ErrCode.ERR_OK:
				// The dialog is not dismissed in this branch, and without an API object a success
				// only finishes the activity.
				if (getApi() != null) {

					confirn(resp);
				}

				break;
			default:
				if (LoginActivity.dialog != null) {
					LoginActivity.dialog.dismiss();
				}
				break;

			}

			finish();
			
		} else if (type == 2) {

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
				Utils.clearscreen();
				// Only a successful share calls addScore, with 1.
				Utils.addScore(1);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_LONG).show();
				Utils.clearscreen();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this,R.string.share_failed, Toast.LENGTH_LONG).show();
				Utils.clearscreen();
				break;
			default:
				Toast.makeText(this,R.string.share_failed, Toast.LENGTH_LONG).show();
				Utils.clearscreen();
				break;
			}
			finish();

		}
	}
}

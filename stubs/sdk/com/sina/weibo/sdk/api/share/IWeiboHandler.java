/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the receivers of what Weibo hands back.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	/** Gets Weibo's answer to a share, through IWeiboShareAPI.handleWeiboResponse. */
	interface Response {
		void onResponse(BaseResponse response);
	}
}

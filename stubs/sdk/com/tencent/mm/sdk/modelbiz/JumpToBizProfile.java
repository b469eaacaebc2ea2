/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the request that opens an official
 * account's profile page in WeChat.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class JumpToBizProfile {

	private JumpToBizProfile() {
	}

	public static class Req extends BaseReq {
		public String toUserName;
		public int profileType;
		public String extMsg;
	}
}

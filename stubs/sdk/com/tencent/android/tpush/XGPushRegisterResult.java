/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush): the outcome of a registration, as
 * handed to XGPushBaseReceiver.onRegisterResult. The stand-in issues no access id or ticket, so
 * those read null.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String account;
	private final String token;
	private final String deviceId;

	XGPushRegisterResult(String account, String token, String deviceId) {
		this.account = account;
		this.token = token;
		this.deviceId = deviceId;
	}

	public String getAccessId() {
		return null;
	}

	public String getAccount() {
		return account;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getTicket() {
		return null;
	}

	public String getTicketType() {
		return null;
	}

	public String getToken() {
		return token;
	}
}

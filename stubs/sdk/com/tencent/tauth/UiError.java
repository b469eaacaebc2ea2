/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth): the error handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
	/**
	 * Both arguments are dropped here; the real UiError keeps them in public fields.
	 */
	public UiError(int errorCode, String errorMessage) {
	}
}

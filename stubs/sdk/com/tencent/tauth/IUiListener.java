/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth): the listener every QQ sign-in, user-info
 * and share call answers.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

/*
 * Stand-in for the Tencent QQ connect SDK (not served by any registry): the listener QQ login and
 * user-info calls answer through.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

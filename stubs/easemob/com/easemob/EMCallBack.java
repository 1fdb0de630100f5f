/*
 * Stand-in for the Easemob chat SDK (com.easemob.EMCallBack), which no registry serves: the answer
 * of a chat call (login, logout, send), called on the SDK's own thread.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

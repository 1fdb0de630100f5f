/*
 * Reports download progress as the bytes received so far and the expected total size.
 */
package com.dream.ttxs.guicai.utils;

public interface DownloadCallBackInterface {
	public void callBack(long downloaded, long totalSize);
}

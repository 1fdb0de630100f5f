/*
 * Downloads a file over HTTP GET into a fixed folder on external storage and sends an app-wide
 * broadcast when it succeeds. There are two ways to run it: starting a DownloadThread, whose run()
 * also holds a screen-bright wake lock, or calling the static downloadFile on the current thread,
 * which also logs byte progress. Both share the static URL list. A URL is added before the request
 * and removed only on failure, so once a URL succeeds, later calls in the same process skip it. On
 * failure the file at the target path is deleted.
 */
package com.dream.ttxs.guicai.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import com.dream.ttxs.guicai.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread{
	private Context mContext;
	/**
	 * Action of the broadcast sent after each successful download; it carries no extras, so a
	 * receiver cannot tell which URL finished.
	 */
	public static String DOWNLOAD_SUCCESSFUL_ACTION = MyApplication.PACKAGE_NAME + ".download_end";
	/**
	 * The trailing slash lets fileName be appended directly, e.g. "a.jpg" becomes <external
	 * storage>/guicai/a.jpg.
	 */
	public static String IMAGES_SAVE_PATH = Environment.getExternalStorageDirectory().toString() + "/guicai/";
	
	private String imageUrl;
	private String fileName;
	/**
	 * Shared by all instances and by downloadFile; every access synchronizes on the list itself.
	 */
	public static List<String> mListDownloadUrls = new ArrayList<String>();
	
	/**
	 * Only stores the arguments; the download begins when start() runs run() on a new thread.
	 */
	public DownloadThread(Context context, String url, String fileName) {
		this.mContext = context;
		imageUrl = url;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		// Thread.run() does nothing here because no Runnable target was passed to the superclass.
		super.run();
		// Checking and adding happen under one lock, so two threads given the same URL cannot both
		// proceed; the one that returns here never takes the wake lock.
		synchronized (mListDownloadUrls) {
			if(mListDownloadUrls.contains(imageUrl))
				return;
			else
				mListDownloadUrls.add(imageUrl);
		}
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "download book");
		// Not reference-counted, so the single release at the end frees it.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
		
		InputStream fileReader = null;
		FileOutputStream fileWriter = null;
		DefaultHttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(imageUrl);
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpResponse httpResponse =  httpClient.execute(httpRequest);
			// Any status other than 200 becomes an IOException, so it takes the same cleanup path
			// as network errors.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());
			final HttpEntity entity = httpResponse.getEntity();
			fileReader = entity.getContent();
			if(fileReader != null){
				File saveFilePath = new File(IMAGES_SAVE_PATH);
				// The result is ignored; mkdirs returns false when the folder already exists.
				saveFilePath.mkdirs();
				File saveFile = new File(IMAGES_SAVE_PATH + fileName);
				// Opening truncates an existing file of the same name, so a repeated download
				// overwrites it.
				fileWriter = new FileOutputStream(saveFile);
				
				byte[] buf = new byte[1024];
				while(true) {
					// read returns up to 1024 bytes or -1 at the end, and only ch bytes are
					// written, so a 2500-byte body is written as 1024, 1024 and 452.
					int ch = fileReader.read(buf);
					if (ch == -1)  
		            	break;
					fileWriter.write(buf, 0, ch);
				}
			}
			// 没有内容时 fileWriter 为空，会进入下面的失败处理
			fileWriter.flush();
			// Sent only after flush succeeded, but before the streams are closed in finally.
			Intent broadCast = new Intent();
			broadCast.setAction(DOWNLOAD_SUCCESSFUL_ACTION);
			mContext.sendBroadcast(broadCast);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes whatever sits at the target path, so no half-written file stays behind;
			// dropping the URL afterwards lets a later call retry it.
			File file = new File(IMAGES_SAVE_PATH + fileName);
			if(file.exists())
				file.delete();
			
			synchronized (mListDownloadUrls) {
				mListDownloadUrls.remove(imageUrl);
			}
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Shutting down the connection manager releases the connections of this one-off
			// client.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached after both a successful download and a caught failure, once the streams and
		// client are closed.
		if(mWakeLock != null)   	
            mWakeLock.release();
	}
	
	/**
	 * Does the same download on the calling thread, with no wake lock and no extra headers, and
	 * returns only when the transfer ends; a caller on the main thread blocks for the whole
	 * transfer.
	 */
	public static void downloadFile(Context mContext, String url, String fileName) {
		synchronized (mListDownloadUrls) {
			if(mListDownloadUrls.contains(url))
				return;
			else
				mListDownloadUrls.add(url);
		}
		int downloaded = 0;
		InputStream fileReader = null;
		FileOutputStream fileWriter = null;
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse =  httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());
			final HttpEntity entity = httpResponse.getEntity();
			// getContentLength is negative when the server sends no length, so the logged total
			// can read -1.
			long totalSize = entity.getContentLength();
			fileReader = entity.getContent();
			if(fileReader != null){
				File saveFilePath = new File(IMAGES_SAVE_PATH);
				saveFilePath.mkdirs();
				File saveFile = new File(IMAGES_SAVE_PATH + fileName);
				fileWriter = new FileOutputStream(saveFile);
				
				byte[] buf = new byte[1024];
				while(true) {
					int ch = fileReader.read(buf);
					if (ch == -1)  
		            	break;
					fileWriter.write(buf, 0, ch);
					// Running count of bytes written; for a 3000-byte body the second log line
					// reads ***downloaded=2048/3000.
					downloaded += ch;
					LogUtils.logDebug("***downloaded=" + downloaded + "/" + totalSize);
				}
			}
			// 没有内容时 fileWriter 为空，会进入下面的失败处理
			fileWriter.flush();
			Intent broadCast = new Intent();
			broadCast.setAction(DOWNLOAD_SUCCESSFUL_ACTION);
			mContext.sendBroadcast(broadCast);
		} catch (Exception e) {
			e.printStackTrace();
			File file = new File(IMAGES_SAVE_PATH + fileName);
			if(file.exists())
				file.delete();
			synchronized (mListDownloadUrls) {
				mListDownloadUrls.remove(url);
			}
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}

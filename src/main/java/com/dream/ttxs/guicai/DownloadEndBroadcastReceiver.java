package com.dream.ttxs.guicai;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import java.io.File;

public class DownloadEndBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(
					context);
			long curDownloadId = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.KEY_APK_DOWNLOAD_ID, -1L);

			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (curDownloadId == reference) {
				DownloadManager dMgr = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				// query only the finished download
				myDownloadQuery.setFilterById(reference);
				Cursor myDownload = dMgr.query(myDownloadQuery);
				try {
				if (myDownload.moveToFirst()) {
					int fileNameIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int fileUriIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = myDownload.getString(fileNameIdx);
					String fileUri = myDownload.getString(fileUriIdx);
					LogUtils.logDebug("****download end="+fileName+" : "+fileUri);

					intent1.setDataAndType(Uri.fromFile(new File(fileName)),
							"application/vnd.android.package-archive");
					context.startActivity(intent1);
				}
				} finally {
					myDownload.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.dream.ttxs.guicai.utils.Utils.showToast(context, "APP下载失败，请重试！");
		}

	}
}

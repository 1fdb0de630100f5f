/*
 * Lists the current user's downloaded strategy files from the local STRATEGY_FILE_DOWNLOAD table
 * and opens a tapped file with an installed app that handles its type. onCreate wires the views
 * and creates the database helper. onResume re-reads the user's rows, newest first, into
 * mListFile, and the inner adapter renders that list. onDestroy closes the helper. Each row's URL
 * does two jobs: it is passed to Utils.getFileTypeIcon for the icon, and its last path segment
 * names the file looked up under Utils.ROOT_SAVE_PATH on a tap.
 */
package com.dream.ttxs.guicai.discover;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.database.Store;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的秘籍：当前用户已下载的攻略文件（FileDetailActivity 下载时写入 STRATEGY_FILE_DOWNLOAD 表）
 */
public class StrategyFileDownloadListActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvEmpty;
	private ListView listView;

	/**
	 * Created in onCreate, then closed and nulled in onDestroy, so onResume can rely on it being
	 * open between those two calls.
	 */
	private DatabaseHelper databaseHelper;

	/** 每项为 {标题, 下载地址} */
	private List<String[]> mListFile = new ArrayList<String[]>();

	/**
	 * Created on the first onResume so the ListView receives its adapter once; later resumes only
	 * notify it of the reloaded list.
	 */
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_file_download_list_activity);

		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvEmpty = (TextView) findViewById(R.id.textview_empty);
		listView = (ListView) findViewById(R.id.listview_file);

		tvTitle.setText("我的秘籍");
		tvBack.setOnClickListener(this);

		databaseHelper = new DatabaseHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到页面都重新读取下载记录
		try {
			// Clearing first stops rows from piling up, since without it each return to the page
			// would append the same records again.
			mListFile.clear();
			// Selects every column of the rows whose userId equals the logged-in user's id,
			// ordered by time descending. If MyApplication.user is null, the exception is caught
			// and the list stays empty.
			Cursor cursor = databaseHelper.query(DataType.STRATEGY_FILE_DOWNLOAD, null, "userId = ? ",
					new String[] { MyApplication.user.getId() }, "time DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Each row becomes a two-element array with the title at index 0 and the URL
					// at index 1; the adapter reads it by those indexes.
					mListFile.add(new String[] {
							cursor.getString(cursor.getColumnIndex(Store.StrategyFileDownloadColumns.TITLE)),
							cursor.getString(cursor.getColumnIndex(Store.StrategyFileDownloadColumns.URL)) });
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The empty text also shows when the query threw, because the list was cleared before the
		// query ran.
		tvEmpty.setVisibility(mListFile.size() < 1 ? View.VISIBLE : View.GONE);
		if (adapter == null) {
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Skips closing if the helper is already null.
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 用系统中能处理该文件类型的应用打开文件
	 */
	public static void openFile(Context context, File file) {
		try {
			String name = file.getName();
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(name.lastIndexOf(".") + 1).toLowerCase());
			if (TextUtils.isEmpty(type)) {
				type = "*/*";
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets this static method start the viewer from any Context, not only from an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			com.dream.ttxs.guicai.utils.Utils.showToast(context, context.getString(R.string.discover_no_app_to_open));
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListFile.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row view is inflated only when the ListView offers none to reuse. The click
			// listener is set again on every call so that a recycled row opens its current item.
			View view = convertView;
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_item_strategy_file_download, null);
			}
			ImageView ivType = (ImageView) view.findViewById(R.id.imageview_item_type);
			TextView tvName = (TextView) view.findViewById(R.id.textview_item_title);

			final String[] item = mListFile.get(position);
			tvName.setText(item[0]);
			// The icon is chosen from the URL, not from the title.
			ivType.setImageResource(Utils.getFileTypeIcon(item[1]));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 与 FileDetailActivity 下载时的保存位置相同
					File file = new File(com.dream.ttxs.guicai.utils.Utils.ROOT_SAVE_PATH,
							item[1].substring(item[1].lastIndexOf("/") + 1));
					// The file name is the URL text after the last slash, so ".../docs/guide.pdf"
					// is looked for as "guide.pdf" under ROOT_SAVE_PATH. If that file has been
					// deleted or moved, a toast shows instead of the file opening.
					if (file.exists()) {
						openFile(StrategyFileDownloadListActivity.this, file);
					} else {
						com.dream.ttxs.guicai.utils.Utils.showToast(StrategyFileDownloadListActivity.this,
								getString(R.string.discover_file_missing));
					}
				}
			});
			return view;
		}
	}
}

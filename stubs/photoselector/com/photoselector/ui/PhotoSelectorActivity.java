/*
 * Stand-in for the PhotoSelector library (not served by any registry): a small working picture
 * picker. It lists the pictures in the shared Pictures folder, newest first, lets the user tick up
 * to "key_max" of them (default 1) and returns them with RESULT_OK as an ArrayList<PhotoModel>
 * in the "photos" extra. Back returns RESULT_CANCELED.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoSelectorActivity extends Activity {
	private static final String KEY_MAX = "key_max";
	private static final String EXTRA_PHOTOS = "photos";
	private static final List<String> IMAGE_SUFFIXES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
	/** 缩略图边长（dp） */
	private static final int THUMB_DP = 64;

	private ListView listView;
	private final List<File> images = new ArrayList<File>();
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra(KEY_MAX, 1);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		TextView empty = new TextView(this);
		empty.setText("没有图片");
		empty.setGravity(Gravity.CENTER);
		Button done = new Button(this);
		done.setText("完成");
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		listView.setEmptyView(empty);

		images.addAll(listImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
		listView.setAdapter(new ImageAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getCheckedItemCount() > max) {
					listView.setItemChecked(position, false);
					Toast.makeText(PhotoSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
				}
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < images.size(); i++) {
					if (checked.get(i)) {
						photos.add(new PhotoModel(images.get(i).getAbsolutePath()));
					}
				}
				Intent data = new Intent();
				data.putExtra(EXTRA_PHOTOS, photos);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** 文件夹中的图片文件，新的在前 */
	private static List<File> listImages(File dir) {
		List<File> list = new ArrayList<File>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			int dot = name.lastIndexOf('.');
			if (file.isFile() && dot >= 0 && IMAGE_SUFFIXES.contains(name.substring(dot))) {
				list.add(file);
			}
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return list;
	}

	private class ImageAdapter extends ArrayAdapter<File> {
		ImageAdapter() {
			super(PhotoSelectorActivity.this, android.R.layout.simple_list_item_multiple_choice, images);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			File file = getItem(position);
			view.setText(file.getName());
			int size = (int) (THUMB_DP * getResources().getDisplayMetrics().density);
			Bitmap thumb = decodeThumb(file.getAbsolutePath(), size);
			BitmapDrawable drawable = null;
			if (thumb != null) {
				drawable = new BitmapDrawable(getResources(), thumb);
				drawable.setBounds(0, 0, size, size);
			}
			view.setCompoundDrawables(drawable, null, null, null);
			view.setCompoundDrawablePadding(size / 4);
			return view;
		}
	}

	/** 按缩略图大小取样解码，解码失败时为null */
	private static Bitmap decodeThumb(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

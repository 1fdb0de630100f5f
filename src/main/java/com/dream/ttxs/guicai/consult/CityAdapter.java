/*
 * List adapter for city rows grouped by each item's sort letters. Each row shows the city name,
 * and the first row of a letter group also shows the letter as a header. getView picks the header
 * row by comparing a row's position with the first position of its letter, which it finds through
 * getSectionForPosition and getPositionForSection. The list must therefore keep each letter's rows
 * next to one another.
 */
package com.dream.ttxs.guicai.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.CityModel;

import java.util.List;

/**
 * 城市列表的适配器：按拼音首字母分组，每组第一项显示字母
 */
public class CityAdapter extends BaseAdapter {

	private Context mContext;
	private List<CityModel> mListCity;

	public CityAdapter(Context mContext, List<CityModel> mListCity) {
		this.mContext = mContext;
		this.mListCity = mListCity;
	}

	/**
	 * 过滤后刷新列表
	 * 
	 * @param mListCity
	 */
	public void updateListView(List<CityModel> mListCity) {
		this.mListCity = mListCity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is shown as empty; getItem and getView still need a non-null list.
		return mListCity == null ? 0 : mListCity.size();
	}

	@Override
	public Object getItem(int position) {
		return mListCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_choose_city, null);
		}
		TextView tvLetter = (TextView) view
				.findViewById(R.id.textview_item_letter);
		TextView tvName = (TextView) view.findViewById(R.id.textview_item_name);
		CityModel cityModel = mListCity.get(position);
		// 该分组的第一项显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(cityModel.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvName.setText(cityModel.getName());
		return view;
	}

	/**
	 * 该项首字母的char值
	 */
	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, for example B gives 66.
		return mListCity.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为section的第一项的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each call can take one pass over the whole list; the first
		// letter is upper-cased before the comparison.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mListCity.get(i).getSortLetters();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}

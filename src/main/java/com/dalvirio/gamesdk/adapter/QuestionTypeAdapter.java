/*
 * Shows question types as spinner rows and tracks which positions are selected in a map from
 * position to Boolean. initMap runs in the constructor and sets every position to false. Callers
 * can read or replace the map, and getView marks each row as selected or not from it. An optional
 * fixed height overrides the row text's layout height.
 */
package com.dalvirio.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.util.RHelper;

import java.util.HashMap;
import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {
	Context mContext;
	List<QuestionType> questionTypes;
	LayoutInflater mInflater;
	/**
	 * Height in pixels for the row text; 0 or below keeps the layout's own height.
	 */
	int itemHeight=0;
	/**
	 * Keyed by positions 0 through size-1.
	 */
	HashMap<Integer, Boolean> selectStateMap;

	public QuestionTypeAdapter(Context context,
			List<QuestionType> questionTypes,int itemHeight) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.questionTypes = questionTypes;
		this.itemHeight=itemHeight;
		initMap();
	}

	@Override
	public int getCount() {
		return questionTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return questionTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live map, so a caller's changes show on the next getView.
	 */
	public HashMap<Integer, Boolean> getStateMap() {
		return selectStateMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = mInflater.inflate(
					RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_layout_spinner_item"), null);
			hodler = new ViewHodler();
			hodler.mSponnerItemText = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_spinner_text"));
			if(itemHeight>0)
			hodler.mSponnerItemText.getLayoutParams().height=itemHeight;
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		QuestionType questionType = questionTypes.get(position);

		if (questionType != null) {
			String title = questionType.title;
			if (title != null && !"".equals(title)) {
				hodler.mSponnerItemText.setText(title);
			}
			// Unboxing a missing key throws NullPointerException, so the map must hold an entry
			// for every position shown.
			boolean isSelect = selectStateMap.get(position);
			// Sets the text view's selected state, which state-list resources can style.
			if (isSelect) {
				hodler.mSponnerItemText.setSelected(true);
			} else {
				hodler.mSponnerItemText.setSelected(false);
			}
		}

		return convertView;
	}

	// 初始化Map，所有项均未选中
	public void initMap() {
		 selectStateMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < questionTypes.size(); i++) {
			selectStateMap.put(i, false);
		}
	}

	/**
	 * Replaces the map wholesale, and the new map needs an entry for every position.
	 */
	public void setStateMap(HashMap<Integer, Boolean> stateMap) {
		this.selectStateMap = stateMap;
	}

	class ViewHodler {
		TextView mSponnerItemText;
	}
}

/*
 * Lists question-and-answer records, with each row showing the question, its time, the answer and
 * its time. The constructor supplies the record list and setList can swap it out. Rows are
 * inflated once and then reused through a holder tag. Questions and answers may hold HTML, which
 * Html.fromHtml renders before it is shown.
 */
package com.dalvirio.gamesdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;

import java.util.List;

/**
 * 问题记录log的适配器
 * 
 */
public class InterlocutionRecordAdapter extends BaseAdapter {
	/**
	 * Must not be null, because getCount, getItem and getView use it without a check.
	 */
	List<InterlocutionRecord> interlocutionRecords;
	Context mContext;
	LayoutInflater mInflater;

	public InterlocutionRecordAdapter(Context context,
			List<InterlocutionRecord> InterlocutionRecords) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.interlocutionRecords = InterlocutionRecords;
	}

	@Override
	public int getCount() {
		return interlocutionRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return interlocutionRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// Only new rows are inflated and looked up. A recycled row reuses its tagged holder, so
		// its text views still hold the previous record's values until they are overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(
					RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_item_interlocution_record"),
					null);
			hoder = new ViewHoder();
			hoder.question_text = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext,
					"p2y9y_sdk_question_text"));
			hoder.question_date_text = (TextView) convertView.findViewById(RHelper.getIdResIDByName(
					mContext, "p2y9y_sdk_question_date_text"));
			hoder.answer_text = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext,
					"p2y9y_sdk_answer_text"));
			hoder.answer_date_text = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext,
					"p2y9y_sdk_answer_date_text"));
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		InterlocutionRecord interlocutionRecord = interlocutionRecords.get(position);
		// A null record leaves the recycled row showing whatever it displayed before.
		if (interlocutionRecord != null) {
			String question = interlocutionRecord.getQuestion();
			// An empty question or question time is skipped rather than cleared, so a reused row
			// can keep an earlier record's text in those two fields.
			if (!StringUtil.isEmpty(question)) {
				hoder.question_text.setText(Html.fromHtml(question));
			}
			String qTime = interlocutionRecord.getqTime();
			if (!StringUtil.isEmpty(qTime)) {
				hoder.question_date_text.setText(qTime);
			}
			String answer = interlocutionRecord.getAnswer();
			// Answer fields are blanked when empty, so an unanswered record never shows an answer
			// left over from a recycled row.
			if (!StringUtil.isEmpty(answer)) {
				hoder.answer_text.setText(Html.fromHtml(answer));
			} else {
				hoder.answer_text.setText("");
			}
			String aTime = interlocutionRecord.getaTime();
			if (!StringUtil.isEmpty(aTime)) {
				hoder.answer_date_text.setText(aTime);
			} else {
				hoder.answer_date_text.setText("");
			}

		}

		return convertView;
	}

	/**
	 * Only swaps the reference, so the list view shows the new records after notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void setList(List<InterlocutionRecord> list) {
		this.interlocutionRecords = list;
	}

	class ViewHoder {
		TextView question_text;
		TextView question_date_text;
		TextView answer_text;
		TextView answer_date_text;
	}
}

/*
 * Renders the phased plan's part list from the TypedData rows held by PlanBaseAdapter. Rows of
 * type 30 carry a StudyPart and show its index and a done/total count. Every other type is a
 * section title whose text is chosen by type 10 to 14. Each row kind reuses a recycled view only
 * when its tag holds the matching holder class, otherwise it inflates a new layout and tags it.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.StudyPart;
import com.alsatia.mobile.words.data.TypedData;

import java.util.List;

/**
 * 用于分阶段学习计划Page2进度列表的适配器
 *
 */
public class PartListAdapter extends PlanBaseAdapter {
	
	/**
	 * Tag for this adapter's debug log lines.
	 */
	private static final String TAG = PartListAdapter.class.getSimpleName();

	public PartListAdapter(Context context) {
		super(context);
	}
	
	public PartListAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getTitleView(int type) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.plan_title_item, null);
		TextView titleText = (TextView) view.findViewById(R.id.tv_title);
		switch (type) {
		case 10:			
			titleText.setText(this.context.getString(R.string.title_p2_empty));
			break;
		case 11:			
			titleText.setText(this.context.getString(R.string.title_p2_lv_0_3));
			break;
		case 12:			
			titleText.setText(this.context.getString(R.string.title_p2_lv_4));
			break;
		case 13:			
			titleText.setText(this.context.getString(R.string.title_p2_lv_5));
			break;
		case 14:			
			titleText.setText(this.context.getString(R.string.title_p2_end));
			break;
		}
		return view;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TypedData item = (TypedData)this.getItem(pos);
		// getItem returns null when the adapter was built without a list, and then no row view is
		// produced.
		if (item == null) {
			return null;
		}
		AppLog.debug(TAG, "position:" + pos + " | item.type:" + item.getType());
		if (30 == item.getType()) {
			PartViewHolder holder = null;
			// The list mixes part and title rows, so a recycled view is reused only if its tag is
			// a PartViewHolder; a recycled title row is replaced by a newly inflated part layout.
			if (convertView != null && convertView.getTag() instanceof PartViewHolder) {
				holder = (PartViewHolder)convertView.getTag();
			} else {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.plan_part_list_item, null);
				holder = new PartViewHolder(this);
				holder.unitText = (TextView)convertView.findViewById(R.id.tv_unit);
				holder.statText = (TextView)convertView.findViewById(R.id.tv_stat);
				convertView.setTag(holder);
			}
			// A part row without data keeps whatever text its view already shows.
			if (item.getData() != null) {
				StudyPart part = (StudyPart)item.getData();
				// The unit label comes from the fmt_part format and the part index; for the count,
				// 50 total words with 12 unfamiliar gives "(38/50)".
				holder.unitText.setText(String.format(this.context.getString(R.string.fmt_part), part.partIdx));
				/* 完成进度:总词数 - 不熟词数 */
				holder.statText.setText(String.format("(%d/%d)", 
							part.totalWords - part.unfamiliarCount, part.totalWords));
			}
		} else {
			TitleViewHolder holder = null;
			// Same check for title rows: a recycled part row is not reused here because its tag is
			// a PartViewHolder.
			if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
				holder = (TitleViewHolder)convertView.getTag();
			} else {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.plan_title_item, null);
				holder = new TitleViewHolder(this);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.actionText = (TextView) convertView.findViewById(R.id.tv_btn);
				convertView.setTag(holder);
			}
			
			/* Show title */
			int type = item.getType();
			// Types outside 10 to 14 set no text, so a recycled title row keeps the text it last
			// showed.
			switch (type) {
			case 10:			
				holder.titleText.setText(this.context.getString(R.string.title_p2_empty));
				break;
			case 11:			
				holder.titleText.setText(this.context.getString(R.string.title_p2_lv_0_3));
				break;
			case 12:			
				holder.titleText.setText(this.context.getString(R.string.title_p2_lv_4));
				break;
			case 13:			
				holder.titleText.setText(this.context.getString(R.string.title_p2_lv_5));
				break;
			case 14:			
				holder.titleText.setText(this.context.getString(R.string.title_p2_end));
				break;
			}
		}
		
		return convertView;
	}
}

/*
 * List adapter for the study plan that renders two kinds of row from TypedData items: unit rows of
 * type 20 holding a UserDictListInfo, and title rows of types 0 to 4 with an optional action
 * button. Each kind keeps its own view holder in the row's tag, so a recycled row is reused only
 * when the holder kind matches. Title buttons get PlanDelayClickListener, PlanTodayClickListener
 * or PlanNextPhaseClickListener, which report back through titleListener.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.TypedData;
import com.alsatia.mobile.words.data.UserDictListInfo;

import java.util.List;

public class PlanAdapter extends PlanBaseAdapter {

	static final String TAG = PlanAdapter.class.getSimpleName();
	/**
	 * The title button listeners read this at click time, so it can be set or replaced after rows
	 * are bound; while it is null, clicks only log.
	 */
	OnTitleClickListener titleListener = null;

	public PlanAdapter(Context context) {
		super(context);
	}


	public PlanAdapter(Context context, List datas) {
		super(context, datas);
	}


	@Override
	public View getTitleView(int type) {
		// The title layout is inflated on every call with no reuse. Types 0 to 4 pick the title
		// text; other types keep the layout's own text.
		View v = LayoutInflater.from(context).inflate(R.layout.plan_title_item, null);

		TextView titleText = (TextView)v.findViewById(R.id.tv_title);

		switch(type){
		case 0:
			titleText.setText(context.getString(R.string.title_p1_empty));
			break;

		case 1:
			titleText.setText(context.getString(R.string.title_p1_delay));
			break;

		case 2:
			titleText.setText(context.getString(R.string.title_p1_today));
			break;

		case 3:
			titleText.setText(context.getString(R.string.title_p1_end));
			break;

		case 4:
			titleText.setText(context.getString(R.string.title_p1_all));
			break;

		default:
			break;
		}

		return v;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TypedData data = (TypedData)getItem(position);
		if(data == null){
			return null;
		}

		AppLog.debug(TAG, "position:" + position + " | item.type:" + data.getType());
		if(20 == data.getType()){
			//单词表项
			PlanUnitViewHolder listHolder = null;
			// A recycled view that holds a title holder, or no holder at all, cannot serve as a
			// unit row, so a fresh unit layout is inflated and its holder is stored in the tag.
			if(convertView == null || !(convertView.getTag() instanceof PlanUnitViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.plan_unit_list_item, null);

				listHolder = new PlanUnitViewHolder(this);
				listHolder.unitText = (TextView)convertView.findViewById(R.id.tv_unit);
				listHolder.statText = (TextView)convertView.findViewById(R.id.tv_stat);
				listHolder.markImage = (ImageView)convertView.findViewById(R.id.img_mark);

				convertView.setTag(listHolder);
			}

			else{
				listHolder = (PlanUnitViewHolder)convertView.getTag();
			}

			if(data.getData() != null){
				// listId fills fmt_list, and the zero-based routineIdx is shown one-based in
				// fmt_list_round, so routineIdx 0 displays round 1.
				UserDictListInfo planInfo = (UserDictListInfo)data.getData();

				//单元

				listHolder.unitText.setText(String.format(context.getString(R.string.fmt_list), planInfo.listId));

				//轮次

				listHolder.statText.setText(String.format(context.getString(R.string.fmt_list_round), planInfo.routineIdx + 1));

				//状态

				if(planInfo.completed){
					listHolder.markImage.setVisibility(View.VISIBLE);
				}
				else{
					// INVISIBLE rather than GONE keeps the mark's space, so unit rows keep the
					// same layout whether or not they are completed.
					listHolder.markImage.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		else{
			//标题项
			PlanTitleViewHolder titleHolder = null;
			// Any type other than 20 is treated as a title row and needs a title holder, so a
			// recycled unit row is replaced by a newly inflated title layout.
			if(convertView == null || !(convertView.getTag() instanceof PlanTitleViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.plan_title_item, null);

				titleHolder = new PlanTitleViewHolder(this);
				titleHolder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
				titleHolder.actionText = (TextView)convertView.findViewById(R.id.tv_btn);
				titleHolder.actionButton = convertView.findViewById(R.id.view_button);

				convertView.setTag(titleHolder);
			}

			else{
				titleHolder = (PlanTitleViewHolder)convertView.getTag();
			}

			if(data != null){
				int type = data.getType();
				TextView titleTV = titleHolder.titleText;
				TextView actionText = titleHolder.actionText;
				View actionView = titleHolder.actionButton;

				// Each case sets both the text and the button visibility because the row may be
				// recycled from another title type; types outside 0 to 4 leave whatever the
				// recycled row last showed.
				switch(type){
				case 0:
					titleTV.setText(context.getString(R.string.title_p1_empty));
					actionView.setVisibility(View.GONE);
					break;

				case 1:
					titleTV.setText(context.getString(R.string.title_p1_delay));

					actionText.setText(context.getString(R.string.title_p1_all_plan_btn));
					actionView.setVisibility(View.VISIBLE);
					// Delay and today rows both report code 2 to titleListener, and a new listener
					// object is attached on every bind.
					actionView.setOnClickListener(new PlanDelayClickListener(this));
					break;

				case 2:
					if(data.getData() != null){
						// For today, a String payload fills fmt_task; without a payload the plain
						// today title is used.
						titleTV.setText(String.format(context.getString(R.string.fmt_task), (String)data.getData()));
					}
					else{
						titleTV.setText(context.getString(R.string.title_p1_today));
					}

					actionText.setText(context.getString(R.string.title_p1_all_plan_btn));
					actionView.setVisibility(View.VISIBLE);
					actionView.setOnClickListener(new PlanTodayClickListener(this));
					break;

				case 3:
					titleTV.setText(context.getString(R.string.title_p1_end));

					actionText.setText(context.getString(R.string.title_next_phase_btn));
					actionView.setVisibility(View.VISIBLE);
					// The end row's button reports code 3, asking for the next phase.
					actionView.setOnClickListener(new PlanNextPhaseClickListener(this));
					break;

				case 4:
					titleTV.setText(context.getString(R.string.title_p1_all));
					actionView.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}

			return convertView;
		}

	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		titleListener = listener;
	}

}

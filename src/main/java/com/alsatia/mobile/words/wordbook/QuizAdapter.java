/*
 * Supplies the choice list rows from the WordFlags list the fragment sets for each word, and turns
 * each item's flags into how its row looks. Wrong marked choices go invisible, a marked answer
 * shows its status icon, and the last row turns red and visible while highlight is on. Row views
 * are recycled through QuizItemHolder tags.
 */
package com.alsatia.mobile.words.wordbook;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.WordFlags;

import java.util.ArrayList;

final class QuizAdapter extends BaseAdapter {
	final WordQuizFragment fragment;

	public QuizAdapter(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Raw list of WordFlags, replaced by reference in setChoices; while null the adapter reports
	 * no rows and getItem returns null.
	 */
	private ArrayList _records;
	/**
	 * When true, the last row is drawn red and forced visible; revealChoices sets it for a wrong
	 * reveal and showQuiz clears it.
	 */
	private boolean _highlight = false;

	@Override
	public final int getCount() {
		return _records != null ? _records.size() : 0;
	}

	public final void setChoices(ArrayList records) {
		_records = records;
	}

	@Override
	public final Object getItem(int position) {
		return _records != null ? _records.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final void setHighlight(boolean highlight) {
		_highlight = highlight;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		QuizItemHolder holder = null;
		if (convertView == null) {
			convertView = fragment.mInflater.inflate(R.layout.quiz_list_item, null);
			holder = new QuizItemHolder(this);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.tv_index);
			holder.meaningView = (TextView) convertView
					.findViewById(R.id.tv_meaning);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.img_status);
			convertView.setTag(holder);
		} else {
			holder = (QuizItemHolder) convertView.getTag();
		}

		WordFlags item = (WordFlags) getItem(position);
		if (item != null) {
			holder.indexView.setText((position + 1) + ".");
			holder.meaningView.setText(item.choice.choice);
			if (item.isAnswer && item.isMarked) {
				holder.statusView.setVisibility(View.VISIBLE);
			} else {
				holder.statusView.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the hidden row's space, so the remaining choices
			// keep their places and numbers.
			if (item.isMarked && !item.isAnswer) {
				holder.setVisibility(View.INVISIBLE);
			} else {
				holder.setVisibility(View.VISIBLE);
			}

			// 最后条目,反馈为错误的情况下,始终显示
			if (position == this.getCount() - 1
					&& _highlight) {
				holder.meaningView.setTextColor(Color.RED);
				holder.setVisibility(View.VISIBLE);
			} else {
				// The color is reset on every bind because rows are recycled; otherwise a reused
				// red row would stay red for a later word.
				holder.meaningView.setTextColor(0xffd3d3d3);
			}
		}

		return convertView;
	}
}

/*
 * Fragment listing words with their meaning and familiarity, in either a free mode or a timed
 * expert mode chosen by the host activity. setWords supplies the list, and setExpertMode or
 * setFreeMode then sorts it and rebuilds visibleIndexes, which the WordAdapter reads through the
 * shared list. In expert mode a countdown runs on timerHandler: resetTimer loads savedTimer, and
 * tickTimer subtracts a second and posts the next tick. Each value is formatted and sent to the
 * activity. The host activity is cast to WorkInExpertMode or WorkInFreeMode to match the mode, so
 * it must implement the matching one.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.VocabWord;

import java.util.ArrayList;
import java.util.Collections;

/***
 * 
 * 显示列表，包括单词、中文、单词等级
 *
 */
public class WordListFragment extends Fragment {
	static final String TAG = WordListFragment.class.getSimpleName();

	private ListView listView;

	private ArrayList words;
	private ArrayList visibleIndexes = new ArrayList();
	private WordAdapter adapter;
	private ViewGroup contentView;

	private boolean expertMode = false;
	private boolean initial = false;

	LayoutInflater inflater;

	private int savedTimer = 0;
	private int level = 0;

	int remainingMillis;

	private int visibleCount = 0;
	private int counter = 0;

	private void updateTimerDisplay(int timer) {
		String timerText = "";

		// Values above one minute show as m:ss, e.g. 75000 gives "1:15". Otherwise whole seconds
		// are shown, so exactly 60000 gives "60 S" and 45500 gives "45 S".
		if (timer > 60000) {
			int min = timer / 1000 / 60;
			int sec = (timer / 1000) % 60;
			String format = "%d:%02d";
			timerText = String.format(format, min, sec);
		} else {
			String format = "%d S";
			timerText = String.format(format, timer / 1000);
		}

		// When detached, outside expert mode or with initial set, the pending tick is cancelled
		// instead of updating the activity, which stops the countdown.
		if (!isAdded() || !expertMode || initial) {
			if (timerHandler == null) {
				return;
			}
			timerHandler.removeMessages(2);
			return;
		}
		WorkInExpertMode workInExpertMode = (WorkInExpertMode) getActivity();
		workInExpertMode.updateTimer(timerText);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// The inflated view is kept across view recreation. On reuse it is first removed from its
		// old parent, since a view can have only one parent. With no container, null is returned.
		if (container != null) {
			if (contentView == null) {
				this.inflater = getActivity().getLayoutInflater();
				contentView = (ViewGroup) this.inflater.inflate(
						R.layout.word_list, null);

				listView = (ListView) contentView
						.findViewById(R.id.lv_word_list);

				// The adapter is built over whatever words holds now; setWords swaps in a new
				// adapter later if the list changes.
				adapter = new WordAdapter(this, words, visibleIndexes);
				listView.setAdapter(adapter);

				refreshTitle();
			} else {
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent())
							.removeView(contentView);
				}
			}
			view = contentView;
		}

		return view;
	}

	@Override
	public void onDestroy() {
		// The counts are zeroed before refreshTitle, which reaches the activity only while the
		// fragment is still added.
		visibleCount = 0;
		counter = 0;
		refreshTitle();

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		// Ticks stop while paused. onResume restarts them through tickTimer, which subtracts a
		// second before showing the value.
		if (timerHandler != null) {
			timerHandler.removeMessages(2);
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		if (expertMode && !initial) {
			tickTimer();
		}

		if (adapter != null) {
			AppLog.debug(TAG, "onResume:" + ((words == null)?0:words.size()));
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void refreshTitle() {
		int level = 0;
		FragmentActivity activity = getActivity();
		if (isAdded()) {
			if (expertMode) {
				WorkInExpertMode workInExpertMode = (WorkInExpertMode) activity;
				workInExpertMode.updateTitle(level, visibleCount);
			} else {
				WorkInFreeMode workInFreeMode = (WorkInFreeMode) activity;
				workInFreeMode.updateTitle(level);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * With initial unset, the given timer becomes savedTimer and the countdown is reset to it;
	 * with initial set, savedTimer is 0. In both cases the words are refiltered for the level.
	 */
	public void setExpertMode(int level, int timer) {
		expertMode = true;
		this.level = level;

		if (!initial) {
			savedTimer = timer;
			resetTimer();
		} else {
			savedTimer = 0;
		}

		filterWords(this.level);
	}

	public void setFreeMode() {
		expertMode = false;
		savedTimer = 0;
		// Free mode clears savedTimer and filters with level 5.
		filterWords(5);
	}

	public void setWords(ArrayList words) {
		// The old list is cleared in place, so anything still holding it sees it empty; an adapter
		// already built is replaced by one over the new list.
		if (this.words != null) {
			this.words.clear();
		}
		this.words = words;
		if (adapter != null) {
			adapter = new WordAdapter(this, words, visibleIndexes);
			listView.setAdapter(adapter);
		}
	}

	private void filterWords(int level) {
		// The counters are zeroed even when there are no words, so visibleCount reads 0 then.
		visibleCount = 0;
		counter = 0;
		if (words == null || visibleIndexes == null) {
			return;
		}
		// Sorting must come before indexing because visibleIndexes stores positions into words;
		// sorting afterwards would make those positions point at other words.
		Collections.sort(words);
		visibleIndexes.clear();
		// When the loop ends, visibleCount equals visibleIndexes.size().
		for (int i = 0; i < words.size(); i++) {
			if (BookHelper.isWordVisible((VocabWord) words.get(i), level)) {
				visibleCount++;
				visibleIndexes.add(i);
			}
		}
	}

	/**
	 * Any pending tick is cancelled before savedTimer is loaded, so two tick chains never overlap.
	 * No tick is posted here; counting resumes only when tickTimer runs.
	 */
	final void resetTimer() {
		timerHandler.removeMessages(2);
		remainingMillis = savedTimer;
		updateTimerDisplay(remainingMillis);
	}

	final void tickTimer() {
		remainingMillis -= 1000;
		updateTimerDisplay(remainingMillis);
		// Reschedules itself every second until the remainder is zero; message 2 is the tick
		// ListTimerHandler handles.
		if (remainingMillis != 0) {
			timerHandler.sendEmptyMessageDelayed(2, 1000L);
		}
	}

	/**
	 * Created with the instance, so it exists before any lifecycle callback uses it. The
	 * no-argument Handler constructor binds it to the looper of the thread that creates the
	 * fragment.
	 */
	private Handler timerHandler = new ListTimerHandler(this);

}

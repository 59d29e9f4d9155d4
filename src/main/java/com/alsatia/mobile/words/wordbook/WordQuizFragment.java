/*
 * Shows one vocabulary word at a time as a multiple-choice quiz, with pronunciation, a familiarity
 * rating and an optional countdown. The host activity passes the word list with setWords and then
 * picks a mode with setExpertMode or setFreeMode. Either call sorts the list and builds the
 * indexes of visible words, and onResume then calls showQuiz to draw the current word. The
 * listener classes and QuizHandler call back into package-private fields and methods for
 * answering, timer ticks and navigation. Familiarity and titles go to the host activity, cast to
 * WorkInExpertMode or WorkInFreeMode according to the mode.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.ChoiceInfo;
import com.alsatia.mobile.words.data.VocabWord;
import com.alsatia.mobile.words.data.WordFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class WordQuizFragment extends Fragment implements GestureDetector.OnGestureListener {
	static final String TAG = WordQuizFragment.class.getSimpleName();

	/**
	 * Taken from the activity in onCreateView and also used by QuizAdapter to inflate rows.
	 */
	LayoutInflater mInflater = null;
	private ViewGroup mRootView = null;
	private ListView mListView;

	GestureDetector mGestureDetector;

	private ViewGroup mLLHeader;

	private TextView mTvWord;
	private TextView mTvTimer;

	private RatingBar mRatingBar;
	private TextView mTvFamilar;

	private View mImgPrev;
	private View mImgNext;

	MediaPlayer mMediaPlayer = null;
	private AudioManager audioManager = null;

	ImageView mImgVoice;

	/**
	 * WordFlags rows of the current word, rebuilt by showQuiz and shared with QuizAdapter.
	 */
	ArrayList mChoices;
	QuizAdapter mQuizAdapter;

	/**
	 * Sorted in place by refreshVisibleWords; mVisibleIndexes holds positions into it, and
	 * moveNext and movePrevious keep mWordIndex equal to mVisibleIndexes.get(mVisiblePos).
	 */
	private ArrayList mAllWords;
	private ArrayList mVisibleIndexes = new ArrayList();
	private int mWordIndex = 0; // index in all words
	private int mVisibleCount = 0; // visible words total
	private int mVisiblePos = 0; // index in visible words

	/**
	 * Set by pauseTimer once a question is answered or revealed, so ItemClickListener ignores
	 * further taps; showQuiz clears it for each word.
	 */
	boolean mAnswered = false;

	/**
	 * Milliseconds shown on the timer; QuizHandler counts it down from mTimerLimit, or up from 0
	 * when there is no limit.
	 */
	int mTimerValue = 0;
	/**
	 * Delay in milliseconds between UPDATE_TIMER ticks: 100 by default and 1000 in timed expert
	 * mode.
	 */
	int mTimerInterval = 100;
	Handler mTimerHandler = new QuizHandler(this);

	boolean mExpertMode = false;
	boolean mAutoAdvance = true;

	private int mFilterMode = 0;
	/**
	 * Countdown start in milliseconds; 0 makes the timer count up instead.
	 */
	int mTimerLimit = 0;

	public void setWords(ArrayList words) {
		mAllWords = words;
	}

	/**
	 * timeOut is in milliseconds, since each tick subtracts 1000 and updateTimerText divides by
	 * 1000; for example 10000 gives ten one-second ticks before SWIPE_NEXT. With mAutoAdvance the
	 * limit is dropped. Call setWords first, or refreshVisibleWords has no words to index.
	 */
	public void setExpertMode(int filterMode, int timeOut) {
		mExpertMode = true;
		mFilterMode = filterMode;
		if (mAutoAdvance) {
			mTimerLimit = 0;
			mTimerInterval = 100;
		} else {
			mTimerLimit = timeOut;
			mTimerInterval = 1000;
		}

		refreshVisibleWords(mFilterMode);
	}

	public void setFreeMode() {
		mExpertMode = false;
		mTimerLimit = 0;
		mTimerInterval = 100;

		// visibility filter used in free mode
		refreshVisibleWords(5);
	}

	/**
	 * Set by RootTouchListener before each forwarded event and cleared by onDown, which returns
	 * true once for each time it is set.
	 */
	boolean mTapStart = false;
	
	// refresh word list,move current to the first one
	private void refreshVisibleWords(int mode) {
		// Sorting comes before the scan so the stored indexes match the final order; for example,
		// sorted words A, B, C with B filtered out give indexes [0, 2], count 2 and mWordIndex 0.
		mVisibleCount = 0;
		mVisiblePos = 0;
		if (mAllWords != null && mVisibleIndexes != null) {
			Collections.sort(mAllWords);
			mVisibleIndexes.clear();
			for (int i = 0; i < mAllWords.size(); i++) {
				VocabWord word = (VocabWord) mAllWords.get(i);
				if (BookHelper.isWordVisible(word, mode)) {
					mVisibleCount++;
					mVisibleIndexes.add(i);
				}
			}
			if (mVisibleCount > 0) {
				mWordIndex = (Integer) mVisibleIndexes.get(mVisiblePos);
			}
		}
	}

	/**
	 * Wraps each choice in a WordFlags and appends a trailing "show answer" row; returns null for
	 * a null word. Entry 0 of word.choices is the answer and gets isAnswer. The choices must not
	 * be empty, because Random.nextInt(0) throws IllegalArgumentException.
	 */
	private ArrayList buildChoices(VocabWord word) {
		ArrayList choices = null;
		if (word != null) {
			choices = new ArrayList();
			for (int i = 0; i < word.choices.size(); i++) {
				WordFlags item = new WordFlags();
				item.isMarked = false;
				if (i == 0) {
					item.isAnswer = true;
				} else {
					item.isAnswer = false;
				}
				item.choice = (ChoiceInfo) word.choices.get(i);
				choices.add(item);
			}

			// change answer position
			int index = new Random().nextInt(word.choices.size());
			// The answer at slot 0 swaps with a random slot from 0 to n-1; with four choices and
			// index 2 the answer becomes row 3 and the old row 3 moves to the top, while index 0
			// leaves it first.
			if (index != 0) {
				WordFlags exchange = (WordFlags) choices.get(index);
				choices.set(index, choices.get(0));
				choices.set(0, exchange);
			}

			// The show-answer row is added after the swap so it is always last, which
			// ItemClickListener and QuizAdapter rely on through getCount() - 1.
			WordFlags item = new WordFlags();
			item.isMarked = false;
			item.isAnswer = false;
			ChoiceInfo conclusion = new ChoiceInfo();
			conclusion.choice = getActivity().getString(R.string.quiz_show_answer);
			item.choice = conclusion;
			choices.add(item);
		}

		return choices;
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
		// Without a container the fragment is not placed in a layout, so no view is built.
		if (container == null) {
			return null;
		}

		// The inflated view is kept so its state and listeners survive later calls, until onDestroy
		// releases its player. On reuse it is first detached from its old parent, because a view
		// with a parent cannot be added again.
		if (mRootView == null) {
			mInflater = getActivity().getLayoutInflater();

			mRootView = (ViewGroup) mInflater.inflate(
					R.layout.word_quiz, null);

			mListView = (ListView) mRootView.findViewById(R.id.lv_quiz);
			mQuizAdapter = new QuizAdapter(this);
			mListView.setAdapter(mQuizAdapter);
			mListView.setOnItemClickListener(new ItemClickListener(this));

			mLLHeader = (ViewGroup) mRootView.findViewById(R.id.ll_header);
			mTvWord = (TextView) mRootView.findViewById(R.id.tv_word);
			mTvTimer = (TextView) mRootView.findViewById(R.id.tv_timer);
			mRatingBar = (RatingBar) mRootView.findViewById(R.id.rb_familar);
			mRatingBar
					.setOnRatingBarChangeListener(new QuizRatingChangeListener(this));
			mTvFamilar = (TextView) mRootView.findViewById(R.id.tv_familar);
			mImgNext = mRootView.findViewById(R.id.ll_next);
			mImgNext.setOnClickListener(new QuizNextClickListener(this));
			mImgPrev = mRootView.findViewById(R.id.ll_prev);
			mImgPrev.setOnClickListener(new QuizPrevClickListener(this));

			// One player per built view; onDestroy releases it and clears mRootView, so the next
			// build makes a new one.
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(new CompletionListener(this));

			audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			AppLog.debug(TAG, "maxVolume:"+maxVolume);
			// Each first build raises the music stream to its maximum volume, with no UI flags.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			
			
			mImgVoice = (ImageView) mRootView.findViewById(R.id.img_voice);
			mImgVoice.setOnClickListener(new VoiceClickListener(this));

			// Root and list touches feed this one detector, whose callbacks are this fragment's
			// OnGestureListener methods.
			mGestureDetector = new GestureDetector(getActivity(), this);
			mRootView.setOnTouchListener(new RootTouchListener(this));
			mListView.setOnTouchListener(new ListTouchListener(this));
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		return mRootView;
	}

	@Override
	public void onDestroy() {
		// Pending UPDATE_TIMER ticks are removed so the tick chain ends with the fragment.
		if (mTimerHandler != null) {
			mTimerHandler.removeMessages(UPDATE_TIMER);
		}

		// Resetting the position before updateActivityTitle makes the activity, if still attached,
		// show position 1.
		mWordIndex = 0;
		mVisibleCount = 0;
		mVisiblePos = 0;

		updateActivityTitle();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		// Clearing the kept view makes a later onCreateView build a new view and player instead of
		// reusing the released one.
		mRootView = null;

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		AppLog.debug(TAG, "onDown");
		// Returns true only when mTapStart is set, as RootTouchListener does, and clears it, so
		// each set flag is honoured once.
		boolean processed = false;
		if (mTapStart) {
			mTapStart = false; 
			processed = true;
		}

		return processed;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean processed = false;
		if (e1 == null || e2 == null) {
			return processed;
		}
		AppLog.debug(TAG, "onFling: e1 - " + e1.getX() + "|" + e1.getY() + "|"
				+ velocityX);
		AppLog.debug(TAG, "onFling: e2 - " + e2.getX() + "|" + e2.getY() + "|"
				+ velocityY);
		// Distance, not velocity, decides here. A mostly vertical drag is ignored, and a
		// horizontal one must be longer than 30 pixels; for example, x moving from 200 to 150 is
		// 50 to the left, so swipeNext runs.
		int minDistance = 30;

		// follow swipe direction,slide from left to right means previous
		if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
			AppLog.debug(TAG, "velocityY > velocityX");
		} else if (e1.getX() - e2.getX() > minDistance) {
			AppLog.debug(TAG, "onFling Right2Left");
			swipeNext();
			processed = true;
		} else if (e1.getX() - e2.getX() < -minDistance) {
			AppLog.debug(TAG, "onFling Left2Right");
			swipePrevious();
			processed = true;
		}

		return processed;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		AppLog.debug(TAG, "onLongPress");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLog.debug(TAG, "onResume");

		super.onResume();

		// Redrawing on every resume shows the current word again and, in timed expert mode,
		// restarts its countdown from the limit.
		showQuiz();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		AppLog.debug(TAG, "onScroll");

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		AppLog.debug(TAG, "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		AppLog.debug(TAG, "onSingleTapUp");

		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void showQuiz() {
		// Nothing is shown before setWords, or when the index is past the end of the list.
		if (mAllWords == null || mWordIndex >= mAllWords.size()  ) {
			return;
		}

		AppLog.debug(TAG, "showQuiz");

		mAnswered = false;
		updateActivityTitle();
		VocabWord word = (VocabWord) mAllWords.get(mWordIndex);

		// The timer is hidden except in expert mode without auto advance; in that mode it restarts
		// from the limit and the first tick is posted.
		if (!mExpertMode || mAutoAdvance) {
			if (mTvTimer != null && mTvTimer.getVisibility() == View.VISIBLE) {
				mTvTimer.setVisibility(View.INVISIBLE);
			}
		} else {
			resetTimer();
			mTimerHandler.sendEmptyMessageDelayed(UPDATE_TIMER, mTimerInterval);
		}

		mTvWord.setText(word.word);
		// Familiarity is zero-based and the rating is one-based, so familiarity 2 shows 3 stars.
		// save=false keeps redraws from writing back.
		updateFamiliarity(word.familiarity + 1, false);

		final String wordValue = word.word;
		// Clears any pressed, disabled look left over from the previous word's playback.
		resetVoiceButton();
		String url = BookHelper.makeVoiceUrl(wordValue);
		AppLog.debug(TAG, "initPlayer##url:" + url);
		// VoiceClickListener reads this tag as the URL to play.
		mImgVoice.setTag(url);

		// ListView
		mChoices = buildChoices(word);
		mQuizAdapter.setChoices(mChoices);
		// Clears the red last row that a wrong reveal left on the previous word.
		mQuizAdapter.setHighlight(false);
		mQuizAdapter.notifyDataSetChanged();
	}

	final void moveNext() {
		if (mAllWords == null || mVisibleIndexes == null) {
			return;
		}

		// Both bounds are checked, and the next word comes from the visible list. At the last
		// visible word, expert mode hands over to the activity's autoMove2NextStep, while free
		// mode stays put.
		if (mWordIndex + 1 < mAllWords.size() && mVisiblePos + 1 < mVisibleIndexes.size() ) {
			int index = (Integer) mVisibleIndexes.get(mVisiblePos + 1);
			if (index >= 0) {
				mWordIndex = index;
				mVisiblePos++;
				showQuiz();
			}
		} else if (mExpertMode) {
			WorkInExpertMode activity = (WorkInExpertMode) getActivity();
			if (isAdded()) {
				activity.autoMove2NextStep();
			}
		}
	}

	final void swipeNext() {
		// Expert mode moves at once; free mode fades the header out, and NextAnimationListener
		// moves when the fade ends.
		if (mExpertMode) {
			moveNext();
		} else {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fading_out);
			animation.setAnimationListener(new NextAnimationListener(this));
			mLLHeader.startAnimation(animation);
		}
	}

	final void movePrevious() {
		if (mAllWords == null || mVisibleIndexes == null) {
			return;
		}

		// At the first visible word, or at word 0, nothing happens; there is no wrap-around.
		if (mWordIndex - 1 < 0 || mVisiblePos - 1 < 0 ) {
			return;
		}

		int index = (Integer) mVisibleIndexes.get(mVisiblePos - 1);
		if (index >= 0) {
			mWordIndex = index;
			mVisiblePos--;
			showQuiz();
		}
	}

	final void swipePrevious() {
		// Same split as swipeNext, with PrevAnimationListener moving back after the fade.
		if (mExpertMode) {
			movePrevious();
		} else {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fading_out);
			animation.setAnimationListener(new PrevAnimationListener(this));
			mLLHeader.startAnimation(animation);
		}
	}

	final void pauseTimer() {
		// Freezes the timer at its current value and marks the question answered, so later taps on
		// choices are ignored.
		mAnswered = true;
		mTimerHandler.removeMessages(UPDATE_TIMER);
	}

	final void resetTimer() {
		// Pending ticks are removed first so an old chain does not run alongside a new one; the
		// value returns to mTimerLimit, which is 0 when counting up.
		mTimerHandler.removeMessages(UPDATE_TIMER);
		mTimerValue = mTimerLimit;
		updateTimerText(mTimerValue);
	}

	final void updateTimerText(int timerCounter) {
		// Milliseconds become seconds through double division; for example, 4000 shows as 4.0 S
		// and 1500 as 1.5 S.
		double d = timerCounter / 1000.0;

		if (mTvTimer != null) {
			mTvTimer.setText(d + " S");
		}
	}

	final void updateFamiliarity(int familar, boolean save) {
		if (mRatingBar != null) {
			mRatingBar.setRating(familar);
			mRatingBar.postInvalidate();
		}
		String strFamiliar = AppLog.getFamilarTip(getActivity(), familar);
		if (mTvFamilar != null) {
			mTvFamilar.setText(strFamiliar);
			mTvFamilar.postInvalidate();
		}

		// The bar and tip text are updated in both cases, but redraws from showQuiz pass
		// save=false and stop here, as does an index outside the list.
		if (!save
				|| mAllWords == null
				|| mWordIndex < 0
				|| mWordIndex >= mAllWords.size() ) {
			return;
		}
		VocabWord word = (VocabWord) mAllWords.get(mWordIndex);
		// The stored value is read back from the one-based bar, so 3 stars give familiarity 2.
		int familiarity = (int) mRatingBar.getRating() - 1;
		// Calling setRating from code also fires QuizRatingChangeListener with save=true. This
		// check keeps an unchanged value from being written back.
		if (word.familiarity != familiarity) {
			word.familiarity = familiarity;
			FragmentActivity activity = getActivity();
			// saveF2DB goes to the activity type that matches the mode, and only while the
			// fragment is attached.
			if (isAdded()) {
				if (mExpertMode) {
					((WorkInExpertMode) activity).saveF2DB(word.wordId,
							word.familiarity);
				} else {
					((WorkInFreeMode) activity).saveF2DB(word.wordId,
							word.familiarity);
				}
			}
		}
	}

	private void updateActivityTitle() {
		FragmentActivity activity = getActivity();
		// Expert mode shows the 1-based position among visible words and their count, for example
		// 2 of 7; free mode shows only the 1-based position in the whole list.
		if (isAdded()) {
			if (mExpertMode) {
				((WorkInExpertMode) activity).updateTitle((mVisiblePos + 1),
						mVisibleCount);
			} else {
				((WorkInFreeMode) activity).updateTitle((mWordIndex + 1));
			}
		}
	}

	final void resetVoiceButton() {
		// Normal icon and enabled state, the opposite of what VoiceClickListener sets when
		// playback starts.
		mImgVoice.setBackgroundResource(R.drawable.ico_sound_n);
		mImgVoice.setEnabled(true);
	}

	final void revealChoices(boolean isCorrectFlag) {
		// A wrong reveal turns on the red last row. Marking every row then hides the wrong
		// choices, shows the answer's icon, and hides the show-answer row unless it is
		// highlighted.
		if (!isCorrectFlag) {
			mQuizAdapter.setHighlight(true);
		}

		int count = mQuizAdapter.getCount();
		for (int i = 0; i < count; i++) {
			WordFlags item = (WordFlags) mQuizAdapter.getItem(i);
			item.isMarked = true;
		}

		mQuizAdapter.notifyDataSetChanged();
	}

	/**
	 * Message codes for QuizHandler; ItemClickListener also posts SWIPE_NEXT after an answer in
	 * timed expert mode.
	 */
	static final int UPDATE_TIMER = 2;
	static final int SWIPE_NEXT = 4;

}

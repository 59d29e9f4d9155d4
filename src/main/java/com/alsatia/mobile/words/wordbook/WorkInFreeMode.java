/*
 * Loads the words of one list or one part into a single shared list and lets the tab bar switch
 * the content frame among list, page and quiz fragments, each set to free mode just before it is
 * added. onCreate reads the target from the intent, opens the per-user plan and word databases,
 * and finishes at once if the dictionary id or status is missing. Otherwise it shows a progress
 * dialog and starts a load task chosen by listId or partIdx, which fills words through loadWords.
 * The save methods pass a word id and value to the plan database's updateF and updateUNote while
 * it is open.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.VocabWord;
import com.alsatia.mobile.words.data.WordRecord;
import com.alsatia.mobile.words.db.ExternalWordDatabase;
import com.alsatia.mobile.words.db.PlanDbHelper;
import com.alsatia.mobile.words.widget.FreeModeTab;
import com.alsatia.mobile.words.widget.FreeModeTabItemListener;

import java.util.ArrayList;

/**
 * Free browsing of a unit or part through word list, word page and quiz tabs, with no steps and no
 * timer.
 */
public class WorkInFreeMode extends FragmentActivity {

	static final String TAG = WorkInFreeMode.class.getSimpleName();

	private FreeModeTab tabBar;
	private TextView titleView;
	private TextView timerView;
	ProgressDialog progressDialog;

	WordListFragment listFragment;
	WordPageFragment pageFragment;
	WordQuizFragment quizFragment;

	private Context appContext = null;
	PlanDbHelper planHelper = null;
	private ExternalWordDatabase wordHelper = null;

	private String userId = null;
	private String dictId = null;
	int listId = -1;
	int partIdx = -1;
	private int currStatus = -1;
	private int dictType = -1;

	/**
	 * Never reassigned: the three fragments get this instance in onCreate, and loadWords refills
	 * it in place while holding its own lock.
	 */
	private ArrayList words = new ArrayList();
	ArrayList wordList;

	private FreeModeTabItemListener tabItemListener = new FreeModeItemClickListener(
			this);
	Handler handler = new FreeModeHandler(this);

	// 获取单词列表
	public ArrayList getWords() {
		return words;
	}

	// 加载单词
	final int loadWords(ArrayList wlist) {
		int wnum = 0;

		synchronized (words) {
			words.clear();
			if (wordHelper != null && wordHelper.dbFileExists()
					&& wordHelper.getReadableDatabase() != null) {
				for (WordRecord wrk : (ArrayList<WordRecord>) wlist) {
					VocabWord item = new VocabWord();
					item.dictType = dictType;
					wordHelper.initWordMain(item, wrk);
					wordHelper.initWordEnMean(item, wrk);
					wordHelper.initWordSens(item, wrk);
					wordHelper.initWordQuiz(item, wrk);
					words.add(item);
					wnum++;
				}
			}
		}

		return wnum;
	}

	/**
	 * setFreeMode is applied only when the fragment is not yet added, so calling this while the
	 * list is already shown does nothing.
	 */
	void showListFragment() {
		if (!listFragment.isAdded()) {
			listFragment.setFreeMode();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, listFragment);
			ft.commit();
		}
	}

	void showPageFragment() {
		if (!pageFragment.isAdded()) {
			pageFragment.setFreeMode();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, pageFragment);
			ft.commit();
		}
	}

	void showQuizFragment() {
		if (!quizFragment.isAdded()) {
			quizFragment.setFreeMode();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, quizFragment);
			ft.commit();
		}
	}

	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.free_mode);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.work_mode_title);
		appContext = this;
		Intent intent = this.getIntent();
		if (intent != null) {
			userId = intent.getStringExtra(WordBookKeys.userIdKey);
			dictId = intent.getStringExtra("dictID");
			listId = intent.getIntExtra("listID", -1);
			partIdx = intent.getIntExtra("partIdx", -1);
			currStatus = intent.getIntExtra("currStatus", -1);
			dictType = intent.getIntExtra("dict_type", -1);
			// Databases are named per user and type as in expert mode. For example, "b1" with type
			// 2 gives "b1_2" and "2.db".
			planHelper = new PlanDbHelper(appContext, userId + "_" + dictType,
					1);
			wordHelper = new ExternalWordDatabase(appContext, dictType + ".db");
		}

		findViewById(R.id.ll_title_left).setOnClickListener(
				new FreeModeBackClickListener(this));
		titleView = (TextView) this.findViewById(R.id.tv_title_info);
		timerView = (TextView) this.findViewById(R.id.tv_timer);
		// Free mode has no timer, so its view is hidden from the start.
		timerView.setVisibility(View.INVISIBLE);
		tabBar = (FreeModeTab) this.findViewById(R.id.bottom_tab);
		tabBar.setOnItemClickListener(tabItemListener);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(
				R.string.dlg_loading_words));
		progressDialog.setCanceledOnTouchOutside(false);

		listFragment = new WordListFragment();
		listFragment.setWords(words);
		pageFragment = new WordPageFragment();
		pageFragment.setWords(words);
		quizFragment = new WordQuizFragment();
		quizFragment.setWords(words);
		// A missing dictionary id or status closes the activity here; the return is still needed
		// because finish does not end onCreate.
		if (dictId == null || currStatus == -1) {
			finish();
			return;
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// A list takes precedence over a part; if neither index is 0 or above, no load task
		// starts.
		if (listId >= 0) {
			new FreeModeP1LoadTask(this).execute();
		} else {
			if (partIdx >= 0) {
				new FreeModeP2LoadTask(this).execute();
			}
		}
	}

	/**
	 * Closing and nulling the helpers makes both save methods do nothing afterward, since each
	 * checks planHelper for null.
	 */
	@Override
	protected void onDestroy() {
		AppLog.debug(TAG, "onDestroy");
		if (wordHelper != null) {
			AppLog.debug(TAG, "mDBWordHelper.close()");
			wordHelper.close();
			wordHelper = null;
		}
		if (planHelper != null) {
			AppLog.debug(TAG, "mDBPlanHelper.close()");
			planHelper.close();
			planHelper = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// DB helper functions

	public void saveF2DB(String wid, int famil) {
		if (planHelper != null) {
			planHelper.updateF(wid, famil);
		}
	}

	public void saveUNote2DB(String wid, String note) {
		if (planHelper != null) {
			// The toast shows only when updateUNote returns a value above 0; a result of 0 or less
			// shows nothing.
			if (planHelper.updateUNote(wid, note) > 0)
				Toast.makeText(appContext, R.string.lb_update_note,
						Toast.LENGTH_SHORT).show();
		}
	}

	// UI helper functions

	public void updateTitle(int pos) {
		if (titleView != null) {
			if (listId >= 0) {
				if (pos > 0)
					titleView.setText(String.format("List %d (%d/%d)", listId,
							pos, words.size()));
				else
					titleView.setText(String.format("List %d (%d)", listId,
							words.size()));
			} else {
				if (partIdx >= 0) {
					if (pos > 0)
						titleView.setText(String.format("List %d (%d/%d)",
								partIdx, pos, words.size()));
					else
						titleView.setText(String.format("List %d (%d)",
								partIdx, words.size()));
				} else
					AppLog.debug(TAG, "updateTitle failed");
			}
		}
	}

}

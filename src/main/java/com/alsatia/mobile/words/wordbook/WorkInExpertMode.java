/*
 * Takes a unit or part through expert-mode steps 0 to 5, swapping a guide card, word page, quiz or
 * word list into one content frame. onCreate reads the user, dictionary, list or part and unit
 * from the intent, opens the per-user plan database and the word database, and gives the three
 * word fragments the same words list. A load task, chosen by listId or partIdx, then fills that
 * list through loadWords. The tab bar's listener and the handler, both built with this activity,
 * drive which step is shown, and stepIndex records it. After step 5, autoMove2NextStep asks with a
 * dialog whether the unit is done, and completeUnit returns a unit id as the result.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.AlertDialog;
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

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.VocabWord;
import com.alsatia.mobile.words.data.WordRecord;
import com.alsatia.mobile.words.db.ExternalWordDatabase;
import com.alsatia.mobile.words.db.PlanDbHelper;
import com.alsatia.mobile.words.widget.ExpertModeTab;
import com.alsatia.mobile.words.widget.ExpertModeTabItemListener;

import java.util.ArrayList;

public class WorkInExpertMode extends FragmentActivity {
	static final String TAG = WorkInExpertMode.class.getSimpleName();

	private ExpertModeTab tabBar;
	private TextView titleView;
	private TextView timerView;
	ProgressDialog progressDialog;

	private ExpertGuideFragment guideFragment;
	WordListFragment listFragment;
	WordPageFragment pageFragment;
	WordQuizFragment quizFragment;

	private String userId = null;
	String dictId = null;
	int listId = -1;
	int partIdx = -1;
	private int currStatus = -1;
	private int dictType = -1;
	int unitId = -1;
	int stepIndex = 0;
	private Context appContext = null;
	PlanDbHelper planHelper = null;
	private ExternalWordDatabase wordHelper = null;
	/**
	 * Never reassigned: the fragments receive this instance in onCreate, and loadWords clears and
	 * refills it in place while holding its lock.
	 */
	private ArrayList words = new ArrayList();
	ArrayList wordList;

	OnStartListener stepListener = new ExpertModeStartListener(this);
	private ExpertModeTabItemListener tabItemListener = new ExpertModeItemClickListener(
			this);
	Handler handler = new ExpertModeHandler(this);

	// 加载
	int loadWords(ArrayList wlist) {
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

	// 获取某步专业模式显示模式
	final int getStepMode(int step) {
		if (listId == unitId) {
			return step != 0 && step != 3 ? 3 : 5;
		} else {
			return step != 0 ? 3 : 5;
		}
	}

	// 显示某步的引导页
	void showStep(int step) {
		updateTitle(0);
		guideFragment.setStep(step);
		updateTimer(null);
		if (!guideFragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, guideFragment);
			ft.commit();
		} else {
			guideFragment.updateViewByStep(step);
		}
	}

	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// steps 1 and 3 have their own interval, every other step uses the default one
	void showPageStep(int step) {
		// The flag marks the fallback interval: step 5 gets 9000 and true, step 3 gets 15000 and
		// false.
		boolean isDefaultStep = false;
		stepIndex = step;
		int interval;
		if (step == 1) {
			interval = 6000;
		} else if (step == 3) {
			interval = 15000;
		} else {
			isDefaultStep = true;
			interval = 9000;
		}
		int mode = getStepMode(step);
		pageFragment.setExpertMode(mode, interval, isDefaultStep);
		if (!pageFragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, pageFragment);
			ft.commit();
		}
	}

	void showQuizStep(int step) {
		stepIndex = step;
		int mode = getStepMode(step);
		// Quiz steps always use interval 5000; only the mode depends on the step.
		quizFragment.setExpertMode(mode, 5000);
		if (!quizFragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, quizFragment);
			ft.commit();
		}
	}

	void showListStep(int step) {
		stepIndex = step;
		int mode = getStepMode(step);
		listFragment.setExpertMode(mode, 300000);
		if (!listFragment.isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, listFragment);
			ft.commit();
		}
	}

	// return the completed unit to the caller
	void completeUnit(int unit) {
		AppLog.debug(TAG, "complete:" + unit);
		Intent intent = new Intent();
		// Uses the same key that onCreate reads unitId from.
		intent.putExtra(WordBookKeys.unitUidKey, unit);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 跳页显示
	public void autoMove2NextStep() {
		// Steps stop at 5: from step 4 the index moves to 5, and at step 5 the completion dialog
		// appears instead.
		if (stepIndex < 5) {
			// Returns before changing stepIndex, so the index never moves ahead of the tab bar
			// selection.
			if (tabBar == null || stepListener == null)
				return;
			stepIndex += 1;
			// the tab bar's listener shows the step; a second replace of the guide would empty it
			tabBar.setSelection(stepIndex);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(R.string.dlg_unit_complete)
					.setPositiveButton(R.string.dlg_btn_confirm,
							new ExpertModeConfirmListener(this))
					.setNegativeButton(R.string.dlg_btn_cancel,
							new ExpertModeCancelListener(this)).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.expert_mode);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.work_mode_title);

		appContext = this;

		tabBar = (ExpertModeTab) this.findViewById(R.id.bottom_tab);
		tabBar.setOnItemClickListener(tabItemListener);
		findViewById(R.id.ll_title_left).setOnClickListener(
				new ExpertModeBackClickListener(this));
		titleView = (TextView) this.findViewById(R.id.tv_title_info);
		timerView = (TextView) this.findViewById(R.id.tv_timer);

		Intent intent = this.getIntent();
		if (intent != null) {
			userId = intent.getStringExtra(WordBookKeys.userIdKey);
			dictId = intent.getStringExtra("dictID");
			listId = intent.getIntExtra("listID", -1);
			partIdx = intent.getIntExtra("partIdx", -1);
			currStatus = intent.getIntExtra("currStatus", -1);
			dictType = intent.getIntExtra("dict_type", -1);
			unitId = intent.getIntExtra(WordBookKeys.unitUidKey, -1);
			// Databases are named per user and dictionary type. For example, userId "b1" with
			// dictType 2 gives plan database "b1_2" and word file "2.db".
			planHelper = new PlanDbHelper(appContext, userId + "_" + dictType,
					1);
			wordHelper = new ExternalWordDatabase(appContext, dictType + ".db");
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getText(
				R.string.dlg_loading_words));
		progressDialog.setCanceledOnTouchOutside(false);

		guideFragment = new ExpertGuideFragment();
		guideFragment.setOnStartListener(stepListener);

		listFragment = new WordListFragment();
		listFragment.setWords(words);
		pageFragment = new WordPageFragment();
		pageFragment.setWords(words);
		quizFragment = new WordQuizFragment();
		quizFragment.setWords(words);
		// Without a dictionary id or status, no load starts and no progress dialog is shown;
		// unlike free mode, the activity stays open with an empty word list.
		if (dictId == null || currStatus == -1) {
			return;
		}
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// listId takes precedence over partIdx when both are 0 or above.
		if (listId >= 0) {
			// load current unit
			new ExpertModeP1LoadTask(this).execute();
		} else {
			if (partIdx >= 0) {
				// load current part
				new ExpertModeP2LoadTask(this).execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		AppLog.debug(TAG, "onDestroy");
		// Both helpers are closed and nulled, so the save methods do nothing after destruction,
		// and loadWords would return 0.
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

	public void saveF2DB(String wid, int famil) {
		if (planHelper != null) {
			planHelper.updateF(wid, famil);
		}
	}

	public void saveSyncInfo() {
	}

	public void saveUNote2DB(String wid, String note) {
		if (planHelper != null) {
			planHelper.updateUNote(wid, note);
		}
	}

	/**
	 * A null text hides the timer with INVISIBLE rather than GONE, so it keeps its space in the
	 * title bar.
	 */
	public void updateTimer(String info) {
		if (info != null) {
			timerView.setText(info);
			timerView.setVisibility(View.VISIBLE);
		} else
			timerView.setVisibility(View.INVISIBLE);
	}

	public void updateTitle(int pos) {
		updateTitle(pos, words.size());
	}

	/**
	 * A pos of 0 or less shows only the count, as "List 3 (40)"; a positive pos gives "List 3
	 * (5/40)". The list id is shown when set, otherwise the part index; with neither set, the
	 * title stays unchanged.
	 */
	public void updateTitle(int pos, int cnt) {
		if (titleView != null) {
			if (listId >= 0) {
				if (pos > 0) {
					titleView.setText(String.format("List %d (%d/%d)", listId,
							pos, cnt));
				} else
					titleView.setText(String.format("List %d (%d)", listId, cnt));
			} else {
				if (partIdx >= 0) {
					if (pos > 0) {
						titleView.setText(String.format("List %d (%d/%d)",
								partIdx, pos, cnt));
					} else
						titleView.setText(String.format("List %d (%d)", partIdx,
								cnt));
				}
			}
		}
	}
}

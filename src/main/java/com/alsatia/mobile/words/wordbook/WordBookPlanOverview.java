/*
 * Lists the distinct plan days of a word book and returns the chosen day to the caller. The plan
 * items arrive in the intent as user_dict_list, and buildDayList collapses their marks into
 * dayList before an adapter built on this activity backs the list. Picking a day ends the screen
 * with that mark as the dmark result.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictListInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class WordBookPlanOverview extends Activity {
	Context context;

	private View leftButton;
	private TextView titleView;

	private ProgressDialog progressDialog;

	private ListView planListView;
	private WordBookPlanOverviewAdapter adapter;
	ArrayList<String> dayList;
	ArrayList<UserDictListInfo> userDictList;

	void showUnitsOfDay(String mark) {
		AppLog.debug("WordBookPlanOverview", "showUnits of day:" + mark);
		Intent intent = new Intent();
		intent.putExtra("dmark", mark);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Adds a mark only when it differs from the previous item's mark, so only runs of equal marks
	 * collapse: A, A, B, A gives A, B, A. The first null item ends the scan.
	 */
	private void buildDayList(ArrayList<UserDictListInfo> planItems) {
		if (dayList == null) {
			dayList = new ArrayList<String>();
		} else {
			dayList.clear();
		}

		String mark;
		String lastMark = "";
		for (UserDictListInfo planItem : planItems) {
			if (planItem == null) {
				AppLog.debug("WordBookPlanOverview",
						"initDayList##item is null");
				break;
			}

			mark = planItem.mark;

			if (!mark.equals(lastMark)) {
				dayList.add(mark);
			}

			lastMark = mark;
		}
	}

	/**
	 * Compares mark with today's local date written as year-month-day with zero padding.
	 * Calendar.MONTH counts from zero, hence month + 1, so month index 2 with day 5 ends in
	 * -03-05. A null mark returns false.
	 */
	static boolean isToday(String mark) {
		if (mark != null) {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String today = String.format("%d-%02d-%02d", year, month + 1, day);
			AppLog.debug("WordBookPlanOverview", "today:" + today);
			if (today.equals(mark)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.overview_plan_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		context = this;

		// left top-bar
		leftButton = findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton
				.setOnClickListener(new WordBookPlanOverviewCloseListener(this));

		// center title
		titleView = (TextView) findViewById(R.id.titlebar_center);
		titleView.setText(R.string.title_all_plan);

		planListView = (ListView) findViewById(R.id.lv_overview_plan);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		CharSequence loadingInfo = getResources().getText(
				R.string.dlg_loading_plan);
		progressDialog.setMessage(loadingInfo);

		// fetch the data from Intent
		Intent intent = getIntent();
		if (intent != null) {
			userDictList = intent
					.getParcelableArrayListExtra("user_dict_list");
		}

		// Without a list the screen stays empty and no adapter is set.
		if (userDictList == null) {
			AppLog.debug("WordBookPlanOverview", "not found plan data");
		} else {
			AppLog.debug("WordBookPlanOverview", "show plan, items:"
					+ userDictList.size());

			buildDayList(userDictList);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// dayList is already filled when the adapter receives this activity.
			adapter = new WordBookPlanOverviewAdapter(this, this);
			planListView.setAdapter(adapter);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}

/*
 * Shows the guide card for one expert-mode step: a title, a fixed target label, and time and scope
 * lines chosen by step number. The host stores the step with setStep and a start listener with
 * setOnStartListener. onCreateView builds the view once and reuses it, and both onCreateView and
 * onResume redraw from the stored step. The start button gets an ExpertGuideStartListener built
 * with this fragment.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;

public class ExpertGuideFragment extends Fragment {

	private static final String TAG = ExpertGuideFragment.class.getSimpleName();

	private LayoutInflater inflater;

	private ViewGroup rootView;

	/**
	 * Expected range is 0 to 5; any other value leaves the title, time and scope blank, and only
	 * the target label is shown.
	 */
	int step = 0;
	OnStartListener startListener = null;

	private TextView stepTitleView;
	private TextView targetView;
	private TextView timeView;
	private TextView scopeView;
	private Button startButton;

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
		// A null container means there is no parent to show the fragment in, so no view is built.
		if (container == null) {
			return null;
		}
		// The tree is inflated only on the first call and kept in rootView. Later calls detach it
		// from its old parent first, because a view that still has a parent cannot be added to
		// another one.
		if (rootView == null) {
			this.inflater = getActivity().getLayoutInflater();
			rootView = (ViewGroup) this.inflater.inflate(
					R.layout.expert_guide, null);
			stepTitleView = (TextView) rootView.findViewById(R.id.title_step);
			targetView = (TextView) rootView.findViewById(R.id.txt_step_target);
			timeView = (TextView) rootView.findViewById(R.id.txt_step_time);
			scopeView = (TextView) rootView.findViewById(R.id.txt_step_scope);
			startButton = (Button) rootView.findViewById(R.id.btn_start);
			startButton.setOnClickListener(new ExpertGuideStartListener(this));
			updateViewByStep(step);
		} else {
			ViewGroup group = (ViewGroup) rootView.getParent();
			if (group != null) {
				group.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLog.debug(TAG, "onResume");
		super.onResume();
		// Needed when the cached rootView is reused: onCreateView draws only on the first
		// inflation, and setStep only stores the number, so a step set while detached reaches the
		// views here.
		updateViewByStep(step);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setOnStartListener(OnStartListener listener) {
		startListener = listener;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * Needs the view fields from onCreateView and an attached activity for getString. The time
	 * format gets 9, 6, 5, 15 and 5 for steps 0, 1, 2, 3 and 5; step 4 uses a fixed string
	 * instead.
	 */
	public void updateViewByStep(int s) {
		String title = "";
		String target = getActivity().getString(
				R.string.lb_expert_step_target);
		String time = "";
		String scope = "";
		switch (s) {
		case 0:
			title = getActivity().getString(
					R.string.tab_title_step1);
			time = String.format(getActivity().getString(
					R.string.fmt_expert_step_time), 9);
			scope = getActivity().getString(
					R.string.lb_expert_step_scope_all);
			break;
		case 1:
			title = getActivity().getString(
					R.string.tab_title_step2);
			time = String.format(getActivity().getString(
					R.string.fmt_expert_step_time), 6);
			scope = getActivity().getString(
					R.string.lb_expert_step_scope_lv3);
			break;
		case 2:
			title = getActivity().getString(
					R.string.tab_title_step3);
			time = String.format(getActivity().getString(
					R.string.fmt_expert_step_time), 5);
			scope = getActivity().getString(
					R.string.lb_expert_step_scope_lv3);
			break;
		case 3:
			title = getActivity().getString(
					R.string.tab_title_step4);
			time = String.format(getActivity().getString(
					R.string.fmt_expert_step_time), 15);
			scope = getActivity().getString(
					R.string.lb_expert_step_scope_all);
			break;
		case 4:
			title = getActivity().getString(
					R.string.tab_title_step5);
			time = getActivity().getString(
					R.string.expert_step_time_all);
			scope = getActivity().getString(
					R.string.lb_expert_step_scope_lv3);
			break;
		case 5:
			title = getActivity().getString(
					R.string.tab_title_step6);
			time = String.format(getActivity().getString(
					R.string.fmt_expert_step_time), 5);
			scope = getActivity().getString(
					R.string.lb_expert_step_scope_lv3);
			break;
		}
		stepTitleView.setText(title);
		targetView.setText(target);
		timeView.setText(time);
		scopeView.setText(scope);
	}

}

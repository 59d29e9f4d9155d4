/*
 * Handles title-button taps on the unit plan list: type 2 opens the plan overview with the
 * fragment's unit lists and waits for a result, type 3 shows a tip, and other types do nothing.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Intent;
import android.widget.Toast;

import com.alsatia.mobile.words.R;

final class PlanActionListener implements OnTitleClickListener {
    @Override
    public final void onClick(int type) {
        if (2 == type) {
        	/** 进入统计界面 */
        	Intent intent = new Intent(fragment.context, WordBookPlanOverview.class);
        	intent.putParcelableArrayListExtra("user_dict_list", fragment.dictInfo.lists);
        	// Request code 100 sends the returned date mark to PlanUnitFragment.onActivityResult,
        	// which rebuilds the list for that day.
        	fragment.startActivityForResult(intent, 100);
        	
		} else if (3 == type) {
			/** 开始下一阶段 */
			Toast.makeText(fragment.context, R.string.tip_start_next_phase, Toast.LENGTH_LONG).show();
		}
    }

    /**
     * Constructor
     * 
     * @param main 所在的计划Fragment
     */
    PlanActionListener(PlanUnitFragment main) {
        this.fragment = main;
    }

    /** 所在的计划Fragment */
    final PlanUnitFragment fragment;
}

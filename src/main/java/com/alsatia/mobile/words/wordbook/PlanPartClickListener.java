/*
 * Handles taps on the phased part list. Only rows of type 30 react: if the fragment has dictionary
 * info and the row holds a StudyPart, a status below 11 shows a payment tip, and any other status
 * opens the free-mode study screen for that part.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.StudyPart;
import com.alsatia.mobile.words.data.TypedData;

final class PlanPartClickListener implements AdapterView.OnItemClickListener {
	
    @Override
    public final void onItemClick(AdapterView parantView, View view, int pos, long id) {
    	// The fragment gives its adapter a list that buildParts fills only with TypedData rows, so
    	// the cast and getType get a real row for any tapped position.
    	TypedData item = (TypedData)fragment.adapter.getItem(pos);
    	
    	int type = item.getType();
    	if (30 == type) {
    		StudyPart part = (StudyPart)item.getData();
    		if (fragment.dictInfo != null && part != null) {
    			// Status 10 gets the payment tip and stops here; status 11 or higher goes on to
    			// study.
    			if (fragment.dictInfo.currStatus < 11) {
					/* 未付费状态不允许进入 */
					AppLog.debug(PlanPartFragment.TAG, "unpaid dict");
					Toast.makeText(fragment.context, R.string.tip_need_pay, Toast.LENGTH_LONG).show();
				} else {
					/** 进入学习 */
					Intent intent = new Intent(fragment.context, WorkInFreeMode.class);
	    			intent.putExtra(WordBookKeys.userIdKey, fragment.dictInfo.userId);
	    			intent.putExtra("dictID", fragment.dictInfo.rowId);
	    			intent.putExtra("partIdx", part.partIdx);
	    			intent.putExtra("currStatus", fragment.dictInfo.currStatus);
	    			/// 词表类型
	    			intent.putExtra("dict_type", fragment.dictInfo.dictType);					
					fragment.startActivity(intent);
				}    			
    		}
    	}
    }

    /**
     * Constructor
     * 
     * @param main 所在的计划Fragment
     */
    PlanPartClickListener(PlanPartFragment main) {
        this.fragment = main;
    }

    /** 所在的计划Fragment */
    final PlanPartFragment fragment;
}

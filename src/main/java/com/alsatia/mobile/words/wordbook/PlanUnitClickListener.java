/*
 * Handles taps on the daily unit plan, where only type 20 rows holding a UserDictListInfo react.
 * While the dictionary's status is below 21, a dialog offers the study modes and
 * WorkModeDialogListener starts the chosen one. From status 21 on, the free-mode study screen
 * opens directly for the unit. Without dictionary info a tap does nothing.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.TypedData;
import com.alsatia.mobile.words.data.UserDictListInfo;

final class PlanUnitClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView parantView, View view, int pos, long id) {
    	// PlanUnitFragment gives its adapter a list filled only with TypedData rows, so the cast
    	// and getType get a real row.
    	TypedData item = (TypedData)fragment.adapter.getItem(pos);
    	
    	int type = item.getType();
    	if (20 == type) {
    		UserDictListInfo info = (UserDictListInfo)item.getData();
    		if (info != null) {
    			// Null dictionary info also lands in the else branch, where the null check below
    			// stops it.
    			if (fragment.dictInfo != null && fragment.dictInfo.currStatus < 21) {
    				/** 选择学习模式 */ 
    				final String[] items = fragment.getResources().getStringArray(R.array.work_mode);
    				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
	    			builder.setTitle(fragment.getString(R.string.title_work_mode));
	    			// The listener gets the mode names and this row's unit, so the index picked in
	    			// the dialog starts study of that unit.
	    			builder.setItems(items, new WorkModeDialogListener(fragment, items, info));
	    			builder.create().show();				
				} else {
					/** 分阶段学习模式 */
					if (fragment.dictInfo != null) {
						if (fragment.dictInfo.currStatus < 11) {
							/* 非付费字典 - 判断是否超过第六单元 */
							AppLog.debug(PlanUnitFragment.TAG, "unpaid dict, only 1~6 unit is free");
							if (info.listId >= 6) {
								Toast.makeText(fragment.context, R.string.tip_need_pay, Toast.LENGTH_LONG).show();
				    			return ;	    			
							}
						}
						/** 直接开始学习 */
						Intent intent = new Intent(fragment.context, WorkInFreeMode.class);
		    			intent.putExtra(WordBookKeys.userIdKey, fragment.dictInfo.userId);
		    			intent.putExtra("dictID", fragment.dictInfo.rowId);
		    			intent.putExtra("listID", info.listId);
		    			intent.putExtra("currStatus", fragment.dictInfo.currStatus);
		    			/// 词表类型
		    			intent.putExtra("dict_type", fragment.dictInfo.dictType);
						fragment.startActivity(intent);
					}
				}
    		}
    	}
    }

    /**
     * Constructor
     * 
     * @param main 所在的计划Fragment
     */
    PlanUnitClickListener(PlanUnitFragment main) {
        this.fragment = main;
    }

    /** 所在的计划Fragment */
    final PlanUnitFragment fragment;
}

/*
 * Starts the study mode picked in the unit plan's mode dialog: index 0 opens the expert-mode
 * screen and waits for a result, index 1 opens the free-mode screen, and other indices do nothing.
 * Both need the fragment's dictionary info. When the dictionary's status is below 11, a unit with
 * listId 6 or more only gets a payment tip.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictListInfo;

final class WorkModeDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The id is the tapped position in the array passed to setItems, so it also indexes the
		// stored mode names.
		AppLog.debug(PlanUnitFragment.TAG, "id:" + id + " , " + modes[id]);
		
		switch (id) {
		case 0:
			/// 专家模式
			if (fragment.dictInfo != null && info != null) {
				if (fragment.dictInfo.currStatus < 11) {
					/* 未付费词表只允许学习1-6单元 */
					AppLog.debug(PlanUnitFragment.TAG, "unpaid dict, only 1~6 unit is free");
					// Status 10 with listId 5 goes on to study, with listId 6 shows the tip; at
					// status 11 or above this check is skipped.
					if (info.listId >= 6) {
						Toast.makeText(fragment.context, R.string.tip_need_pay, Toast.LENGTH_LONG).show();
		    			return ;
					}
				}
				/* 进入学习 */
				Intent intent = new Intent(fragment.context, WorkInExpertMode.class);
				intent.putExtra(WordBookKeys.userIdKey, fragment.dictInfo.userId);
	    		intent.putExtra("dictID", fragment.dictInfo.rowId);
	    		intent.putExtra("listID", info.listId);
	    		intent.putExtra("currStatus", fragment.dictInfo.currStatus);
	    		/// 词表类型
	    		intent.putExtra("dict_type", fragment.dictInfo.dictType);
	    		// The unit uid is sent so that, under request code 110,
	    		// PlanUnitFragment.onActivityResult can read it back and mark this unit done.
	    		intent.putExtra(WordBookKeys.unitUidKey, info.uid);
				fragment.startActivityForResult(intent, 110);
			}
			break;
		case 1:
			/// 免费模式
			if (fragment.dictInfo != null) {
				if (fragment.dictInfo.currStatus < 11) {
					/* 未付费词表只允许学习1-6单元 */
					AppLog.debug(PlanUnitFragment.TAG, "unpaid dict, only 1~6 unit is free");
					if (info.listId >= 6) {
						Toast.makeText(fragment.context, R.string.tip_need_pay, Toast.LENGTH_LONG).show();
		    			return ;		    			
					}
				}
				
				/* 进入学习 */
				Intent intent = new Intent(fragment.context, WorkInFreeMode.class);
				intent.putExtra(WordBookKeys.userIdKey, fragment.dictInfo.userId);
	    		intent.putExtra("dictID", fragment.dictInfo.rowId);
	    		intent.putExtra("listID", info.listId);
	    		intent.putExtra("currStatus", fragment.dictInfo.currStatus);
	    		/// 词表类型
	    		intent.putExtra("dict_type", fragment.dictInfo.dictType);
				// Free mode is started without a result, so finishing it marks nothing in the plan
				// list.
				fragment.startActivity(intent);
			}
			break;
		}
	}
	
	WorkModeDialogListener(PlanUnitFragment main, String[] items, UserDictListInfo info) {
		this.fragment = main;
		this.modes = items;
		this.info = info;
	}
	
	private final String[] modes;
	/**
	 * The unit row that was tapped, whose listId and uid go into the launch.
	 */
	private final UserDictListInfo info;
	final PlanUnitFragment fragment;
}

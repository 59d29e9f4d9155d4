/*
 * Shows the unit study plan for one day. buildPlanForDay sorts the dictionary's unit lists into
 * overdue units and units for the chosen day, then flattens them into TypedData rows in planItems
 * (titles 0 to 4, units as type 20), which the PlanAdapter built in onCreateView displays. Title
 * taps go to PlanActionListener and row taps to PlanUnitClickListener. Their screens report back
 * through onActivityResult: request 100 rebuilds the list for a returned date, and 110 marks a
 * unit done. planItems is cleared and refilled in place, so the adapter only needs
 * notifyDataSetChanged.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.TypedData;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.data.UserDictListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划Activity
 * 
 * 子模块 - 显示单元列表
 * 
 */
public class PlanUnitFragment extends Fragment {
	/**
	 * Package-visible so the click and dialog listeners can log under this tag.
	 */
	static final String TAG = PlanUnitFragment.class.getSimpleName();
	/** 上下文 */
	Context context;
	/** 用户词书条目信息 */
	UserDictInfo dictInfo;
	/** Activity处理句柄 */
	private Handler handler;
	
	/** 根View */
    private ViewGroup rootView;
    /** 单元列表View */ 
    private ListView listView;
    /** 列表适配器 */
    PlanAdapter adapter;	

    /** 数据列表 */
	private List planItems;
	
	/** 标题按钮监听 */
	private OnTitleClickListener titleClickListener =  new PlanActionListener(this);
	
	/**
	 * Constructor the framework calls when it recreates the fragment
	 */
	public PlanUnitFragment() {
		// With null info no rows are built until startUpdate supplies info.
		this(null, null);
	}

	/**
	 * Constructor
	 * @param dictInfo 用户词书条目信息
	 * @param handler Activity处理句柄
	 */
	public PlanUnitFragment(UserDictInfo dictInfo, Handler handler) {
		this.dictInfo = dictInfo;
		this.handler = handler;
		// The list is created once and then only cleared and refilled, so the adapter built on it
		// sees every rebuild.
		planItems = new ArrayList();
		if (this.dictInfo != null) {
			buildPlan(this.dictInfo);
		}
	}
	
	/**
	 * 子Activity结束后的结果回调
	 */
    @Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
    	AppLog.debug(TAG, "reqCode:" + reqCode + " | resCode:" + resCode);
    	// Only RESULT_OK results are handled; any other result code leaves the list as it is.
    	switch (resCode) {
		case Activity.RESULT_OK:
			if (reqCode == 100) {
				// The overview screen returns the day to show under "dmark", and that day then
				// replaces today as the shown day.
				String dateMark = data.getStringExtra("dmark");
				AppLog.debug(TAG, "show day:" + dateMark);
				/* 从统计返回 */
				this.buildPlanForDay(dictInfo, dateMark);
			} else if (reqCode == 110) {
				/* 从专家模式返回,显示完成标识 */
				int unitUid = data.getIntExtra(WordBookKeys.unitUidKey, -1);
				this.markItemDone(unitUid);
			}
			break;
		}
	}
    
    /**
     * 标记单元完成
     * @param uid
     */
    private void markItemDone(int uid) {
    	// A uid of -1 means no unit was reported, so nothing is marked.
    	if (uid == -1 || this.planItems == null) {
    		return;
    	}
    	// Only the first unit row with a matching uid is flagged. The row holds the same object as
    	// dictInfo.lists, so the flag also counts toward the completed total in the next rebuild.
    	for (int i = 0; i < planItems.size(); i++) {
    		TypedData item = (TypedData)planItems.get(i);
    		if (item.getType() == 20) {
    			UserDictListInfo listInfo = (UserDictListInfo)item.getData();
    			if (listInfo.uid == uid) {
    				/* 更新完成标识 */
    				listInfo.completed = true;
    				if (adapter != null) {
    	    			adapter.notifyDataSetChanged();
    	    		}
    				return ;
    			}
    		}
    	}    	
    }
	
    /* 根据状态初始化计划列表 */
    private void buildPlan(UserDictInfo dictInfo) {
    	// Builds the plan for the day mark AppLog.getToday gives.
    	this.buildPlanForDay(dictInfo, AppLog.getToday());
    }
    
    /* 初始化Day计划列表 */
    private void buildPlanForDay(UserDictInfo dictInfo, String dateMark) {
    	// Without info or unit lists, the clear below is skipped and the rows already shown stay.
    	if (dictInfo == null || dictInfo.lists == null) {
    		return ;
    	}
    	if (planItems != null) {
    		planItems.clear();
    	}
    	AppLog.debug(TAG, "initPlanByDay(currStatus):" + dictInfo.currStatus);
    	List<UserDictListInfo> overdueList = new ArrayList();
    	List<UserDictListInfo> currentlyList = new ArrayList();
    	/* 完成数 */
    	int completedCount = 0;
    	// Each unit lands in at most one group, checked in order. With an empty date mark, a unit
    	// at day distance 0 is current; with a mark given, a unit whose mark equals it is current.
    	// Otherwise an uncompleted unit with a negative distance counts as overdue. Completed
    	// units are counted in every case.
    	for (int i = 0; i < dictInfo.lists.size(); i++) {
    		UserDictListInfo listInfo = (UserDictListInfo)dictInfo.lists.get(i);
    		if (listInfo.completed == true) {
    			completedCount++;
    		}
    		int dayDistance = AppLog.compareToToday(listInfo.mark);
    		if (AppLog.isStringEmpty(dateMark) && dayDistance == 0) {
    			/* 显示今日的Item */
    			currentlyList.add(listInfo);
    		} else if (!AppLog.isStringEmpty(dateMark) && listInfo.mark.equals(dateMark)) {
    			/* 显示指定日期的Item */
    			currentlyList.add(listInfo);
    		} else if (dayDistance < 0 && listInfo.completed == false) {
    			/* 所有逾期未完成的Item */
    			overdueList.add(listInfo);
    		}
    	}
    	
    	/* 是否已经完成所有词表 */
		boolean isCompleted = false;
		// The plan counts as completed only when there is at least one unit and every unit is
		// done: 4 of 4 gives true, 3 of 4 and 0 of 0 give false.
		if (completedCount > 0) {
			if (completedCount == dictInfo.lists.size()) {
				isCompleted = true;
			}
		}
    	
		// Once every unit is done, neither the overdue group nor the day group is shown.
		if (!isCompleted) {
	    	/* 逾期未完成Item */
		    if (overdueList.size() > 0) {
		    	this.addUnitItems(overdueList);
		    }    	
		    /* 当日Item */
		    if (currentlyList.size() > 0) {
		    	this.addDayItems(currentlyList, dateMark);	    	
		    }
		}
	    
	    // From status 21 on, the remaining rows are appended and the method returns, so neither
	    // the completion title 3 nor the empty title 0 is added.
	    if (dictInfo.currStatus >= 21) {
	    	/* 分阶段学习 - 添加剩余Item */
	    	this.addRemainingItems(dictInfo);
	    	return;
	    } else if (isCompleted) {
			/* 完成提示 */
			TypedData item = new TypedData(3, null);
			planItems.add(item);			
		}
        
        /* 无需复习 */
        if (planItems.size() == 0) {
        	TypedData item = new TypedData(0, null);
    		planItems.add(item);
        } 
    }

    
    /** 添加逾期未完成的单元Item */
    private void addUnitItems(List<UserDictListInfo> overdueList) {
    	/* Title */
		TypedData item = new TypedData(1, null);
		// Title row 1 heads the overdue group.
		planItems.add(item);
		
		/* 最多显示3个逾期Item */
		int listCount = (overdueList.size() > 3) ? 3 : overdueList.size();
		for (int i = 0; i < listCount; i++) {
			item = new TypedData(20, overdueList.get(i));
			planItems.add(item);
		}    	
    }
    
    /** 添加当日的单元Item */
    private void addDayItems(List<UserDictListInfo> currentlyList, String dateMark) {
    	/* Title */
		TypedData item = new TypedData(2, dateMark);
		planItems.add(item);
		
		for (int i = 0; i < currentlyList.size(); i++) {
    		item = new TypedData(20, currentlyList.get(i));
    		planItems.add(item);
    	}
    }
    
    /** 添加分阶段剩余的单元Item */
    private void addRemainingItems(UserDictInfo dictInfo) {
    	/* Title */
		TypedData item = new TypedData(4, null);
		// Title 4 is added before the null check, so it appears even if no rows follow.
		planItems.add(item);
		
		if (dictInfo == null || dictInfo.lists == null) {
    		return ;
    	}
		for (int i = 0; i < dictInfo.lists.size(); i++) {
			UserDictListInfo listInfo = (UserDictListInfo)dictInfo.lists.get(i);
			// Only units whose routineIdx is 0 are listed as remaining.
			if (listInfo.routineIdx == 0) {
				item = new TypedData(20, listInfo);
    			planItems.add(item);
			}
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug(TAG, "onCreateView");
		if (container == null) {
			return null;
		}
		// The view tree, adapter and listeners are built once and the same root is returned on
		// later calls.
		if ( rootView == null) {
			context = getActivity();
			rootView = (ViewGroup) inflater.inflate(R.layout.plan_unit_list, null);
			listView = (ListView) rootView.findViewById(R.id.lv_plan);
			adapter = new PlanAdapter(context, planItems);
			// Title-button taps reach PlanActionListener through the adapter, separately from row
			// taps.
			adapter.setOnTitleClickListener(titleClickListener);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new PlanUnitClickListener(this));
	    }
		return rootView;
	}
    
	@Override
	public void onResume() {
		AppLog.debug(TAG, "onResume");
		// Redraws on resume so rows rebuilt while the fragment was hidden, for example by
		// markItemDone, are shown.
		if (adapter != null) {
			AppLog.debug(TAG, "getCount:" + adapter.getCount());
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	public void startUpdate(UserDictInfo dictInfo) {
		AppLog.debug(TAG, "startUpdate");
		// Null info is stored, but the rebuild then returns at once and the old rows stay.
		this.dictInfo = dictInfo;
		if (dictInfo == null) {
			AppLog.debug(TAG, "mDictInfo is null");
		}
		
		buildPlan(this.dictInfo);
		
		if (adapter != null) {
			AppLog.debug(TAG, "getCount():" + adapter.getCount());
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows the phased study plan as a list. The constructor or startUpdate turns the dictionary's
 * cycle parts into a flat list of TypedData rows, title rows followed by part rows of type 30.
 * onCreateView binds that same list object to a PartListAdapter with a PlanPartClickListener.
 * Rebuilds clear and refill the list in place, so a following notifyDataSetChanged is enough to
 * redraw.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.StudyPart;
import com.alsatia.mobile.words.data.TypedData;
import com.alsatia.mobile.words.data.UserDictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划Activity
 * 
 * 子模块 - 显示分阶段的列表
 * 
 */
public class PlanPartFragment extends Fragment {
	
	/**
	 * Package-visible so PlanPartClickListener can log under this tag.
	 */
	static final String TAG = PlanPartFragment.class.getSimpleName();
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
    PartListAdapter adapter;	
	
	/** 数据列表 */
	private List partItems;
	
	/**
	 * Constructor the framework calls when it recreates the fragment
	 */
	public PlanPartFragment() {
		// With null info no rows are built, and the list stays empty until startUpdate supplies
		// info.
		this(null, null);
	}

	/**
	 * Constructor
	 * @param dictInfo 用户词书条目信息
	 * @param handler Activity处理句柄
	 */
	public PlanPartFragment(UserDictInfo dictInfo, Handler handler) {
		this.dictInfo = dictInfo;
		this.handler = handler;
		// The list is created once here and then only cleared and refilled, so the adapter and
		// this field keep sharing one object.
		partItems = new ArrayList();
		if (this.dictInfo != null) {
			buildParts(this.dictInfo);
		}
	}
	
    /* 根据分期数据显示列表 */
    private void buildParts(UserDictInfo dictInfo) {
    	// Without info or a cycle the clear below is skipped, so the rows already shown stay.
    	if (dictInfo == null || dictInfo.cycle == null) {
    		return ;
    	}
    	partItems.clear();
    	List<StudyPart> parts = dictInfo.cycle.parts;
   		// All parts but the last two go under title 11, the second-to-last under title 12, and the
   		// last under title 13: five parts give 11, p0, p1, p2, 12, p3, 13, p4; two give 12, p0,
   		// 13, p1; one gives 13, p0.
   		if (parts != null && parts.size() > 0) {
   			if (parts.size() > 2) {
   				/* 低于4级词数 */
    			TypedData item = new TypedData(11, null);
    			partItems.add(item);
   				for (int i = 0; i < parts.size() - 2; i++) {
   					item = new TypedData(30, parts.get(i));
   	    			partItems.add(item);
   				}   				
   			}
   			if (parts.size() > 1) {
   				/* 4级词数 */
    			TypedData item = new TypedData(12, null);
    			partItems.add(item);
   				item = new TypedData(30, parts.get(parts.size() - 2));
  	    		partItems.add(item);
   			}
   			if (parts.size() > 0) {
   				/* 5级词数 */
    			TypedData item = new TypedData(13, null);
    			partItems.add(item);
 	    		item = new TypedData(30, parts.get(parts.size() - 1));
 	    		partItems.add(item);
   			}   			
   		} else {
	    	// With no parts, the empty hint (title 10) is added only while status is below 21; at
	    	// 21 or above the list stays empty.
	    	if (dictInfo.currStatus < 21) {
	        	/* 显示空提示 */
				TypedData item = new TypedData(10, null);
				partItems.add(item);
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
		// Without a container the fragment shows no view.
		if (container == null) {
			return null;
		}
		// The view tree, adapter and listener are built once and the same root is returned on
		// later calls, which keeps the adapter bound to partItems.
		if ( rootView == null) {
			// The context is set only here, so the click listener's toasts and intents need the
			// view to have been created first.
			context = getActivity();
			rootView = (ViewGroup) inflater.inflate(R.layout.plan_unit_list, null);
			listView = (ListView) rootView.findViewById(R.id.lv_plan);
			adapter = new PartListAdapter(context, partItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new PlanPartClickListener(this));
	    }
		return rootView;
	}
    
	@Override
	public void onResume() {
		AppLog.debug(TAG, "onResume");
		if (adapter != null) {
			AppLog.debug(TAG, "getCount:" + adapter.getCount());
			// Redraws on resume so rows rebuilt by startUpdate while the fragment was hidden are
			// shown.
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	public void startUpdate(UserDictInfo dictInfo) {
		AppLog.debug(TAG, "startUpdate");
		// Null info is stored, but buildParts then returns at once and the old rows stay.
		this.dictInfo = dictInfo;
		if (dictInfo == null) {
			AppLog.debug(TAG, "mDictInfo is null");
		}
		
		buildParts(this.dictInfo);
		
		// Before onCreateView there is no adapter yet; the rebuilt rows still appear later because
		// the adapter is built on this same list.
		if (adapter != null) {
			AppLog.debug(TAG, "getCount():" + adapter.getCount());
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Base list adapter that keeps a context and a list of plan rows and answers count and item
 * lookups. Its getView and getTitleView return null, so subclasses must supply the row views.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 用于学习计划Page2进度列表的适配器基类<br>
 * 
 * 学习计划类型在此列表上的区块显示界面的基类
 *
 */
public class PlanBaseAdapter extends BaseAdapter {

	private static final String TAG = PlanBaseAdapter.class.getSimpleName();
	protected Context context;
	protected List items = null;
	
	public PlanBaseAdapter(Context context) {
		this.context = context;
		this.items = null;
	}
	
	public PlanBaseAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until setPlan gives it one.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (items != null) ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id.
		return id;
	}

	public View getTitleView(int type) {
		return null;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Only the reference is replaced; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setPlan(List planItems) {
		this.items = planItems;
	}
}

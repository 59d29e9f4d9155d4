/*
 * Shows three text tabs from a layout resource and keeps exactly one highlighted, with the same
 * flow as the six-tab bar. A click or setSelection goes through selectTab, which restyles the tabs
 * and notifies the listener only when the selected index changes. The first tab starts highlighted
 * without a callback.
 */
package com.alsatia.mobile.words.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatia.mobile.words.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由模式的顶部TAB组件
 */
public class FreeModeTab extends LinearLayout implements View.OnClickListener {

    private ViewGroup tabContainer;

    private TextView listTab, detailTab, quizTab;

    private FreeModeTabItemListener itemClickListener;

    /**
     * Index of the highlighted tab: -1 only before initViews, then 0 to 2.
     */
    private int selectedIndex = -1;

    private List tabs = new ArrayList();

    public FreeModeTab(Context context) {
        super(context);
        initViews();
    }

    public FreeModeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        tabContainer = (ViewGroup) inflater.inflate(R.layout.free_mode_tab, this, true);
        listTab = (TextView) tabContainer.findViewById(R.id.tab_list);
        detailTab = (TextView) tabContainer.findViewById(R.id.tab_detail);
        quizTab = (TextView) tabContainer.findViewById(R.id.tab_quiz);
        // The tag equals the tab's position in tabs, and selectTab uses it as that list index.
        listTab.setTag(0);
        detailTab.setTag(1);
        quizTab.setTag(2);

        // 避免重复产生
        tabs.clear();
        tabs.add(listTab);
        tabs.add(detailTab);
        tabs.add(quizTab);

        for (int i = 0; i < tabs.size(); i++) {
            TextView child = (TextView) tabs.get(i);
            child.setOnClickListener(this);
        }

        // Set directly, skipping selectTab, so construction calls no listener.
        selectedIndex = 0;
        setTabStyle(listTab, true);

    }

    private void selectTab(View v) {
        if (v != null) {
            Integer i = (Integer) v.getTag();
            // When the index is unchanged, the current tab keeps its style and no callback
            // follows.
            if (selectedIndex != -1 && selectedIndex != i) {
                setTabStyle((TextView) tabs.get(selectedIndex), false);
            }
            setTabStyle((TextView) tabs.get(i), true);
            // Example: with tab 0 highlighted, choosing tab 2 resets tab 0, enlarges tab 2, calls
            // onItemClick(this, view, 2) and stores 2.
            if ((itemClickListener != null) && (selectedIndex != i)) {
                itemClickListener.onItemClick(this, v, i);
            }
            selectedIndex = i;
        }
    }

    /**
     * TextView.setTextSize(float) counts in scaled pixels, so the highlighted tab grows from 16sp
     * to 18sp and takes colour 0xFFFFAA00.
     */
    private static void setTabStyle(TextView tab, boolean selected) {
        if (tab != null) {
            tab.setTextColor(selected ? 0xFFFFAA00 : Color.WHITE);
            tab.setTextSize(selected ? 18 : 16);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab(v);
    }

    public void setOnItemClickListener(FreeModeTabItemListener l) {
        this.itemClickListener = l;
    }

    /**
     * Position must be 0 to 2, or tabs.get throws IndexOutOfBoundsException.
     */
    public void setSelection(int position) {
        selectTab((View) tabs.get(position));
    }

}

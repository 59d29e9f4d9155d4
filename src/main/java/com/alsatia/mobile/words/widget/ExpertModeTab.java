/*
 * Shows a row of six text tabs from a layout resource, tags each with its index and keeps exactly
 * one of them highlighted. Clicks and setSelection both go through selectTab, which restyles the
 * old and new tab and calls the listener only when the index really changes. The first tab starts
 * highlighted without any callback, so the listener only hears about later changes.
 */
package com.alsatia.mobile.words.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
 * 练习模式的顶部TAB组件
 */
public class ExpertModeTab extends LinearLayout implements View.OnClickListener {

    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself, so lookups
     * search the inflated children.
     */
    private ViewGroup tabContainer;

    private TextView step1Tab, step2Tab, step3Tab, step4Tab, step5Tab, step6Tab;

    private ExpertModeTabItemListener itemClickListener;

    /**
     * Index of the highlighted tab: -1 only until initViews runs, then 0 to 5.
     */
    private int selectedIndex = -1;

    /**
     * Tabs in tag order, so an index read from a tag or passed to setSelection names the same
     * view.
     */
    private List tabs = new ArrayList();

    public ExpertModeTab(Context context) {
        super(context);
        initViews();
    }

    public ExpertModeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        tabContainer = (ViewGroup) inflater.inflate(R.layout.expert_mode_tab, this, true);
        step1Tab = (TextView) tabContainer.findViewById(R.id.tab_step1);
        step2Tab = (TextView) tabContainer.findViewById(R.id.tab_step2);
        step3Tab = (TextView) tabContainer.findViewById(R.id.tab_step3);
        step4Tab = (TextView) tabContainer.findViewById(R.id.tab_step4);
        step5Tab = (TextView) tabContainer.findViewById(R.id.tab_step5);
        step6Tab = (TextView) tabContainer.findViewById(R.id.tab_step6);

        // Each tag is the view's position in tabs; selectTab reads it back as an Integer and uses
        // it as the list index.
        step1Tab.setTag(0);
        step2Tab.setTag(1);
        step3Tab.setTag(2);
        step4Tab.setTag(3);
        step5Tab.setTag(4);
        step6Tab.setTag(5);

        // 避免重复产生
        tabs.clear();
        tabs.add(step1Tab);
        tabs.add(step2Tab);
        tabs.add(step3Tab);
        tabs.add(step4Tab);
        tabs.add(step5Tab);
        tabs.add(step6Tab);

        for (int i = 0; i < tabs.size(); i++) {
            TextView child = (TextView) tabs.get(i);
            child.setOnClickListener(this);
        }

        // Set directly instead of through selectTab, so no listener call happens during
        // construction.
        selectedIndex = 0;
        setTabStyle(step1Tab, true);

    }

    private void selectTab(View v) {
        if (v != null) {
            Integer i = (Integer) v.getTag();
            // With tab 2 highlighted, a click on tab 4 clears tab 2's style here; a second click
            // on tab 2 skips this and keeps it highlighted.
            if (selectedIndex != -1 && selectedIndex != i) {
                setTabStyle((TextView) tabs.get(selectedIndex), false);
            }
            setTabStyle((TextView) tabs.get(i), true);
            // The callback fires only on a change: the click on tab 4 calls onItemClick(this,
            // view, 4) and then stores 4, while a repeat click on tab 2 calls nothing.
            if ((itemClickListener != null) && (selectedIndex != i)) {
                itemClickListener.onItemClick(this, v, i);
            }
            selectedIndex = i;
        }
    }

    /**
     * Highlighted tabs get colour 0xFFFFAA00 and the bold typeface, others white and the default
     * typeface; a null tab is ignored.
     */
    private static void setTabStyle(TextView tab, boolean selected) {
        if (tab != null) {
            tab.setTextColor(selected ? 0xFFFFAA00 : Color.WHITE);
            if (selected) {
                tab.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tab.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        selectTab(v);
    }

    public void setOnItemClickListener(ExpertModeTabItemListener l) {
        this.itemClickListener = l;
    }

    /**
     * Position must be 0 to 5, or tabs.get throws IndexOutOfBoundsException; it takes the click
     * path, so the listener runs if the index changes.
     */
    public void setSelection(int position) {
        selectTab((View) tabs.get(position));
    }

}

/*
 * Makes a grid view take the height of all its rows, so it lays every row out at once instead of
 * scrolling inside its own bounds.
 */
package com.alsatia.mobile.words.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 单词网格, 使单词能完全显示出来<br/>
 */
public class NonScrollableGridView extends GridView {
    public NonScrollableGridView(Context context) {
        super(context);
    }

    public NonScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 as the upper bound, so the grid view takes all the height it needs
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps the mode in its top two bits, so the size must fit in the remaining
        // 30; shifting by 2 keeps the bound in that range.
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the measured height in the layout params so later layout passes keep the full
        // height; a parent must have set the params first.
        params.height = getMeasuredHeight();
    }
}

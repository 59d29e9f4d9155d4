package com.alsatia.mobile.words.widget;

import android.view.View;

/**
 * 自由模式TAB列表项监听器
 */
public interface FreeModeTabItemListener {

	 /**
	  * parent is the tab bar, view is the clicked tab, and index runs 0 to 2. This is sent only
	  * when the selection changes.
	  */
	 void onItemClick(View parent, View view, int index);
}

/*
 * Callback for taps on a plan list title, given the title's type.
 */
package com.alsatia.mobile.words.wordbook;

/**
 * 标题点击监听接口
 *
 */
public interface OnTitleClickListener {
	public void onClick(int titleType);
}

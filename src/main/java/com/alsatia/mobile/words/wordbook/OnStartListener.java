/*
 * Single-method callback that receives a level number through onStart.
 */
package com.alsatia.mobile.words.wordbook;

public interface OnStartListener {
    public void onStart(int level);
}

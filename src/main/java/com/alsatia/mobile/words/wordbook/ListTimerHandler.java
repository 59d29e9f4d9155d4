/*
 * Handler that drives the list fragment's countdown. Message 1 runs resetTimer, and message 2 runs
 * tickTimer, which posts the next message 2 itself.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

final class ListTimerHandler extends Handler {
    final WordListFragment fragment;

    ListTimerHandler(WordListFragment fragment) {
        this.fragment = fragment;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            AppLog.debug(WordListFragment.TAG, "reset timer:" + fragment.remainingMillis);
            fragment.resetTimer();
            break;  
        case 2:
            AppLog.debug(WordListFragment.TAG, "update timer" + fragment.remainingMillis);
            fragment.tickTimer();
            break;
        default:
        	// Any other message code is ignored.
        	break;
        }                
    }
}

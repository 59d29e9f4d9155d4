/*
 * Receives load results on the handler's thread, hides the progress dialog, and then either shows
 * the word list or closes the screen.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

final class FreeModeHandler extends Handler {
    final WorkInFreeMode owner;

    FreeModeHandler(WorkInFreeMode workInFreeMode) {
        owner = workInFreeMode;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                owner.dismissProgressDialog();
                // arg1 holds the loadWords result from the load tasks, so a zero count ends the
                // screen just like a what=2 failure does.
                if (msg.arg1 > 0) {
                    owner.showListFragment();
                } else {
                    owner.finish();
                }
                break;
            case 2:
                owner.dismissProgressDialog();
                owner.finish();
                break;
            default:
                break;
        }
    }
}

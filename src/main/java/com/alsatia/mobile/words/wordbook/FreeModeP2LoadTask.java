/*
 * Follows the same flow as the P1 task but is keyed by partIdx: it loads the cached part words
 * into owner.wordList, runs loadWords, and posts what=1 with that result in arg1, or what=2 if
 * nothing came back.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.AsyncTask;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

final class FreeModeP2LoadTask extends AsyncTask {
    final WorkInFreeMode owner;

    FreeModeP2LoadTask(WorkInFreeMode workInFreeMode) {
        owner = workInFreeMode;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        Message msg = Message.obtain();
        msg.what = 2;

        // A partIdx of -1 or a missing helper short-circuits with what=2, so FreeModeHandler
        // closes the screen.
        if (owner.partIdx == -1 || owner.planHelper == null) {
            if (owner.handler != null) {
                owner.handler.sendMessage(msg);
            }
            return null;
        }

        //开始加载缓存数据
        AppLog.debug(WorkInFreeMode.TAG, "loadP2Cache:" + owner.partIdx);
        owner.wordList = owner.planHelper.loadSyncInfo4P2(owner.partIdx);

        //如果缓存数据存在直接刷新并展示
        if (owner.wordList != null) {
            AppLog.debug(WorkInFreeMode.TAG, "mSyncInfoList.size():" + owner.wordList.size());

            int done = owner.loadWords(owner.wordList);

            msg.what = 1;
            msg.arg1 = done;
        }

        // When the handler is null, the result is dropped and nobody is told.
        if (owner.handler != null) {
            owner.handler.sendMessage(msg);
        }
        return null;
    }
}

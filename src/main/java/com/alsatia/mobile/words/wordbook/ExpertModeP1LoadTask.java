package com.alsatia.mobile.words.wordbook;

import android.os.AsyncTask;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

/**
 * Loads the cached words for listId off the main thread and reports the result to owner.handler.
 */
final class ExpertModeP1LoadTask extends AsyncTask {
    final WorkInExpertMode owner;

    ExpertModeP1LoadTask(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    protected final Object doInBackground(Object... objects) {

        Message msg = Message.obtain();
        // what=2 is the default and means nothing was loaded. It is sent when planHelper is
        // missing, listId is -1, or the cache returns null.
        msg.what = 2;

        if (owner.planHelper == null || owner.listId == -1) {
            if (owner.handler != null) {
                owner.handler.sendMessage(msg);
            }
            return null;
        }

        //开始加载缓存数据

        AppLog.debug(WorkInExpertMode.TAG, "loadP1Cache:" + owner.listId);
        owner.wordList	= owner.planHelper.loadSyncInfo4P1(owner.listId);

        //如果缓存数据存在直接刷新并展示

        if(owner.wordList != null){
            AppLog.debug(WorkInExpertMode.TAG, "mSyncInfoList.size():" + owner.wordList.size());

            int done = owner.loadWords(owner.wordList);

            // Success carries what=1, with arg1 set to the count loadWords returned.
            msg.what = 1;
            msg.arg1 = done;
        }

        if (owner.handler != null) {
            owner.handler.sendMessage(msg);
        }

        return null;
    }
}

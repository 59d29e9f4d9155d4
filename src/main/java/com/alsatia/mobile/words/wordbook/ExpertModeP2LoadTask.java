/*
 * Background task that loads the cached word list for the owner's partIdx, stores it in
 * owner.wordList, feeds it to loadWords and posts the outcome to owner.handler. Message what=1
 * carries the loadWords result in arg1, and what=2 means nothing was loaded.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.AsyncTask;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

final class ExpertModeP2LoadTask extends AsyncTask {
    final WorkInExpertMode owner;

    ExpertModeP2LoadTask(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    protected final Object doInBackground(Object... objects) {

        Message msg = Message.obtain();
        msg.what = 2;

        // Without a part index or a helper there is nothing to load, so the default what=2 is sent
        // at once.
        if (owner.partIdx == -1 || owner.planHelper == null) {
            if (owner.handler != null) {
                owner.handler.sendMessage(msg);
            }
            return null;
        }


        //开始加载缓存数据
        AppLog.debug(WorkInExpertMode.TAG, "loadP2Cache:" + owner.partIdx);
        owner.wordList	= owner.planHelper.loadSyncInfo4P2(owner.partIdx);

        if(owner.wordList != null){
            AppLog.debug(WorkInExpertMode.TAG, "mSyncInfoList.size():" + owner.wordList.size());

            //如果缓存数据存在直接刷新并展示

            int done = owner.loadWords(owner.wordList);

            msg.what = 1;
            msg.arg1 = done;
        }

        if (owner.handler != null) {
            owner.handler.sendMessage(msg);
        }

        return null;
    }
}

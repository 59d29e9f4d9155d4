/*
 * Runs WordBookCreation steps from message codes on the thread whose looper this handler was built
 * on, so other threads can hand the creation flow back to it.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

final class CreationHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 0 calls createWordBook, 1 showCreateFailed, 2 finishCreation; other what values are
        // ignored.
        switch (msg.what) {
            case 0:
                creation.createWordBook();
                break;
            case 1:
                creation.showCreateFailed();
                break;
            case 2:
                creation.finishCreation();
                break;
        }
    }
    
    /**
     * Constructor
     * 
     * @param creation 所属的创建词表Activity
     */
    CreationHandler(WordBookCreation creation) {
        // The no-argument Handler constructor binds to the constructing thread's looper, so this
        // must be created on a thread that has one.
        super();
        this.creation = creation;
    }

    /** 所属的创建词表Activity */
    final WordBookCreation creation;
}

/*
 * Dispatches list-screen messages to the owner by code: 0 reloads, 1 loads local books, 2 shows
 * them, 3 shows the no-book dialog and 4 starts loading; other codes are ignored. Runs on the
 * looper of the thread that created it.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

/**
 * メッセージ処理
 */
final class WordBookListHandler extends Handler
{
    final WordBookList owner;

    WordBookListHandler(final WordBookList owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        super.handleMessage(msg);

        switch (msg.what) {
        case 0:
            this.owner.loadBooks();
            break;
        case 1:
            this.owner.loadLocalBooks();
            break;
        case 2:
            this.owner.showBooks();
            break;
        case 3:
            this.owner.showNoBookDialog();
            break;
        case 4:
            this.owner.startLoadingBooks();
            break;
        }
    }
}

/*
 * Pull-to-refresh handler: instead of reloading inline, it posts message code 0 to the list
 * screen's handler, which then calls the owner's loadBooks on the handler's thread. The pulled
 * view is not touched here.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Refresh で Reload を呼び出す
 */
final class WordBookListRefreshListener implements PullToRefreshBase.OnRefreshListener
{
    final WordBookList owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookListRefreshListener(final WordBookList owner)
    {
        this.owner = owner;
    }
    
    /* (非 Javadoc)
     * @see com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener#onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase)
     */
    @Override
    public void onRefresh(final PullToRefreshBase refreshView)
    {
        final Message message = Message.obtain();
        message.what = 0;
        this.owner.messageHandler.sendMessage(message);
    }
}

/*
 * Turns the book-list request's outcome into a message for the list screen's handler. A failure
 * asks for the locally stored books, and a response body goes to the owner's parser, whose return
 * value becomes the message code. Both callbacks log the API name and response code first.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Message;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.net.ConnectListener;

/**
 * 通信コールバック
 */
final class WordBookListConnectListener implements ConnectListener
{
    final WordBookList owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookListConnectListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see com.alsatia.mobile.words.net.ConnectListener#onConnectListener(java.lang.String, int, java.lang.Exception)
     */
    /**
     * onConnectListener (エラー)
     */
    @Override
    public void onConnectListener(final String api, 
            final int responseCode, final Exception ex)
    {
        AppLog.debug("WordBookList", api + " | " + responseCode);
        if (ex != null) {
            ex.printStackTrace();
        }

        final Message message = Message.obtain();
        // Code 1 makes the handler load the locally stored books instead.
        message.what = 1;
        this.owner.messageHandler.sendMessage(message);
    }

    /* (非 Javadoc)
     * @see com.alsatia.mobile.words.net.ConnectListener#onConnectListener(java.lang.String, int, byte[])
     */
    /**
     * onConnectListener (ＯＫ)
     */
    @Override
    public void onConnectListener(final String api, 
            final int responseCode, final byte[] responseData)
    {
        AppLog.debug("WordBookList", api + " | " + responseCode);

        final Message message = Message.obtain();
        message.what = 1;
        // Code 1 stays for a null body; otherwise the parser's code is sent, e.g. 2 shows the
        // books and 3 the no-book dialog.
        do {
            if (responseData == null) {
                break;
            }

            // DBアップデート
            message.what = this.owner.parseBookList(responseData);
            // Books are saved only when parsing reports 2, before the handler is told to show
            // them.
            if (message.what == 2) {
                this.owner.saveBooks();
            }
        } while (false);

        this.owner.messageHandler.sendMessage(message);
    }
}

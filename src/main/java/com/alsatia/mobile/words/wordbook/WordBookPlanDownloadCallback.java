/*
 * Relays dictionary-download events to the plan screen's handler. Progress goes as code 33 with
 * the fraction boxed in the message, and the end of a download goes as 31 or 32. If the owner's
 * handler is null, the message is dropped.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Message;

import com.alsatia.mobile.words.net.DownloadListener;
import com.alsatia.mobile.words.net.DownloadResult;

/**
 * DL系コールバック
 */
final class WordBookPlanDownloadCallback implements DownloadListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanDownloadCallback(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see com.alsatia.mobile.words.net.DownloadListener#onProgress(java.lang.String, float)
     */
    @Override
    public void onProgress(final String url, final float progress)
    {
        final Message msg = Message.obtain();
        msg.what = 33; // ダウンロード進捗
        // Boxed to Float here, and the handler casts msg.obj back to Float for code 33.
        msg.obj = progress;

        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(msg);
        }
    }

    /* (非 Javadoc)
     * @see com.alsatia.mobile.words.net.DownloadListener#onResponse(com.alsatia.mobile.words.net.DownloadResult, java.lang.String, java.lang.String)
     */
    @Override
    public void onResponse(final DownloadResult result, final String url,
            final String filePath)
    {
        final Message msg = Message.obtain();
        // Starts as failure, so only a successful result whose file also passes completeDownload
        // reports 31.
        msg.what = 32; // ダウンロード失敗
        if (result == DownloadResult.eSuccessful) {
            if (WordBookPlan.completeDownload(filePath)) {
                msg.what = 31; // ダウンロード成功
            }
        }

        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(msg);
        }
    }
}

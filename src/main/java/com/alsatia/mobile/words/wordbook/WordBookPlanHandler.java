/*
 * Routes plan-screen messages to the owner by code on the handler's thread, which is how
 * background callbacks in this package reach the screen. Codes 2 and 3 report the plan request, 12
 * the finished database load, and 31 to 33 the download. Unlisted codes are ignored, and 13 only
 * logs.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

import com.alsatia.mobile.words.AppLog;

/**
 * メッセージ処理
 */
final class WordBookPlanHandler extends Handler
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanHandler(final WordBookPlan owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        super.handleMessage(msg);

        switch (msg.what) {
        case 1:
            this.owner.requestInitialSync();
            break;
        case 2: // 計画ロード成功
            this.owner.onPlanLoaded();
            break;
        case 3: // 計画ロード失敗
            this.owner.onLoadFailed();
            break;
        case 10: // キャッシュからのロードに成功
            this.owner.loadCache();
            break;
        case 12: // データロード完了
            this.owner.showWordBookInfo();
            break;
        case 13: // キャッシュからのロードに失敗
            AppLog.debug(WordBookPlan.logTag, "load cache failed");
            break;
        case 20:
            this.owner.showDownloadDialog();
            break;
        case 21:
            this.owner.showSyncDialog();
            break;
        case 31: // ダウンロード成功
            this.owner.onDictDownloaded();
            break;
        case 32: // ダウンロード失敗
            this.owner.onSyncFailed();
            break;
        case 33: // ダウンロード進捗
            // Code 33 must carry a Float in obj; any other object throws here.
            this.owner.updateDownloadProgress((Float) msg.obj);
            break;
        }
    }
}

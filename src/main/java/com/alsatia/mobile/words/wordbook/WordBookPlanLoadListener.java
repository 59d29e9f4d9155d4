/*
 * Handles the response of the plan request. A body is read as JSON, and its "d" object is parsed
 * into the sync result; that result's dictionary becomes the plan dictionary before the result is
 * saved. The outcome goes to the plan handler as 2 on success, or as 3 on a request error or any
 * parse failure.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.Message;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.DictFamiliarity;
import com.alsatia.mobile.words.net.ConnectListener;

import org.json.JSONObject;
import org.json.JSONTokener;

final class WordBookPlanLoadListener implements ConnectListener
{
    final WordBookPlan owner;
    
    /**
     * Constructor
     * @param owner
     */
    WordBookPlanLoadListener(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConnectListener(final String api, final int responseCode, final Exception ex)
    {
        AppLog.debug(WordBookPlan.logTag, api + " | " + responseCode);
        if (ex != null) {
            ex.printStackTrace();
        }
        if (this.owner.handler != null) {
            this.owner.handler.sendEmptyMessage(3); // 計画ロード失敗
        }
    }

    @Override
    public void onConnectListener(final String api, final int responseCode, final byte[] responseData)
    {
        AppLog.debug(WordBookPlan.logTag, api + " | " + responseCode);

        final Message msg = Message.obtain();
        // Failure is preset, so any exception in reading or parsing the body falls through to code
        // 3.
        msg.what = 3; // 計画ロード失敗
        try {
            // Decoded with the platform's default charset; a null body throws here and is reported
            // as 3.
            final String jsonString = new String(responseData);
            AppLog.debug(WordBookPlan.logTag, "ListWordBookInfo:" + jsonString);
            final JSONTokener tokener = new JSONTokener(jsonString);
            final JSONObject object = (JSONObject) tokener.nextValue();
            this.owner.syncResult = DictFamiliarity.parse(object.getJSONObject("d"));
            this.owner.planDict = this.owner.syncResult.userDict;
            if (this.owner.syncResult != null) {
                this.owner.saveSyncResult();
                msg.what = 2; // 計画ロード成功
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (this.owner.handler != null) {
            this.owner.handler.sendMessage(msg);
        }
    }
}

/*
 * Loads the plan dictionary's cycle, parts and test lists from the database on a background
 * thread, stores them on planDict, then posts code 12 so the handler shows them. Nothing is
 * returned; the handler message is the only completion signal.
 */
package com.alsatia.mobile.words.wordbook;

import android.os.AsyncTask;

import com.alsatia.mobile.words.data.StudyCycle;

import java.util.ArrayList;

/**
 * 計画読み込み (非同期)
 */
final class WordBookPlanLoadTask extends AsyncTask
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanLoadTask(final WordBookPlan owner)
    {
        super();
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(final Object... params)
    {
        // 計画・ステップのロード
        StudyCycle cycle = this.owner.db.loadCycle(this.owner.planDict.rowId);
        ArrayList parts = this.owner.db.loadParts(this.owner.planDict.rowId);
        // Parts are attached only when a cycle exists, yet the plan's cycle is still overwritten,
        // possibly with null.
        if (cycle != null) {
            cycle.parts = parts;
        }

        // テストリストロード
        ArrayList list = this.owner.db.loadUnits(this.owner.planDict.rowId);

        // ロード結果を反映する
        this.owner.planDict.cycle = cycle;
        this.owner.planDict.lists = list;

        if (this.owner.handler != null) {
            this.owner.handler.sendEmptyMessage(12); // データロード完了
        }
        return null;
    }
}

/*
 * Supplies the plan screen's two pages, unit results at position 0 and familiarity progress at 1;
 * each fragment is built once on first request and then reused. setData must run before the first
 * page or title is requested, because the fragments take the book and handler at construction and
 * the titles need the context.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictInfo;

public class WordBookPlanPagerAdapter extends FragmentPagerAdapter
{
    /** 単語帳 */
    private UserDictInfo book    = null;

    private static final String TAG = WordBookPlanPagerAdapter.class.getSimpleName();

    /** コンテキスト */
    private Context context = null;
    
    /** ハンドラー */
    private Handler handler = null;

    /** 単元別結果画面 */
    private PlanUnitFragment unitFragment = null;

    /** フォーカル別進捗を行うFragment */
    private PlanPartFragment familiarityFragment = null;
    
    @Override
    public int getCount()
    {
        // Fixed at two pages; getItem and getPageTitle handle only positions 0 and 1 and give null
        // for any other.
        return 2;
    }

    public WordBookPlanPagerAdapter(final FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position)
    {
        Fragment fragment = null;
        switch (position) {
        case 0:
            // 単元毎結果の表示
            if (this.unitFragment == null) {
                // The book and handler are captured now, and later changes reach this fragment
                // only through startUpdate.
                this.unitFragment = new PlanUnitFragment(this.book, this.handler);
            }
            fragment = this.unitFragment;
            break;
        case 1:
            // フォーカル別結果の表示
            if (this.familiarityFragment == null) {
                this.familiarityFragment = new PlanPartFragment(this.book, this.handler);
            }
            fragment = this.familiarityFragment;
            break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        String tabLabel = null;
        switch (position) {
        case 0:
            tabLabel = this.context.getString(R.string.tab_plan_unit);
            break;
        case 1:
            tabLabel = this.context.getString(R.string.tab_plan_familiarity);
            break;
        }

        return tabLabel;
    }
    
    public void setData(final Context context, final UserDictInfo info, final Handler handler)
    {
        this.context = context;
        this.book = info;
        this.handler = handler;
    }

    /**
     * 更新を開始する
     * @param currInfo
     */
    public void startUpdate(final UserDictInfo currInfo)
    {
        AppLog.debug(TAG, "startUpdate");
        // The field is replaced first, so a fragment built after this call also starts from the
        // new book; fragments already built are told directly.
        this.book = currInfo;

        if (this.unitFragment != null) {
            this.unitFragment.startUpdate(this.book);
        }

        if (this.familiarityFragment != null) {
            this.familiarityFragment.startUpdate(this.book);
        }
    }

}

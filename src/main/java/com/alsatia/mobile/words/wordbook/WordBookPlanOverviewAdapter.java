/*
 * Builds the plan overview list: one row per day string in the owner's dayList. Each row shows the
 * date, a marker when the day is today, and two grids of that day's test lists split by
 * routineIdx. Entries are picked from the owner's userDictList by matching their mark to the day,
 * and each non-empty group gets a fresh grid adapter. Every row also gets a click listener, bound
 * to its position, that opens the day's details.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictListInfo;
import com.alsatia.mobile.words.widget.NonScrollableGridView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 概略リストのアダプタ/リスト
 */
final class WordBookPlanOverviewAdapter extends BaseAdapter
{
    /** 外枠 */
    final WordBookPlanOverview owner;

    /** ＧｒｉｄＶｉｅｗ描画用 */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param owner
     * @param context
     */
    public WordBookPlanOverviewAdapter(final WordBookPlanOverview owner,
            final Context context)
    {
        super();
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 指定日付のデータを取得する
     * 
     * @param mark
     * @return
     */
    private ArrayList filterByDate(final String mark)
    {
        ArrayList filterList = null;
        
        // The matching entries are copied into a new list while the owner's list lock is held, and
        // the grids then work on that copy.
        synchronized (this.owner.userDictList) {
            if (this.owner.userDictList != null) {
                filterList = new ArrayList();
                for (final Iterator it = this.owner.userDictList.iterator(); it.hasNext();) {
                    final UserDictListInfo info = (UserDictListInfo) it.next();
                    // Null entries are skipped, and a mark must equal the day string exactly, with
                    // no parsing of either.
                    if ((info != null) && (info.mark.equals(mark))) {
                        filterList.add(info);
                    }
                }
            }
        }
        return filterList;
    }
    
    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // Row count follows dayList, not userDictList, so a day with no entries still gets a row.
        return this.owner.dayList == null ? 0 : this.owner.dayList.size();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position)
    {
        return this.owner.dayList != null ? this.owner.dayList.get(position) : null;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View vi = convertView;
        WordBookPlanOverviewViewHolder holder;

        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.overview_plan_list_item, null);

            holder = new WordBookPlanOverviewViewHolder(this);
            holder.date = (TextView) vi.findViewById(R.id.tv_date);
            holder.remark = (ImageView) vi.findViewById(R.id.img_remark);
            holder.newGrid = (NonScrollableGridView) vi.findViewById(R.id.grid_new_list);
            holder.oldGrid = (NonScrollableGridView) vi.findViewById(R.id.grid_old_list);
            holder.icon = (ImageView) vi.findViewById(R.id.img_icon);

            vi.setTag(holder);
        } else {
            holder = (WordBookPlanOverviewViewHolder) convertView.getTag();
        }

        final String day = (String) getItem(position);
        if (day != null) {
            holder.date.setText(day);
            final ArrayList filterList = filterByDate(day);
            // A day with no entries hides both grids but still shows its date.
            if ((filterList == null) || (filterList.size() == 0)) {
                holder.newGrid.setVisibility(View.GONE);
                holder.oldGrid.setVisibility(View.GONE);
            } else {
                final ArrayList newList = new ArrayList(); 
                final ArrayList oldList = new ArrayList(); 
                // routineIdx 0 goes to the new grid and any other value to the old one; e.g.
                // entries with 0, 2 and 0 give two new cells and one old.
                for (final Iterator it = filterList.iterator(); it.hasNext();) {
                    final UserDictListInfo info = (UserDictListInfo) it.next();
                    if (info.routineIdx == 0) {
                        newList.add(info);
                    } else {
                        oldList.add(info);
                    }
                }
                
                if (newList.size() == 0) {
                    holder.newGrid.setVisibility(View.GONE);
                    // Clearing the adapter keeps a recycled row from still holding a previous
                    // day's grid.
                    holder.newGrid.setAdapter(null);
                } else {
                    holder.newGrid.setVisibility(View.VISIBLE);
                    // A fresh grid adapter is made per bind, so the grid holds only this day's
                    // entries; the opaque text colour tells the two groups apart.
                    WordBookPlanOverviewGridAdapter newAdapter = new WordBookPlanOverviewGridAdapter(this.owner, this.owner.context, newList);
                    newAdapter.setColor(0xFFFFD77D);
                    holder.newGrid.setAdapter(newAdapter);
                }
                
                if (oldList.size() == 0) {
                    holder.oldGrid.setVisibility(View.GONE);
                    holder.oldGrid.setAdapter(null);
                } else {
                    holder.oldGrid.setVisibility(View.VISIBLE);
                    WordBookPlanOverviewGridAdapter oldAdapter = new WordBookPlanOverviewGridAdapter(this.owner, this.owner.context, oldList);
                    oldAdapter.setColor(0xFF00BFFF);
                    holder.oldGrid.setAdapter(oldAdapter);
                }
            }

            // Only today's row shows the remark image.
            if (WordBookPlanOverview.isToday(day)) {
                // メモあり
                holder.remark.setVisibility(View.VISIBLE);
            } else {
                // メモなし
                holder.remark.setVisibility(View.GONE);
            }
        }

        // Set on every bind so that a recycled row opens the day at its current position.
        vi.setOnClickListener(new WordBookPlanOverviewDateClickListener(this, position));
        return vi;
    }
}

/*
 * Fills one day's grid in the plan overview with its test lists: each cell shows a completion mark
 * and the list id in this adapter's text colour. Tapping a cell opens that entry's day. The items
 * list is given at construction and is read directly by the cell click listener.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictListInfo;

import java.util.ArrayList;

/**
 * 概略画面リストのアダプタ：テストリスト
 */
final class WordBookPlanOverviewGridAdapter extends BaseAdapter
{
    /** 外枠 */
    final WordBookPlanOverview owner;

    /** GridView描画用 */
    private LayoutInflater inflater;

    /**
     * Read by the cell click listener to find the tapped entry.
     */
    ArrayList items;

    /** 該当のテストリスト内の文字色 */
    private int color = Color.BLACK;

    /**
     * Constructor
     * @param owner
     * @param context
     * @param items
     */
    public WordBookPlanOverviewGridAdapter(final WordBookPlanOverview owner,
            final Context context,
            final ArrayList items)
    {
        super();
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position)
    {
        return this.items != null ? 
                this.items.get(position) : null;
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
        // Reuses the recycled cell when one is given; views are looked up on each bind since no
        // holder is kept.
        RelativeLayout vi = (convertView == null) ?
                (RelativeLayout) this.inflater.inflate(R.layout.overview_plan_grid_item, null) : (RelativeLayout) convertView;

        if (this.items != null) {
            final ImageView imgStat = (ImageView) vi.findViewById(R.id.img_stat);
            final TextView tvId = (TextView) vi.findViewById(R.id.tv_id);

            final UserDictListInfo info = (UserDictListInfo) this.items.get(position);
            // Completed lists show the mark; others set it INVISIBLE rather than GONE, so the cell
            // keeps its layout.
            if (info.completed) {
                // 完了：青丸
                imgStat.setVisibility(View.VISIBLE);
            } else {
                // 未了：グレー丸
                imgStat.setVisibility(View.INVISIBLE);
            }

            // テストリストID
            tvId.setText(String.format("List %2d", info.listId));
            // The id is padded to two places, e.g. listId 5 shows as "List  5" and 12 as "List
            // 12"; the colour comes from setColor and is black if it was never set.
            tvId.setTextColor(this.color);
        }

        // Bound anew on each call so that a reused cell reports its current position.
        vi.setOnClickListener(new WordBookPlanOverviewGridClickListener(this, position));
        return vi;
    }

    /**
     * GridViewのテキスト色を設定する
     * @param color 文字色
     */
    public void setColor(final int color)
    {
        // Call before the grid is given this adapter, so the first bind already uses the colour.
        this.color = color;
    }
}

/*
 * Feeds the word-book list, where each row shows one UserDictInfo from the list given at
 * construction. BookHelper picks the cover background and name from the book's type, and the stage
 * and status lines are built from its current status. Rows are recycled through a view holder kept
 * in each row's tag, so views are looked up once per inflated row. The adapter reads the same list
 * object the caller passed in rather than a copy.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictInfo;

import java.util.ArrayList;

/**
 * 単語帳一覧
 */
public final class WordBookListAdapter extends BaseAdapter
{
    /** TAG */
    private static String TAG = WordBookListAdapter.class.getSimpleName();

    /** Context */
    private Context context = null;

    /** LayoutInflater */
    private LayoutInflater inflater = null;

    /** 単語帳リスト */
    private ArrayList items;

    private Handler handler;

    /**
     * Constructor
     * @param context
     * @param items
     * @param handler
     */
    public WordBookListAdapter(final Context context, final ArrayList items, final Handler handler)
    {
        super();
        
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.handler = handler;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows.
        return this.items == null ? 0 : this.items.size();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position)
    {
        // A null list yields a null item; a position outside the list throws from ArrayList.
        return this.items == null ? null : this.items.get(position);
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
        WordBookListViewHolder holder;
        
        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.book_list_item, null);
            
            holder = new WordBookListViewHolder(this);

            holder.cover= (ImageView) vi.findViewById(R.id.img_cover);
            holder.name = (TextView) vi.findViewById(R.id.tv_name);
            holder.status = (TextView) vi.findViewById(R.id.tv_status);
            holder.stage = (TextView) vi.findViewById(R.id.tv_stage);
            holder.arrow= (ImageView) vi.findViewById(R.id.img_arrow);

            // The holder rides in the view's tag, so a recycled row gets its views back from it
            // instead of searching again.
            vi.setTag(holder);
        } else {
            holder = (WordBookListViewHolder) convertView.getTag();
        }

        final UserDictInfo info = (UserDictInfo) getItem(position);
        if (info != null) {
            // The same selection image is drawn over a background that varies by book type.
            holder.cover.setImageResource(R.drawable.bg_book_select);
            holder.cover.setBackgroundResource(BookHelper.getBookIconByType(info.dictType));
            holder.name.setText(BookHelper.getBookNameByType(info));

            // Stage and status both derive from currStatus; each is placed into its own format
            // string from resources.
            String sBuf = String.format(this.context.
                    getString(R.string.fmt_wordbook_stage),
                    BookHelper.getStageString(this.context, info.currStatus));
            holder.stage.setText(sBuf);
            sBuf = String.format(this.context.
                    getString(R.string.fmt_wordbook_status),
                    BookHelper.getStatusString(this.context, info.currStatus));
            holder.status.setText(sBuf);
        }

        return vi;
    }
}

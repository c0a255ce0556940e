/*
 * Base list adapter that binds a list of items to rows of one layout. getView gets a holder from
 * ViewHolder.get using the recycled view and the layout id. It passes that holder and the item to
 * the subclass's convert, then returns the holder's view.
 */
package com.ty.baselibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
    private Context mContext;
    private List<T> mDatas;
    private int mItemLayout;

    public CommonAdapter(Context context, List<T> mDatas, int mItemLayout)
    {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayout = mItemLayout;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, though getItem itself does not check for null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayout, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}

/*
 * RecyclerView holder that caches the child views of its item view by id and offers chainable
 * setters. Each setter finds its view through findViewById. That method searches itemView only on
 * the first request for an id and afterwards answers from the SparseArray.
 */
package com.ty.baselibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder
{
    private SparseArray<View> mViews;
    private Context mContext;

    public RecyclerViewHolder(Context context, View itemView)
    {
        super(itemView);
        mContext = context;
        mViews = new SparseArray<View>();
    }

    /**
     * The cast is unchecked: asking for a view as the wrong type, such as setText on an ImageView
     * id, throws ClassCastException in the caller.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int viewId)
    {
        View view = mViews.get(viewId);
        // A missing id is stored as null, so it is searched again on every later request.
        if (view == null)
        {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getView(int viewId)
    {
        return findViewById(viewId);
    }

    public View getConvertView()
    {
        return itemView;
    }

    /**
     * Setters return this, so calls chain, e.g. holder.setText(a, s).setVisible(b, View.GONE).
     */
    public RecyclerViewHolder setVisible(int viewId, int visibility)
    {
        // An id not found in itemView throws NullPointerException here and in each setter.
        View view = findViewById(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setBackground(int viewId, int resId)
    {
        View view = findViewById(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setBackground(int viewId, Drawable drawable)
    {
        // Goes through getView, which uses the same cache.
        View view = getView(viewId);
        view.setBackgroundDrawable(drawable);
        return this;
    }

    public RecyclerViewHolder setText(int viewId, String text)
    {
        TextView textView = findViewById(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setImageBitmap(int viewId, Bitmap bm)
    {
        ImageView imageView = findViewById(viewId);
        imageView.setImageBitmap(bm);
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int resId)
    {
        ImageView imageView = findViewById(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setImageDrawable(int viewId, Drawable drawable)
    {
        ImageView imageView = findViewById(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public RecyclerViewHolder setClickListener(int viewId, View.OnClickListener listener)
    {
        findViewById(viewId).setOnClickListener(listener);
        return this;
    }
}

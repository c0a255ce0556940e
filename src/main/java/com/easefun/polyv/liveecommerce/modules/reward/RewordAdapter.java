/*
 * Binds gift items into grid cells that show an image, a name and a price prefixed with "¥". It
 * keeps single selection on the data itself: tapping a cell clears every item's select flag, sets
 * its own, and rebinds all cells, so only that one shows the selected background. The list is the
 * caller's own object, which reads the flags when confirming.
 */
package com.easefun.polyv.liveecommerce.modules.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.easefun.polyv.liveecommerce.R;
import com.easefun.polyv.liveecommerce.network.model.RewordModel;

import java.util.List;

public class RewordAdapter extends RecyclerView.Adapter {
    Context context;
    List<RewordModel.DataBean> list;

    public RewordAdapter(Context context, List<RewordModel.DataBean> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reword, null);
        return new RewordViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RewordModel.DataBean bean = list.get(position);
        RewordViewHolder rewordViewHolder = (RewordViewHolder) holder;
        // The image loads through Glide using the context passed to the constructor.
        Glide.with(context).load(bean.getGiftimg()).into(rewordViewHolder.imageView);
        rewordViewHolder.tv_name.setText(bean.getName());
        rewordViewHolder.tv_price.setText("¥"+bean.getPrice());
        // Both branches set the background. Recycled holders would otherwise keep the previous
        // item's selected look.
        if (bean.isSelect()) {
            rewordViewHolder.ll_item.setBackgroundResource(R.drawable.shape_reword_select);
        } else {
            rewordViewHolder.ll_item.setBackgroundColor(Color.WHITE);
        }
        // The listener captures this position's bean. A tap on any cell makes that item the single
        // selected one.
        rewordViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RewordModel.DataBean dataBean : list) {
                    dataBean.setSelect(false);
                }
                bean.setSelect(true);
                // A full refresh is used because the previously selected position isn't tracked,
                // so every cell must be redrawn to clear its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so the grid stays empty until the popup fills the
        // list and notifies.
        return list.size();
    }


    /**
     * Looks up the image, name, price and container views once per holder so each bind can reuse
     * them.
     */
    public static class RewordViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tv_name;
        TextView tv_price;
        LinearLayout ll_item;

        public RewordViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_reword);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

}

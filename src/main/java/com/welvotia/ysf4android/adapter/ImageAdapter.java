/*
 * Supplies banner pages for the youth banner library. Each page is an ImageView built in code and
 * filled by Glide from the banner entry's adcode value.
 */
package com.welvotia.ysf4android.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvotia.ysf4android.model.BannerModel;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerModel.DataBean, ImageAdapter.BannerViewHolder> {

    public ImageAdapter(List<BannerModel.DataBean> mDatas) {
        super(mDatas);
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout is inflated here. The page view is created in code, sized to fill the banner,
        // and center-cropped so that images of any aspect ratio cover it.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerModel.DataBean data, int position, int size) {
        // Glide is tied to the image view's own context. Loading into the same view replaces any
        // earlier request when the holder is reused.
        Glide.with(holder.imageView.getContext())
                .load(data.getAdcode())
                .into(holder.imageView);
    }

    /**
     * Holds the single ImageView so that onBindView can reach it without a view lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}

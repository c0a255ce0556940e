/*
 * One page of a four-page guide. It shows one advert's name and image and fills in the dot that
 * matches its page index. On the last page it also shows a button that opens the main screen. The
 * page index and the advert travel in the fragment arguments and are read back in initView.
 */
package com.welvotia.ysf4android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.MainActivity;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.model.BannerModel;

public class Guide0Fragment extends BaseFragment {
    private static final String ARG_INDEX = "param1";
    private static final String ARG_DATA_BEAN = "param2";

    /**
     * The page position, 0 to 3, which decides the filled dot and whether tv_ok shows.
     */
    private int index;
    private BannerModel.DataBean dataBean;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.view_0)
    View view0;
    @BindView(R.id.view_1)
    View view1;
    @BindView(R.id.view_2)
    View view2;
    @BindView(R.id.view_3)
    View view3;
    @BindView(R.id.ll_des)
    LinearLayout llDes;


    public Guide0Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param index    the page, 0 to 3
     * @param dataBean the guide advert it shows
     * @return A new instance of fragment Guide0Fragment()
     */
    public static Guide0Fragment newInstance(int index, BannerModel.DataBean dataBean) {
        Guide0Fragment fragment = new Guide0Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        // Stored as Serializable so the advert travels inside the arguments Bundle, which Android
        // hands back when it recreates the fragment.
        args.putSerializable(ARG_DATA_BEAN, dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_guide_0;
    }

    @Override
    public void initView() {
        super.initView();
        // initView runs from onViewCreated through BaseFragment.init after binding, so both the
        // arguments and the bound views are ready at this point.
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_INDEX);
            dataBean = (BannerModel.DataBean) getArguments().getSerializable(ARG_DATA_BEAN);
        }
        // The advert's adname becomes the text, and its adcode is passed to Glide as the image
        // source.
        tvDes.setText(dataBean.getAdname());
        Glide.with(this)
                .load(dataBean.getAdcode())
                .into(ivCover);
        // Example: index 2 gives view2 the shape_point_1 background, while the other three dots
        // keep their layout look. An index outside 0 to 3 changes no dot.
        switch (index) {
            case 0:
                view0.setBackgroundResource(R.drawable.shape_point_1);
                break;
            case 1:
                view1.setBackgroundResource(R.drawable.shape_point_1);

                break;
            case 2:
                view2.setBackgroundResource(R.drawable.shape_point_1);

                break;
            case 3:
                view3.setBackgroundResource(R.drawable.shape_point_1);
                // Only page 3 makes the button visible.
                tvOk.setVisibility(View.VISIBLE);

                break;
        }
    }



    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        // Starts MainActivity and leaves the host activity as it is.
        startActivity(new Intent(getContext(), MainActivity.class));
    }
}

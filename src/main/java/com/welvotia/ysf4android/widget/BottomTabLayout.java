/*
 * Builds a five-tab bottom bar: the constructor inflates a layout into this vertical LinearLayout
 * and binds its icons, labels and containers through ButterKnife. A tap on a container resets all
 * tabs to the plain look, highlights the tapped one and reports its index, 0 to 4, to the optional
 * listener.
 */
package com.welvotia.ysf4android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvotia.ysf4android.R;

public class BottomTabLayout extends LinearLayout {


    Context context;
    /**
     * Package-private so BottomTabLayout_ViewBinding can assign them and later set them to null;
     * the digit in each name is the tab index.
     */
    @BindView(R.id.iv_0)
    ImageView   iv0;
    @BindView(R.id.tv_0)
    TextView    tv0;
    @BindView(R.id.ll_0)
    LinearLayout    ll0;
    @BindView(R.id.iv_1)
    ImageView   iv1;
    @BindView(R.id.tv_1)
    TextView    tv1;
    @BindView(R.id.ll_1)
    LinearLayout    ll1;
    @BindView(R.id.iv_2)
    ImageView   iv2;
    @BindView(R.id.tv_2)
    TextView    tv2;
    @BindView(R.id.ll_2)
    LinearLayout    ll2;
    @BindView(R.id.iv_3)
    ImageView   iv3;
    @BindView(R.id.tv_3)
    TextView    tv3;
    @BindView(R.id.ll_3)
    LinearLayout    ll3;
    @BindView(R.id.iv_4)
    ImageView   iv4;
    @BindView(R.id.tv_4)
    TextView    tv4;
    @BindView(R.id.ll_4)
    LinearLayout    ll4;

    /**
     * Every constructor chains to the three-argument one, so init always runs.
     */
    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * 初始化
     *
     * @param attrs AttributeSet
     */
    private void init(AttributeSet attrs) {
        // inflate with this as parent attaches the children and returns this layout, so bind fills
        // the annotated fields from it; these fields stay null until bind has run.
        setOrientation(VERTICAL);
        // 获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // 装载组合控件布局
        View view = inflater.inflate(R.layout.layout_bottom, this);
        ButterKnife.bind(view);
    }

    /**
     * Example: a tap on ll_2 resets every label to c_22 and every icon to its plain ic_btm_N, then
     * sets tv2 to c_f3 and iv2 to ic_btm_2_t, and calls onItemSelect(2). Tapping an
     * already-selected tab runs the same steps and reports its index again.
     */
    @OnClick({R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4})
    public void onViewClicked(View view) {
        // Resetting first keeps the previously highlighted tab from staying highlighted next to
        // the new one.
        initColor();
        switch (view.getId()) {
            case R.id.ll_0:
                tv0.setTextColor(getResources().getColor(R.color.c_f3));
                iv0.setImageResource(R.mipmap.ic_btm_0_t);
                // Without a listener, only the visuals change.
                if(onItemSelectListener != null){
                    onItemSelectListener.onItemSelect(0);
                }
                break;
            case R.id.ll_1:
                tv1.setTextColor(getResources().getColor(R.color.c_f3));
                iv1.setImageResource(R.mipmap.ic_btm_1_t);
                if(onItemSelectListener != null){
                    onItemSelectListener.onItemSelect(1);
                }
                break;
            case R.id.ll_2:
                tv2.setTextColor(getResources().getColor(R.color.c_f3));
                iv2.setImageResource(R.mipmap.ic_btm_2_t);
                if(onItemSelectListener != null){
                    onItemSelectListener.onItemSelect(2);
                }
                break;
            case R.id.ll_3:
                tv3.setTextColor(getResources().getColor(R.color.c_f3));
                iv3.setImageResource(R.mipmap.ic_btm_3_t);
                if(onItemSelectListener != null){
                    onItemSelectListener.onItemSelect(3);
                }
                break;
            case R.id.ll_4:
                tv4.setTextColor(getResources().getColor(R.color.c_f3));
                iv4.setImageResource(R.mipmap.ic_btm_4_t);
                if(onItemSelectListener != null){
                    onItemSelectListener.onItemSelect(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener slot: a later set replaces it, and null stops notifications.
     */
    OnItemSelectListener onItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Receives 0 for ll_0 through 4 for ll_4.
     */
    public  interface OnItemSelectListener{
        void onItemSelect(int position);
    }

    /**
     * Restores the unselected look on all five tabs; the caller then highlights one.
     */
    private void initColor(){
        tv0.setTextColor(getResources().getColor(R.color.c_22));
        tv1.setTextColor(getResources().getColor(R.color.c_22));
        tv2.setTextColor(getResources().getColor(R.color.c_22));
        tv3.setTextColor(getResources().getColor(R.color.c_22));
        tv4.setTextColor(getResources().getColor(R.color.c_22));

        iv0.setImageResource(R.mipmap.ic_btm_0);
        iv1.setImageResource(R.mipmap.ic_btm_1);
        iv2.setImageResource(R.mipmap.ic_btm_2);
        iv3.setImageResource(R.mipmap.ic_btm_3);
        iv4.setImageResource(R.mipmap.ic_btm_4);
    }

}

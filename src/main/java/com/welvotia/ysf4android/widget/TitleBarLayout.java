/*
 * A title bar view that inflates its layout into itself and caches the back icon, title,
 * right-hand text and right-hand icon. Callers use these to set text, images, visibility and click
 * handlers. init must run before any setter, and the constructors make sure it does.
 */
package com.welvotia.ysf4android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.ysf4android.R;

public class TitleBarLayout extends LinearLayout {

    /**
     * Stored before init because init inflates with it.
     */
    Context context;
    private ImageView iv_back;
    private TextView  tv_title;
    private TextView  tv_right;
    private ImageView iv_right;
    private RelativeLayout    rl_root;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        setOrientation(VERTICAL);
        // View.inflate with this as root attaches the layout's children here, so the findViewById
        // calls below find them among this view's descendants.
        inflate(context, R.layout.layout_title_bar, this);
        rl_root = findViewById(R.id.rl_root);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        iv_right = findViewById(R.id.iv_right);
    }

    public void setBackClick(OnClickListener clickListener) {
        iv_back.setOnClickListener(clickListener);
    }

    /**
     * Sets a listener that finishes the given activity. It replaces any listener set earlier
     * through setBackClick, since a view holds only one click listener.
     */
    public void setBackFinish(final Activity activity) {
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    public void setRightClickListener(OnClickListener clickListener) {
        tv_right.setOnClickListener(clickListener);
    }

    public void setRightImgClickListener(OnClickListener clickListener) {
        iv_right.setOnClickListener(clickListener);
    }

    public void setTitle(String title){
        tv_title.setText(title);
    }

    /**
     * Also makes the right text visible; nothing here hides it again.
     */
    public void setRightText(String text){
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
    }

    public void setRightImage(int resId){
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageResource(resId);
    }

    /**
     * Combines setRightImage(int) with setRightImgClickListener in one call.
     */
    public void setRightImage(int resId,OnClickListener clickListener){
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageResource(resId);
        iv_right.setOnClickListener(clickListener);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and passes it straight to the back icon.
     */
    public void setLeftImageVisible(int visibility){
        iv_back.setVisibility(visibility);
    }
}

/*
 * Fits an activity's content view to the window area the soft keyboard leaves visible. A global
 * layout listener calls resizeContent while enabled. It resizes only when the visible frame's
 * bottom differs from the last one seen, then requests a layout.
 */
package com.pelrinex.thirdpart;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private View contentView;
    private int visibleBottom;
    private FrameLayout.LayoutParams contentParams;
    private boolean enabled = true;

    public static SoftKeyboardResizer assistActivity(Activity activity) {
        return new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        // Call this after setContentView; otherwise getChildAt(0) is null and the next line
        // throws.
        contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (!enabled) {
                    return;
                }
                resizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleBottom();
        // visibleBottom starts at 0, so the first pass resizes. With a 2000-pixel root, bottom
        // 1200 differs by 800, which is above 500, giving height 1200; bottom 1900 restores 2000.
        if (visibleHeight != visibleBottom) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDifference = rootHeight - visibleHeight;
            // a difference above a quarter of the screen is taken as the soft keyboard being shown
            if (heightDifference > (rootHeight / 4)) {
                contentParams.height = rootHeight - heightDifference;
            } else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            visibleBottom = visibleHeight;
        }
    }

    private int computeVisibleBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * Disabling leaves the last set height in place.
     */
    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }
}

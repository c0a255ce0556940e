package com.welvotia.ysf4android.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvotia.ysf4android.R;

/**
 * Update prompt over the screen. With force set (isupgrade == -1) it has no "later" button and
 * can't be dismissed by touching outside.
 */
public class PopupUpdate {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private OnPopupListener onPopupListener;

    public PopupUpdate(Activity activity, boolean force) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_update, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Outside touches dismiss only when the prompt is optional.
        popupWindow.setOutsideTouchable(!force);
        View cancel = view.findViewById(R.id.tv_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The listener hears onSelect before the popup closes, so onDismiss always follows it
            // when not forced.
            if (onPopupListener != null) onPopupListener.onSelect();
            // A forced prompt stays up after the ok tap; only the listener can move on.
            if (!force) popupWindow.dismiss();
        });
        // Runs on every close path: the later button, an outside touch, or ok when not forced.
        popupWindow.setOnDismissListener(() -> {
            if (onPopupListener != null) onPopupListener.onDismiss();
        });
    }

    /** Shows the prompt over the activity whose layout is given (the activity's own window). */
    public void show(int layoutResId) {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnPopupListener(OnPopupListener onPopupListener) {
        this.onPopupListener = onPopupListener;
    }

    public interface OnPopupListener {
        void onSelect();

        void onDismiss();
    }
}

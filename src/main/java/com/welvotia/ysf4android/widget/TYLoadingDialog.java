/*
 * Wraps an AlertDialog that shows an inflated loading layout with a message line. Construct it
 * once, then call show and dismiss as often as needed; each checks isShowing first.
 */
package com.welvotia.ysf4android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvotia.ysf4android.R;

public class TYLoadingDialog {
    AlertDialog dialog;
    TextView tv_info;

    public TYLoadingDialog(Activity activity, boolean isCanCancle) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        tv_info = v.findViewById(R.id.tv_info);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(v);
        builder.setCancelable(isCanCancle);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(isCanCancle);
    }

    /**
     * msg must not be null. An empty string hides the text line, and calling show again while the
     * dialog is showing only updates the message.
     */
    public void show(String msg) {
        if (msg.isEmpty()) {
            tv_info.setVisibility(View.GONE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
        }

        tv_info.setText(msg);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}

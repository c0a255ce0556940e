/*
 * Connects a BottomTabLayout to its views. The constructor looks up each of the fifteen views by
 * id in a source view and stores them in the layout's fields. For each of the five containers it
 * installs a click listener that forwards to onViewClicked. unbind reverses this once, setting the
 * fields to null and removing the five listeners; calling it a second time throws.
 */
package com.welvotia.ysf4android.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvotia.ysf4android.R;

public class BottomTabLayout_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which also uses null to detect a repeat call.
     */
    private BottomTabLayout target;

    /**
     * Held only so unbind can detach the listeners from these same container views.
     */
    private View viewLl0;
    private View viewLl1;
    private View viewLl2;
    private View viewLl3;
    private View viewLl4;

    /**
     * Searches for the views inside the layout itself.
     */
    public BottomTabLayout_ViewBinding(BottomTabLayout target) {
        this(target, target);
    }

    public BottomTabLayout_ViewBinding(final BottomTabLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException quoting the description when the id
        // is missing or the view has another type, so any absent id stops construction.
        target.iv0 = Utils.findRequiredViewAsType(source, R.id.iv_0, "field 'iv0'", ImageView.class);
        target.tv0 = Utils.findRequiredViewAsType(source, R.id.tv_0, "field 'tv0'", TextView.class);
        // Fetched as a plain View so one reference can be cast into ll0, kept in viewLl0 and given
        // the listener.
        view = Utils.findRequiredView(source, R.id.ll_0, "field 'll0' and method 'onViewClicked'");
        target.ll0 = Utils.castView(view, R.id.ll_0, "field 'll0'", LinearLayout.class);
        viewLl0 = view;
        // Debouncing ignores further clicks on any debounced view until a posted reset runs, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Tabs 1 to 4 repeat the tab 0 steps with their own ids.
        target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_1, "field 'll1' and method 'onViewClicked'");
        target.ll1 = Utils.castView(view, R.id.ll_1, "field 'll1'", LinearLayout.class);


        viewLl1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_2, "field 'll2' and method 'onViewClicked'");
        target.ll2 = Utils.castView(view, R.id.ll_2, "field 'll2'", LinearLayout.class);


        viewLl2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_3, "field 'll3' and method 'onViewClicked'");
        target.ll3 = Utils.castView(view, R.id.ll_3, "field 'll3'", LinearLayout.class);


        viewLl3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_4, "field 'll4' and method 'onViewClicked'");
        target.ll4 = Utils.castView(view, R.id.ll_4, "field 'll4'", LinearLayout.class);


        viewLl4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local before clearing the field, so the assignments below can still reach
        // the layout.
        BottomTabLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, BottomTabLayout methods that touch these fields, such as initColor, would
        // throw NullPointerException.
        target.iv0 = null;
        target.tv0 = null;
        target.ll0 = null;
        target.iv1 = null;
        target.tv1 = null;
        target.ll1 = null;
        target.iv2 = null;
        target.tv2 = null;
        target.ll2 = null;
        target.iv3 = null;
        target.tv3 = null;
        target.ll3 = null;
        target.iv4 = null;
        target.tv4 = null;
        target.ll4 = null;

        // Removing each listener stops forwarding to onViewClicked and drops the listener's
        // reference to target.
        viewLl0.setOnClickListener(null);
        viewLl0 = null;
        viewLl1.setOnClickListener(null);
        viewLl1 = null;
        viewLl2.setOnClickListener(null);
        viewLl2 = null;
        viewLl3.setOnClickListener(null);
        viewLl3 = null;
        viewLl4.setOnClickListener(null);
        viewLl4 = null;
    }
}

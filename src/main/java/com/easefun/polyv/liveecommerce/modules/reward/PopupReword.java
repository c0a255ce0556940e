/*
 * Builds a full-width popup, anchored at the bottom, where the viewer picks one gift from a
 * four-column grid and sends it as a reward. Construction inflates the view and starts two
 * requests. One writes the balance into the money text. The other fills the shared list that the
 * adapter draws and marks as selected. The confirm button walks that same list and sends the first
 * selected gift with a count of one. On a code of 100 it hands a gift bean to whatever listener is
 * set when the result arrives.
 */
package com.easefun.polyv.liveecommerce.modules.reward;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easefun.polyv.livecommon.module.modules.chatroom.PLVCustomGiftBean;
import com.easefun.polyv.liveecommerce.R;
import com.easefun.polyv.liveecommerce.manager.UserInfoManager;
import com.easefun.polyv.liveecommerce.network.HTTPHelper;
import com.easefun.polyv.liveecommerce.network.model.BaseModel;
import com.easefun.polyv.liveecommerce.network.model.MemberInfoModel;
import com.easefun.polyv.liveecommerce.network.model.RewordModel;
import com.pelrinex.thirdpart.blankj.utilcode.util.ToastUtils;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopupReword {
    Context context;
    private PopupWindow mPopWindow;
    /**
     * Shared by reference with RewordAdapter. The adapter flips each item's select flag in place,
     * and the confirm handler reads those flags, so both sides must keep using this one list
     * object.
     */
    List<RewordModel.DataBean> list;
    OnPopupListener onPopupListener;




    public PopupReword(Context context) {
        this.context = context;
        list = new ArrayList();

        // Because init runs here, both the balance request and the gift-list request start as soon
        // as the popup is constructed, before show is ever called.
        init();


    }

    private void init() {
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_reword, null);
        RecyclerView recyclerView = popView.findViewById(R.id.rv_reword);
        TextView tv_money = popView.findViewById(R.id.tv_money);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        RewordAdapter rewordAdapter = new RewordAdapter(context, list);
        recyclerView.setAdapter(rewordAdapter);


        // The last argument makes the window focusable. Together with setOutsideTouchable, a tap
        // outside closes the popup and runs the dismiss listener below.
        mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(popView);

        // 设置弹窗外可点击
        mPopWindow.setOutsideTouchable(true);


        // Every dismissal is forwarded, whether from an outside tap or from the confirm button, so
        // the caller gets one onDismiss per close.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopupListener != null) {
                    onPopupListener.onDismiss();
                }
            }
        });
        HTTPHelper.getInstance().getMemberInfo(new ResultSubscriber.OnResultListener() {
            @Override
            public void onStart(int reqId) {

            }

            @Override
            public void onCompleted(int reqId) {

            }

            @Override
            public void onError(int reqId, Throwable throwable) {

            }

            @Override
            public void onNext(IModel model, int reqId) {
                // Checking reqId makes this listener act only on the member-info reply. A code of
                // 100 is treated as success; any other code leaves the balance text unchanged.
                if (reqId == HTTPHelper.REQ_ME_INFO) {
                    MemberInfoModel memberInfoModel = (MemberInfoModel) model;
                    if (memberInfoModel.getCode() == 100) {
                        tv_money.setText("¥" + memberInfoModel.getData().getBalance());
                    }

                }
            }
        });
        HTTPHelper.getInstance().getRewordList(new ResultSubscriber.OnResultListener() {
            @Override
            public void onStart(int reqId) {

            }

            @Override
            public void onCompleted(int reqId) {

            }

            @Override
            public void onError(int reqId, Throwable throwable) {

            }

            @Override
            public void onNext(IModel model, int reqId) {
                if (reqId == HTTPHelper.REQ_REWORD) {
                    RewordModel rewordModel = (RewordModel) model;
                    if (rewordModel.getCode() == 100) {
                        // Clearing and refilling the same list, instead of assigning a new one,
                        // keeps the adapter's reference valid. notifyDataSetChanged then redraws
                        // the grid. A code other than 100 shows the server message as a toast and
                        // leaves the list as it was.
                        list.clear();
                        list.addAll(rewordModel.getData());
                        rewordAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(rewordModel.getMessage());
                    }

                }
            }
        });
        TextView tv_ok = popView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first item with its select flag set is sent, and break ends the loop.
                // If nothing is selected, no request goes out and the popup stays open.
                for (RewordModel.DataBean dataBean : list) {

                    if (dataBean.isSelect()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("channelid", UserInfoManager.getInstance().getChannelId());
                        map.put("giftid", dataBean.getGiftid() + "");
                        // Each confirm sends exactly one unit. The gift id becomes a string
                        // through concatenation with an empty string.
                        map.put("giftcount", "1");
                        HTTPHelper.getInstance().sendReword(map, new ResultSubscriber.OnResultListener() {


                            @Override
                            public void onStart(int reqId) {

                            }

                            @Override
                            public void onCompleted(int reqId) {

                            }

                            @Override
                            public void onError(int reqId, Throwable throwable) {
                                ToastUtils.showShort("网络请求失败");
                            }

                            @Override
                            public void onNext(IModel model, int reqId) {
                                if (reqId == HTTPHelper.REQ_REWORD_SEND) {
                                    BaseModel m = (BaseModel) model;
                                    if (m.getCode() == 100) {

                                        if (onPopupListener!=null){
                                            // The bean uses the selected item's name and image,
                                            // with a count of 1 to match the giftcount sent to the
                                            // server.
                                            PLVCustomGiftBean gift = new PLVCustomGiftBean("custom", dataBean.getName(), 1);
                                            gift.setGiftImg(dataBean.getGiftimg());
                                            onPopupListener.onSendGift(gift);

                                        }


                                    }else {
                                        ToastUtils.showShort(m.getMessage());
                                    }
                                }
                            }

                        });
                        // Dismissal is called right after sendReword, without waiting here for its
                        // result. So the popup closes even when the later reply is an error toast.
                        mPopWindow.dismiss();
                        break;
                    }

                }
            }
        });
    }

    /**
     * Anchors the popup at the bottom of the window that holds v, with zero offsets. The same
     * PopupWindow and list are reused on each call, so nothing is fetched again.
     */
    public void show(View v) {

        mPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);


    }

    /**
     * Sets the alpha of the whole activity window. For example, 0.5f dims it to half opacity and
     * 1f restores it.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setOnPopupListener(OnPopupListener onPopupListener) {
        this.onPopupListener = onPopupListener;
    }

    /**
     * Receives a sent gift only after the server returns code 100, and receives every dismissal of
     * the popup.
     */
    public interface OnPopupListener {
        void onSendGift(PLVCustomGiftBean plvCustomGiftBean);

        void onDismiss();
    }

}

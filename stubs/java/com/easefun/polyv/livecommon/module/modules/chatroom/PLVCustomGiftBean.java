/*
 * Stand-in for the live SDK's custom gift message bean (not served by the registry): the gift
 * that the app's gift popup hands to the live room.
 */
package com.easefun.polyv.livecommon.module.modules.chatroom;

public class PLVCustomGiftBean {
    private final String type;
    private final String giftName;
    private final int giftCount;
    private String giftImg;

    public PLVCustomGiftBean(String type, String giftName, int giftCount) {
        this.type = type;
        this.giftName = giftName;
        this.giftCount = giftCount;
    }

    public String getType() {
        return type;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }
}

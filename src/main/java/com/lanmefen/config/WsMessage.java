/*
 * Carries one queued WebSocket message: its type, RPC id and payload text, plus timing and retry
 * bookkeeping. The constructor stamps the queue time and zeroes the send start and retry count,
 * and callers then record progress through the setters.
 */
package com.lanmefen.config;

import java.io.Serializable;

public class WsMessage implements Serializable {
    /**
     * Private, so it is only read by toString; the per-message limit lives in maxRetry.
     */
    private final int MAX_RETRY = 3;
    String msgType;
    String msgRpcId;
    String msgData;
    long queTime;
    long startSendTime;
    int curRetry;
    /**
     * The constructor never sets maxRetry, so it stays 0 until setMaxRetry is called.
     */
    int maxRetry;
    boolean retry;

    public WsMessage(String msgType, String msgRpcId, String msgData, boolean retry) {
        this.msgType = msgType;
        this.msgRpcId = msgRpcId;
        this.msgData = msgData;
        // Wall-clock milliseconds, so the value moves if the device clock is changed.
        this.queTime = System.currentTimeMillis();
        // Stays 0 until a send time is recorded with setStartSendTime.
        this.startSendTime = 0;
        this.curRetry = 0;
        this.retry = retry;
    }

    public String getMsgRpcId() {
        return msgRpcId;
    }

    public void setMsgRpcId(String msgRpcId) {
        this.msgRpcId = msgRpcId;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public long getQueTime() {
        return queTime;
    }

    public void setQueTime(long queTime) {
        this.queTime = queTime;
    }

    public long getStartSendTime() {
        return startSendTime;
    }

    public void setStartSendTime(long startSendTime) {
        this.startSendTime = startSendTime;
    }

    public int getCurRetry() {
        return curRetry;
    }

    public void setCurRetry(int curRetry) {
        this.curRetry = curRetry;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    @Override
    public String toString() {
        // The labels in this output differ from the field names, so logs show mMsgtype, mMrpcid
        // and so on rather than msgType or msgRpcId.
        return "URTCWSMessage{" +
                "mMsgtype='" + msgType + '\'' +
                ", mMrpcid='" + msgRpcId + '\'' +
                ", mMsgdata='" + msgData + '\'' +
                ", mQuetime=" + queTime +
                ", mStartsendtime=" + startSendTime +
                ", mCurretry=" + curRetry +
                ", mMaxretry=" + maxRetry +
                ", mIsretry=" + retry +
                ", MAX_RETRY=" + MAX_RETRY + '}';
    }
}

/*
 * Describes a network quality threshold for one stream: its id, its type stored as an ordinal, and
 * rtt, delay and loss limits. isDegraded tests a NetStatsCounters snapshot against these limits,
 * using the publish or subscribe trio.
 */
package com.lanmefen.peer;

import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;

public class PeerNetQuality {
    int mStreamType;
    int rtt;
    int delay;
    int lost;
    String mStreamId;

    public int getStreamType() {
        return mStreamType;
    }

    public int getRtt() {
        return rtt;
    }

    public int getDelay() {
        return delay;
    }

    public int getLost() {
        return lost;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        this.mStreamId = streamId;
    }

    // Compares the counters against this object's thresholds, using the publish or subscribe values by stream type.
    public boolean isDegraded(NetStatsCounters counter) {
        // A null snapshot returns false rather than throwing.
        if (counter == null) {
            return false;
        } else {
            // Any mStreamType other than the PUB ordinal, including out-of-range values, takes the
            // subscribe branch.
            if (this.mStreamType == UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_PUB.ordinal()) {
                // True if any counter is strictly below its limit. For example, with limits delay
                // 100, rtt 200 and lost 5, and counters 150, 180 and 10, rtt 180 < 200 gives true.
                // With all limits at their default 0, only negative counters give true.
                return counter.getPubDelay() < this.delay || counter.getPubRtt() < this.rtt || counter.getPubLost() < this.lost;
            } else {
                return counter.getSubDelay() < this.delay || counter.getSubRtt() < this.rtt || counter.getSubLost() < this.lost;
            }
        }
    }

    @Override
    public String toString() {
        return "URTCPeerNetQuality{" +
                "mStreamId='" + mStreamId + '\'' +
                ", mStreamType=" + mStreamType +
                ", mRtt=" + rtt +
                ", mDelay=" + delay +
                ", mLost=" + lost +
                '}';
    }
}

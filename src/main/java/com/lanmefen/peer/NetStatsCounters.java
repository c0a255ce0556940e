/*
 * Holds six integer network measurements: round-trip time, delay and loss for the publish side,
 * and the same three for the subscribe side. PeerNetQuality.isDegraded reads one side's trio
 * depending on its stream type. The values come from the constructor or the setters and have no
 * range checks.
 */
package com.lanmefen.peer;

public class NetStatsCounters {
    private int pubRtt;
    private int pubDelay;
    private int pubLost;
    private int subRtt;
    private int subDelay;
    private int subLost;

    /**
     * The arguments are the three publish values first, then the three subscribe values, each in
     * the order rtt, delay, lost; swapping groups silently mixes the two sides.
     */
    public NetStatsCounters(int pubRtt, int pubDelay, int pubLost, int subRtt, int subDelay, int subLost) {
        this.pubRtt = pubRtt;
        this.pubDelay = pubDelay;
        this.pubLost = pubLost;
        this.subRtt = subRtt;
        this.subDelay = subDelay;
        this.subLost = subLost;
    }

    public int getPubRtt() {
        return pubRtt;
    }

    public void setPubRtt(int pubRtt) {
        this.pubRtt = pubRtt;
    }

    public int getPubDelay() {
        return pubDelay;
    }

    public void setPubDelay(int pubDelay) {
        this.pubDelay = pubDelay;
    }

    public int getPubLost() {
        return pubLost;
    }

    public void setPubLost(int pubLost) {
        this.pubLost = pubLost;
    }

    public int getSubRtt() {
        return subRtt;
    }

    public void setSubRtt(int subRtt) {
        this.subRtt = subRtt;
    }

    public int getSubDelay() {
        return subDelay;
    }

    public void setSubDelay(int subDelay) {
        this.subDelay = subDelay;
    }

    public int getSubLost() {
        return subLost;
    }

    public void setSubLost(int subLosr) {
        this.subLost = subLosr;
    }
}

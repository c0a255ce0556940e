/*
 * Stand-in for the QR scanner library's ZxingConfig (com.yzq.zxinglibrary, not served by the
 * registry): the viewfinder's colours, given as colour resource ids.
 */
package com.yzq.zxinglibrary.bean;

public class ZxingConfig {
    private int reactColor = android.R.color.white;
    private int scanLineColor = android.R.color.white;

    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }
}

// Stands in for the QR library's scanner settings (com.yzq.zxinglibrary.bean.ZxingConfig); plain stand-in until
// the QR scanner issue.
package com.yzq.zxinglibrary.bean;

public class ZxingConfig {
    private int reactColor;
    private int scanLineColor;

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }
}

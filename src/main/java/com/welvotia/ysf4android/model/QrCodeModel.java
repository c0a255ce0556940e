/*
 * Plain holder for a scanned code's parsed fields; unlike the response models it has no code or
 * message envelope.
 */
package com.welvotia.ysf4android.model;

/**
 * A scanned QR code's JSON: {"function":"register","code":..} or {"function":"transfer","type":..,"code":..}.
 */
public class QrCodeModel {
    private String function;
    private String code;
    private String type;

    public String getFunction() {
        return function;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}

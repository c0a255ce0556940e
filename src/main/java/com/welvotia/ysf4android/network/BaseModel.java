/*
 * Envelope that the response models extend, so each inherits code and message alongside its own
 * data.
 */
package com.welvotia.ysf4android.network;

import com.ty.baselibrary.network.IModel;

/**
 * Response envelope {code, message}; 100 is success.
 */
public class BaseModel implements IModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

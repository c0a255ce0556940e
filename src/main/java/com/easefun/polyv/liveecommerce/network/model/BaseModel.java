package com.easefun.polyv.liveecommerce.network.model;

import com.ty.baselibrary.network.IModel;

/**
 * The live-room API's answer envelope: code 100 is success, message is shown otherwise.
 */
public class BaseModel implements IModel {
    private int code;
    private String message;

    /**
     * Compare this with 100 before reading a subclass's data.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

// Stands in for Umeng push (com.umeng.message.PushAgent): setAlias only records the alias.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private String alias;
    private String aliasType;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        this.alias = alias;
        this.aliasType = type;
        // Reports success at once, with no server call, unlike Umeng push.
        if (callBack != null) callBack.onMessage(true, alias);
    }

    public String getAlias() {
        return alias;
    }
}

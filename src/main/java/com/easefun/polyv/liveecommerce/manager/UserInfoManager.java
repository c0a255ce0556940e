package com.easefun.polyv.liveecommerce.manager;

/**
 * The app user's token and the channel of the live room, which every live-room request sends.
 */
public class UserInfoManager {
    /**
     * Created eagerly, so getInstance() never returns null; token and channelId stay null until
     * set.
     */
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    private String token;
    private String channelId;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}

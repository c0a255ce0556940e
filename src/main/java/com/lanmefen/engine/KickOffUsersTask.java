package com.lanmefen.engine;

import com.lanmefen.util.Logger;
import java.util.List;

/**
 * Runnable that asks the channel session to kick the listed users after the given delay.
 */
class KickOffUsersTask implements Runnable {

    final URTCSdkEngineImpl engine;
    final List users;
    final int delay;

    KickOffUsersTask(URTCSdkEngineImpl engine, List users, int delay) {
        this.engine = engine;
        this.users = users;
        this.delay = delay;
    }

    @Override
    public void run() {
        // Null or empty lists are only logged, so the session is never asked to kick nobody.
        if (users != null && users.size() > 0) {
            SdkContext.getInstance().getChannelSession()
                    .kickOffOthers(delay, users);
        } else {
            Logger.d(" URTCSdkEngineImpl", " URTCSdkEngineImpllogoff users can not be null or empty");
        }
    }
}

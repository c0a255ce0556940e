/*
 * Runnable that parses an error reply and hands its integer "code" to the event listener's
 * onError.
 */
package com.lanmefen.engine;

import org.json.JSONObject;

class EngineErrorTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;

    EngineErrorTask(URTCSdkEngineImpl engine, String json) {
        this.engine = engine;
        this.json = json;
    }

    @Override
    public void run() {
        if (this.engine.eventListener != null) {
            // Any parse failure, such as a missing "code" key, is printed and the error is dropped
            // without notifying the listener; with no listener the reply is not parsed at all.
            try {
                JSONObject object = new JSONObject(this.json);
                int code = object.getInt("code");
                this.engine.eventListener.onError(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Forwards a message string unchanged to the core's messageNotify when the task runs.
 */
package com.lanmefen.engine;

class MessageNotifyTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String message;

    MessageNotifyTask(URTCSdkEngineImpl engine, String message) {
        this.engine = engine;
        this.message = message;
    }

    @Override
    public void run() {
        RtcEngine.getInstance().getCore().messageNotify(message);
    }
}

/*
 * Runs the connection's registration send on the main looper, where onServiceConnected posts it.
 */
package com.lanmefen.engine;

class PostRegisterTask implements Runnable {
    final EngineServiceConnection connection;

    PostRegisterTask(EngineServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.sendRegisterMessage();
    }
}
